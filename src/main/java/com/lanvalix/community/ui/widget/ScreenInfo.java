/*
 * Reads the activity's default display metrics once, at construction, and reports the height in
 * pixels from that snapshot.
 */
package com.lanvalix.community.ui.widget;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {
	private DisplayMetrics dm;

	public ScreenInfo(Activity activity) {
		dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	/** 屏幕高度(像素) */
	public int getHeight() {
		return dm.heightPixels;
	}
}
