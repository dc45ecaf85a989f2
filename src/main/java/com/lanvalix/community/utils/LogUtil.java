/*
 * Wraps debug and error logging behind BuildConfig.DEBUG, so release builds skip the Log calls
 * entirely.
 */
package com.lanvalix.community.utils;

import android.util.Log;

import com.lanvalix.community.BuildConfig;

/**
 * 日志工具
 * <p>Logs only in debug builds. A null message is logged as "null" rather than failing.
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
