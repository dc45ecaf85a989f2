/*
 * Maps a user profile between three forms: a JSON object from the server (the constructor), a row
 * of the UserProfile table (SQL_CREATE_TABLE), and ContentValues for writes through CONTENT_URI
 * (getContentValues). The COLUMN_NAME constants are the shared names that the schema, the
 * ContentValues keys and any query code must agree on. The no-argument constructor plus the
 * setters builds an instance without JSON.
 */
package com.lanvalix.community.database.model;

import android.content.ContentValues;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {

	public static final String COLUMN_NAME_ID = "_id";
	public static final String COLUMN_NAME_UPDATE_TIME = "update_time";
	public static final String COLUMN_NAME_USER_NAME = "user_name";
	public static final String COLUMN_NAME_PICTURE = "picture";
	public static final String COLUMN_NAME_BIRTHDAY = "birthday";
	public static final String COLUMN_NAME_GENDER = "gender";
	public static final String COLUMN_NAME_COMMUNITY_ID = "community_id";
	public static final String COLUMN_NAME_ROOM_NAME = "room_name";
	public static final String COLUMN_NAME_COMPANY_NAME = "company_name";
	public static final String COLUMN_NAME_NICK_NAME = "nick_name";
	public static final String COLUMN_NAME_COMMUNITY_NAME = "community_name";
	public static final String COLUMN_NAME_ROOM_ID = "room_id";

	public static final String TABLE_NAME = "UserProfile";
	/**
	 * CREATE TABLE IF NOT EXISTS makes the statement harmless to run repeatedly, but it leaves an
	 * existing table unchanged, so added columns need their own migration. The user id is the _id
	 * primary key, so there is one row per user.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " ("
			+ COLUMN_NAME_ID + " INTEGER(8) primary key, "
			+ COLUMN_NAME_UPDATE_TIME + " INTEGER(8),"
			+ COLUMN_NAME_USER_NAME + " TEXT, "
			+ COLUMN_NAME_PICTURE + " TEXT, "
			+ COLUMN_NAME_BIRTHDAY + " INTEGER(8),"
			+ COLUMN_NAME_GENDER + " INTEGER(1), "
			+ COLUMN_NAME_COMMUNITY_ID + " INTEGER(8) ,"
			+ COLUMN_NAME_ROOM_NAME + " TEXT,"
			+ COLUMN_NAME_COMPANY_NAME + " TEXT,"
			+ COLUMN_NAME_NICK_NAME + " TEXT,"
			+ COLUMN_NAME_COMMUNITY_NAME + " TEXT,"
			+ COLUMN_NAME_ROOM_ID + " INTEGER(8)" + ");";
	/**
	 * Built from the authority and TABLE_NAME, so renaming the table also changes the URI that
	 * clients use.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.lanvalix.community/" + TABLE_NAME);
	/**
	 * MIME types for a list and for a single row, derived from the fully qualified class name;
	 * moving or renaming the class changes both.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
			+ UserProfile.class.getName();
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"
			+ UserProfile.class.getName();
	/**
	 * Sorts by update_time descending, so the most recently updated profile comes first.
	 */
	public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_UPDATE_TIME + " DESC";

	private long userId;
	private long updateTime;
	private String userName;
	private String picture;
	private long birthday;
	/**
	 * Gender code held as one byte; it is written to the gender column, since there is no column
	 * called sex.
	 */
	private byte sex;
	private long communityId;
	private String roomName;
	private String companyName;
	private String nickName;
	private String communityName;
	private long roomId;
	/**
	 * isNeighbor has no column, so getContentValues leaves it out, and the value is lost when a
	 * profile is written to the table and read back.
	 */
	private int isNeighbor;

	public UserProfile() {
	}

	/**
	 * Every key is required; any missing or wrongly typed value throws JSONException. The JSON key
	 * id fills userId.
	 */
	public UserProfile(JSONObject json) throws JSONException {
		userId = json.getLong("id");
		updateTime = json.getLong("updateTime");
		userName = json.getString("userName");
		picture = json.getString("picture");
		birthday = json.getLong("birthday");
		// The int is narrowed to a byte, which keeps only its low 8 bits: 1 stays 1, but 300 would
		// become 44.
		sex = (byte) json.getInt("sex");
		communityId = json.getLong("communityId");
		roomName = json.getString("roomName");
		companyName = json.getString("companyName");
		nickName = json.getString("nickName");
		communityName = json.getString("communityName");
		roomId = json.getLong("roomId");
		isNeighbor = json.getInt("isNeighbor");
	}

	/**
	 * Copies the twelve stored fields under their column keys, ready for an insert or update
	 * through CONTENT_URI. The user id goes into _id and becomes the row's primary key.
	 */
	public static ContentValues getContentValues(UserProfile info) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, info.getUserId());
		values.put(COLUMN_NAME_UPDATE_TIME, info.getUpdateTime());
		values.put(COLUMN_NAME_USER_NAME, info.getUserName());
		values.put(COLUMN_NAME_PICTURE, info.getPicture());
		values.put(COLUMN_NAME_BIRTHDAY, info.getBirthday());
		values.put(COLUMN_NAME_GENDER, info.getSex());
		values.put(COLUMN_NAME_COMMUNITY_ID, info.getCommunityId());
		values.put(COLUMN_NAME_ROOM_NAME, info.getRoomName());
		values.put(COLUMN_NAME_COMPANY_NAME, info.getCompanyName());
		values.put(COLUMN_NAME_NICK_NAME, info.getNickName());
		values.put(COLUMN_NAME_COMMUNITY_NAME, info.getCommunityName());
		values.put(COLUMN_NAME_ROOM_ID, info.getRoomId());
		return values;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public byte getSex() {
		return sex;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

	public long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(long communityId) {
		this.communityId = communityId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public long getRoomId() {
		return roomId;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public int getIsNeighbor() {
		return isNeighbor;
	}

	public void setIsNeighbor(int isNeighbor) {
		this.isNeighbor = isNeighbor;
	}

}
