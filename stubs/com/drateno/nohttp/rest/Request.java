/*
 * Stand-in for the HTTP library the SDK bundled (com.drateno.nohttp), which no registry serves.
 * Only what the project calls. A request: url, method, headers and an optional body.
 */
package com.drateno.nohttp.rest;

import com.drateno.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T> {
    private final String url;
    private final RequestMethod method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private byte[] body;
    private InputStream bodyStream;
    private String contentType;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setDefineRequestBody(String body, String contentType) {
        this.body = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        this.bodyStream = null;
        this.contentType = contentType;
    }

    /** The stream is read when the request is sent. */
    public void setDefineRequestBody(InputStream body, String contentType) {
        this.body = null;
        this.bodyStream = body;
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    /** The body bytes, or null when no body was set. */
    public byte[] getBody() throws IOException {
        if (bodyStream != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = bodyStream.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            bodyStream.close();
            bodyStream = null;
            body = out.toByteArray();
        }
        return body;
    }

    /** Turns the reply body into the result type. */
    public abstract T parseResponse(byte[] body, String charset) throws IOException;
}
