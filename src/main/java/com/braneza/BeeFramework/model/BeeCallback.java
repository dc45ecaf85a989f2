/*
 * Rewrites a path-only url into the full shop url as the request starts. Models can then name
 * endpoints by path, and listeners receive the full url, which is why they match replies with
 * endsWith.
 */
package com.braneza.BeeFramework.model;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.lanvalix.community.R;

/**
 * An android-query callback whose url is a path of the shop server ("/cart/list"): the path is
 * put after R.string.shop_server_url when the request starts. With params the request is a form
 * POST; the reply comes back on the UI thread through callback(url, object, status).
 */
public class BeeCallback<T> extends AjaxCallback<T> {

	@Override
	public void async(Context context) {
		url(context.getString(R.string.shop_server_url) + getUrl());
		super.async(context);
	}
}
