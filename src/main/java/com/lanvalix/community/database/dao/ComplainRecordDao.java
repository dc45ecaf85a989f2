/*
 * Reads and writes complaint and repair records in the local table at ComplainRecord.CONTENT_URI
 * through the ContentResolver. Ids here are strings, and insertOrUpdate has no delete branch, so
 * every record passed in is inserted. query maps the first matched row onto a ComplainRecord and
 * closes the cursor in a finally block.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvalix.community.database.model.ComplainRecord;

import java.util.ArrayList;

public class ComplainRecordDao {
    /**
     * This is the shared selection for lookups by _id. The value is bound through selection args
     * rather than joined into the string.
     */
    private static final String QUERY_SELECTION = "_id = ?";
    private static ComplainRecordDao instance = new ComplainRecordDao();

    private ComplainRecordDao() {

    }

    public static ComplainRecordDao getInstance() {
        return instance;
    }

    public ComplainRecord query(Context context, String msgId) {
        ComplainRecord info = null;

        // msgId is bound as it is, so it must equal the stored _id text exactly.
        String[] selectionArgs = {msgId};
        Cursor c = context.getContentResolver().query(ComplainRecord.CONTENT_URI, null, QUERY_SELECTION, selectionArgs, null);
        try {
            // moveToFirst returns false for an empty result, which leaves info null; only the
            // first matching row is read.
            if (c.moveToFirst()) {
                info = new ComplainRecord();
                info.setId(c.getString(c.getColumnIndex("_id")));
                info.setUserId(c.getString(c.getColumnIndex("userId")));
                info.setCommunityId(c.getString(c.getColumnIndex("communityId")));
                info.setUpdateTime(c.getLong(c.getColumnIndex("updateTime")));
                info.setCreateTime(c.getLong(c.getColumnIndex("createTime")));
                info.setContent(c.getString(c.getColumnIndex("content")));
                info.setPicture(c.getString(c.getColumnIndex("picture")));
                // Integer columns such as complainRepairType, type, star and the is* flags are
                // read as ints. Text columns such as serialNumber and pictures stay strings.
                info.setComplainRepairType(c.getInt(c.getColumnIndex("complainRepairType")));
                info.setType(c.getInt(c.getColumnIndex("type")));
                info.setProcessorName(c.getString(c.getColumnIndex("processorName")));
                info.setUserName(c.getString(c.getColumnIndex("userName")));
                info.setProcessorTelephone(c.getString(c.getColumnIndex("processorTelephone")));
                info.setUserTelephone(c.getString(c.getColumnIndex("userTelephone")));
                info.setSerialNumber(c.getString(c.getColumnIndex("serialNumber")));
                info.setProcessorId(c.getString(c.getColumnIndex("processorId")));
                info.setStar(c.getInt(c.getColumnIndex("star")));
                info.setCommunityName(c.getString(c.getColumnIndex("communityName")));
                info.setNeedMaterial(c.getInt(c.getColumnIndex("needMaterial")));
                info.setIsComplain(c.getInt(c.getColumnIndex("isComplain")));
                info.setRoomFullName(c.getString(c.getColumnIndex("roomFullName")));
                info.setIsRead(c.getInt(c.getColumnIndex("isRead")));
                info.setIsSupervise(c.getInt(c.getColumnIndex("isSupervise")));
                info.setPictures(c.getString(c.getColumnIndex("pictures")));
            }
        } catch (Exception e) {
            // Any failure while reading is printed and swallowed, including a null cursor reaching
            // moveToFirst. The caller then gets null, or the record as far as it was filled.
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return info;
    }

    public void insertOrUpdate(Context context, ArrayList<ComplainRecord> infoArrayList) {
        for (ComplainRecord info : infoArrayList) {
            insertOrUpdate(context, info);
        }
    }

    public void insertOrUpdate(Context context, ComplainRecord info) {
        // There is no availability check here: each call inserts exactly one row.
        ContentValues contentValues = ComplainRecord.getContentValues(info);
        context.getContentResolver().insert(ComplainRecord.CONTENT_URI, contentValues);
    }

    /**
     * 清空表
     *
     * @param context
     */
    public void deleteAll(Context context) {
        context.getContentResolver().delete(ComplainRecord.CONTENT_URI, null, null);
    }
}
