/*
 * Converts dp to pixels by the screen density, rounding to nearest: 3dp at density 1.5 gives 4.5 +
 * 0.5, which is 5px.
 */
package com.lanvalix.community.ui.newactiivty;

import android.content.Context;

/**
 * 活动模块的工具方法
 */
public class NewActivityUtil {

	/** dp转为像素 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
