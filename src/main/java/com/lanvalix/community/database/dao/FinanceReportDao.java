/*
 * Stores FinanceReport records in the local table at FinanceReport.CONTENT_URI and reads one back
 * by id, all through the ContentResolver. Writes delete records whose available flag is 0 and
 * insert the rest. The one instance is shared and stateless.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanvalix.community.database.model.FinanceReport;

import java.util.ArrayList;

/**
 * FinanceReport工具类
 * 
 */
public class FinanceReportDao {
	private static FinanceReportDao instance = new FinanceReportDao();

	private FinanceReportDao() {

	}

	public static FinanceReportDao getInstance() {
		return instance;
	}

	/**
	 * 通过id来查询
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public FinanceReport queryById(Context context, long id) {
		FinanceReport info = null;
		Cursor c = context.getContentResolver().query(
				FinanceReport.CONTENT_URI, null, "_id=?",
				new String[] { String.valueOf(id) }, null);
		// Only inCome, outCome, title and publishTime are copied, so the returned report's id is
		// not set from the row.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			info = new FinanceReport();
			int index = c.getColumnIndex("inCome");
			info.setInCome(c.getString(index));
			index = c.getColumnIndex("outCome");
			info.setOutCome(c.getString(index));
			index = c.getColumnIndex("title");
			info.setTitle(c.getString(index));
			// publishTime is read as a string, not as a long like the time columns in the other
			// tables.
			index = c.getColumnIndex("publishTime");
			info.setPublishTime(c.getString(index));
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
			ArrayList<FinanceReport> infoArrayList) {
		for (FinanceReport info : infoArrayList) {
			insertOrUpdate(context, info);
		}
	}

	public void insertOrUpdate(Context context, FinanceReport info) {
		// This model's getter is spelled getAvailable, but 0 still means delete by id.
		if (info.getAvailable() == 0) {
			// 删除
			context.getContentResolver().delete(FinanceReport.CONTENT_URI,
					"_id=?",
					new String[] { String.valueOf(info.getId()) });
		} else {
			ContentValues contentValues = FinanceReport
					.getContentValues(info);
			context.getContentResolver().insert(FinanceReport.CONTENT_URI,
					contentValues);
		}
	}

	/**
	 * 清空表
	 * 
	 * @param context
	 */
	public void deleteAll(Context context) {
		context.getContentResolver().delete(FinanceReport.CONTENT_URI, null, null);
	}
}
