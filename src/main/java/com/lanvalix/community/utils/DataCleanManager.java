/*
 * Deletes one of this app's databases by name through Context.deleteDatabase and reports whether
 * that succeeded.
 */
package com.lanvalix.community.utils;

import android.content.Context;

/**
 * 本应用数据清除管理器
 */
public class DataCleanManager {

	/**
	 * 按名字清除本应用数据库
	 *
	 * @return true when the database file was deleted
	 */
	public static boolean cleanDatabaseByName(Context context, String dbName) {
		return context.deleteDatabase(dbName);
	}
}
