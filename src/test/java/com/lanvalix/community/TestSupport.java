package com.lanvalix.community;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.net.Uri;

import com.lanvalix.community.database.processor.UserProfileProcessor;
import com.lanvalix.community.utils.MessageDigestGenerator;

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
		Uri base = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.web_server_url));
		server = new ReplacementServer().start(base.getPort());
		return server;
	}

	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Logs the seeded resident in as the login screen does, storing the account in Cookies. */
	public static void login() throws Exception {
		UserProfileProcessor.getInstance().login(RuntimeEnvironment.getApplication(), PHONE,
				MessageDigestGenerator.generateHash("SHA-256", PASSWORD), null);
	}

	/**
	 * Runs the main looper (where background tasks post their results) until the condition holds,
	 * moving the looper's clock on by 10 ms a step so that delayed messages come due too.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
