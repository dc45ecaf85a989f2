/*
 * Reads a single park row by id into a Park and keeps the park table in step with incoming Park
 * objects through the ContentResolver. The list form of insertOrUpdate feeds each item to the
 * single form, which deletes rows whose avaliable flag is 0 and inserts the rest. deleteAll
 * empties the table.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvalix.community.database.model.Park;

import java.util.ArrayList;

public class ParkDao {

    private static ParkDao instance = new ParkDao();

    private ParkDao() {
    }

    public static ParkDao getInstance() {
        return instance;
    }

    public Park queryById(Context context, long parkId) {

        Park info = null;

        ContentResolver contentResolver = context.getContentResolver();

        Cursor c = contentResolver.query(Park.CONTENT_URI, null, ("_id=?"), new String[]{String.valueOf(parkId)}, null);

        // A null or empty cursor short-circuits here, leaving the result null.
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {

            info = new Park();

            info.setParkId(c.getLong(c.getColumnIndex("_id")));
            info.setRoomId(c.getLong(c.getColumnIndex("roomId")));
            info.setName(c.getString(c.getColumnIndex("name")));
            info.setAvaliable((byte) c.getInt(c.getColumnIndex("avaliable")));
            // This table names its update column update_time, unlike the camel-case names of the
            // other columns read here.
            info.setUpdateTime(c.getLong(c.getColumnIndex("update_time")));
            info.setFee(c.getInt(c.getColumnIndex("fee")));
            info.setLastFee(c.getString(c.getColumnIndex("lastFee")));
            info.setParkingDiscount(c.getDouble(c.getColumnIndex("parkingDiscount")));

        }

        if (c != null) {
            c.close();
        }

        return info;

    }

    public void insertOrUpdate(Context context, ArrayList<Park> infoList) {

        for (Park info : infoList

                ) {

            insertOrUpdate(context, info);

        }


    }


    public void insertOrUpdate(Context context, Park info) {

        // An avaliable value of 0 means the park is withdrawn, so it is deleted by its parkId
        // rather than stored.
        if (info.getAvaliable() == 0) {

            context.getContentResolver().delete(Park.CONTENT_URI, "_id=?", new String[]{String.valueOf(info.getParkId())});

        } else {

            //新增或更新记录
            ContentValues contentValues = Park.getContentValues(info);

            context.getContentResolver().insert(Park.CONTENT_URI, contentValues);

        }



    }


    public void deleteAll(Context context) {

        context.getContentResolver().delete(Park.CONTENT_URI, null, null);


    }


}
