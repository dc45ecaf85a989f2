/*
 * Carries one community finance report between three forms: a server JSON object, a ContentValues
 * row, and the FinanceReport table behind a content provider. The JSON constructor fills every
 * field. getContentValues copies those fields back out under the column constants.
 * SQL_CREATE_TABLE, CONTENT_URI and the two MIME type strings all describe that same table. Rows
 * are keyed by the server id, so storing the same report twice targets the same primary key.
 */
package com.lanvalix.community.database.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import org.json.JSONObject;

/**
 * <p>
 * <b>FinanceReport</b>
 * </p>
 * <p>
 * <i>关于账目信息</i>
 * FinanceReport.java
 */
public class FinanceReport {

    /**
     * Leaves every number 0 and every string null, so getContentValues on such an object writes id
     * 0 and null text columns.
     */
    public FinanceReport() {
    }

    /**
     * 存放账目信息
     */
    public static final String TABLE_NAME = "FinanceReport";

    /**
     * The _id column holds the server's report id rather than a generated value, because
     * getContentValues always puts it.
     */
    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_UPDATE_TIME = "updateTime";
    public static final String COLUMN_CREATE_TIME = "createTime";
    public static final String COLUMN_COMMUNITY_ID = "communityId";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_IN_COME = "inCome";
    public static final String COLUMN_OUT_COME = "outCome";
    public static final String COLUMN_PUBLISH_TIME = "publishTime";
    public static final String COLUMN_AVAILABLE = "available";

    /**
     * Sorts newest publish first. publishTime is a TEXT column, so SQLite orders it by string
     * comparison, not by numeric time.
     */
    public static final String DEFAULT_SORT_ORDER = COLUMN_PUBLISH_TIME + " DESC";
    public static final Uri CONTENT_URI = Uri.parse("content://com.lanvalix.community/"
        + TABLE_NAME);
    /**
     * Yields vnd.android.cursor.dir/ followed by the fully qualified class name; the item type
     * below uses vnd.android.cursor.item the same way.
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/"
        + FinanceReport.class.getName();
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/"
        + FinanceReport.class.getName();

    private long id;
    private long communityId;
    private long updateTime;
    private long createTime;
    private String title;
    private String inCome;
    private String outCome;
    /**
     * Filled from the JSON key "type" and stored in the available column.
     */
    private int available;
    private String publishTime;

    // 数据库
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
        + COLUMN_ID + " INTEGER(8) primary key," + COLUMN_COMMUNITY_ID + " INTEGER(8),"
        + COLUMN_UPDATE_TIME + " INTEGER(8)," + COLUMN_PUBLISH_TIME + " TEXT," + COLUMN_CREATE_TIME
        + " INTEGER(8)," + COLUMN_TITLE + " TEXT," + COLUMN_IN_COME + " TEXT," + COLUMN_OUT_COME
        + " TEXT," + COLUMN_AVAILABLE + " INTEGER(1));";


    /**
     * Each getter throws JSONException when its key is missing or cannot be converted, so one
     * absent key rejects the whole report. The JSON keys do not all match the column names:
     * "income" and "outcome" are lowercase here.
     */
    public FinanceReport(JSONObject jsonObject) throws Exception {
        id = jsonObject.getLong("id");
        communityId = jsonObject.getLong("communityId");
        updateTime = jsonObject.getLong("updateTime");
        createTime = jsonObject.getLong("createTime");
        title = jsonObject.getString("title");
        inCome = jsonObject.getString("income");
        outCome = jsonObject.getString("outcome");
        // The server's "type" value is what the table stores as available.
        available = jsonObject.getInt("type");
        publishTime = jsonObject.getString("publishTime");
    }

    /**
     * Writes all nine columns, _id included, so the result can serve for an insert or a full-row
     * update; a null info throws NullPointerException on the first getter.
     */
    public static ContentValues getContentValues(FinanceReport info) {

        ContentValues values = new ContentValues();

        values.put(COLUMN_ID, info.getId());
        values.put(COLUMN_UPDATE_TIME, info.getUpdateTime());
        values.put(COLUMN_COMMUNITY_ID, info.getCommunityId());
        values.put(COLUMN_CREATE_TIME, info.getCreateTime());
        values.put(COLUMN_TITLE, info.getTitle());
        values.put(COLUMN_IN_COME, info.getInCome());
        values.put(COLUMN_OUT_COME, info.getOutCome());
        values.put(COLUMN_AVAILABLE, info.getAvailable());
        values.put(COLUMN_PUBLISH_TIME, info.getPublishTime());

        return values;
    }


    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInCome() {
        return inCome;
    }

    public void setInCome(String inCome) {
        this.inCome = inCome;
    }

    public String getOutCome() {
        return outCome;
    }

    public void setOutCome(String outCome) {
        this.outCome = outCome;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

}
