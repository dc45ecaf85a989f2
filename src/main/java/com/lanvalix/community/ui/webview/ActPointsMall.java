/*
 * Picks a title and a start page from requestFrom, then loads that page in a JavaScript-enabled
 * WebView and takes over every link the page follows. startHost decides which later loads carry
 * the login header built by getHeaders. App links go to openScreen, which turns them into Intents,
 * and the back key walks the page history before leaving the screen.
 */
package com.lanvalix.community.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.http.HttpMgr;
import com.lanvalix.community.http.ServerUrlConstants;
import com.lanvalix.community.ui.appreciation.ActMyevaluate;
import com.lanvalix.community.ui.appreciation.ActUserManagerAddress;
import com.lanvalix.community.ui.newactiivty.ActUserNewActivity;
import com.lanvalix.community.ui.user.ActChangePwd;
import com.lanvalix.community.ui.user.ActLogin_new_belly;
import com.lanvalix.community.ui.user.ActRegisterPayPwd;
import com.lanvalix.community.ui.usercenter.ActAddRoom;
import com.lanvalix.community.ui.usercenter.ActSelectAssets;

import java.util.HashMap;
import java.util.Map;

/**
 * Web page screen keyed by the int extra "requestFrom": 1 points wallet
 * (ServerUrlConstants.getPointsMall), 2 mine (getMyCenter), 3 community square (getSquare), 5
 * community economy (getCommunityEconomy). 2 and 3 are tabs of ActMainTabs, so they have no back
 * button.
 * <p>
 * The page is loaded with the same Basic Authorization header as the app's requests when a user
 * is logged in, so the server knows whose page it is.
 * <p>
 * Link scheme: a link "app://&lt;Screen&gt;?key=value&amp;..." opens one of the app's screens
 * instead of a page. &lt;Screen&gt; is matched without regard to case:
 * <ul>
 * <li>ActChangePwd (no extras)</li>
 * <li>ActRegisterPayPwd (tag: int, 1 sets a pay password, anything else recovers it)</li>
 * <li>ActAddRoom (no extras)</li>
 * <li>ActSelectAssets (type: int, 1 points or 2 wallet; totalNumber: String, the balance shown)</li>
 * <li>ActUserNewActivity (no extras)</li>
 * <li>ActMyevaluate (no extras)</li>
 * <li>ActUserManagerAddress (no extras)</li>
 * <li>E4_HistoryActivity, the shop's order list (flag: String, e.g. await_pay, await_ship,
 * shipped, finished)</li>
 * </ul>
 * Query values become String extras, except "type" and "tag", which become int extras. Every
 * app link needs a logged-in user; without one it opens ActLogin_new_belly. Any other link loads
 * in this WebView.
 */
public class ActPointsMall extends Activity implements View.OnClickListener {

	private static final String APP_SCHEME = "app";

	private WebView webView;
	/**
	 * 0 when the extra is missing, which matches no case and leaves url null.
	 */
	private int requestFrom;
	/**
	 * Host of the start page, null when requestFrom matched no case. Links to the same host,
	 * compared without regard to case, get the Authorization header; links elsewhere load without
	 * it.
	 */
	private String startHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_points_mall);
		requestFrom = getIntent().getIntExtra("requestFrom", 0);
		init();
	}

	private void init() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		String url = null;
		switch (requestFrom) {
		case 1:
			tvTitle.setText("积分钱包");
			url = ServerUrlConstants.getPointsMall();
			break;
		case 2:
			tvTitle.setText("我的");
			url = ServerUrlConstants.getMyCenter();
			break;
		case 3:
			tvTitle.setText("小区广场");
			url = ServerUrlConstants.getSquare();
			break;
		case 5:
			tvTitle.setText("小区经济");
			url = ServerUrlConstants.getCommunityEconomy();
			break;
		}
		startHost = url == null ? null : Uri.parse(url).getHost();
		// The tab pages (2 and 3) have no back button.
		if (requestFrom != 2 && requestFrom != 3) {
			findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_title_left).setOnClickListener(this);
		}

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// App links never load in the WebView; openScreen handles them, whether or not a
				// screen is started.
				if (url.startsWith(APP_SCHEME + "://")) {
					openScreen(Uri.parse(url));
				} else if (startHost != null && startHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
					// Headers given to loadUrl apply only to that load, so each same-host link is
					// loaded again with them.
					view.loadUrl(url, getHeaders());
				} else {
					view.loadUrl(url);
				}
				// Returning true after loading by hand keeps the WebView from loading the same
				// link a second time.
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, so it never goes on past a failed check.
				handler.cancel();
			}
		});
		webView.loadUrl(url, getHeaders());
	}

	/**
	 * The Basic Authorization header of the logged-in user, or no header.
	 */
	private Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		// Without a logged-in user the map stays empty, and the page loads with no login.
		if (Cookies.loginControl()) {
			try {
				headers.put("Authorization", "Basic " + HttpMgr.encodeAccountAndPassword());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return headers;
	}

	/**
	 * Opens the screen an app link names, with its query as extras (see the class comment).
	 */
	private void openScreen(Uri uri) {
		// The link itself is dropped, so after logging in the user must tap it again.
		if (!Cookies.loginControl()) {
			startActivity(new Intent(this, ActLogin_new_belly.class));
			return;
		}
		// The host part of the link is the screen name.
		String name = uri.getHost();
		Intent intent = new Intent();
		if (name.equalsIgnoreCase("ActChangePwd")) {
			intent.setClass(this, ActChangePwd.class);
		} else if (name.equalsIgnoreCase("ActRegisterPayPwd")) {
			intent.setClass(this, ActRegisterPayPwd.class);
		} else if (name.equalsIgnoreCase("ActAddRoom")) {
			intent.setClass(this, ActAddRoom.class);
		} else if (name.equalsIgnoreCase("ActSelectAssets")) {
			intent.setClass(this, ActSelectAssets.class);
		} else if (name.equalsIgnoreCase("ActUserNewActivity")) {
			intent.setClass(this, ActUserNewActivity.class);
		} else if (name.equalsIgnoreCase("ActMyevaluate")) {
			intent.setClass(this, ActMyevaluate.class);
		} else if (name.equalsIgnoreCase("ActUserManagerAddress")) {
			intent.setClass(this, ActUserManagerAddress.class);
		} else if (name.equalsIgnoreCase("E4_HistoryActivity")) {
			// The shop's order list, named by class name so this screen does not depend on the
			// shop module's classes.
			intent.setClassName(this, "com.braneza.ecmobile.activity.E4_HistoryActivity");
		} else {
			// An unknown screen name does nothing, and no page is loaded either.
			return;
		}
		// Every query key becomes an extra, including keys the target screen does not read.
		for (String key : uri.getQueryParameterNames()) {
			String value = uri.getQueryParameter(key);
			if (key.equals("type") || key.equals("tag")) {
				// Values of type and tag must be decimal integers, since Integer.parseInt throws
				// otherwise. Example: type=1&totalNumber=20 puts the int 1 and the String "20".
				intent.putExtra(key, Integer.parseInt(value));
			} else {
				intent.putExtra(key, value);
			}
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			// Consumed so the screen stays open while the WebView has pages to go back to.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
