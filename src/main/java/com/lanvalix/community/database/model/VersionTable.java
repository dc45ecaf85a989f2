/*
 * Describes a Versions table keyed by a text value, holding two long values named after and
 * before, a one-byte flag named all and a free text column. A VersionTable object carries those
 * five values and getContentValues turns it into a row under the column constants. Unlike Room and
 * Unit it has no JSON constructor, so callers build it with a key and setters.
 */
package com.lanvalix.community.database.model;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implementing BaseColumns brings _ID and _COUNT into scope as constants.
 */
public class VersionTable implements BaseColumns {
    public static final String TABLE_NAME = "Versions";
    public static final Uri CONTENT_URI = Uri.parse("content://com.lanvalix.community/" + TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + VersionTable.class.getName();
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + VersionTable.class.getName();

    /**
     * The key lives in the _id column but is TEXT, so rows are looked up by string rather than by
     * number.
     */
    public static final String COLUMN_NAME_KEY = BaseColumns._ID;
    public static final String COLUMN_NAME_AFTER = "after";
    public static final String COLUMN_NAME_BEFORE = "before";
    public static final String COLUMN_NAME_ALL = "full";
    public static final String COLUMN_NAME_DATA1 = "data1";

    /**
     * The full column holds the all flag; COLUMN_NAME_ALL and the column name differ, so queries
     * must use the constant.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + " (" + COLUMN_NAME_KEY + " TEXT primary key, " + COLUMN_NAME_AFTER + " INTEGER(8), " +
            COLUMN_NAME_BEFORE + " INTEGER(8), " + COLUMN_NAME_ALL + " INTEGER(1), " + COLUMN_NAME_DATA1 + " TEXT);";
    private String key;
    private long after;
    private long before;
    private byte all;
    private String data1;

    /**
     * Leaves key and data1 null and the numeric fields at zero until setters run.
     */
    public VersionTable() {
    }

    public VersionTable(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getAfter() {
        return after;
    }

    public void setAfter(long after) {
        this.after = after;
    }

    public long getBefore() {
        return before;
    }

    public void setBefore(long before) {
        this.before = before;
    }

    public byte getAll() {
        return all;
    }

    public void setAll(byte all) {
        this.all = all;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the long into an int by XORing its high and low halves: after = (1L << 32) + 5
        // gives 1 ^ 5 = 4.
        result = prime * result + (int) (after ^ (after >>> 32));
        result = prime * result + all;
        result = prime * result + (int) (before ^ (before >>> 32));
        // A null data1 adds 0, matching equals, which treats two null data1 values as equal.
        result = prime * result + ((data1 == null) ? 0 : data1.hashCode());
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares all five fields, the same ones hashCode mixes, so equal objects always hash
        // alike.
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        VersionTable other = (VersionTable) obj;
        if (after != other.after) return false;
        if (all != other.all) return false;
        if (before != other.before) return false;
        if (data1 == null) {
            if (other.data1 != null) return false;
        } else if (!data1.equals(other.data1))
            return false;
        if (key == null) {
            if (other.key != null) return false;
        } else if (!key.equals(other.key))
            return false;
        return true;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    /**
     * Every field is written, including the key into _id; with the no-argument constructor and no
     * setKey call the key goes in as SQL NULL.
     */
    public static ContentValues getContentValues(VersionTable version) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_NAME_KEY, version.getKey());
        contentValues.put(COLUMN_NAME_AFTER, version.getAfter());
        contentValues.put(COLUMN_NAME_BEFORE, version.getBefore());
        // The byte is stored as an integer in the full column.
        contentValues.put(COLUMN_NAME_ALL, version.getAll());
        contentValues.put(COLUMN_NAME_DATA1, version.getData1());

        return contentValues;
    }
}
