// Stand-in for the WeChat SDK's API handle (see WXAPIFactory): WeChat is never installed, so a
// request is never sent and a pay step ends unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** Returns false: there is no WeChat to send to. */
	boolean sendReq(BaseReq req);

	/** Answers the handler with the reply of the last request: never paid. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
