/*
 * Helpers that set up shop test data by calling the shop server over HTTP, and that read toasts
 * and dialogs. post adds the current SESSION to a JSON request, sends it form-encoded, and parses
 * the reply. order and trialOrder fill the cart, add an address and post to /flow/done, so a user
 * must be logged in and the server running first. find walks a view tree depth-first for visible
 * text, and dialogShows and tapInDialog build on it.
 */
package com.lanvalix.community.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braneza.ecmobile.activity.E4_HistoryActivity;
import com.braneza.ecmobile.activity.OrderDetail;
import com.braneza.ecmobile.protocol.SESSION;
import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;

/** The shop tests' steps: the shop API for the data a test starts from, dialogs, toasts. */
final class Shop {

	private Shop() {
	}

	/** Posts a request of the logged-in user's shop session to the shop server, as the app's models do. */
	static JSONObject post(String path, JSONObject request) throws Exception {
		// This changes the caller's request object by adding the session to it.
		request.put("session", SESSION.getInstance().toJson());
		HttpURLConnection c = (HttpURLConnection) new URL(
				RuntimeEnvironment.getApplication().getString(R.string.shop_server_url) + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			// The whole JSON text goes URL-encoded as the single json form field.
			out.write(("json=" + URLEncoder.encode(request.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(get(c));
	}

	static String get(String url) throws Exception {
		return get((HttpURLConnection) new URL(url).openConnection());
	}

	private static String get(HttpURLConnection c) throws Exception {
		// For status 400 and up the body sits on the error stream, so the reply text is returned
		// instead of getInputStream throwing.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return bytes.toString("UTF-8");
		}
	}

	static void addToCart(long goodsId, int number) throws Exception {
		post("/cart/create", new JSONObject().put("goods_id", goodsId).put("number", number));
	}

	static long addAddress() throws Exception {
		return post("/address/add", new JSONObject().put("address", new JSONObject().put("consignee", "张三")
				.put("tel", "13800000001").put("address", "阳光花园1栋101"))).getJSONObject("data").getLong("id");
	}

	/** Orders the given cart goods (put in the cart first) as checkout does; returns the order id. */
	static long order(String payCode, String shippingCode, long... goodsIdAndNumber) throws Exception {
		StringBuilder ids = new StringBuilder();
		// Arguments come in pairs of goods id and number. For example, order(p, s, 1, 2, 3, 1)
		// puts 2 of goods 1 and 1 of goods 3 in the cart and sends goods_id "1,3". An odd count
		// throws at i + 1.
		for (int i = 0; i < goodsIdAndNumber.length; i += 2) {
			addToCart(goodsIdAndNumber[i], (int) goodsIdAndNumber[i + 1]);
			// The comma goes only between ids, never before the first.
			ids.append(ids.length() > 0 ? "," : "").append(goodsIdAndNumber[i]);
		}
		return done(new JSONObject().put("goods_id", ids).put("is_foretaste", "0"), payCode, shippingCode);
	}

	/** A free-trial order of one goods at its trial price (cash on delivery, pickup). */
	static long trialOrder(long goodsId, String price) throws Exception {
		return done(new JSONObject().put("goods_id", String.valueOf(goodsId)).put("is_foretaste", "1")
				.put("foretaste_price", price), "cod", "cac");
	}

	private static long done(JSONObject request, String payCode, String shippingCode) throws Exception {
		// Each call adds a new address through addAddress before ordering.
		request.put("address_id", addAddress()).put("pay_code", payCode).put("shipping_code", shippingCode)
				.put("agency_id", "1").put("best_time", "2025-01-02").put("postscript", "");
		JSONObject reply = post("/flow/done", request);
		// The reply text is the assertion message, so a refused order shows what the server
		// returned.
		assertEquals(reply.toString(), 1, reply.getJSONObject("status").getInt("succeed"));
		return reply.getJSONObject("data").getLong("order_id");
	}

	/** The order list of the status, then the detail of its first order. */
	static OrderDetail detail(String type) {
		Intent list = new Intent(RuntimeEnvironment.getApplication(), E4_HistoryActivity.class).putExtra("flag", type);
		E4_HistoryActivity history = Robolectric.buildActivity(E4_HistoryActivity.class, list).setup().get();
		ListView orders = (ListView) history.findViewById(R.id.e4_history_list);
		// Orders load asynchronously, so the tap on position 0 waits until at least one is listed.
		TestSupport.waitFor(() -> orders.getAdapter().getCount() > 0);
		orders.performItemClick(null, 0, 0);
		return TestSupport.follow(history, OrderDetail.class);
	}

	/** The text of the latest toast, plain or with the app's toast layout. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// The app's own toast layout keeps its text in tvTextToast. A plain toast falls back to
		// the text Robolectric recorded.
		if (toast.getView() != null && toast.getView().findViewById(R.id.tvTextToast) != null) {
			return ((TextView) toast.getView().findViewById(R.id.tvTextToast)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** True when the latest dialog shows the text. */
	static boolean dialogShows(String text) {
		// The dialog must still be showing, so a dismissed dialog with the same text gives false.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
	}

	/** Taps the view with the text in the latest dialog. */
	static void tapInDialog(String text) {
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		// When nothing visible matches, the assertion fails with the wanted text as its message.
		assertNotNull(text, v);
		v.performClick();
	}

	private static View find(View v, String text) {
		// Only shown TextViews with exactly equal text match, and buttons count because Button
		// extends TextView. Children are searched in order, so the first match depth-first wins.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
