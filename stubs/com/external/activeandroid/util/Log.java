// Stand-in for ActiveAndroid's logging helper (com.external.activeandroid.util.Log): passes to android.util.Log.
package com.external.activeandroid.util;

public final class Log {

	private Log() {
	}

	public static int v(String tag, String msg) {
		return android.util.Log.v(tag, String.valueOf(msg));
	}
}
