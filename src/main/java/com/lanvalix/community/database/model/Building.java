/*
 * Maps one building between a server JSON object, a row of the Building table and a plain Java
 * object. The JSON constructor fills the fields, and getContentValues turns them into column/value
 * pairs keyed by the COLUMN_NAME_ constants. SQL_CREATE_TABLE defines the columns those pairs must
 * match, and CONTENT_URI and the two content types identify the table and its rows to a content
 * resolver.
 */
package com.lanvalix.community.database.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Building {

	public static final String COLUMN_NAME_ID = "_id";
	public static final String COLUMN_NAME_UPDATE_TIME = "update_time";
	public static final String COLUMN_NAME_NAME = "name";
	public static final String COLUMN_NAME_AVALIABLE = "avaliable";
	public static final String COLUMN_NAME_COMMUNITY_ID = "community_id";

	public final static String TABLE_NAME = "Building";
	public final static Uri CONTENT_URI = Uri.parse("content://com.lanvalix.community/" + TABLE_NAME);

	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + Building.class.getName();
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + Building.class.getName();

	public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_UPDATE_TIME;
	/**
	 * IF NOT EXISTS makes this statement do nothing on a table that already exists, so a column
	 * added here never reaches an existing database through this statement alone.
	 */
	public final static String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_NAME_ID + " INTEGER(8) primary key, "
			+ COLUMN_NAME_UPDATE_TIME + " INTEGER(8)," + COLUMN_NAME_AVALIABLE + " INTEGER(1), " + COLUMN_NAME_COMMUNITY_ID + " INTEGER(8),"
			+ COLUMN_NAME_NAME + " TEXT);";

	private long id;
	private long updateTime;
	private String name;
	private byte avaliable;
	private long communityId;
	/**
	 * Every key is required: a missing or non-numeric value makes the org.json getter throw
	 * JSONException, and no object is built. The avaliable byte comes from the "type" key and is
	 * narrowed by the cast, so 300 would be stored as 44.
	 */
	public Building(JSONObject json) throws JSONException{
		this.id=json.getLong("id");
		this.name=json.getString("name");
		this.avaliable=(byte)json.getInt("type");
		this.communityId=json.getLong("communityId");
		this.updateTime=json.getLong("updateTime");
	}
	public static ContentValues getContentValues(Building community) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_AVALIABLE, community.getAvaliable());
		values.put(COLUMN_NAME_COMMUNITY_ID, community.getCommunityId());
		values.put(COLUMN_NAME_NAME, community.getName());
		values.put(COLUMN_NAME_UPDATE_TIME, community.getUpdateTime());
		values.put(COLUMN_NAME_ID, community.getId());
		return values;
	}
	/**
	 * Two buildings are equal when their update times match, whatever their id, name or community.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Building other = (Building) obj;
		if (updateTime != other.updateTime)
			return false;
		return true;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	public long getCommunityId() {
		return communityId;
	}
	public void setCommunityId(long communityId) {
		this.communityId = communityId;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public byte getAvaliable() {
		return avaliable;
	}
	public void setAvaliable(byte avaliable) {
		this.avaliable = avaliable;
	}
}
