// Stand-in for the JPush push SDK: nothing is pushed. getRegistrationID gives a stable local id,
// made once per install and kept in private preferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {

	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_ID = "registrationId";

	/**
	 * Does nothing here, while the JPush SDK's init starts its push service.
	 */
	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
	}

	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}
}
