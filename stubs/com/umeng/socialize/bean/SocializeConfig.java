// Stand-in for the Umeng share SDK's configuration: keeps the platform list; no SSO handler is
// ever waiting for a result.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
