/*
 * Carries a parking card between server JSON, a ContentValues row and the MyPark table. The JSON
 * constructor takes communityId as a separate argument rather than from the JSON, and marks the
 * card bound. getContentValues writes all nine columns from the getters. updateTime is not read
 * from JSON, so it is written as 0 unless setUpdateTime is called before getContentValues.
 */
package com.lanvalix.community.database.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPark {

    /**
     * 我的停车卡信息
     */
    public static final String TABLE_NAME = "MyPark";

    /**
     * The _id column holds the server card id, kept in the parkId field.
     */
    public static final String COLUMN_ID = BaseColumns._ID;

    public static final String COLUMN_COMMUNITY_ID = "communityId";
    public static final String COLUMN_UPDATE_TIME = "update_time";

    public static final String COLUMN_NAME = "name";
    /**
     * The column is named isBind but is backed by the bind field.
     */
    public static final String COLUMN_NAME_BOUND = "isBind";
    public static final String COLUMN_AVALIABLE = "avaliable";
    public static final String COLUMN_FEE = "fee";
    public static final String COLUMN_LAST_FEE = "lastFee";
    public static final String COLUMN_DISCOUNT = "parkingDiscount";

    /**
     * No direction is given, so SQLite sorts cards by name ascending.
     */
    public static final String DEFAULT_SORT_ORDER = COLUMN_NAME;
    public static final Uri CONTENT_URI = Uri.parse("content://com.lanvalix.community/"
            + TABLE_NAME);
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"
            + MyPark.class.getName();
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"
            + MyPark.class.getName();

    private long parkId;
    private long communityId;
    private long updateTime;
    private String name;
    /**
     * Holds the JSON "type" value cast to byte, which keeps only the low 8 bits; for example 300
     * becomes 44.
     */
    private byte avaliable;
    /**
     * Read with getInt, which converts a numeric value to int, so a fractional fee such as 12.5
     * would become 12.
     */
    private int fee;
    private String lastFee;
    private int bind;
    /**
     * Stored in a REAL column and read with getDouble.
     */
    private double parkingDiscount;

    // 创建表
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + COLUMN_ID + " INTEGER(8) primary key, " + COLUMN_UPDATE_TIME + " INTEGER(8),"
            + COLUMN_AVALIABLE + " INTEGER(1), " + COLUMN_NAME_BOUND + " INTEGER(1), " + COLUMN_FEE
            + " INTEGER(8), " + COLUMN_COMMUNITY_ID + " INTEGER(8)," + COLUMN_LAST_FEE + " TEXT,"
            + COLUMN_DISCOUNT + " REAL," + COLUMN_NAME + " TEXT);";

    /**
     * Leaves every field zero or null, including bind 0, which the JSON constructor never
     * produces.
     */
    public MyPark() {
    }

    /**
     * A missing id, name, type, lastFee, fee or parkingDiscount key throws JSONException and no
     * card is built.
     */
    public MyPark(JSONObject obj, long communityId) throws JSONException {
        parkId = obj.getLong("id");
        name = obj.getString("name");
        avaliable = (byte) obj.getInt("type");

        lastFee = obj.getString("lastFee");
        fee = obj.getInt("fee");
        this.communityId = communityId;
        // Every card parsed this way is stored with isBind 1.
        this.bind = 1;
        parkingDiscount = obj.getDouble("parkingDiscount");
    }

    /**
     * The byte and int fields go through the boxed Byte and Integer put overloads, the discount
     * through Double, and each value lands in the column whose constant it names.
     */
    public static ContentValues getContentValues(MyPark info) {

        ContentValues values = new ContentValues();

        values.put(COLUMN_AVALIABLE, info.getAvaliable());
        values.put(COLUMN_ID, info.getParkId());
        values.put(COLUMN_NAME, info.getName());
        values.put(COLUMN_LAST_FEE, info.getLastFee());
        values.put(COLUMN_UPDATE_TIME, info.getUpdateTime());
        values.put(COLUMN_COMMUNITY_ID, info.getCommunityId());
        values.put(COLUMN_FEE, info.getFee());
        values.put(COLUMN_NAME_BOUND, info.getBind());
        values.put(COLUMN_DISCOUNT, info.getParkingDiscount());

        return values;
    }

    public double getParkingDiscount() {
        return parkingDiscount;
    }

    public void setParkingDiscount(double parkingDiscount) {
        this.parkingDiscount = parkingDiscount;
    }

    public int getBind() {
        return bind;
    }

    public void setBind(int bind) {
        this.bind = bind;
    }

    public long getParkId() {
        return parkId;
    }

    public void setParkId(long parkId) {
        this.parkId = parkId;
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
