/*
 * Keeps login, community and settings values as key-value pairs in the app's private
 * SharedPreferences file named by LOGIN_INFO_FILE. Each getter reopens that file through
 * BCApplication.getInstance_2() and each setter commits one or more keys. Missing keys fall back
 * to defaults such as 0, empty text, null or true, and the boolean checks derive their state from
 * those defaults. clearUserData and clearCommunityDataBase pair key resets with DAO deleteAll
 * calls that empty the local tables. The url content pair reads and writes a separate file.
 */
package com.lanvalix.community;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvalix.community.database.dao.CommunityActivityDao;
import com.lanvalix.community.database.dao.MyParkDao;
import com.lanvalix.community.database.dao.MyRoomDao;
import com.lanvalix.community.database.dao.NoticeDao;
import com.lanvalix.community.database.dao.ParkDao;
import com.lanvalix.community.database.dao.PayRecordDao;
import com.lanvalix.community.database.dao.PublicTrafficDao;
import com.lanvalix.community.database.dao.UserProfileDao;
import com.lanvalix.community.database.dao.VersionTableDao;
import com.lanvalix.community.database.dao.YellowPageDao;

public class Cookies {
	
	/**
	 * Not final, so reassigning it redirects every method that uses the constant to another file;
	 * getUrlContent and setUrlContent pass a literal name and are unaffected.
	 */
	public static String LOGIN_INFO_FILE = "login_info";
	
	/**
	 * A userId of 0 counts as logged out, and it is also the default when the key was never
	 * written, so a fresh install and a cleared account both return false.
	 */
	public static boolean loginControl() {
		return getUserId() != 0;
	}
	
	/**
	 * Defaults to true until saveGuideControl(false) is committed, so the guide is reported as
	 * needed on first run.
	 */
	public static boolean guideControl() {
		return getGuideControl();
	}
	
	/**
	 * Same zero-default rule as loginControl, applied to communityId; clearUserData leaves this
	 * returning true because it stores 0.
	 */
	public static boolean isProfileNull() {
		return getCommunityId() == 0;
	}
	
	/**
	 * All three keys go into one editor and one commit, so they are written together; commit
	 * blocks until the write finishes and its boolean result is ignored.
	 */
	public static void saveAccountAndPassword(String account, String password, long userId) {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("account", account);
		editor.putString("password", password);
		editor.putLong("userId", userId);
		editor.commit();
	}

	/**
	 * Writes empty account and password and userId 0 rather than removing the keys, which makes
	 * loginControl return false.
	 */
	public static void clearUserAccound() {
		saveAccountAndPassword("", "", 0);
	}
	
	public static String getLoginAccount() {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		String account = settings.getString("account", "");
		return account;
	}
	
	public static String getPassword() {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		String password = settings.getString("password", "");
		return password;
	}

	/**
	 * Only replaces userId and leaves the stored account and password as they are.
	 */
	public static void saveUserId(long userId) {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("userId", userId);
		editor.commit();
	}
	
	public static long getUserId() {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		long userId = settings.getLong("userId", 0);
		return userId;
	}
	
	public static void saveGuideControl(boolean show) {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("needShow", show);
		editor.commit();
	}
	
	/**
	 * Reads the same needShow key that saveGuideControl writes, with true as the fallback.
	 */
	public static boolean getGuideControl() {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		boolean show = settings.getBoolean("needShow", true);
		return show;
	}
	
	public static void saveLastUserId(long userId) {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("lastUserId", userId);
		editor.commit();
	}
	
	/**
	 * The long stored under lastUserId is narrowed with an int cast before it is returned.
	 */
	public static int getLastUserId() {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		// stored as long by saveLastUserId
		int userId = (int) settings.getLong("lastUserId", 0);
		return userId;
	}

	/**
	 * Writes to the same preferences file as the other setters, obtained from BCApplication rather
	 * than from ctx.
	 */
	public static void setPushEnabled(Context ctx, boolean enable) {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("pushEnable", enable);
		editor.commit();
	}
	
	/**
	 * Push is treated as enabled until setPushEnabled(false) has been committed.
	 */
	public static boolean isPushEnabled() {
		SharedPreferences preferences = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		return preferences.getBoolean("pushEnable", true);
	}

	public static void saveWebSvr(String url) {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("webServer", url);
		editor.commit();
	}
	
	/**
	 * When no server has been saved, the URL comes from the web_server_url string resource, so
	 * saveWebSvr only overrides that built-in value.
	 */
	public static String getWebSvr() {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		return 	settings.getString("webServer", BCApplication.getInstance_2().getString(R.string.web_server_url));
	}

	public static void saveFileSvr(String url) {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("fileServer", url);
		editor.commit();
	}
	
