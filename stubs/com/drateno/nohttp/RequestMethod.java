/*
 * Stand-in for the HTTP library the SDK bundled (com.drateno.nohttp), which no registry serves.
 * Only what the project calls. HTTP method of a request.
 */
package com.drateno.nohttp;

public enum RequestMethod {
    GET,
    POST
}
