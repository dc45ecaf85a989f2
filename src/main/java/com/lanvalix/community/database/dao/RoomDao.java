/*
 * Keeps the room table in step with Room objects through the ContentResolver. The list form of
 * insertOrUpdate hands each room to the single form, which deletes it by id when avaliable is 0
 * and inserts it otherwise. deleteAll clears the table.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentValues;
import android.content.Context;

import com.lanvalix.community.database.model.Room;

import java.util.ArrayList;

public class RoomDao {

    private static RoomDao instance = new RoomDao();

    private RoomDao() {
    }

    public static RoomDao getInstance() {
        return instance;
    }


    public void insertOrUpdate(Context context, ArrayList<Room> roomList) {

        for (Room rooms : roomList

                ) {

            insertOrUpdate(context, rooms);

        }

    }


    public void insertOrUpdate(Context context, Room info) {

        // For example, a room with avaliable 0 is removed and not written, while one with
        // avaliable 1 is inserted.
        if (info.getAvaliable() == 0) {

            //disable
            context.getContentResolver().delete(Room.CONTENT_URI, "_id=?", new String[]{String.valueOf(info.getId())});

        } else {

            //新增或更新记录
            ContentValues contentValues = Room.getContentValues(info);

            context.getContentResolver().insert(Room.CONTENT_URI, contentValues);

        }

    }


    public void deleteAll(Context context) {

        context.getContentResolver().delete(Room.CONTENT_URI, null, null);

    }


}
