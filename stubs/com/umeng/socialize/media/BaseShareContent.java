// Stand-in for the Umeng share SDK: one platform's share text, title, link and image; nothing is
// shared, so the setters keep nothing.
package com.umeng.socialize.media;

public class BaseShareContent implements UMediaObject {

	public void setShareContent(String shareContent) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	public void setShareMedia(UMediaObject shareMedia) {
	}
}
