/*
 * Maps a community activity between server JSON and the CommunityActivity table behind the content
 * provider. It follows the pattern of the other table models: column-name constants, the CREATE
 * statement, the content URI and MIME types, a JSON constructor, and getContentValues for writes.
 * Every field has a column, so a parsed object can be stored and read back without loss. Rows sort
 * newest update first by default.
 */
package com.lanvalix.community.database.model;

import android.content.ContentValues;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityActivity {

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_UPDATE_TIME = "updateTime";
	public static final String COLUMN_AVALIABLE = "avaliable";
	public static final String COLUMN_PICTURE = "picture";
	public static final String COLUMN_CREATE_TIME = "createTime";
	public static final String COLUMN_COMMUNITY_ID = "communityId";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_SUMMARY = "summary";
	public static final String COLUMN_TITLE = "title";

	public static final String TABLE_NAME = "CommunityActivity";
	/**
	 * Created only if absent, so adding a column here does not alter an existing table; _id as
	 * primary key allows one row per activity id.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " ("
			+ COLUMN_ID + " INTEGER(8) primary key, "
			+ COLUMN_UPDATE_TIME + " INTEGER(8),"
			+ COLUMN_AVALIABLE + " INTEGER(1), "
			+ COLUMN_PICTURE + " TEXT, "
			+ COLUMN_CREATE_TIME + " INTEGER(8),"
			+ COLUMN_COMMUNITY_ID + " INTEGER(8),"
			+ COLUMN_CONTENT + " TEXT,"
			+ COLUMN_SUMMARY + " TEXT,"
			+ COLUMN_TITLE + " TEXT" + ");";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.lanvalix.community/" + TABLE_NAME);
	/**
	 * Dir and item MIME types for provider queries that return many rows or one row.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
			+ CommunityActivity.class.getName();
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"
			+ CommunityActivity.class.getName();
	public static final String DEFAULT_SORT_ORDER = COLUMN_UPDATE_TIME + " DESC";

	private long id;
	private long updateTime;
	private byte avaliable;
	private String picture;
	private long createTime;
	private long communityId;
	private String content;
	private String summary;
	private String title;

	public CommunityActivity() {
	}

	/**
	 * All nine keys are required; any missing key throws JSONException and no object is returned.
	 */
	public CommunityActivity(JSONObject j) throws JSONException {
		id = j.getLong("id");
		updateTime = j.getLong("updateTime");
		// The available flag comes from the JSON "type" key, narrowed to a byte: 1 stays 1, and
		// 300 becomes 44.
		avaliable = (byte) j.getInt("type");
		picture = j.getString("picture");
		// Times are read as longs and stored unchanged, in whatever unit the server sends.
		createTime = j.getLong("createTime");
		communityId = j.getLong("communityId");
		content = j.getString("content");
		summary = j.getString("summary");
		title = j.getString("title");
	}

	/**
	 * Maps every field to its column, nine values in all, ready for an insert; the byte flag is
	 * stored as an integer.
	 */
	public static ContentValues getContentValues(CommunityActivity info) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, info.getId());
		values.put(COLUMN_UPDATE_TIME, info.getUpdateTime());
		values.put(COLUMN_AVALIABLE, info.getAvaliable());
		values.put(COLUMN_PICTURE, info.getPicture());
		values.put(COLUMN_CREATE_TIME, info.getCreateTime());
		values.put(COLUMN_COMMUNITY_ID, info.getCommunityId());
		values.put(COLUMN_CONTENT, info.getContent());
		values.put(COLUMN_SUMMARY, info.getSummary());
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

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(long communityId) {
		this.communityId = communityId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
