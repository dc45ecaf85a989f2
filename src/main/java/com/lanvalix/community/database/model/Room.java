/*
 * Describes the Room table for a content provider and its SQLite store: URI, MIME types, column
 * names, default sort and CREATE statement. A Room object is filled from a JSON object with keys
 * id, shortName, type, unitId and updateTime. getContentValues turns it back into a row keyed by
 * the column constants, so the JSON parse and the row write meet only through this object's
 * fields.
 */
package com.lanvalix.community.database.model;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import org.json.JSONException;
import org.json.JSONObject;

public class Room {
    public static final String TABLE_NAME = "Room";
    /**
     * Authority path plus table name; Unit and VersionTable build theirs the same way, so all
     * three tables share one authority.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.lanvalix.community/" + TABLE_NAME);
    /**
     * Directory MIME type for results of many rows; CONTENT_ITEM_TYPE is the single-row form, and
     * both end in the fully qualified class name.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + Room.class.getName();
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + Room.class.getName();

    /**
     * Reuses the platform _id name, which Android cursor adapters require, so a cursor over this
     * table can feed one directly.
     */
    public static final String COLUMN_NAME_ID = BaseColumns._ID;
    public static final String COLUMN_NAME_UPDATE_TIME = "update_time";
    public static final String COLUMN_NAME_AVALIABLE = "avaliable";
    public static final String COLUMN_NAME_UNIT_ID = "unit_id";
    public static final String COLUMN_NAME_SHORT_NAME = "short_name";

    /**
     * The default sort order for this table
     */
    public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_SHORT_NAME;

    /**
     * IF NOT EXISTS lets this run on every database open without failing once the table exists.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + " (" + COLUMN_NAME_ID + " INTEGER(8) primary key, " + COLUMN_NAME_UPDATE_TIME + " INTEGER(8)," +
            COLUMN_NAME_AVALIABLE + " INTEGER(1), " + COLUMN_NAME_UNIT_ID + " INTEGER(8)," + COLUMN_NAME_SHORT_NAME + " TEXT);";

    private long id;
    private long unitId;
    private long updateTime;
    private String shortName;
    private byte avaliable;

    /**
     * Each getter throws JSONException when its key is missing or cannot be coerced, so a partial
     * object produces no Room.
     */
    public Room(JSONObject object) throws JSONException {
        this.id = object.getLong("id");
        this.shortName = object.getString("shortName");
        // The JSON key is type, not avaliable, and the int is narrowed to a byte: 300 becomes 44,
        // so only -128 to 127 pass through unchanged.
        this.avaliable = (byte) object.getInt("type");
        this.unitId = object.getLong("unitId");
        this.updateTime = object.getLong("updateTime");
    }

    /**
     * The server id is written into _id too, so an insert keeps that id rather than letting SQLite
     * assign one; a null shortName goes in as SQL NULL.
     */
    public static ContentValues getContentValues(Room community) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_NAME_AVALIABLE, community.getAvaliable());
        contentValues.put(COLUMN_NAME_UNIT_ID, community.getUnitId());
        contentValues.put(COLUMN_NAME_SHORT_NAME, community.getShortName());
        contentValues.put(COLUMN_NAME_UPDATE_TIME, community.getUpdateTime());
        contentValues.put(COLUMN_NAME_ID, community.getId());

        return contentValues;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        Room other = (Room) o;

        // Only the class and updateTime are compared, so two rooms with different ids but equal
        // updateTime count as equal.
        return !(updateTime != other.updateTime);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public byte getAvaliable() {
        return avaliable;
    }

    public void setAvaliable(byte avaliable) {
        this.avaliable = avaliable;
    }
}
