/*
 * Maps one advertisement between three forms: a server JSON object, a row of the Advert table
 * behind the content provider, and a Serializable object. The JSON constructors fill the fields,
 * getContentValues turns them into column values for a write, and the constants give the table
 * schema, the content URI and the MIME types for it. The html field travels with the object but
 * has no column, so it does not survive a trip through the table.
 */
package com.lanvalix.community.database.model;

import java.io.Serializable;

import android.content.ContentValues;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Advert implements Serializable {

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_UPDATE_TIME = "updateTime";
	public static final String COLUMN_AVALIABLE = "avaliable";
	public static final String COLUMN_PICTURE = "picture";
	public static final String COLUMN_COMMUNITY_ID = "communityId";
	public static final String COLUMN_CITY_ID = "cityId";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_TITLE = "title";

	public static final String TABLE_NAME = "Advert";
	/**
	 * The table is created only if it is absent, so a column added here does not reach an existing
	 * table. _id is the primary key, so a second row with the same id conflicts with the first.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " ("
			+ COLUMN_ID + " INTEGER(8) primary key, "
			+ COLUMN_UPDATE_TIME + " INTEGER(8),"
			+ COLUMN_AVALIABLE + " INTEGER(1), "
			+ COLUMN_PICTURE + " TEXT, "
			+ COLUMN_COMMUNITY_ID + " INTEGER(8),"
			+ COLUMN_CITY_ID + " INTEGER(8),"
			+ COLUMN_CONTENT + " TEXT,"
			+ COLUMN_TITLE + " TEXT" + ");";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.lanvalix.community/" + TABLE_NAME);
	/**
	 * Directory and item MIME types follow the Android cursor convention, each suffixed with this
	 * class's full name.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
			+ Advert.class.getName();
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"
			+ Advert.class.getName();
	/**
	 * Newest update first.
	 */
	public static final String DEFAULT_SORT_ORDER = COLUMN_UPDATE_TIME + " DESC";

	private long id;
	private long updateTime;
	private byte avaliable;
	private String picture;
	private long communityId;
	private long cityId;
	private String content;
	private String title;
	private String html;

	public Advert() {
	}

	/**
	 * Every key read here must be present, or JSONException aborts the whole object; communityId
	 * is not read here and stays 0.
	 */
	public Advert(JSONObject j) throws JSONException {
		id = j.getLong("id");
		updateTime = j.getLong("updateTime");
		// The available column is filled from the JSON "type" value, cut to a byte, so values
		// above 127 wrap: 200 becomes -56.
		avaliable = (byte) j.getInt("type");
		picture = j.getString("picture");
		cityId = j.getLong("cityId");
		content = j.getString("content");
		title = j.getString("title");
		html = j.getString("html");
	}

	/**
	 * Parses as above, then sets communityId from the argument, so the stored row carries the
	 * caller's community.
	 */
	public Advert(JSONObject j, long communityId) throws JSONException {
		this(j);
		this.communityId = communityId;
	}

	/**
	 * Builds an advert for display only: every other field keeps its default, with id 0 and null
	 * strings.
	 */
	public Advert(String picture, String html) {
		this.picture = picture;
		this.html = html;
	}

	/**
	 * Puts eight columns; html has no column and is skipped. A null picture, content or title is
	 * stored as SQL NULL.
	 */
	public static ContentValues getContentValues(Advert info) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, info.getId());
		values.put(COLUMN_UPDATE_TIME, info.getUpdateTime());
		values.put(COLUMN_AVALIABLE, info.getAvaliable());
		values.put(COLUMN_PICTURE, info.getPicture());
		values.put(COLUMN_COMMUNITY_ID, info.getCommunityId());
		values.put(COLUMN_CITY_ID, info.getCityId());
		values.put(COLUMN_CONTENT, info.getContent());
		values.put(COLUMN_TITLE, info.getTitle());
		return values;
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

	public byte getAvaliable() {
		return avaliable;
	}

	public void setAvaliable(byte avaliable) {
		this.avaliable = avaliable;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(long communityId) {
		this.communityId = communityId;
	}

	public long getCityId() {
		return cityId;
	}

	public void setCityId(long cityId) {
		this.cityId = cityId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

}
