// Part of the stand-in for the company and OA servers (which can't be had): a failed answer.
package com.zenvafen.stub.server;

/** Thrown by a route to answer with a non-2xx status and a JSON body. */
public class HttpError extends RuntimeException {
    public final int status;
    public final Object body;

    public HttpError(int status, Object body) {
        super("HTTP " + status);
        this.status = status;
        this.body = body;
    }
}
