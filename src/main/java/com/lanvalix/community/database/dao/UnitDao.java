/*
 * Keeps the unit table in step with Unit objects through the ContentResolver. Each unit passed to
 * insertOrUpdate, alone or in a list, is deleted by id when its avaliable flag is 0 and inserted
 * otherwise. deleteAll clears every row.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentValues;
import android.content.Context;

import com.lanvalix.community.database.model.Unit;

import java.util.ArrayList;

public class UnitDao {

    private static UnitDao instance = new UnitDao();

    private UnitDao() {
    }

    public static UnitDao getInstance() {
        return instance;
    }


    public void insertOrUpdate(Context context, ArrayList<Unit> unitList) {

        for (Unit unit : unitList

                ) {

            insertOrUpdate(context, unit);

        }

    }


    public void insertOrUpdate(Context context, Unit info) {

        if (info.getAvaliable() == 0) {

            //disable
            context.getContentResolver().delete(Unit.CONTENT_URI, "_id=?", new String[]{String.valueOf(info.getId())});

        } else {

            //新增或更新记录
            ContentValues contentValues = Unit.getContentValues(info);

            // Insert covers both a unit seen for the first time and one already stored; there is
            // no separate update path here.
            context.getContentResolver().insert(Unit.CONTENT_URI, contentValues);

        }

    }


    public void deleteAll(Context context) {

        context.getContentResolver().delete(Unit.CONTENT_URI, null, null);

    }

}
