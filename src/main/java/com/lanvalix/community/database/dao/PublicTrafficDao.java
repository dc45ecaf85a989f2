/*
 * Keeps the public traffic table in step with PublicTraffic objects through the ContentResolver.
 * Each item given to insertOrUpdate is deleted by id when its avaliable flag is 0 and inserted
 * otherwise, and deleteAll empties the table.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentValues;
import android.content.Context;

import com.lanvalix.community.database.model.PublicTraffic;

import java.util.ArrayList;

public class PublicTrafficDao {

    private static PublicTrafficDao instance = new PublicTrafficDao();

    private PublicTrafficDao() {
    }

    public static PublicTrafficDao getInstance() {
        return instance;
    }


    public void insertOrUpdate(Context context, ArrayList<PublicTraffic> roomList) {

        for (PublicTraffic publicTraffics : roomList

                ) {

            insertOrUpdate(context, publicTraffics);

        }

    }


    public void insertOrUpdate(Context context, PublicTraffic info) {

        if (info.getAvaliable() == 0) {

            //disable
            context.getContentResolver().delete(PublicTraffic.CONTENT_URI, "_id=?", new String[]{String.valueOf(info.getId())});

        } else {

            //新增或更新记录
            ContentValues contentValues = PublicTraffic.getContentValues(info);

            // Insert is used for both new and already stored entries; no update call is made.
            context.getContentResolver().insert(PublicTraffic.CONTENT_URI, contentValues);

        }

    }


    public void deleteAll(Context context) {

        context.getContentResolver().delete(PublicTraffic.CONTENT_URI, null, null);

    }


}
