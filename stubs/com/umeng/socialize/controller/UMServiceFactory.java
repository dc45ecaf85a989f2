// Stand-in for the Umeng share SDK's service factory: one plain service per descriptor that
// shares nothing.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = SERVICES.get(descriptor);
		if (service == null) {
			service = new PlainService();
			SERVICES.put(descriptor, service);
		}
		return service;
	}

	private static class PlainService implements UMSocialService {
		private final SocializeConfig config = new SocializeConfig();
		private String content;
		private UMediaObject media;

		@Override
		public void setShareContent(String content) {
			this.content = content;
		}

		@Override
		public void setShareMedia(UMediaObject media) {
			this.media = media;
		}

		@Override
		public SocializeConfig getConfig() {
			return config;
		}

		@Override
		public void openShare(Activity activity, boolean forceLogin) {
			// No share panel: nothing is shared.
		}
	}
}
