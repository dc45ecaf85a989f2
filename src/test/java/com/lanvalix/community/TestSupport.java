package com.lanvalix.community;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import replacementserver.ReplacementServer;

/** Starts a fresh replacement server for each test and waits for the app's background tasks. */
public final class TestSupport {

	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "123456";

	public static ReplacementServer server;

	private TestSupport() {
	}

	public static ReplacementServer startServer() throws Exception {
		stopServer();
		server = new ReplacementServer().start(ReplacementServer.DEFAULT_PORT);
		return server;
	}

	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Runs the main looper (where background tasks post their results) until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
