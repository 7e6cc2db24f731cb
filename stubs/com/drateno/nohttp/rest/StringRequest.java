/*
 * Stand-in for the HTTP library the SDK bundled (com.drateno.nohttp), which no registry serves.
 * Only what the project calls. A request whose reply is read as text.
 */
package com.drateno.nohttp.rest;

import com.drateno.nohttp.RequestMethod;

import java.io.IOException;

public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    public String parseResponse(byte[] body, String charset) throws IOException {
        return body == null ? null : new String(body, charset);
    }
}
