/*
 * Stand-in for the HTTP library the SDK bundled (com.drateno.nohttp), which no registry serves.
 * Only what the project calls. The outcome of a request: status, parsed body or the exception.
 */
package com.drateno.nohttp.rest;

public class Response<T> {
    private final int responseCode;
    private final T result;
    private final Exception exception;

    public Response(int responseCode, T result, Exception exception) {
        this.responseCode = responseCode;
        this.result = result;
        this.exception = exception;
    }

    /** The body (also for an HTTP error status); null when the connection failed. */
    public T get() {
        return result;
    }

    /** HTTP status, or -1 when no reply came. */
    public int responseCode() {
        return responseCode;
    }

    /** True for an HTTP 2xx reply. */
    public boolean isSucceed() {
        return exception == null && responseCode >= 200 && responseCode < 300;
    }

    public Exception getException() {
        return exception;
    }
}
