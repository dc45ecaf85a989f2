package com.braneza.ecmobile;

import android.content.Context;

/**
 * Keys of the services the shop may use. Nothing is configured in this app, so every getter
 * answers null ("not configured").
 */
public class EcmobileManager {

	public static String getUmengKey(Context context) {
		return null;
	}

	public static String getAlipayCallback(Context context) {
		return null;
	}

	public static String getAlipayParterId(Context context) {
		return null;
	}

	public static String getAlipaySellerId(Context context) {
		return null;
	}

	public static String getRsaAlipayPublic(Context context) {
		return null;
	}

	public static String getRsaPrivate(Context context) {
		return null;
	}
}
