/*
 * Reads one work report row by id into a WorkReport and keeps the work report table in step with
 * WorkReport objects through the ContentResolver. Unlike the other writers in this package,
 * insertOrUpdate chooses between delete and insert on the report's type, not on an availability
 * flag. deleteAll empties the table.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvalix.community.database.model.WorkReport;

import java.util.ArrayList;

public class WorkReportDao {

    private static WorkReportDao instance = new WorkReportDao();

    private WorkReportDao() {
    }

    public static WorkReportDao getInstance() {
        return instance;
    }

    public WorkReport queryById(Context context, long reportId) {

        WorkReport info = null;

        ContentResolver contentResolver = context.getContentResolver();

        Cursor c = contentResolver.query(WorkReport.CONTENT_URI, null, ("_id=?"), new String[]{String.valueOf(reportId)}, null);

        // The try/finally closes the cursor even if reading a column throws, while still letting
        // that exception reach the caller.
        try {
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {

            info = new WorkReport();


            info.setTitle(c.getString(c.getColumnIndex("title")));
            info.setHtml(c.getString(c.getColumnIndex("html")));
            info.setType(c.getInt(c.getColumnIndex("type")));
            info.setUpdateTime(c.getLong(c.getColumnIndex("updateTime")));
            info.setCreateTime(c.getLong(c.getColumnIndex("createTime")));
            // publishTime is read as a string, while updateTime and createTime are read as longs.
            info.setPublishTime(c.getString(c.getColumnIndex("publishTime")));

            info.setId(c.getLong(c.getColumnIndex("_id")));
            info.setCommunityId(c.getLong(c.getColumnIndex("communityId")));

        }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return info;

    }


    public void insertOrUpdate(Context context, ArrayList<WorkReport> infoList) {

        for (WorkReport info : infoList

                ) {

            insertOrUpdate(context, info);

        }

    }


    public void insertOrUpdate(Context context, WorkReport info) {

        // A type of 0 means the report is removed by id; any other type, for example 1, is
        // inserted.
        if (info.getType() == 0) {

            context.getContentResolver().delete(WorkReport.CONTENT_URI, "_id=?", new String[]{String.valueOf(info.getId())});

        } else {

            //新增或更新记录
            ContentValues contentValues = WorkReport.getContentValues(info);

            context.getContentResolver().insert(WorkReport.CONTENT_URI, contentValues);

        }

    }


    public void deleteAll(Context context) {

        context.getContentResolver().delete(WorkReport.CONTENT_URI, null, null);

    }


}
