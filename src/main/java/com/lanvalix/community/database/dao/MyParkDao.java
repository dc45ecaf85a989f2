/*
 * Manages the user's parking-space rows at MyPark.CONTENT_URI through the ContentResolver: lookup
 * by id, batch write, delete by id and clearing the table. The _id column holds the park id, so
 * queryById, the delete branch of insertOrUpdate and deleteById all match it against the given id
 * or getParkId. One eager, stateless instance serves all callers.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvalix.community.database.model.MyPark;

import java.util.ArrayList;

/**
 * MyPark数据库工具类
 * 
 */
public class MyParkDao {
	private static MyParkDao instance = new MyParkDao();

	private MyParkDao() {

	}

	public static MyParkDao getInstance() {
		return instance;
	}

	/**
	 * 通过id来查询
	 * @param context
	 * @param id 车位编号
	 * @return
	 */
	public MyPark queryById(Context context, long id) {
		MyPark info = null;
		Cursor c = context.getContentResolver().query(MyPark.CONTENT_URI,
				null, "_id=?", new String[] { String.valueOf(id)}, null);
		// Returns null when there is no cursor or no match; otherwise the first row fills a new
		// MyPark.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			info = new MyPark();
			// _id maps to parkId, not to a separate id field.
			int index = c.getColumnIndex("_id");
			info.setParkId(c.getLong(index));
			index = c.getColumnIndex("communityId");
			info.setCommunityId(c.getLong(index));
			index = c.getColumnIndex("name");
			info.setName(c.getString(index));
			index = c.getColumnIndex("avaliable");
			info.setAvaliable((byte) c.getInt(index));
			index = c.getColumnIndex("update_time");
			info.setUpdateTime(c.getLong(index));
			index = c.getColumnIndex("fee");
			info.setFee(c.getInt(index));
			index = c.getColumnIndex("lastFee");
			info.setLastFee(c.getString(index));
			// isBind is stored as an int and passed unchanged to setBind.
			index = c.getColumnIndex("isBind");
			info.setBind(c.getInt(index));
			index = c.getColumnIndex("parkingDiscount");
			info.setParkingDiscount(c.getDouble(index));
		}
		if (c != null) {
			c.close();
		}
		return info;
	}
	
	/**
	 * 插入数据
	 */
	public void insertOrUpdate(Context context, 
			ArrayList<MyPark> infoList) {
		for (MyPark info : infoList) {
			insertOrUpdate(context, info);
		}
	}
	
	public void insertOrUpdate(Context context, MyPark info) {
		// avaliable 0 deletes by park id, so park 12 gives args {"12"}; any other value inserts.
		if (info.getAvaliable() == 0) {
			// 删除
			context.getContentResolver().delete(MyPark.CONTENT_URI,
					"_id=?", new String[] {String.valueOf(info.getParkId())});
		} else {
			ContentValues contentValues = MyPark.getContentValues(info);
			context.getContentResolver().insert(
					MyPark.CONTENT_URI, contentValues);
		}
	}
	
	/**
	 * 根据id删除车位信息
	 * @param context
	 * @param id 车位id
	 */
	public void deleteById(Context context, long id) {
		// Deletes whatever the availability flag says; an id that is not stored simply matches no
		// rows.
		context.getContentResolver().delete(MyPark.CONTENT_URI, "_id=?",
				new String[] {String.valueOf(id)});
	}

	/**
	 * 清空表
	 * 
	 * @param context
	 */
	public void deleteAll(Context context) {
		context.getContentResolver().delete(MyPark.CONTENT_URI, null, null);
	}
}
