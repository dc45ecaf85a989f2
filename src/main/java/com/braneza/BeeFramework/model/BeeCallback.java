package com.braneza.BeeFramework.model;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.lanvalix.community.R;

import java.util.Map;

/**
 * An android-query callback whose url may be a path of the shop server ("/cart/list"): the path is
 * put after R.string.shop_server_url when the request starts. With params the request is a form
 * POST; the reply comes back on the UI thread through callback(url, object, status).
 */
public class BeeCallback<T> extends AjaxCallback<T> {

	@Override
	public BeeCallback<T> url(String url) {
		super.url(url);
		return this;
	}

	@Override
	public BeeCallback<T> type(Class<T> type) {
		super.type(type);
		return this;
	}

	@Override
	public BeeCallback<T> params(Map<String, ?> params) {
		super.params(params);
		return this;
	}

	@Override
	public void async(Context context) {
		resolveUrl(context);
		super.async(context);
	}

	private void resolveUrl(Context context) {
		String url = getUrl();
		if (url != null && url.startsWith("/")) {
			super.url(context.getString(R.string.shop_server_url) + url);
		}
	}
}
