/*
 * Stores detailed room records, with fees, area and payment type, in the table at
 * MyRoomInfo.CONTENT_URI, reached through the ContentResolver. queryById rebuilds one MyRoomInfo
 * from a row keyed by room id. insertOrUpdate deletes records flagged unavailable and inserts the
 * rest. The shared instance keeps no state between calls.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvalix.community.database.model.MyRoomInfo;

import java.util.ArrayList;

/**
 * MyRoomInfo数据库工具类
 * 
 */
public class MyRoomInfoDao {
	private static MyRoomInfoDao instance = new MyRoomInfoDao();

	private MyRoomInfoDao() {

	}

	public static MyRoomInfoDao getInstance() {
		return instance;
	}

	/**
	 * 通过id来查询
	 * @param context
	 * @param id 用房编号
	 * @return
	 */
	public MyRoomInfo queryById(Context context, long id) {
		MyRoomInfo info = null;
		Cursor c = context.getContentResolver().query(MyRoomInfo.CONTENT_URI,
				null, "_id=?", new String[] { String.valueOf(id)}, null);
		// Read errors are printed and swallowed, so info may come back null or only partly filled.
		// The finally block closes a non-null cursor on every path.
		try {
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				info = new MyRoomInfo();
				int index = c.getColumnIndex("_id");
				info.setRoomId(c.getLong(index));
				index = c.getColumnIndex("avaliable");
				info.setAvaliable((byte) c.getInt(index));
				index = c.getColumnIndex("building_name");
				info.setBuildingName(c.getString(index));
				index = c.getColumnIndex("community_name");
				info.setCommunityName(c.getString(index));
				// Fee and unit price columns are read as ints, while area and discount are read as
				// doubles.
				index = c.getColumnIndex("last_property_fee");
				info.setLastPropertyFee(c.getInt(index));
				index = c.getColumnIndex("property_type");
				info.setPropertyType(c.getInt(index));
				index = c.getColumnIndex("room_name");
				info.setRoomName(c.getString(index));
				// Column names differ from the setters here: area fills totalArea, and discount
				// fills roomDiscount.
				index = c.getColumnIndex("area");
				info.setTotalArea(c.getDouble(index));
				index = c.getColumnIndex("unit_name");
				info.setUnitName(c.getString(index));
				index = c.getColumnIndex("unit_price");
				info.setUnitPrice(c.getInt(index));
				index = c.getColumnIndex("update_time");
				info.setUpdateTime(c.getLong(index));
				// paymentTypeId and payName are camelCase, unlike the snake_case names above, so
				// they must be copied exactly.
				index = c.getColumnIndex("paymentTypeId");
				info.setPaymentTypeId(c.getInt(index));
				index = c.getColumnIndex("payName");
				info.setPayName(c.getString(index));
				index = c.getColumnIndex("discount");
				info.setRoomDiscount(c.getDouble(index));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return info;
	}

	/**
	 * 插入数据
	 */
	public void insertOrUpdate(Context context, 
			ArrayList<MyRoomInfo> roomList) {
		for (MyRoomInfo room : roomList) {
			insertOrUpdate(context, room);
		}
	}

	public void insertOrUpdate(Context context, MyRoomInfo info) {
		// 0 deletes the row whose _id equals getRoomId, so room 8 gives {"8"}; any other value
		// inserts.
		if (info.getAvaliable() == 0) {
			// 删除
			context.getContentResolver().delete(MyRoomInfo.CONTENT_URI,
					"_id=?", new String[] { String.valueOf(info.getRoomId())});
		} else {
			ContentValues contentValues = MyRoomInfo.getContentValues(info);
			context.getContentResolver().insert(
					MyRoomInfo.CONTENT_URI, contentValues);
		}
	}

	/**
	 * 清空表
	 * 
	 * @param context
	 */
	public void deleteAll(Context context) {
		context.getContentResolver().delete(MyRoomInfo.CONTENT_URI, null, null);
	}
}
