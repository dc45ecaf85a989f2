/*
 * Returns a device id, preferring the system ANDROID_ID and otherwise a random id saved on first
 * use.
 */
package com.lanvalix.community.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备唯一标识
 */
public class UniqueIdUtil {

	private static final String PREFS = "device_info";
	private static final String KEY_ID = "deviceUniqueId";

	/**
	 * The device's ANDROID_ID; without one, an id drawn once and kept in private preferences.
	 */
	public static String genDeviceUniqueId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ID, null);
		if (id == null) {
			// A UUID without hyphens, 32 hex characters.
			id = UUID.randomUUID().toString().replace("-", "");
			// commit writes synchronously, so the id is stored before it is returned.
			prefs.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}
}
