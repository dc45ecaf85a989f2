// Stand-in for the Umeng share SDK's image: nothing is shared, so the resource is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

	public UMImage(Context context, int resId) {
	}
}
