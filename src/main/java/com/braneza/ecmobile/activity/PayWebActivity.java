/*
 * Shows a pay page in a WebView and returns its outcome to the caller as the "pay_result" extra.
 * The WebViewClient watches each navigation, and a path ending in /pay/return ends the screen with
 * that url's result parameter. Any other way out goes through finish(), which answers "fail" if
 * nothing was answered yet. The answered flag keeps a real result from being overwritten by that
 * fallback.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.BeeFramework.activity.BaseActivity;
import com.lanvalix.community.R;

/**
 * Shows the pay page at the extra "pay_url" (or the pay html in "html"). The page ends at
 * ".../pay/return?result=..."; that result is answered as "pay_result". Leaving before answers
 * "fail".
 */
public class PayWebActivity extends BaseActivity {
	private WebView webView;
	/**
	 * Set by answer(); finish() checks it so the "fail" fallback runs only when no result was set
	 * first.
	 */
	private boolean answered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_web);
		((TextView) findViewById(R.id.top_view_text)).setText("支付");
		((ImageView) findViewById(R.id.top_view_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.pay_web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if (uri.getPath() != null && uri.getPath().endsWith("/pay/return")) {
					String result = uri.getQueryParameter("result");
					// A return url without a result parameter, such as .../pay/return alone,
					// counts as "fail".
					answer(result == null ? "fail" : result);
					finish();
					// Returning true stops the WebView from loading the return url itself.
					return true;
				}
				return false;
			}
		});
		String payUrl = getIntent().getStringExtra("pay_url");
		String html = getIntent().getStringExtra("html");
		// pay_url wins when both extras are present; with neither, the WebView stays empty and
		// leaving answers "fail".
		if (payUrl != null) {
			webView.loadUrl(payUrl);
		} else if (html != null) {
			// With the shop server url as base, relative links and forms in the html resolve
			// against that server.
			webView.loadDataWithBaseURL(getString(R.string.shop_server_url), html, "text/html", "utf-8", null);
		}
	}

	private void answer(String result) {
		Intent intent = new Intent();
		intent.putExtra("pay_result", result);
		setResult(RESULT_OK, intent);
		answered = true;
	}

	@Override
	public void finish() {
		if (!answered) {
			answer("fail");
		}
		super.finish();
	}
}
