/*
 * Models one processing step of a complaint, keyed by a string id and linked to its complaint by
 * complainId. It is parsed from server JSON, and getContentValues converts it into a row of the
 * ProcessTask table; the constants describe that table for the content provider. Unlike the other
 * table models, its primary key column is TEXT, matching the string id, and every field has a
 * column, so nothing is dropped on a write.
 */
package com.lanvalix.community.database.model;

import android.content.ContentValues;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessTask {

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_UPDATE_TIME = "updateTime";
	public static final String COLUMN_CREATE_TIME = "createTime";
	public static final String COLUMN_PICTURE = "picture";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_PROCESSOR_ID = "processorId";
	public static final String COLUMN_COMPLAIN_ID = "complainId";
	public static final String COLUMN_PROCESSOR_NAME = "processorName";
	public static final String COLUMN_PROCESSOR_TELEPHONE = "processorTelephone";

	public static final String TABLE_NAME = "ProcessTask";
	/**
	 * _id is TEXT, so ids are matched as strings. The table is created only if it does not exist
	 * yet, so later schema changes here do not reach an existing table.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " ("
			+ COLUMN_ID + " TEXT primary key, "
			+ COLUMN_UPDATE_TIME + " INTEGER(8),"
			+ COLUMN_CREATE_TIME + " INTEGER(8),"
			+ COLUMN_PICTURE + " TEXT,"
			+ COLUMN_CONTENT + " TEXT,"
			+ COLUMN_TYPE + " INTEGER(2),"
			+ COLUMN_PROCESSOR_ID + " TEXT,"
			+ COLUMN_COMPLAIN_ID + " TEXT,"
			+ COLUMN_PROCESSOR_NAME + " TEXT,"
			+ COLUMN_PROCESSOR_TELEPHONE + " TEXT" + ");";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.lanvalix.community/" + TABLE_NAME);
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
			+ ProcessTask.class.getName();
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"
			+ ProcessTask.class.getName();
	/**
	 * Newest update first.
	 */
	public static final String DEFAULT_SORT_ORDER = COLUMN_UPDATE_TIME + " DESC";

	private String id;
	private String complainId;
	private long updateTime;
	private long createTime;
	private String content;
	private String picture;
	private int type;
	private String processorId;
	private String processorName;
	private String processorTelephone;

	public ProcessTask() {
	}

	/**
	 * All ten keys must exist; a missing one throws JSONException and no task is built.
	 */
	public ProcessTask(JSONObject j) throws JSONException {
		id = j.getString("id");
		complainId = j.getString("complainId");
		updateTime = j.getLong("updateTime");
		createTime = j.getLong("createTime");
		content = j.getString("content");
		picture = j.getString("picture");
		// type is read as an int; a value that cannot be read as a number throws JSONException.
		type = j.getInt("type");
		processorId = j.getString("processorId");
		processorName = j.getString("processorName");
		processorTelephone = j.getString("processorTelephone");
	}

	/**
	 * Writes all ten fields. The order of the puts does not matter, only the column keys do, and
	 * they must match the names in SQL_CREATE_TABLE.
	 */
	public static ContentValues getContentValues(ProcessTask info) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, info.getId());
		values.put(COLUMN_COMPLAIN_ID, info.getComplainId());
		values.put(COLUMN_UPDATE_TIME, info.getUpdateTime());
		values.put(COLUMN_CREATE_TIME, info.getCreateTime());
		values.put(COLUMN_CONTENT, info.getContent());
		values.put(COLUMN_PICTURE, info.getPicture());
		values.put(COLUMN_TYPE, info.getType());
		values.put(COLUMN_PROCESSOR_ID, info.getProcessorId());
		values.put(COLUMN_PROCESSOR_NAME, info.getProcessorName());
		values.put(COLUMN_PROCESSOR_TELEPHONE, info.getProcessorTelephone());
		return values;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getComplainId() {
		return complainId;
	}

	public void setComplainId(String complainId) {
		this.complainId = complainId;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getProcessorId() {
		return processorId;
	}

	public void setProcessorId(String processorId) {
		this.processorId = processorId;
	}

	public String getProcessorName() {
		return processorName;
	}

	public void setProcessorName(String processorName) {
		this.processorName = processorName;
	}

	public String getProcessorTelephone() {
		return processorTelephone;
	}

	public void setProcessorTelephone(String processorTelephone) {
		this.processorTelephone = processorTelephone;
	}

}
