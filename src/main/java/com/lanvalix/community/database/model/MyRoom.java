/*
 * Carries a room between server JSON, a ContentValues row and the MyRoom table. The JSON
 * constructor fills every field except bound, which stays 0 until setBound is called.
 * getContentValues writes all eight columns, bound included. DEFAULT_SORT_ORDER lists rooms with
 * the highest bound value first. equals treats two rooms as equal whenever their updateTime
 * matches.
 */
package com.lanvalix.community.database.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRoom {

    /**
     * 我的房间信息
     */
    public static final String TABLE_NAME = "MyRoom";

    /**
     * The _id column holds the server room id, kept in the roomId field.
     */
    public static final String COLUMN_NAME_ROOM_ID = BaseColumns._ID;
    public static final String COLUMN_NAME_COMMUNITY_ID = "community_id";
    public static final String COLUMN_NAME_COMMUNITY_NAME = "community_name";
    public static final String COLUMN_NAME_COMPANYNAME_NAME = "companyName";
    public static final String COLUMN_NAME_ROOM_NAME = "room_name";
    public static final String COLUMN_NAME_AVALIABLE = "avaliable";
    public static final String COLUMN_NAME_BOUND = "bound";
    public static final String COLUMN_NAME_UPDATE_TIME = "update_time";

    /**
     * Descending on bound, so a room stored with bound 1 comes before one with 0; rooms with the
     * same value have no defined order among them.
     */
    public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_BOUND + " DESC ";
    public static final Uri CONTENT_URI = Uri.parse("content://com.lanvalix.community/"
        + TABLE_NAME);
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"
        + MyRoom.class.getName();
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"
        + MyRoom.class.getName();

    private long roomId;
    private long communityId;
    private long updateTime;
    private String communityName;
    private String roomName;
    private byte avaliable;
    /**
     * Never read from JSON, so a parsed room keeps 0 here until setBound changes it.
     */
    private byte bound;
    private String companyName;

    // 创建表
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
        + TABLE_NAME
        + " ("
        + COLUMN_NAME_ROOM_ID + " INTEGER(8) primary key, "
        + COLUMN_NAME_UPDATE_TIME + " INTEGER(8),"
        + COLUMN_NAME_AVALIABLE + " INTEGER(1), "
        + COLUMN_NAME_BOUND + " INTEGER(1), "
        + COLUMN_NAME_COMMUNITY_ID + " INTEGER(8),"
        + COLUMN_NAME_ROOM_NAME + " TEXT,"
        + COLUMN_NAME_COMPANYNAME_NAME + " TEXT,"
        + COLUMN_NAME_COMMUNITY_NAME + " TEXT"
        + ");";

    /**
     * Reads id, type, communityId, communityName, roomName, updateTime and companyName; any
     * missing key throws JSONException.
     */
    public MyRoom(JSONObject obj) throws JSONException {

        this.roomId = obj.getLong("id");
        // The cast keeps only the low 8 bits of "type", so 300 would be stored as 44.
        this.avaliable = (byte) obj.getInt("type");
        this.communityId = obj.getLong("communityId");
        this.communityName = obj.getString("communityName");
        this.roomName = obj.getString("roomName");
        this.updateTime = obj.getLong("updateTime");
        this.companyName = obj.getString("companyName");
    }

    /**
     * Puts _id along with the other seven columns, so the row keys on the server room id; bound is
     * written with whatever value the object holds at that moment.
     */
    public static ContentValues getContentValues(MyRoom info) {

        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME_AVALIABLE, info.getAvaliable());
        values.put(COLUMN_NAME_COMMUNITY_ID, info.getCommunityId());
        values.put(COLUMN_NAME_COMMUNITY_NAME, info.getCommunityName());
        values.put(COLUMN_NAME_ROOM_ID, info.getRoomId());
        values.put(COLUMN_NAME_ROOM_NAME, info.getRoomName());
        values.put(COLUMN_NAME_UPDATE_TIME, info.getUpdateTime());
        values.put(COLUMN_NAME_BOUND, info.getBound());
        values.put(COLUMN_NAME_COMPANYNAME_NAME, info.getCompanyName());

        return values;
    }

    /**
     * Compares only class and updateTime. Two rooms with different ids or names but the same
     * updateTime, such as two never-updated rooms both at 0, count as equal, and List.contains or
     * indexOf will match either one.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (getClass() != object.getClass())
            return false;
        MyRoom other = (MyRoom) object;
        if (updateTime != other.updateTime)
            return false;
        return true;
    }

    public byte getBound() {
        return bound;
    }

    public void setBound(byte bound) {
        this.bound = bound;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(long communityId) {
        this.communityId = communityId;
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

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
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

}
