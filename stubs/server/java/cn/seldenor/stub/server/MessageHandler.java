package cn.seldenor.stub.server;

import com.google.gson.JsonObject;

/**
 * Answers one text frame that a socket client sent, chosen by the frame's "method" field
 * (DriverSocket, isReceiving, reportedLocationTwo...). The returned text, when not null, is sent
 * back on the same socket. Calls hold the state's lock.
 */
public interface MessageHandler {

    String handle(String channel, JsonObject message, StubServer server) throws Exception;
}
