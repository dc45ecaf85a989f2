/*
 * Represents a residential community as read from server JSON and stored in the Community table.
 * The JSON constructor fills eleven fields, and getContentValues writes ten of them, one per
 * column declared in SQL_CREATE_TABLE. isNeighbor is filled from JSON but never stored, while
 * mark, srId and companyName exist only on the object and come only from setters. Rows are sorted
 * by name by default.
 */
package com.lanvalix.community.database.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Community {

	public static final String COLUMN_NAME_ID = "_id";
	public static final String COLUMN_NAME_UPDATE_TIME = "update_time";
	public static final String COLUMN_NAME_CREATE_TIME = "create_time";
	public static final String COLUMN_NAME_NAME = "name";
	public static final String COLUMN_NAME_AVALIABLE = "avaliable";
	public static final String COLUMN_NAME_CITY_ID = "city_id";
	public static final String COLUMN_NAME_ADDRESS = "address";
	public static final String COLUMN_NAME_TELEPHONE = "telephone";
	public static final String COLUMN_NAME_LON = "lon";
	public static final String COLUMN_NAME_LAT = "lat";

	public final static String TABLE_NAME = "Community";
	public final static Uri CONTENT_URI = Uri.parse("content://com.lanvalix.community/" + TABLE_NAME);

	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + Community.class.getName();
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + Community.class.getName();

	public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_NAME;
	/**
	 * lon and lat are REAL columns holding the double coordinates. Because of IF NOT EXISTS, a
	 * column added to this string is not added by this statement to a table that was already
	 * created.
	 */
	public final static String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_NAME_ID + " INTEGER(8) primary key, "
			+ COLUMN_NAME_UPDATE_TIME + " INTEGER(8)," + COLUMN_NAME_AVALIABLE + " INTEGER(1), " + COLUMN_NAME_LON + " REAL, " + COLUMN_NAME_LAT
			+ " REAL, " + COLUMN_NAME_CREATE_TIME + " INTEGER(8)," + COLUMN_NAME_TELEPHONE + " TEXT," + COLUMN_NAME_CITY_ID + " INTEGER(8),"
			+ COLUMN_NAME_ADDRESS + " TEXT," + COLUMN_NAME_NAME + " TEXT);";
	private long id;
	private long updateTime;
	private long createTime;
	private String name;
	private byte avaliable;
	private double lon;
	private double lat;
	private long cityId;
	private String telephone;
	private String address;
	/**
	 * mark, srId and companyName are never read from JSON nor stored in the table; they hold only
	 * what their setters put there.
	 */
	private String mark;
	private String srId;
	private String companyName;  
	/**
	 * Read from JSON but absent from SQL_CREATE_TABLE and getContentValues, so it is not kept when
	 * the object is saved through getContentValues.
	 */
	private int isNeighbor;
	/**
	 * Leaves every number at 0 and every string null; callers fill the fields through setters.
	 */
	public Community() {

	}

	/**
	 * All eleven keys must be present with usable values, or the org.json getter throws
	 * JSONException. lon and lat are read as doubles, and the "type" value is cast to a byte for
	 * avaliable.
	 */
	public Community(JSONObject json) throws JSONException {
		this.id = json.getLong("id");
		this.name = json.getString("name");
		this.avaliable = (byte) json.getInt("type");
		this.cityId = json.getLong("cityId");
		this.address = json.getString("address");
		this.updateTime = json.getLong("updateTime");
		this.createTime = json.getLong("createTime");
		this.lon = json.getDouble("lon");
		this.lat = json.getDouble("lat");
		this.telephone = json.getString("telephone");
		this.isNeighbor=json.getInt("isNeighbor");
	}

	/**
	 * Writes the primary key _id together with the other nine columns; a null telephone, address
	 * or name is put as a null value.
	 */
	public static ContentValues getContentValues(Community community) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_AVALIABLE, community.getAvaliable());
		values.put(COLUMN_NAME_ID, community.getId());
		values.put(COLUMN_NAME_NAME, community.getName());
		values.put(COLUMN_NAME_ADDRESS, community.getAddress());
		values.put(COLUMN_NAME_CREATE_TIME, community.getCreateTime());
		values.put(COLUMN_NAME_UPDATE_TIME, community.getUpdateTime());
		values.put(COLUMN_NAME_CITY_ID, community.getCityId());
		values.put(COLUMN_NAME_LAT, community.getLat());
		values.put(COLUMN_NAME_LON, community.getLon());
		values.put(COLUMN_NAME_TELEPHONE, community.getTelephone());
		return values;
	}

	/**
	 * Only updateTime decides equality, so two communities with the same update time are equal
	 * even when their ids differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Community other = (Community) obj;
		if (updateTime != other.updateTime)
			return false;
		return true;
	}

	public String getSrId() {
		return srId;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setSrId(String srId) {
		this.srId = srId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public byte getAvaliable() {
		return avaliable;
	}

	public void setAvaliable(byte avaliable) {
		this.avaliable = avaliable;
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

	public int getIsNeighbor() {
		return isNeighbor;
	}

	public void setIsNeighbor(int isNeighbor) {
		this.isNeighbor = isNeighbor;
	}
}
