package com.vellatra.poems;

import stubs.server.StubServer;

/** One API server stand-in per test JVM; the app reaches it through the poems.api.host setting. */
public final class TestServer {
    private static StubServer server;

    public static synchronized StubServer get() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("poems.api.host", server.baseHost());
        }
        return server;
    }
}
