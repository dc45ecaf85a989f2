/*
 * Maps rows of the notice table, read through the ContentResolver, to Notice objects, and writes
 * Notice objects back to it. queryById returns one row or null, and queryAll returns every row
 * with the most recently updated first. The list form of insertOrUpdate hands each notice to the
 * single form, which deletes the row when its avaliable flag is 0 and inserts it otherwise.
 * deleteAll clears the table.
 */
package com.lanvalix.community.database.dao;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lanvalix.community.database.model.Notice;

import java.util.ArrayList;

public class NoticeDao {

    /**
     * Created when the class loads; with the private constructor, this is the one object
     * getInstance hands out.
     */
    private static NoticeDao instance = new NoticeDao();

    private NoticeDao() {
    }

    public static NoticeDao getInstance() {
        return instance;
    }

    public Notice queryById(Context context, long noticeId) {

        Notice info = null;

        ContentResolver contentResolver = context.getContentResolver();

        // The id is bound as an argument, so noticeId 42 becomes selection _id=? with args {"42"},
        // and the first matching row is the one read.
        Cursor c = contentResolver.query(Notice.CONTENT_URI, null, ("_id=?"), new String[]{String.valueOf(noticeId)}, null);

        // The checks short-circuit, so a null or empty cursor leaves info null and the method
        // returns null.
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {

            info = new Notice();

            info.setAvaliable((byte) c.getInt(c.getColumnIndex("avaliable")));
            info.setCommunityId(c.getLong(c.getColumnIndex("communityId")));
            info.setContent(c.getString(c.getColumnIndex("content")));
            info.setCreateTime(c.getLong(c.getColumnIndex("createTime")));
            info.setId(c.getString(c.getColumnIndex("_id")));
            info.setNoticeType(c.getInt(c.getColumnIndex("noticeType")));
            info.setPicture(c.getString(c.getColumnIndex("picture")));
            info.setSummary(c.getString(c.getColumnIndex("summary")));
            info.setTitle(c.getString(c.getColumnIndex("title")));
            info.setUpdateTime(c.getLong(c.getColumnIndex("updateTime")));

        }

        // Closed on both the found and the not-found path.
        if (c != null) {
            c.close();
        }

        return info;

    }

    public ArrayList<Notice> queryAll(Context context) {


        ArrayList<Notice> notices = new ArrayList<>();

        // The context must be an Activity, because managedQuery belongs to Activity; any other
        // Context fails this cast with a ClassCastException.
        Activity activity = (Activity) context;

        // The activity manages this cursor's lifecycle, which is why it is not closed here. Rows
        // come back with the largest updateTime first.
        Cursor c = activity.managedQuery(Notice.CONTENT_URI, null, null, null, "updateTime DESC");

        if (c != null && c.getCount() > 0 && c.moveToFirst()) {

            do {

                Notice info = new Notice();

                info.setAvaliable((byte) c.getInt(c.getColumnIndex("avaliable")));
                info.setCommunityId(c.getLong(c.getColumnIndex("communityId")));
                info.setContent(c.getString(c.getColumnIndex("content")));
                info.setCreateTime(c.getLong(c.getColumnIndex("createTime")));
                info.setId(c.getString(c.getColumnIndex("_id")));
                info.setNoticeType(c.getInt(c.getColumnIndex("noticeType")));
                info.setPicture(c.getString(c.getColumnIndex("picture")));
                info.setSummary(c.getString(c.getColumnIndex("summary")));
                info.setTitle(c.getString(c.getColumnIndex("title")));
                info.setUpdateTime(c.getLong(c.getColumnIndex("updateTime")));

                notices.add(info);

            } while (c.moveToNext());

        }

        return notices;

    }


    public void insertOrUpdate(Context context, ArrayList<Notice> noticeList) {

        for (Notice info : noticeList

                ) {

            insertOrUpdate(context, info);

        }

    }


    public void insertOrUpdate(Context context, Notice info) {

        // An avaliable value of 0 marks the notice for removal, so its row is deleted by id
        // instead of written.
        if (info.getAvaliable() == 0) {

            Log.v("NoticeDao", "1111111111111111111111");

            context.getContentResolver().delete(Notice.CONTENT_URI, "_id=?", new String[]{String.valueOf(info.getId())});

        } else {

            Log.v("NoticeDao", "22222222222222222322222");

            //新增或更新记录
            ContentValues contentValues = Notice.getContentValues(info);

            // The same insert call serves new and already stored notices; no update call is made.
            context.getContentResolver().insert(Notice.CONTENT_URI, contentValues);

        }

    }


    public void deleteAll(Context context) {

        context.getContentResolver().delete(Notice.CONTENT_URI, null, null);

    }


}
