/*
 * Writes the user's room records to MyRoom.CONTENT_URI through the ContentResolver. A record whose
 * avaliable flag is 0 is removed by room id, and the others are inserted. The stateless single
 * instance can also drop one room by id or clear the table.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentValues;
import android.content.Context;

import com.lanvalix.community.database.model.MyRoom;

import java.util.ArrayList;

/**
 * MyRoom数据库工具类
 * 
 */
public class MyRoomDao {
	private static MyRoomDao instance = new MyRoomDao();

	private MyRoomDao() {

	}

	public static MyRoomDao getInstance() {
		return instance;
	}

	/**
	 * 插入数据
	 */
	public void insertOrUpdate(Context context, 
			ArrayList<MyRoom> roomList) {
		for (MyRoom room : roomList) {
			insertOrUpdate(context, room);
		}
	}

	public void insertOrUpdate(Context context, MyRoom info) {
		// The row key is the room id from getRoomId, so deleteById must be given that same value.
		if (info.getAvaliable() == 0) {
			// 删除
			context.getContentResolver().delete(MyRoom.CONTENT_URI,
					"_id=?", new String[] { String.valueOf(info.getRoomId())});
		} else {
			ContentValues contentValues = MyRoom.getContentValues(info);
			context.getContentResolver().insert(
					MyRoom.CONTENT_URI, contentValues);
		}
	}

	/**
	 * 清空表
	 * 
	 * @param context
	 */
	public void deleteAll(Context context) {
		context.getContentResolver().delete(MyRoom.CONTENT_URI, null, null);
	}

	/**
	 * 根据id删除用房
	 * @param context
	 * @param id
	 */
	public void deleteById(Context context, long id) {
		context.getContentResolver().delete(MyRoom.CONTENT_URI,
				"_id=?", new String[] { String.valueOf(id)});
	}
}
