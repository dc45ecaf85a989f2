/*
 * Keeps the local building table in step with incoming Building records through the
 * ContentResolver at Building.CONTENT_URI. One shared, stateless instance deletes records flagged
 * unavailable by id, inserts the others, and can empty the table.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentValues;
import android.content.Context;

import com.lanvalix.community.database.model.Building;

import java.util.ArrayList;

/**
 * Building数据库工具类
 * 
 */
public class BuildingDao {
    private static BuildingDao instance = new BuildingDao();

    private BuildingDao() {

    }

    public static BuildingDao getInstance() {
        return instance;
    }

    /**
     * 插入数据
     */
    public void insertOrUpdate(Context context, ArrayList<Building> infoArrayList) {
        for (Building info : infoArrayList) {
            insertOrUpdate(context, info);
        }
    }

    public void insertOrUpdate(Context context, Building info) {
        // Zero means the building is gone, so its row is deleted by _id instead of written; id 3,
        // for example, gives args {"3"}.
        if (info.getAvaliable() == 0) {
            // 删除
            context.getContentResolver().delete(Building.CONTENT_URI, "_id=?", new String[] {
                String.valueOf(info.getId()) });
        } else {
            ContentValues contentValues = Building.getContentValues(info);
            context.getContentResolver().insert(Building.CONTENT_URI, contentValues);
        }
    }

    public void deleteAll(Context context) {
        // A null selection with null args matches every row in the table.
        context.getContentResolver().delete(Building.CONTENT_URI, null, null);
    }
}
