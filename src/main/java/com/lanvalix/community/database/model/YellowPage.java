/*
 * Maps a directory entry between JSON from the server, a row of the GovernmentOffice table, and
 * ContentValues for writes through CONTENT_URI. The caller supplies pageType to the constructor,
 * because it is not read from the JSON; the value is then stored and persisted with the row.
 * equals compares only update times.
 */
package com.lanvalix.community.database.model;

import android.content.ContentValues;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class YellowPage {
	public static final String COLUMN_NAME_ID = "_id";
	public static final String COLUMN_NAME_UPDATE_TIME = "update_time";
	public static final String COLUMN_NAME_AVALIABLE = "avaliable";
	public static final String COLUMN_NAME_PAGE_TYPE = "pageType";
	public static final String COLUMN_NAME_LON = "lon";
	public static final String COLUMN_NAME_LAT = "lat";
	public static final String COLUMN_NAME_CREATE_TIME = "create_time";
	public static final String COLUMN_NAME_CITY_ID = "city_id";
	public static final String COLUMN_NAME_ADDRESS = "address";
	public static final String COLUMN_NAME_TELEPHONE = "telephone";
	public static final String COLUMN_NAME_CONTENT = "content";
	public static final String COLUMN_NAME_NAME = "name";

	/**
	 * The table is named GovernmentOffice rather than after the class, and CONTENT_URI below
	 * repeats that name as a literal, so a rename must change both.
	 */
	public static final String TABLE_NAME = "GovernmentOffice";
	/**
	 * lon and lat are REAL columns that hold the doubles; avaliable and pageType are declared
	 * INTEGER(1), and _id is the primary key.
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
			+ COLUMN_NAME_PAGE_TYPE
			+ " INTEGER(1), "
			+ COLUMN_NAME_LON + " REAL, "
			+ COLUMN_NAME_LAT + " REAL, "
			+ COLUMN_NAME_CREATE_TIME
			+ " INTEGER(8)," + COLUMN_NAME_CITY_ID + " INTEGER(8),"
			+ COLUMN_NAME_ADDRESS + " TEXT," + COLUMN_NAME_TELEPHONE
			+ " TEXT," + COLUMN_NAME_CONTENT + " TEXT," + COLUMN_NAME_NAME
			+ " TEXT" + ");";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.lanvalix.community/GovernmentOffice");
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
			+ YellowPage.class.getName();
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"
			+ YellowPage.class.getName();

	/**
	 * Sorts by newest update first; the trailing space is harmless in an ORDER BY clause.
	 */
	public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_UPDATE_TIME
			+ " DESC ";

	/**
	 * Every JSON key read here is required, and a missing one throws JSONException. Example: new
	 * YellowPage(j, 2) stores 2 as pageType, whatever j contains.
	 */
	public YellowPage(JSONObject j, int pageType) throws JSONException {
		id = j.getLong("id");
		name = j.getString("name");
		// The JSON key type fills avaliable and is narrowed to a byte, so only its low 8 bits
		// remain.
		avaliable = (byte) j.getInt("type");
		cityId = j.getLong("cityId");
		updateTime = j.getLong("updateTime");
		createTime = j.getLong("createTime");
		lon = j.getDouble("lon");
		lat = j.getDouble("lat");
		address = j.getString("address");
		telephone = j.getString("telephone");
		content = j.getString("content");
		this.pageType = pageType;
	}

	/**
	 * Two entries are equal whenever their updateTime matches, whatever their id or name: an entry
	 * with updateTime 5 equals any other YellowPage with updateTime 5. An instance of a subclass
	 * never equals a plain YellowPage, because getClass must match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		YellowPage other = (YellowPage) obj;
		if (updateTime != other.updateTime)
			return false;
		return true;
	}

	/**
	 * Writes all twelve fields under their column keys. The id becomes the _id primary key, and
	 * pageType is stored so the row keeps the page type that was passed to the constructor.
	 */
	public static ContentValues getContentValues(YellowPage info) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_AVALIABLE, info.getAvaliable());
		values.put(COLUMN_NAME_ID, info.getId());
		values.put(COLUMN_NAME_NAME, info.getName());
		values.put(COLUMN_NAME_PAGE_TYPE, info.getPageType());
		values.put(COLUMN_NAME_CREATE_TIME, info.getCreateTime());
		values.put(COLUMN_NAME_UPDATE_TIME, info.getUpdateTime());
		values.put(COLUMN_NAME_CITY_ID, info.getCityId());
		values.put(COLUMN_NAME_LON, info.getLon());
		values.put(COLUMN_NAME_LAT, info.getLat());
		values.put(COLUMN_NAME_ADDRESS, info.getAddress());
		values.put(COLUMN_NAME_TELEPHONE, info.getTelephone());
		values.put(COLUMN_NAME_CONTENT, info.getContent());
		return values;
	}

	private long id;
	private long cityId;
	private long updateTime;
	private long createTime;
	private byte avaliable;
	private int pageType;
	private double lon;
	private double lat;
	private String name;
	private String address;
	private String telephone;
	private String content;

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

	public byte getAvaliable() {
		return avaliable;
	}

	public void setAvaliable(byte avaliable) {
		this.avaliable = avaliable;
	}

	public int getPageType() {
		return pageType;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
