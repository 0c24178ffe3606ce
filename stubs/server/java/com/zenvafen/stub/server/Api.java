// Part of the stand-in for the company and OA servers (which can't be had): one area's endpoints.
package com.zenvafen.stub.server;

/** One area of the stand-in server; StubServer's constructor registers each. */
public interface Api {
    void register(StubServer server);
}
