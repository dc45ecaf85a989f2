/*
 * Static lookups of service keys in the application's manifest meta-data; each getter names one
 * key and delegates to getMetaData.
 */
package com.braneza.ecmobile;

import android.content.Context;
import android.os.Bundle;

/**
 * Keys of the services the shop may use, read from the application's meta-data (UMENG_APPKEY,
 * ALIPAY_CALLBACK, ALIPAY_PARTNER_ID, ALIPAY_SELLER_ID, RSA_ALIPAY_PUBLIC, RSA_PRIVATE). A key
 * that is not there answers null ("not configured").
 */
public class EcmobileManager {

	public static String getUmengKey(Context context) {
		return getMetaData(context, "UMENG_APPKEY");
	}

	public static String getAlipayCallback(Context context) {
		return getMetaData(context, "ALIPAY_CALLBACK");
	}

	public static String getAlipayParterId(Context context) {
		return getMetaData(context, "ALIPAY_PARTNER_ID");
	}

	public static String getAlipaySellerId(Context context) {
		return getMetaData(context, "ALIPAY_SELLER_ID");
	}

	public static String getRsaAlipayPublic(Context context) {
		return getMetaData(context, "RSA_ALIPAY_PUBLIC");
	}

	public static String getRsaPrivate(Context context) {
		return getMetaData(context, "RSA_PRIVATE");
	}

	private static String getMetaData(Context context, String key) {
		// metaData is null when the application declares no meta-data, so every getter then
		// answers null. Bundle.getString also answers null for a missing key or for a value that
		// is not a String.
		Bundle metaData = context.getApplicationInfo().metaData;
		return metaData == null ? null : metaData.getString(key);
	}
}
