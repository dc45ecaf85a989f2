/*
 * Mirrors City records into the local city table through the ContentResolver at City.CONTENT_URI,
 * using one shared, stateless instance. A record with avaliable 0 is deleted by id and any other
 * is inserted.
 */
package com.lanvalix.community.database.dao;

import android.content.ContentValues;
import android.content.Context;

import com.lanvalix.community.database.model.City;

import java.util.ArrayList;

/**
 * City数据库工具类
 * 
 */
public class CityDao {
	private static CityDao instance = new CityDao();

	private CityDao() {

	}

	public static CityDao getInstance() {
		return instance;
	}

	/**
	 * 插入数据
	 */
	public void insertOrUpdate(Context context, ArrayList<City> infoArrayList) {
		// A null list throws at this loop; an empty list writes nothing.
		for (City info : infoArrayList) {
			insertOrUpdate(context, info);
		}
	}

	public void insertOrUpdate(Context context, City info) {
		// The id goes through String.valueOf because selection arguments must be strings.
		if (info.getAvaliable() == 0) {
			// 删除
			context.getContentResolver().delete(City.CONTENT_URI,
					"_id=?",
					new String[] { String.valueOf(info.getId()) });
		} else {
			ContentValues contentValues = City.getContentValues(info);
			context.getContentResolver().insert(City.CONTENT_URI,
					contentValues);
		}
	}

	/**
	 * 清空表
	 * 
	 * @param context
	 */
	public void deleteAll(Context context) {
		context.getContentResolver().delete(City.CONTENT_URI, null, null);
	}
}
