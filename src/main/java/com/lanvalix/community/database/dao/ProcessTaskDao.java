/*
 * Reads one process task row by its string id into a ProcessTask and writes ProcessTask objects
 * into the same table through the ContentResolver. The list form of insertOrUpdate inserts each
 * item in turn, with no availability check. deleteAll removes every row.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvalix.community.database.model.ProcessTask;

import java.util.ArrayList;

public class ProcessTaskDao {

    private static ProcessTaskDao instance = new ProcessTaskDao();

    private ProcessTaskDao() {
    }

    public static ProcessTaskDao getInstance() {
        return instance;
    }

    /**
     * Used by query; the id is bound as an argument instead of being joined into the SQL text.
     */
    private static final String QUERY_SELECTION = "_id = ?";

    /**
     * 查询
     *
     * @param id
     * @return
     */
    public ProcessTask query(Context context, String id) {

        ProcessTask info = null;

        Cursor c = null;

        try {

            String[] selectionArgs = new String[]{id};

            c = context.getContentResolver().query(ProcessTask.CONTENT_URI, null, QUERY_SELECTION, selectionArgs, null);

            // If the query returns null, this call throws. The catch block prints the exception
            // and the method returns null, the same as when no row matches.
            if (c.moveToFirst()) {

                info = new ProcessTask();


                info.setId(c.getString(c.getColumnIndex("_id")));
                info.setComplainId(c.getString(c.getColumnIndex("complainId")));
                info.setUpdateTime(c.getLong(c.getColumnIndex("updateTime")));
                info.setCreateTime(c.getLong(c.getColumnIndex("createTime")));
                info.setContent(c.getString(c.getColumnIndex("content")));
                info.setPicture(c.getString(c.getColumnIndex("picture")));
                info.setType(c.getInt(c.getColumnIndex("type")));
                info.setProcessorName(c.getString(c.getColumnIndex("processorName")));
                info.setProcessorTelephone(c.getString(c.getColumnIndex("processorTelephone")));
                info.setProcessorId(c.getString(c.getColumnIndex("processorId")));

            }

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so any cursor that was opened is closed before the
            // method returns.
            if (c != null) {

                c.close();

            }
        }


        return info;

    }


    public void insertOrUpdate(Context context, ArrayList<ProcessTask> infoList) {

        for (ProcessTask info : infoList

                ) {

            insertOrUpdate(context, info);

        }


    }


    public void insertOrUpdate(Context context, ProcessTask info) {


        //新增或更新记录
        ContentValues contentValues = ProcessTask.getContentValues(info);

        context.getContentResolver().insert(ProcessTask.CONTENT_URI, contentValues);


    }


    public void deleteAll(Context context) {

        context.getContentResolver().delete(ProcessTask.CONTENT_URI, null, null);


    }


}
