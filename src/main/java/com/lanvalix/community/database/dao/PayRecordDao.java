/*
 * Stores PayRecord objects in the pay record table through the ContentResolver and checks whether
 * a record with a given id exists. insertOrUpdate inserts every record it is given, with no delete
 * branch on an availability flag. deleteAll clears the table.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvalix.community.database.model.PayRecord;

import java.util.ArrayList;

public class PayRecordDao {

    private static PayRecordDao instance = new PayRecordDao();

    private PayRecordDao() {
    }

    public static PayRecordDao getInstance() {
        return instance;
    }

    public PayRecord queryById(Context context, long payId) {

        PayRecord info = null;

        ContentResolver contentResolver = context.getContentResolver();

        Cursor c = contentResolver.query(PayRecord.CONTENT_URI, null, ("_id=?"), new String[]{String.valueOf(payId)}, null);

        // Only the row's existence decides the result: a match yields a new PayRecord whose fields
        // are not filled from the cursor, and no match gives null.
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {

            info = new PayRecord();

        }

        if (c != null) {
            c.close();
        }

        return info;

    }


    public void insertOrUpdate(Context context, ArrayList<PayRecord> recordList) {

        for (PayRecord info : recordList

                ) {

            insertOrUpdate(context, info);

        }


    }


    public void insertOrUpdate(Context context, PayRecord info) {


        //新增或更新记录
        ContentValues contentValues = PayRecord.getContentValues(info);

        context.getContentResolver().insert(PayRecord.CONTENT_URI, contentValues);


    }


    public void deleteAll(Context context) {

        context.getContentResolver().delete(PayRecord.CONTENT_URI, null, null);


    }


}
