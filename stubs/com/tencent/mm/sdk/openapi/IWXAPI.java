// Stand-in for the WeChat SDK's API handle (see WXAPIFactory): WeChat is never installed, so a
// request is never sent and a pay step ends unpaid.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** Returns false: there is no WeChat to send to. */
	boolean sendReq(BaseReq req);
}
