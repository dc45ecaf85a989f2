// Stand-in for the Umeng share SDK's platform handler: registering it does nothing and no
// authorisation ever comes back.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
