package cn.seldenor.stub.server;

import okhttp3.mockwebserver.MockResponse;

/** Answers one request of a path; see Answer for the usual JSON answers. */
public interface Handler {

    MockResponse handle(Req req) throws Exception;
}
