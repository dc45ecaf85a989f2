// Stand-in for the Umeng share SDK's configuration: there is no share panel to list platforms
// in, and no SSO handler is ever waiting for a result.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public void setPlatforms(SHARE_MEDIA... platforms) {
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		// Always null; Umeng's config returns the handler registered for that code.
		return null;
	}
}
