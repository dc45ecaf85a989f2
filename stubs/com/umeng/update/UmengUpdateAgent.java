// Stand-in for the Umeng update SDK: the check never finds an update, so nothing is shown.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setDefault() {
	}

	public static void update(Context context) {
	}
}
