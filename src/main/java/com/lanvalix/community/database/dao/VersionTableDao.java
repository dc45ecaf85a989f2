/*
 * Stores and looks up VersionTable entries keyed by a string in the version table through the
 * ContentResolver. insertOrUpdate inserts the values from VersionTable.getContentValues and
 * returns true. query reads one entry by key or returns null, and deleteAll clears the table.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvalix.community.database.model.VersionTable;

public class VersionTableDao {

    private static VersionTableDao instance = new VersionTableDao();

    private VersionTableDao() {
    }

    public static VersionTableDao getInstance() {
        return instance;
    }

    private static final String QUERY_SELECTION = "_id = ?";

    private static final String QUERY_SELECTION_COUNT = "_id in ('?', '?', '?')";


    public boolean insertOrUpdate(Context context, VersionTable versionTable) {

        //新增或更新记录
        ContentValues contentValues = VersionTable.getContentValues(versionTable);

        context.getContentResolver().insert(VersionTable.CONTENT_URI, contentValues);

        return true;

    }


    /**
     * 查询
     */
    public VersionTable query(Context context, String key) {

        VersionTable versionTable = null;

        Cursor c = null;

        try {

            String[] selectionArgs = new String[]{key};

            // The key is bound to the _id = ? selection, so it is matched as text.
            c = context.getContentResolver().query(VersionTable.CONTENT_URI, null, QUERY_SELECTION, selectionArgs, null);


            // A null cursor makes this call throw. The catch block prints the exception and null
            // is returned, as for a missing key.
            if (c.moveToFirst()) {


                versionTable = new VersionTable();

                versionTable.setKey(c.getString(c.getColumnIndex("_id")));

                versionTable.setAfter(c.getLong(c.getColumnIndex("after")));
                versionTable.setBefore(c.getLong(c.getColumnIndex("before")));
                // The full column is narrowed to a byte and stored through setAll.
                versionTable.setAll((byte) c.getInt(c.getColumnIndex("full")));

                versionTable.setData1(c.getString(c.getColumnIndex("data1")));


            }

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (c != null) {

                c.close();

            }
        }


        return versionTable;

    }


    public void deleteAll(Context context) {

        context.getContentResolver().delete(VersionTable.CONTENT_URI, null, null);

    }


}
