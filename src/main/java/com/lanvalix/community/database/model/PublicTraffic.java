/*
 * Maps one public-traffic entry between server JSON, a bean and a row of the PublicTraffic table.
 * The constructor reads ten keys and requires all of them. getContentValues writes the same ten
 * values under the COLUMN_NAME_ constants, which must match SQL_CREATE_TABLE. equals looks only at
 * updateTime. DEFAULT_SORT_ORDER lists the most recently updated entries first.
 */
package com.lanvalix.community.database.model;

import android.content.ContentValues;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicTraffic {
	/**
	 * Named _id for Android's CursorAdapter; it holds the server's "id".
	 */
	public static final String COLUMN_NAME_ID = "_id";
	public static final String COLUMN_NAME_UPDATE_TIME = "update_time";
	/**
	 * Filled from the JSON key "type".
	 */
	public static final String COLUMN_NAME_AVALIABLE = "avaliable";
	public static final String COLUMN_NAME_CREATE_TIME = "create_time";
	public static final String COLUMN_NAME_CITY_ID = "city_id";
	public static final String COLUMN_NAME_CONTENT = "content";
	public static final String COLUMN_NAME_SERVICE_TIME = "serviceTime";
	public static final String COLUMN_NAME_STATION = "station";
	public static final String COLUMN_NAME_NAME = "name";
	public static final String COLUMN_NAME_CONTENT_2 = "content2";

	public static final String TABLE_NAME = "PublicTraffic";
	/**
	 * Length arguments such as INTEGER(8) are not enforced by SQLite. IF NOT EXISTS lets the
	 * statement run again without error.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ COLUMN_NAME_ID
			+ " INTEGER(8) primary key, "
			+ COLUMN_NAME_UPDATE_TIME
			+ " INTEGER(8),"
			+ COLUMN_NAME_AVALIABLE
			+ " INTEGER(1), "
			+ COLUMN_NAME_CREATE_TIME
			+ " INTEGER(8)," + COLUMN_NAME_CITY_ID + " INTEGER(8),"
			+ COLUMN_NAME_SERVICE_TIME + " TEXT," + COLUMN_NAME_CONTENT
			+ " TEXT," + COLUMN_NAME_STATION + " TEXT," + COLUMN_NAME_CONTENT_2
			+ " TEXT," + COLUMN_NAME_NAME + " TEXT" + ");";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.lanvalix.community/PublicTraffic");
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
			+ PublicTraffic.class.getName();
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"
			+ PublicTraffic.class.getName();

	/**
	 * DESC orders by the largest update_time first, e.g. 1700 before 1600.
	 */
	public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_UPDATE_TIME
			+ " DESC ";

	/**
	 * Each getX throws JSONException when its key is missing or cannot be coerced, so a partial
	 * entry is never built.
	 */
	public PublicTraffic(JSONObject j, int pageType) throws JSONException {
		id = j.getLong("id");
		name = j.getString("name");
		// The byte cast keeps only the low 8 bits, so 300 becomes 44.
		avaliable = (byte) j.getInt("type");
		cityId = j.getLong("cityId");
		updateTime = j.getLong("updateTime");
		createTime = j.getLong("createTime");
		// content, content2, serviceTime and station are stored as they arrive, as text.
		content=j.getString("content");
		content2=j.getString("content2");
		serviceTime=j.getString("serviceTime");
		station=j.getString("station");

	}

	/**
	 * Two entries are equal when their updateTime matches, even if id, name or content differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PublicTraffic other = (PublicTraffic) obj;
		if (updateTime != other.updateTime)
			return false;
		return true;
	}

	/**
	 * Puts one value per column, including _id, so the row keeps the server id.
	 */
	public static ContentValues getContentValues(PublicTraffic community) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_AVALIABLE, community.getAvaliable());
		values.put(COLUMN_NAME_ID, community.getId());
		values.put(COLUMN_NAME_NAME, community.getName());
		values.put(COLUMN_NAME_CREATE_TIME, community.getCreateTime());
		values.put(COLUMN_NAME_UPDATE_TIME, community.getUpdateTime());
		values.put(COLUMN_NAME_CITY_ID, community.getCityId());
		
		values.put(COLUMN_NAME_CONTENT, community.getContent());
		values.put(COLUMN_NAME_CONTENT_2, community.getContent2());
		values.put(COLUMN_NAME_STATION, community.getStation());
		values.put(COLUMN_NAME_SERVICE_TIME, community.getServiceTime());

		return values;
	}
	
	private String station;
	private String content2;
	
	private String content;
	private long id;
	private long cityId;
	private long updateTime;
	private long createTime;
	private byte avaliable;
	private String name;
	private String serviceTime;

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public String getContent2() {
		return content2;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCityId() {
		return cityId;
	}

	public void setCityId(long cityId) {
		this.cityId = cityId;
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

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}
}
