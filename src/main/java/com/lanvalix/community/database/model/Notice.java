/*
 * Carries a notice in two shapes. The full shape is parsed from server JSON and written to the
 * Notice table through getContentValues; the stub shape holds only id and title. The constants
 * describe that table for the content provider, sorted newest update first. equals compares only
 * updateTime, so lookups such as List.contains treat two notices with the same update time as one,
 * even when their ids differ. The type field is parsed but has no column, so it is not stored.
 */
package com.lanvalix.community.database.model;

import java.io.Serializable;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Notice implements Serializable {

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_UPDATE_TIME = "updateTime";
	public static final String COLUMN_AVALIABLE = "avaliable";
	public static final String COLUMN_PICTURE = "picture";
	public static final String COLUMN_NOTICE_TYPE = "noticeType";
	public static final String COLUMN_CREATE_TIME = "createTime";
	public static final String COLUMN_COMMUNITY_ID = "communityId";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_SUMMARY = "summary";
	public static final String COLUMN_TITLE = "title";

	public static final String TABLE_NAME = "Notice";
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " ("
			+ COLUMN_ID + " INTEGER(8) primary key, "
			+ COLUMN_UPDATE_TIME + " INTEGER(8),"
			+ COLUMN_AVALIABLE + " INTEGER(1), "
			+ COLUMN_PICTURE + " TEXT, "
			+ COLUMN_NOTICE_TYPE + " INTEGER(1), "
			+ COLUMN_CREATE_TIME + " INTEGER(8),"
			+ COLUMN_COMMUNITY_ID + " INTEGER(8),"
			+ COLUMN_CONTENT + " TEXT,"
			+ COLUMN_SUMMARY + " TEXT,"
			+ COLUMN_TITLE + " TEXT" + ");";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.lanvalix.community/" + TABLE_NAME);
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
			+ Notice.class.getName();
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"
			+ Notice.class.getName();
	public static final String DEFAULT_SORT_ORDER = COLUMN_UPDATE_TIME + " DESC";

	/**
	 * Kept as a string, unlike the long ids of Advert and CommunityActivity.
	 */
	private String id;
	private byte avaliable;
	private long communityId;
	private String content;
	private long createTime;
	private int noticeType;
	private String picture;
	private String summary;
	private String title;
	private long updateTime;
	/**
	 * Parsed from JSON but left out of getContentValues.
	 */
	private int type;

	public Notice() {
	}

	/**
	 * Reads both "avaliable" and "type", unlike Advert, which fills available from "type"; every
	 * key must exist or JSONException is thrown.
	 */
	public Notice(JSONObject j) throws JSONException {
		id = j.getString("id");
		// Narrowed to a byte: 1 stays 1, and 257 also becomes 1.
		avaliable = (byte) j.getInt("avaliable");
		type = j.getInt("type");
		communityId = j.getLong("communityId");
		content = j.getString("content");
		createTime = j.getLong("createTime");
		noticeType = j.getInt("noticeType");
		picture = j.getString("picture");
		summary = j.getString("summary");
		title = j.getString("title");
		updateTime = j.getLong("updateTime");
	}

	/**
	 * Lighter parse that needs only "id" and "title". Every other field keeps its default, so
	 * getContentValues on such a notice writes zeros and nulls.
	 */
	public Notice(Context context, JSONObject j) throws JSONException {
		id = j.getString("id");
		title = j.getString("title");
	}

	/**
	 * Ten columns, covering every field except type; the string id goes into the _id column.
	 */
	public static ContentValues getContentValues(Notice info) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, info.getId());
		values.put(COLUMN_UPDATE_TIME, info.getUpdateTime());
		values.put(COLUMN_AVALIABLE, info.getAvaliable());
		values.put(COLUMN_PICTURE, info.getPicture());
		values.put(COLUMN_NOTICE_TYPE, info.getNoticeType());
		values.put(COLUMN_CREATE_TIME, info.getCreateTime());
		values.put(COLUMN_COMMUNITY_ID, info.getCommunityId());
		values.put(COLUMN_CONTENT, info.getContent());
		values.put(COLUMN_SUMMARY, info.getSummary());
		values.put(COLUMN_TITLE, info.getTitle());
		return values;
	}

	/**
	 * Equal when obj has exactly this class and the same updateTime; the other fields, id
	 * included, are not compared. getClass rather than instanceof keeps subclasses unequal to a
	 * Notice.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Notice other = (Notice) obj;
		if (updateTime != other.updateTime)
			return false;
		return true;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public byte getAvaliable() {
		return avaliable;
	}

	public void setAvaliable(byte avaliable) {
		this.avaliable = avaliable;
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

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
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

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
