/*
 * Stores community activity records in the local table at CommunityActivity.CONTENT_URI and reads
 * them back, all through the ContentResolver. insertOrUpdate deletes a record whose avaliable flag
 * is 0 and inserts the rest. queryById rebuilds one CommunityActivity from the camelCase columns
 * of its row. The single instance holds no state.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvalix.community.database.model.CommunityActivity;

import java.util.ArrayList;

/**
 * 社区活动数据库工具类
 * 
 */
public class CommunityActivityDao {
	private static CommunityActivityDao instance = new CommunityActivityDao();

	private CommunityActivityDao() {

	}

	public static CommunityActivityDao getInstance() {
		return instance;
	}

	/**
	 * 插入数据
	 */
	public void insertOrUpdate(Context context, 
			ArrayList<CommunityActivity> infoArrayList) {
		for (CommunityActivity info : infoArrayList) {
			insertOrUpdate(context, info);
		}
	}

	public void insertOrUpdate(Context context, CommunityActivity info) {
		if (info.getAvaliable() == 0) {
			// 删除
			context.getContentResolver().delete(CommunityActivity.CONTENT_URI,
					"_id=?", new String[] { String.valueOf(info.getId()) });
		} else {
			ContentValues contentValues = CommunityActivity.getContentValues(info);
			context.getContentResolver().insert(
					CommunityActivity.CONTENT_URI, contentValues);
		}
	}

	/**
	 * 清空表
	 * 
	 * @param context
	 */
	public void deleteAll(Context context) {
		context.getContentResolver().delete(CommunityActivity.CONTENT_URI, null, null);
	}
	
	/**
	 * 通过id来查询社区活动
	 * @param context
	 * @return
	 */
	public CommunityActivity queryById(Context context, long id) {
		CommunityActivity info = null;
		Cursor c = context.getContentResolver().query(CommunityActivity.CONTENT_URI,
				null, "_id=?", new String[] {String.valueOf(id)}, null);
		// If there is no cursor or no matching row, info stays null, so callers must handle a null
		// return. When several rows match, only the first is read.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			info = new CommunityActivity();
			int columnIndex;
			// Columns are looked up by name, so these strings must match the table's column names
			// exactly; _id fills the id field.
			columnIndex = c.getColumnIndex("_id");
			info.setId(c.getLong(columnIndex));
			columnIndex = c.getColumnIndex("communityId");
			info.setCommunityId(c.getLong(columnIndex));
			columnIndex = c.getColumnIndex("content");
			info.setContent(c.getString(columnIndex));
			columnIndex = c.getColumnIndex("createTime");
			info.setCreateTime(c.getLong(columnIndex));
			columnIndex = c.getColumnIndex("picture");
			info.setPicture(c.getString(columnIndex));
			columnIndex = c.getColumnIndex("summary");
			info.setSummary(c.getString(columnIndex));
			columnIndex = c.getColumnIndex("title");
			info.setTitle(c.getString(columnIndex));
			columnIndex = c.getColumnIndex("updateTime");
			info.setUpdateTime(c.getLong(columnIndex));
		}
		// Runs on both the found and the not-found path; the cursor is not used after this point.
		if (c != null) {
			c.close();
		}
		return info;
	}
	
	
}
