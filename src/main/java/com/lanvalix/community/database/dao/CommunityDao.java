/*
 * Reads and writes Community rows in the local table at Community.CONTENT_URI through the
 * ContentResolver. queryById turns the first matching row into a Community. insertOrUpdate deletes
 * a record by id when its avaliable flag is 0 and inserts it otherwise. The eager instance has no
 * fields besides itself, so every caller goes through the same resolver-based path.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvalix.community.database.model.Community;

import java.util.ArrayList;

/**
 * Community数据库工具类
 * 
 */
public class CommunityDao {
	private static CommunityDao instance = new CommunityDao();

	private CommunityDao() {

	}

	public static CommunityDao getInstance() {
		return instance;
	}

	/**
	 * 通过id来查询某个小区
	 */
	public Community queryById(Context context, long id) {
		Community info = null;
		Cursor c = context.getContentResolver().query(Community.CONTENT_URI,
				null, "_id=?", new String[] {String.valueOf(id)}, null);
		// Returns null when the resolver gives no cursor or no row matches the id.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			info = new Community();
			int columnIndex;
			columnIndex = c.getColumnIndex("_id");
			info.setId(c.getLong(columnIndex));
			// The value is read as an int and narrowed to byte, so anything outside -128..127
			// wraps; 300, for example, becomes 44.
			columnIndex = c.getColumnIndex("avaliable");
			info.setAvaliable((byte) c.getInt(columnIndex));
			// This table uses snake_case column names such as update_time and city_id, unlike the
			// camelCase names read in the activity table.
			columnIndex = c.getColumnIndex("update_time");
			info.setUpdateTime(c.getLong(columnIndex));
			columnIndex = c.getColumnIndex("address");
			info.setAddress(c.getString(columnIndex));
			columnIndex = c.getColumnIndex("city_id");
			info.setCityId(c.getLong(columnIndex));
			columnIndex = c.getColumnIndex("create_time");
			info.setCreateTime(c.getLong(columnIndex));
			columnIndex = c.getColumnIndex("lat");
			info.setLat(c.getDouble(columnIndex));
			columnIndex = c.getColumnIndex("lon");
			info.setLon(c.getDouble(columnIndex));
			columnIndex = c.getColumnIndex("telephone");
			info.setTelephone(c.getString(columnIndex));
			columnIndex = c.getColumnIndex("name");
			info.setName(c.getString(columnIndex));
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
			ArrayList<Community> roomList) {
		for (Community info : roomList) {
			insertOrUpdate(context, info);
		}
	}

	public void insertOrUpdate(Context context, Community info) {
		if (info.getAvaliable() == 0) {
			// 删除
			context.getContentResolver().delete(Community.CONTENT_URI,
					"_id=?", new String[] { String.valueOf(info.getId()) });
		} else {
			ContentValues contentValues = Community.getContentValues(info);
			context.getContentResolver().insert(
					Community.CONTENT_URI, contentValues);
		}
	}

	/**
	 * 清空表
	 * 
	 * @param context
	 */
	public void deleteAll(Context context) {
		context.getContentResolver().delete(Community.CONTENT_URI, null, null);
	}
}
