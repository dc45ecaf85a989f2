// Stand-in for the Umeng share SDK's share service: it shares nothing.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

public interface UMSocialService {

	void setShareContent(String content);

	void setShareMedia(UMediaObject media);

	SocializeConfig getConfig();

	void openShare(Activity activity, boolean forceLogin);
}
