/*
 * Maps a work report between JSON from the server, a row of the WorkReport table, and
 * ContentValues for writes through CONTENT_URI. The COLUMN constants name the table's columns and
 * double as ContentValues keys. Unlike UserProfile's, they are camelCase and match the JSON keys,
 * except for _id. The no-argument constructor plus the setters builds an instance without JSON.
 */
package com.lanvalix.community.database.model;

import android.content.ContentValues;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkReport {

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_UPDATE_TIME = "updateTime";
	public static final String COLUMN_PUBLISH_TIME = "publishTime";
	public static final String COLUMN_CREATE_TIME = "createTime";
	public static final String COLUMN_COMMUNITY_ID = "communityId";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_HTML = "html";
	public static final String COLUMN_TITLE = "title";

	public static final String TABLE_NAME = "WorkReport";
	/**
	 * IF NOT EXISTS leaves an existing table as it is, so added columns need a separate migration.
	 * The id is the primary key, so there is one row per report id.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " ("
			+ COLUMN_ID + " INTEGER(8) primary key, "
			+ COLUMN_UPDATE_TIME + " INTEGER(8),"
			+ COLUMN_PUBLISH_TIME + " TEXT, "
			+ COLUMN_CREATE_TIME + " INTEGER(8),"
			+ COLUMN_COMMUNITY_ID + " INTEGER(8),"
			+ COLUMN_TYPE + " INTEGER(4),"
			+ COLUMN_HTML + " TEXT,"
			+ COLUMN_TITLE + " TEXT" + ");";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.lanvalix.community/" + TABLE_NAME);
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
			+ WorkReport.class.getName();
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"
			+ WorkReport.class.getName();
	/**
	 * Sorts by updateTime descending, so the most recently updated reports come first.
	 */
	public static final String DEFAULT_SORT_ORDER = COLUMN_UPDATE_TIME + " DESC";

	private long id;
	private long communityId;
	private String title;
	private String html;
	private int type;
	private String publishTime;
	private long createTime;
	private long updateTime;

	public WorkReport() {
	}

	/**
	 * All eight keys are required; a missing key, or a value that cannot be read as the requested
	 * type, throws JSONException.
	 */
	public WorkReport(JSONObject j) throws JSONException {
		id = j.getLong("id");
		communityId = j.getLong("communityId");
		title = j.getString("title");
		html = j.getString("html");
		type = j.getInt("type");
		// publishTime is kept as text, both here and in its TEXT column, while createTime and
		// updateTime are longs.
		publishTime = j.getString("publishTime");
		createTime = j.getLong("createTime");
		updateTime = j.getLong("updateTime");
	}

	/**
	 * Copies all eight fields under their column keys, with the id going into _id as the primary
	 * key, so a row read back holds the same data as the parsed object.
	 */
	public static ContentValues getContentValues(WorkReport info) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, info.getId());
		values.put(COLUMN_UPDATE_TIME, info.getUpdateTime());
		values.put(COLUMN_PUBLISH_TIME, info.getPublishTime());
		values.put(COLUMN_CREATE_TIME, info.getCreateTime());
		values.put(COLUMN_COMMUNITY_ID, info.getCommunityId());
		values.put(COLUMN_TYPE, info.getType());
		values.put(COLUMN_HTML, info.getHtml());
		values.put(COLUMN_TITLE, info.getTitle());
		return values;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

}
