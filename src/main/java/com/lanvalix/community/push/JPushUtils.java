/*
 * Switches JPush delivery on or off through setPushTime over the full 0 to 23 hour range.
 */
package com.lanvalix.community.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.Set;

public class JPushUtils {

	/**
	 *	begin and end hour :
	 *		0(12am) ---11(11am)
	 *		12(12pm) --- 23(11pm)
	 * */
	public static void enablePush(Context ctx) {
		JPushInterface.setPushTime(ctx, null, 0, 23);
	}
	public static void disablePush(Context ctx) {
		Set<Integer> days=new HashSet<Integer>();
		// An empty set allows no day for pushes, while the null passed in enablePush allows every
		// day.
		JPushInterface.setPushTime(ctx, days, 0, 23);
	}

}
