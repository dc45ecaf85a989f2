/*
 * Shows an Advert passed as the serializable "object" extra: its title goes to the title bar, and
 * its html, wrapped in a fixed XHTML head with an asset stylesheet, is loaded into the WebView.
 * Link taps stay inside this WebView, and the title bar shows load progress until it reaches 100.
 * Both the title-bar back button and the hardware back key step back through web history before
 * the screen closes.
 */
package com.lanvalix.community.ui.appreciation;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Advert;

/**
 * 广告内容
 * <p>
 * Shows the html of the Advert in the "object" extra, in the same page shell as ActWebBaseMx.
 */
public class ActWebBaseGG extends Activity implements View.OnClickListener {
	private TextView tvTitle;
	private WebView webView;
	private Advert advert;
	private String headText = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head>";
	private String mindlidText = "<link rel=\"stylesheet\" href=\"file:///android_asset/seckill.css\">";
	private String mindlidText2 = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title><body>";
	private String endText = "</body></head></html>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web_base_gg);
		// The Advert is read straight away for its title, so callers must always supply the
		// "object" extra.
		advert = (Advert) getIntent().getSerializableExtra("object");

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(advert.getTitle());
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);

		initWebview();
	}

	/**
	 * 填充内容
	 */
	private void initWebview() {
		webView = (WebView) findViewById(R.id.webview);
		webView.requestFocus();
		// ActRimDiscount opens this screen without checking the html, so it may be empty.
		if (!TextUtils.isEmpty(advert.getHtml())) {
			// The page is assembled in a fixed order: doctype and head, the stylesheet link, the
			// charset meta and body start, the advert's own html, then the closing tags.
			String strUrl = headText + mindlidText + mindlidText2 + advert.getHtml() + endText;
			webView.loadDataWithBaseURL(null, strUrl, "text/html", "utf-8", null);
			// JavaScript is turned on only when there is html to show; with empty html nothing is
			// loaded and the WebView keeps its default settings.
			webView.getSettings().setJavaScriptEnabled(true);
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在当前的webview中跳转到新的url
				view.loadUrl(url);
				// Returning true after loadUrl keeps every followed link inside this WebView
				// instead of handing it to another app.
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels that load.
				handler.cancel();
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the title goes back to the advert title, or to the load_done text when
				// the title is empty. Below that, for example at 40, it reads the loading text
				// followed by "40%".
				if (newProgress == 100) {
					tvTitle.setText(TextUtils.isEmpty(advert.getTitle()) ? getString(R.string.load_done) : advert.getTitle());
				} else {
					tvTitle.setText(getString(R.string.loading) + newProgress + "%");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			goBack();
			break;
		default:
			break;
		}
	}

	private void goBack() {
		// The WebView's own history is popped first, so the screen closes only when there is no
		// earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key sends it through the same history step as the title button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