	/**
	 * Same fallback pattern as getWebSvr, using the file_server_url resource.
	 */
	public static String getFileSvr() {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		return 	settings.getString("fileServer", BCApplication.getInstance_2().getString(R.string.file_server_url));
	}

	/**
	 * The parameter is stored under communityId, the key that getCommunityId and isProfileNull
	 * read.
	 */
	public static void saveCommunityId(long userId) {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("communityId", userId);
		editor.commit();
	}
	
	public static long getCommunityId() {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		long communityId = settings.getLong("communityId", 0);
		return communityId;
	}
	
	
	public static void saveCommunityName(String CommunityName) {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("communityName", CommunityName);
		editor.commit();
	}

	public static String getCommunityName() {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		String communityName = settings.getString("communityName", "");
		return communityName;
	}

	public static void saveRoomId(long id) {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("roomId", id);
		editor.commit();
	}

	/**
	 * Returns 0 when no room was saved; clearCommunityDataBase overwrites this value with the
	 * roomId it is given.
	 */
	public static long getRoomId() {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		long userId = settings.getLong("roomId", 0);
		return userId;
	}
	
	public static void saveCityCodeForWeather(String code) {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("cityCode", code);
		editor.commit();
	}
	
	public static String getCityCodeForWeather() {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		return 	settings.getString("cityCode", "");
	}
	
	public static void saveCommunityTel(String tel) {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("tel", tel);
		editor.commit();
	}
	
	/**
	 * noticeTime and noticeId are reset together to 0 and "" by clearCommunityDataBase.
	 */
	public static void saveNoticeTime(long updateTime) {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("noticeTime", updateTime);
		editor.commit();
	}
	
	public static void saveNoticeId(String id) {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("noticeId", id);
		editor.commit();
	}
	
	public static String getNoticeId() {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		return settings.getString("noticeId", "");
	}
	
	public static long getNoticeTime() {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		return settings.getLong("noticeTime", 0);
	}
	
	//获取url内容
	public static String getUrlContent() {
		// Opens a file whose name is the literal text "LOGIN_INFO_FILE", not the value of the
		// constant, so the advater key is kept apart from every other key in this class.
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences("LOGIN_INFO_FILE", Context.MODE_PRIVATE);
		String urlContent = settings.getString("advater", "");
		return urlContent;
	}
	
	//保存url内容
	public static void setUrlContent(String url) {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences("LOGIN_INFO_FILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("advater", url);
		editor.commit();
	}

	/**
	 * Unlike the other string getters, the fallback here is null, so callers get null rather than
	 * "" when saveCommunityTel was never called.
	 */
	public static String getCommunityTel() {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		String tel = 	settings.getString("tel", null);
		return tel;
	}
	
	/**
	 * Order of steps: account keys are cleared first (userId becomes 0), then the room and profile
	 * tables, then clearCommunityDataBase(context, 0, 0) empties the community tables and stores
	 * communityId 0 and roomId 0, so afterwards both loginControl and isProfileNull report the
	 * empty state.
	 */
	public static void clearUserData(Context context) {
		clearUserAccound();
		MyRoomDao.getInstance().deleteAll(context);
		UserProfileDao.getInstance().delete(context);
		clearCommunityDataBase(context, 0, 0);
	}
	
	/**
	 * Deletes every community-scoped table through its DAO singleton, then stores the ids passed
	 * in and resets the notice markers. For example, passing 5 and 12 leaves empty tables with
	 * communityId 5, roomId 12, noticeTime 0 and noticeId "".
	 */
	public static void clearCommunityDataBase(Context context, long communityId, long roomId) {
		PayRecordDao.getInstance().deleteAll(context);
		MyParkDao.getInstance().deleteAll(context);
		ParkDao.getInstance().deleteAll(context);
		YellowPageDao.getInstance().deleteAll(context);
		PublicTrafficDao.getInstance().deleteAll(context);
		NoticeDao.getInstance().deleteAll(context);
		CommunityActivityDao.getInstance().deleteAll(context);
		VersionTableDao.getInstance().deleteAll(context);
		
		// Each save below runs its own commit, so these four keys are written one after another
		// rather than in a single write.
		saveCommunityId(communityId);
		saveRoomId(roomId);
		saveNoticeTime(0);
		saveNoticeId("");
	}
	
	/**
	 * Stored as an int, and checkIsNeighbor treats only the value 1 as true.
	 */
	public static void saveIsNeighbor(int isNeighbor) {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("isNeighbor", isNeighbor);
		editor.commit();
	}
	
	public static int getIsNeighbor() {
		SharedPreferences settings = BCApplication.getInstance_2().getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE);
		return   settings.getInt("isNeighbor", 0);
	}
	
	/**
	 * Any value other than 1, including the default 0 for a missing key, returns false.
	 */
	public static boolean checkIsNeighbor() {
		int isNeighbor = getIsNeighbor();
		return isNeighbor == 1;
	}
}
