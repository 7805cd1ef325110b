/*
 * Keeps only the status code of a response; no headers or body are kept.
 */
package com.valdanor.http;

public class HttpResponse {

    private final int statusCode;

    public HttpResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
