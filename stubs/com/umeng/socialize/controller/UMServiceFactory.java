// Stand-in for the Umeng share SDK's service factory: a plain service that shares nothing.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		// The descriptor is ignored and each call builds a new service.
		return new PlainService();
	}

	private static class PlainService implements UMSocialService {
		private final SocializeConfig config = new SocializeConfig();

		@Override
		public void setShareContent(String content) {
		}

		@Override
		public void setShareMedia(UMediaObject media) {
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
