/*
 * Maps a parking space between server JSON, a bean and a row of the Park table. The constructor
 * takes the owning room's id as an argument instead of reading it from the JSON, so each space is
 * tied to the room it was fetched for. getContentValues writes that link into the roomId column.
 * updateTime is not read from the JSON, so it stays 0 unless setUpdateTime is called before
 * getContentValues.
 */
package com.lanvalix.community.database.model;

import android.content.ContentValues;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Park {

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NAME = "name";

	public static final String COLUMN_AVALIABLE = "avaliable";
	public static final String COLUMN_DISCOUNT = "parkingDiscount";

	public static final String COLUMN_UPDATE_TIME = "update_time";

	public static final String COLUMN_FEE = "fee";
	public static final String COLUMN_ROOM_ID = "roomId";
	public static final String COLUMN_LAST_FEE = "lastFee";

	public static final String TABLE_NAME = "Park";
	/**
	 * Columns are declared in a different order than getContentValues fills them; ContentValues is
	 * keyed by name, so order does not matter.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " (" 
			+ COLUMN_ID 
			+ " INTEGER(8) primary key, "
			+ COLUMN_UPDATE_TIME 
			+ " INTEGER(8),"
			+ COLUMN_AVALIABLE 
			+ " INTEGER(1), "
			+ COLUMN_FEE
			+ " INTEGER(8), " 
			+ COLUMN_ROOM_ID 
			+ " INTEGER(8)," 
			+ COLUMN_DISCOUNT
			+ " REAL," 
			+ COLUMN_LAST_FEE
			+ " TEXT," 
			+ COLUMN_NAME 
			+ " TEXT" 
			+ ");";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.lanvalix.community/Park");
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
			+ Park.class.getName();
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"
			+ Park.class.getName();

	/**
	 * Sort clause that orders rows by name, ascending.
	 */
	public static final String DEFAULT_SORT_ORDER = COLUMN_NAME;

	/**
	 * Every key read here is required, and a missing one ends the constructor with JSONException.
	 */
	public Park(JSONObject j, long roomId) throws JSONException { 
		
		parkId = j.getLong("id"); 
		name = j.getString("name");
		// JSON key "type" is cast to a byte, so values outside -128..127 wrap, e.g. 130 becomes
		// -126.
		avaliable = (byte) j.getInt("type");
		// lastFee is kept as text and fee as an int, matching the TEXT and INTEGER columns.
		lastFee = j.getString("lastFee"); 
		fee = j.getInt("fee"); 
		this.roomId = roomId;
		parkingDiscount = j.getDouble("parkingDiscount");
	}

	public Park() {
	}

	/**
	 * _id receives parkId, and roomId carries the value passed to the constructor.
	 */
	public static ContentValues getContentValues(Park info) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_AVALIABLE, info.getAvaliable());
		values.put(COLUMN_ID, info.getParkId());
		values.put(COLUMN_NAME, info.getName());
		values.put(COLUMN_LAST_FEE, info.getLastFee()); 
		values.put(COLUMN_UPDATE_TIME, info.getUpdateTime());
		values.put(COLUMN_ROOM_ID, info.getRoomId());
		values.put(COLUMN_FEE, info.getFee());
		values.put(COLUMN_DISCOUNT, info.getParkingDiscount());
		return values;
	}

	public double getParkingDiscount() {
		return parkingDiscount;
	}

	public void setParkingDiscount(double parkingDiscount) {
		this.parkingDiscount = parkingDiscount;
	}

	private double parkingDiscount;

	private long parkId;
	private long roomId;
	private long updateTime;
	private int fee;
	private String name;
	private String lastFee; 
	private byte avaliable;

	public long getParkId() {
		return parkId;
	}

	public void setParkId(long parkId) {
		this.parkId = parkId;
	}

	public long getRoomId() {
		return roomId;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastFee() {
		return lastFee;
	}

	public void setLastFee(String lastFee) {
		this.lastFee = lastFee;
	}

	public byte getAvaliable() {
		return avaliable;
	}

	public void setAvaliable(byte avaliable) {
		this.avaliable = avaliable;
	}

}
