/*
 * Carries a city between server JSON, the City table and app screens, and implements Serializable
 * so it can be passed as a whole object. The two-argument constructor fills only the string idNew
 * and the name. The one-argument constructor fills the numeric id, name, avaliable and updateTime,
 * which are what getContentValues writes to the table.
 */
package com.lanvalix.community.database.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class City implements Serializable{

	public static final String COLUMN_NAME_ID = "_id";
	public static final String COLUMN_NAME_UPDATE_TIME = "update_time";
	public static final String COLUMN_NAME_NAME = "name";
	public static final String COLUMN_NAME_AVALIABLE = "avaliable";

	public final static String TABLE_NAME = "City";
	public final static Uri CONTENT_URI = Uri.parse("content://com.lanvalix.community/" + TABLE_NAME);

	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + City.class.getName();
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + City.class.getName();

	public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_NAME;
	public final static String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_NAME_ID + " INTEGER(8) primary key, "
			+ COLUMN_NAME_UPDATE_TIME + " INTEGER(8)," + COLUMN_NAME_AVALIABLE + " INTEGER(1), " + COLUMN_NAME_NAME + " TEXT);";

	private long id;
	private long updateTime;
	private String name;
	private byte avaliable;
	/**
	 * Filled only by the two-argument constructor or its setter; it is neither a table column nor
	 * written by getContentValues.
	 */
	private String idNew;
	public City(JSONObject json) throws JSONException{
		this.id=json.getLong("id");
		this.name=json.getString("name");
		// The avaliable byte comes from the "type" key; the cast keeps only the low eight bits, so
		// 257 becomes 1.
		this.avaliable=(byte)json.getInt("type");
		this.updateTime=json.getLong("updateTime");
	}
	/**
	 * Reads a city whose id is kept as a string.
	 */
	public City(JSONObject json,boolean isString) throws JSONException{
		// Here id, updateTime and avaliable keep their defaults of 0, so passing this object to
		// getContentValues writes _id 0.
		this.idNew=json.getString("id");
		this.name=json.getString("name");
	}
   public City(){}
	/**
	 * Only avaliable, update_time, _id and name are written. No other field reaches these values.
	 */
	public static ContentValues getContentValues(City community) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_AVALIABLE, community.getAvaliable());
		values.put(COLUMN_NAME_UPDATE_TIME, community.getUpdateTime());
		values.put(COLUMN_NAME_ID, community.getId());
		values.put(COLUMN_NAME_NAME, community.getName());
		return values;
	}

	/**
	 * Equality looks only at updateTime: two cities with different ids or names but the same
	 * update time compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		City other = (City) obj;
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

	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public String getName() {
		return name;
	}
	
	public String getIdNew() {
		return idNew;
	}
	public void setIdNew(String idNew) {
		this.idNew = idNew;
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
