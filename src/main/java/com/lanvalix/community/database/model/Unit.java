/*
 * Describes the Unit table the same way Room does, with a building_id link and a name column in
 * place of unit_id and short_name. A Unit is filled from a JSON object with keys id, name, type,
 * buildingId and updateTime. getContentValues writes every field back under the column constants,
 * so those constants and SQL_CREATE_TABLE must list the same names for a row to insert.
 */
package com.lanvalix.community.database.model;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import org.json.JSONException;
import org.json.JSONObject;

public class Unit {
    public static final String TABLE_NAME = "Unit";
    /**
     * Same authority as the other tables, with Unit as the last path segment.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.lanvalix.community/" + TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + Unit.class.getName();
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + Unit.class.getName();

    /**
     * Maps the unit id onto the platform _id column that cursor adapters expect.
     */
    public static final String COLUMN_NAME_ID = BaseColumns._ID;
    public static final String COLUMN_NAME_UPDATE_TIME = "update_time";
    public static final String COLUMN_NAME_AVALIABLE = "avaliable";
    public static final String COLUMN_NAME_BUILDING_ID = "building_id";
    public static final String COLUMN_NAME_NAME = "name";

    /**
     * The default sort order for this table
     */
    public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_UPDATE_TIME;

    /**
     * Safe to run on each open because of IF NOT EXISTS; avaliable gets a one-byte integer column.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + " (" + COLUMN_NAME_ID + " INTEGER(8) primary key, " + COLUMN_NAME_UPDATE_TIME + " INTEGER(8)," +
            COLUMN_NAME_AVALIABLE + " INTEGER(1), " + COLUMN_NAME_BUILDING_ID + " INTEGER(8)," + COLUMN_NAME_NAME + " TEXT);";

    private long id;
    private long buildingId;
    private long updateTime;
    private String name;
    private byte avaliable;

    /**
     * Any missing or non-numeric key makes the matching getter throw JSONException, so no partly
     * filled Unit is returned.
     */
    public Unit(JSONObject object) throws JSONException {
        this.id = object.getLong("id");
        this.name = object.getString("name");
        // The value comes from the JSON key type and is cast to byte, so 256 becomes 0 and 255
        // becomes -1.
        this.avaliable = (byte) object.getInt("type");
        this.buildingId = object.getLong("buildingId");
        this.updateTime = object.getLong("updateTime");
    }

    /**
     * Includes _id, so the row keeps the server id on insert; a null name is stored as SQL NULL.
     */
    public static ContentValues getContentValues(Unit info) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_NAME_AVALIABLE, info.getAvaliable());
        contentValues.put(COLUMN_NAME_BUILDING_ID, info.getBuildingId());
        contentValues.put(COLUMN_NAME_NAME, info.getName());
        contentValues.put(COLUMN_NAME_UPDATE_TIME, info.getUpdateTime());
        contentValues.put(COLUMN_NAME_ID, info.getId());

        return contentValues;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        Unit other = (Unit) o;

        // Equality ignores id, buildingId, name and avaliable; matching class and updateTime is
        // enough.
        return !(updateTime != other.updateTime);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(long buildingId) {
        this.buildingId = buildingId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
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
}
