// Stand-in for the Umeng share SDK's image: remembers the drawable resource it names.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

	private final int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}
}
