package com.zalvatra.teamapp;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubserver.StubServer;

/** Starts the stub server once for the test run and points the JVM's HTTP proxy at it. */
public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }
}
