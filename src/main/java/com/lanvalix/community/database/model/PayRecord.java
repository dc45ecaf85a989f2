/*
 * Maps one payment record between server JSON, a bean and a row of the PayRecord table. The JSON
 * constructor reads thirteen keys, and getContentValues writes the same thirteen values under the
 * COLUMN_ constants used in SQL_CREATE_TABLE. The server's payId becomes the row key _id.
 * DEFAULT_SORT_ORDER lists rows with the most recently updated first.
 */
package com.lanvalix.community.database.model;

import android.content.ContentValues;
import android.net.Uri;

import org.json.JSONObject;

public class PayRecord {

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_COMMUNITY_ID = "communityId";
	public static final String COLUMN_UPDATE_TIME = "updateTime";

	public static final String COLUMN_PAY_METHOD = "payMethod";
	public static final String COLUMN_TRADE_STATUS = "tradeStatus";
	public static final String COLUMN_MONTH = "month";
	public static final String COLUMN_PRODUCT_TYPE = "productType";
	public static final String COLUMN_PRODUCT_ID = "productId";
	public static final String COLUMN_CREATE_TIME = "createTime";
	public static final String COLUMN_START_MONTH = "startMonth";
	public static final String COLUMN_PRODUCT_NAME = "productName";
	/**
	 * The column is spelled CommunityName, while the constructor reads the JSON key communityName.
	 */
	public static final String COLUMN_COMMUNITY_NAME = "CommunityName";
	public static final String COLUMN_PAY = "pay";

	public static final String TABLE_NAME = "PayRecord";
	/**
	 * Because _id is the primary key, two records with the same payId cannot both be stored.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(" + COLUMN_ID + " INTEGER(8) primary key," + COLUMN_COMMUNITY_ID
			+ " INTEGER(8)," + COLUMN_UPDATE_TIME + " INTEGER(8),"
			+ COLUMN_PAY_METHOD + " INTEGER(1)," + COLUMN_TRADE_STATUS
			+ " INTEGER(4)," + COLUMN_MONTH + " INTEGER(4)," + COLUMN_PRODUCT_TYPE
			+ " INTEGER(4)," + COLUMN_PRODUCT_ID + " INTEGER(4)," + COLUMN_CREATE_TIME
			+ " INTEGER(8)," + COLUMN_START_MONTH + " TEXT," + COLUMN_PRODUCT_NAME
			+ " TEXT," + COLUMN_COMMUNITY_NAME + " TEXT," + COLUMN_PAY + " INTEGER(8)"
			+ ");";

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.lanvalix.community/PayRecord");
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
			+ PayRecord.class.getName();
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"
			+ PayRecord.class.getName();

	/**
	 * DESC puts the largest updateTime first, e.g. 1700 before 1600.
	 */
	public static final String DEFAULT_SORT_ORDER = COLUMN_UPDATE_TIME + " DESC";

	/**
	 * Ids and times are read with getLong and codes with getInt, while startMonth stays text. Any
	 * missing key throws, so every key is required.
	 */
	public PayRecord(JSONObject j) throws Exception {
	 
		payId = j.getLong("payId");
		communityId = j.getLong("communityId");
		updateTime = j.getLong("updateTime");
		createTime = j.getLong("createTime");
		// Read as a long but stored in an INTEGER(4) column. SQLite does not limit the width, so
		// large ids are kept whole.
		productId = j.getLong("productId");
		payMethod = j.getInt("payMethod");
		tradeStatus = j.getInt("tradeStatus");
		month = j.getInt("month");
		productType = j.getInt("productType");
		startMonth = j.getString("startMonth");
		productName = j.getString("productName");
		communityName = j.getString("communityName");
		// pay is held as an int although its column is INTEGER(8).
		pay=j.getInt("pay"); 
	}

	/**
	 * Leaves every field at 0 or null so the record can be filled through the setters.
	 */
	public PayRecord() {
	}

	/**
	 * Fills all thirteen columns, with payId going under _id.
	 */
	public static ContentValues getContentValues(PayRecord info) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, info.getPayId());
		values.put(COLUMN_UPDATE_TIME, info.getUpdateTime());
		values.put(COLUMN_COMMUNITY_ID, info.getCommunityId());

		values.put(COLUMN_CREATE_TIME, info.getCreateTime());
		values.put(COLUMN_PRODUCT_ID, info.getProductId());
		values.put(COLUMN_TRADE_STATUS, info.getTradeStatus());
		values.put(COLUMN_MONTH, info.getMonth());
		values.put(COLUMN_START_MONTH, info.getStartMonth());

		values.put(COLUMN_PRODUCT_NAME, info.getProductName());
		values.put(COLUMN_PRODUCT_TYPE, info.getProductType());
		values.put(COLUMN_PAY_METHOD, info.getPayMethod());
		values.put(COLUMN_PAY, info.getPay());
		values.put(COLUMN_COMMUNITY_NAME, info.getCommunityName());
		return values;
	}

	private long payId;
	private long communityId;
	private long updateTime;

	private long createTime;
	private long productId;
	private int payMethod;
	private int tradeStatus;
	private int month;
	private int productType;
	private String startMonth;
	private String productName;
	private String communityName;
	private int pay;

	public long getPayId() {
		return payId;
	}

	public void setPayId(long payId) {
		this.payId = payId;
	}

	public long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(long communityId) {
		this.communityId = communityId;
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

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public int getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
	}

	public int getTradeStatus() {
		return tradeStatus;
	}

	public void setTradeStatus(int tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public String getStartMonth() {
		return startMonth;
	}

	public void setStartMonth(String startMonth) {
		this.startMonth = startMonth;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public int getPay() {
		return pay;
	}

	public void setPay(int pay) {
		this.pay = pay;
	}

}
