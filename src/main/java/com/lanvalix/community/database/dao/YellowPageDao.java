/*
 * Keeps the yellow page table in step with YellowPage objects through the ContentResolver. The
 * list form of insertOrUpdate passes each entry to the single form, which deletes by id when
 * avaliable is 0 and inserts otherwise. deleteAll removes every entry.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentValues;
import android.content.Context;

import com.lanvalix.community.database.model.YellowPage;

import java.util.ArrayList;

/**
 * 黄页  操作类
 */
public class YellowPageDao {

    private static YellowPageDao instance = new YellowPageDao();

    private YellowPageDao() {
    }

    public static YellowPageDao getInstance() {
        return instance;
    }


    public void insertOrUpdate(Context context, ArrayList<YellowPage> roomList) {

        for (YellowPage yellow : roomList

                ) {

            insertOrUpdate(context, yellow);

        }

    }


    public void insertOrUpdate(Context context, YellowPage info) {

        // An entry with avaliable 0 is deleted and not written, which leaves no row with that id.
        if (info.getAvaliable() == 0) {

            //disable
            context.getContentResolver().delete(YellowPage.CONTENT_URI, "_id=?", new String[]{String.valueOf(info.getId())});

        } else {

            //新增或更新记录
            ContentValues contentValues = YellowPage.getContentValues(info);

            context.getContentResolver().insert(YellowPage.CONTENT_URI, contentValues);

        }

    }


    public void deleteAll(Context context) {

        context.getContentResolver().delete(YellowPage.CONTENT_URI, null, null);

    }


}
