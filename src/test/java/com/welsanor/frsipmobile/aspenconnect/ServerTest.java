package com.welsanor.frsipmobile.aspenconnect;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubserver.FrsipServer;

/** A test class with a stand-in FRSIP server of its own, each test ending the app's process. */
public abstract class ServerTest {
    static FrsipServer server;

    @BeforeClass
    public static void startServer() {
        FrsipServer.trustInThisJvm();
        // Port 0 lets the system pick a free port; the address reported by the server includes it.
        server = FrsipServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void endProcess() {
        StartTest.endProcess();
    }
}
