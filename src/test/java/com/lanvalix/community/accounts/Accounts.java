package com.lanvalix.community.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.database.processor.UserProfileProcessor;
import com.lanvalix.community.ui.ActMainTabs;
import com.lanvalix.community.ui.homepage.ActHomePageNewNewNew;
import com.lanvalix.community.ui.usercenter.ActChooseList;
import com.lanvalix.community.ui.webview.ActPointsMall;
import com.lanvalix.community.utils.MessageDigestGenerator;

/** What the account tests share: following screens, typing, dialogs, pickers and mine-page links. */
final class Accounts {

	private Accounts() {
	}

	static String sha(String text) {
		return MessageDigestGenerator.generateHash("SHA-256", text);
	}

	static void login(String phone, String password) throws Exception {
		UserProfileProcessor.getInstance().login(RuntimeEnvironment.getApplication(), phone, sha(password), null);
	}

	/** Waits until the activity starts another one and returns that intent. */
	static Intent next(Activity activity) {
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Follows the next screen the activity starts, which must be of the given class. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = next(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Builds the home page from the intent of the tabs' current (home) tab. */
	static ActHomePageNewNewNew homeTab(ActMainTabs tabs) {
		Intent home = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(ActHomePageNewNewNew.class, home).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the latest dialog when it is an OwnAlertDialog, else null. */
	static String ownDialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView msg = d == null ? null : (TextView) d.findViewById(R.id.widget_alert_msg);
		return msg == null ? null : msg.getText().toString();
	}

	/** Whether an OwnAlertDialog with this message has been shown (not only the latest dialog). */
	static boolean dialogShown(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView msg = (TextView) d.findViewById(R.id.widget_alert_msg);
			if (msg != null && message.equals(msg.getText().toString())) {
				return true;
			}
		}
		return false;
	}

	/** Waits for the OwnAlertDialog with this message. */
	static void waitForDialog(String message) {
		TestSupport.waitFor(() -> message.equals(ownDialogMessage()));
	}

	/** Presses the button of the latest OwnAlertDialog that carries the text. */
	static void pressDialogButton(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		for (int id : new int[] { R.id.widget_alert_positive, R.id.widget_alert_negative }) {
			Button b = (Button) d.findViewById(id);
			if (b.getVisibility() == View.VISIBLE && text.equals(b.getText().toString())) {
				b.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Follows the ActChooseList the screen started, taps the row named name once the server's rows
	 * are listed, and hands its result back to the screen.
	 */
	static void pick(Activity from, String name) {
		Intent intent = next(from);
		assertEquals(ActChooseList.class.getName(), intent.getComponent().getClassName());
		ActChooseList list = Robolectric.buildActivity(ActChooseList.class, intent).setup().get();
		ListView lv = list.getListView();
		TestSupport.waitFor(() -> row(lv, name) >= 0);
		int pos = row(lv, name);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
		assertTrue(list.isFinishing());
		shadowOf(from).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	private static int row(ListView lv, String name) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			TextView tv = (TextView) a.getView(i, null, lv).findViewById(R.id.tv_name);
			if (name.equals(tv.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Opens the mine page (ActPointsMall requestFrom 2), reads the link with the id from the page
	 * the server serves for the logged-in user, and follows it through the screen's WebViewClient.
	 * Returns the page screen, which started the linked screen.
	 */
	static ActPointsMall followMineLink(String linkId) throws Exception {
		Intent mine = new Intent(RuntimeEnvironment.getApplication(), ActPointsMall.class).putExtra("requestFrom", 2);
		ActPointsMall mall = Robolectric.buildActivity(ActPointsMall.class, mine).setup().get();
		WebView web = (WebView) mall.findViewById(R.id.webview);
		ShadowWebView sw = shadowOf(web);
		HttpURLConnection c = (HttpURLConnection) new URL(sw.getLastLoadedUrl()).openConnection();
		Map<String, String> headers = sw.getLastAdditionalHttpHeaders();
		for (Map.Entry<String, String> h : headers.entrySet()) {
			c.setRequestProperty(h.getKey(), h.getValue());
		}
		String html;
		try (InputStream in = c.getInputStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher m = Pattern.compile("id=\"" + linkId + "\" href=\"([^\"]+)\"").matcher(html);
		assertTrue(html, m.find());
		assertNotNull(sw.getWebViewClient());
		sw.getWebViewClient().shouldOverrideUrlLoading(web, m.group(1));
		return mall;
	}
}
