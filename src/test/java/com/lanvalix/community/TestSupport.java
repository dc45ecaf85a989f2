/*
 * Shared helpers for Robolectric tests that run the app against a local replacement server held in
 * one static field. A test calls startServer in its setup and stopServer in its teardown. In
 * between, login stores an account the way the app does, and waitFor drives the main looper so the
 * app's background requests can post their results. The navigation helpers read and consume the
 * shadow's queue of started intents, so each started screen can be followed only once. served and
 * followMineLink fetch what a WebView was told to load, because the shadow WebView only records
 * the request.
 */
package com.lanvalix.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvalix.community.database.processor.UserProfileProcessor;
import com.lanvalix.community.ui.ActMainTabs;
import com.lanvalix.community.ui.homepage.ActHomePageNewNewNew;
import com.lanvalix.community.ui.webview.ActPointsMall;
import com.lanvalix.community.utils.MessageDigestGenerator;

import replacementserver.ReplacementServer;

/**
 * Starts a fresh replacement server for each test and waits for the app's background tasks; also the
 * steps the area tests share: following started screens, reading texts and dialogs, the mine page.
 */
public final class TestSupport {

	/**
	 * Credentials of the seeded resident; tests compare Cookies and the server's records against
	 * this account.
	 */
	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "123456";

	/**
	 * The running server, or null between tests; tests read seeded and changed records through it,
	 * so it must be started before any lookup.
	 */
	public static ReplacementServer server;

	private TestSupport() {
	}

	/**
	 * Starts the server on the phone the app expects: external storage mounted, and native graphics
	 * first used on the main thread (a first use from an image loader's thread can abort the JVM).
	 */
	public static ReplacementServer startServer() throws Exception {
		// Stopping first frees the port if an earlier test ended without its teardown stopping the
		// server.
		stopServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A 2x2 ARGB_8888 bitmap holds 2*2*4 = 16 bytes, so the 16-byte buffer is exactly large
		// enough for the copy.
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(16));
		// The port comes from the app's own server URL resource, so the app's requests reach this
		// server unchanged.
		Uri base = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.web_server_url));
		server = new ReplacementServer().start(base.getPort());
		return server;
	}

	public static void stopServer() {
		// Clearing the field makes a second call do nothing.
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Logs the seeded resident in as the login screen does, storing the account in Cookies. */
	public static void login() throws Exception {
		login(PHONE, PASSWORD);
	}

	/** Logs a seeded account in as the login screen does. */
	public static void login(String phone, String password) throws Exception {
		// The password is hashed with SHA-256 before the call, which is the form the tests expect
		// to find in Cookies and on the server.
		UserProfileProcessor.getInstance().login(RuntimeEnvironment.getApplication(), phone,
				MessageDigestGenerator.generateHash("SHA-256", password), null);
	}

	/**
	 * Runs the main looper (where background tasks post their results) until the condition holds,
	 * moving the looper's clock on by 10 ms a step so that delayed messages come due too.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// The 15 s limit is wall-clock time, not looper time, so a condition that never comes true
		// fails with "timed out" instead of hanging.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			try {
				// The short real sleep gives the app's worker threads and the server time to run
				// between looper steps.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the activity starts another one and returns that intent. */
	public static Intent next(Activity activity) {
		// Peeking waits without consuming; the get that follows removes the intent from the queue,
		// so the next call sees the next start.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for the next started intent, which must be of the given class. */
	public static Intent next(Activity activity, Class<?> expected) {
		Intent intent = next(activity);
		// Fails with both class names when a different screen was started.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Follows the next screen the activity starts, which must be of the given class. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// The intent is passed on, so the new screen gets the same extras the app gave it.
		return Robolectric.buildActivity(cls, next(from, cls)).setup().get();
	}

	/** Builds the home page from the intent of the tabs' current (home) tab. */
	public static ActHomePageNewNewNew homeTab(ActMainTabs tabs) {
		// The current tab spec carries the home page as an intent, not as a built activity, so the
		// page is built here from that intent.
		Intent home = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(ActHomePageNewNewNew.class.getName(), home.getComponent().getClassName());
		return Robolectric.buildActivity(ActHomePageNewNewNew.class, home).setup().get();
	}

	/** The page of the guide's pager that can be tapped (the last one), once laid out. */
	public static View tappablePage(ViewPager pager) {
		// Returns the first child with a click listener, or null when no child has one.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	public static String text(Activity a, int id) {
		// Throws if the id is missing or its view is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The message of the latest alert dialog, or null when none has been shown. */
	public static String alertMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	public static String alertTitle() {
		// Unlike alertMessage, this expects an alert dialog to have been shown already.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	/** Fetches what the WebView was asked to load, with the headers it was given. */
	public static String served(WebView view) throws Exception {
		// The shadow WebView only records the URL, so the page is fetched from the server
		// directly.
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
		Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
		// Copying the extra headers makes the server see the same request the app's WebView would
		// send.
		for (Map.Entry<String, String> h : headers.entrySet()) {
			c.setRequestProperty(h.getKey(), h.getValue());
		}
		// A non-200 response fails here before any body is read.
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Opens the mine page (ActPointsMall requestFrom 2), reads the link with the id from the page
	 * the server serves for the logged-in user, and follows it through the screen's WebViewClient.
	 * Returns the page screen, which started the linked screen.
	 */
	public static ActPointsMall followMineLink(String linkId) throws Exception {
		Intent mine = new Intent(RuntimeEnvironment.getApplication(), ActPointsMall.class).putExtra("requestFrom", 2);
		ActPointsMall mall = Robolectric.buildActivity(ActPointsMall.class, mine).setup().get();
		WebView web = (WebView) mall.findViewById(R.id.webview);
		ShadowWebView sw = shadowOf(web);
		String html = served(web);
		// The id and the href must appear in this order and in double quotes in the served HTML;
		// group 1 is the href value.
		Matcher m = Pattern.compile("id=\"" + linkId + "\" href=\"([^\"]+)\"").matcher(html);
		// On failure the whole page is shown as the message.
		assertTrue(html, m.find());
		assertNotNull(sw.getWebViewClient());
		// Handing the link to the screen's own WebViewClient makes the screen start the activity
		// it maps that link to, and the caller then follows it.
		sw.getWebViewClient().shouldOverrideUrlLoading(web, m.group(1));
		return mall;
	}
}
