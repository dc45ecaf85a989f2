/*
 * Maps one room record between three forms: a JSON object from the server, an in-memory bean, and
 * a row of the SQLite table MyRoomInfo. The JSON constructor reads every field in one pass and
 * stops with JSONException at the first key that is absent or of the wrong type, so it never
 * returns a partly filled object. getContentValues turns a bean back into ContentValues keyed by
 * the COLUMN_ constants. Those names must match the ones in SQL_CREATE_TABLE for rows to be
 * written through the provider at CONTENT_URI.
 */
package com.lanvalix.community.database.model;

import android.content.ContentValues;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRoomInfo {

	/**
	 * Named _id, the key column Android's CursorAdapter requires; it holds the server's room id
	 * taken from the JSON key "id".
	 */
	public static final String COLUMN_ROOM_ID = "_id";
	public static final String COLUMN_COMMUNITY_NAME = "community_name";
	public static final String COLUMN_BUILDING_NAME = "building_name";
	public static final String COLUMN_UNIT_NAME = "unit_name";
	public static final String COLUMN_ROOM_NAME = "room_name";

	/**
	 * Filled from the JSON key "type", not from a key of this name.
	 */
	public static final String COLUMN_AVALIABLE = "avaliable";
	public static final String COLUMN_PROPERTY_TYPE = "property_type";

	public static final String COLUMN_LAST_PROPERTY_FEE = "last_property_fee";
	public static final String COLUMN_UPDATE_TIME = "update_time";
	public static final String COLUMN_TOTAL_AREA = "area";
	public static final String COLUMN_UNIT_PRICE = "unit_price";
	
	public static final String COLUMN_PAYMENTTYPE_ID = "paymentTypeId";
	public static final String COLUMN_DISCOUNT = "discount";
	public static final String COLUMN_PAY_NAME = "payName";

	public static final String TABLE_NAME = "MyRoomInfo";
	/**
	 * Sizes such as INTEGER(8) only set type affinity, and SQLite does not enforce the length. IF
	 * NOT EXISTS lets the statement run again without error when the table already exists.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ COLUMN_ROOM_ID
			+ " INTEGER(8) primary key, "
			+ COLUMN_COMMUNITY_NAME
			+ " TEXT,"
			+ COLUMN_BUILDING_NAME
			+ " TEXT,"
			+ COLUMN_UNIT_NAME
			+ " TEXT,"
			+ COLUMN_ROOM_NAME
			+ " TEXT,"
			+ COLUMN_TOTAL_AREA
			+ " REAL,"
			+ COLUMN_UNIT_PRICE
			+ " INTEGER(8),"
			+ COLUMN_PROPERTY_TYPE
			+ " INTEGER(4),"
			+ COLUMN_LAST_PROPERTY_FEE
			+ " INTEGER(4),"
			+ COLUMN_UPDATE_TIME
			+ " INTEGER(8),"
			+ COLUMN_PAYMENTTYPE_ID
			+ " INTEGER(4),"
			+ COLUMN_PAY_NAME
			+ " TEXT,"
			+ COLUMN_DISCOUNT
			+ " REAL,"
			+ COLUMN_AVALIABLE
			+ " INTEGER(1) );";
	/**
	 * Addresses the whole table through the content provider whose authority is
	 * com.lanvalix.community.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.lanvalix.community/MyRoomInfo");
	/**
	 * MIME type for a set of rows, e.g.
	 * vnd.android.cursor.dir/com.lanvalix.community.database.model.MyRoomInfo; CONTENT_ITEM_TYPE
	 * below is the single-row form.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
			+ MyRoomInfo.class.getName();
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"
			+ MyRoomInfo.class.getName();
	
	/**
	 * Leaves every field at its default (0 or null) so the bean can be filled through the setters.
	 */
	public MyRoomInfo() {
	} 

	/**
	 * Each getX call throws JSONException when its key is missing or cannot be coerced, so every
	 * key listed here is required.
	 */
	public MyRoomInfo(JSONObject j) throws JSONException {

		roomId = j.getLong("id");
		updateTime = j.getLong("updateTime");
		// The cast keeps only the low 8 bits, so a value outside -128..127 wraps, e.g. 300 becomes
		// 44.
		avaliable = (byte) j.getInt("type");
		propertyType = j.getInt("propertyType");
		lastPropertyFee = j.getInt("lastPropertyFee");

		communityName = j.getString("communityName");
		buildingName = j.getString("buildingName");
		unitName = j.getString("unitName");
		roomName = j.getString("roomName");

		totalArea = j.getDouble("totalArea");
		// Area is read as a double and unit price as an int, matching the REAL and INTEGER columns
		// they are written to.
		unitPrice = j.getInt("unitPrice"); 
		payName = j.getString("payName");
		paymentTypeId = j.getInt("paymentTypeId");
		// The JSON key is roomDiscount, but the column it is written to is named discount.
		roomDiscount = j.getDouble("roomDiscount");
	}

	/**
	 * Includes _id, so the stored row keeps the server's room id rather than one chosen by SQLite.
	 */
	public static ContentValues getContentValues(MyRoomInfo indo) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_AVALIABLE, indo.getAvaliable());
		values.put(COLUMN_ROOM_ID, indo.getRoomId());
		values.put(COLUMN_COMMUNITY_NAME, indo.getCommunityName());
		values.put(COLUMN_BUILDING_NAME, indo.getBuildingName());
		values.put(COLUMN_UNIT_NAME, indo.getUnitName());
		values.put(COLUMN_ROOM_NAME, indo.getRoomName());
		values.put(COLUMN_PROPERTY_TYPE, indo.getPropertyType());
		values.put(COLUMN_LAST_PROPERTY_FEE, indo.getLastPropertyFee());
		values.put(COLUMN_UPDATE_TIME, indo.getUpdateTime());

		values.put(COLUMN_TOTAL_AREA, indo.getTotalArea());
		values.put(COLUMN_UNIT_PRICE, indo.getUnitPrice());
		
		values.put(COLUMN_PAYMENTTYPE_ID, indo.getPaymentTypeId());
		values.put(COLUMN_PAY_NAME, indo.getPayName());
		values.put(COLUMN_DISCOUNT, indo.getRoomDiscount());
		return values;
	}

	/**
	 * Two rooms compare equal when their updateTime values match, whatever their other fields
	 * hold. A room with a different id but the same time still counts as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MyRoomInfo other = (MyRoomInfo) obj;
		if (updateTime != other.updateTime)
			return false;
		return true;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public int getPaymentTypeId() {
		return paymentTypeId;
	}

	public void setPaymentTypeId(int paymentTypeId) {
		this.paymentTypeId = paymentTypeId;
	}

	public double getRoomDiscount() {
		return roomDiscount;
	}

	public void setRoomDiscount(double roomDiscount) {
		this.roomDiscount = roomDiscount;
	}

	private String payName;
	private int paymentTypeId;
	private double roomDiscount;
	
	private long roomId;
	/**
	 * Read from the JSON key updateTime; it is the only field equals compares.
	 */
	private long updateTime;

	/**
	 * Held as a byte to fit the INTEGER(1) column.
	 */
	private byte avaliable;

	private int propertyType;
	private int lastPropertyFee;
	private double totalArea;
	private int unitPrice;

	private String communityName;
	private String buildingName;
	private String unitName;
	private String roomName;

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

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public byte getAvaliable() {
		return avaliable;
	}

	public void setAvaliable(byte avaliable) {
		this.avaliable = avaliable;
	}

	public int getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(int propertyType) {
		this.propertyType = propertyType;
	}

	public int getLastPropertyFee() {
		return lastPropertyFee;
	}

	public void setLastPropertyFee(int lastPropertyFee) {
		this.lastPropertyFee = lastPropertyFee;
	}
 
	public double getTotalArea() {
		return totalArea;
	}

	public void setTotalArea(double totalArea) {
		this.totalArea = totalArea;
	}

	public int getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(int unitPrice) {
		this.unitPrice = unitPrice;
	}  

}
