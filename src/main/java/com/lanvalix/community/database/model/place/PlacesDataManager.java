/*
 * Looks up places in a readable place database by id or by parent id, and walks the place
 * hierarchy using each place's Deep level and parent code. One lazily created instance holds the
 * context and the database handle, and each query method reopens the handle if it is null. Lookups
 * by code end in a query on the Id column of the place table, and PlacesDao maps the first row.
 */
package com.lanvalix.community.database.model.place;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvalix.community.database.PlaceDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class PlacesDataManager {
	private Context ctx;
	private SQLiteDatabase db;
	private static PlacesDataManager mInstance;
	
	private PlacesDataManager(Context Ctx) {
		this.ctx = Ctx;
		db = PlaceDatabaseHelper.getReadablePlaceDatabase(ctx);
	}

	/**
	 * The context from the first call is kept for the instance's lifetime, and later arguments are
	 * ignored.
	 */
	public static PlacesDataManager getSingleInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new PlacesDataManager(ctx);
		}
		return mInstance;
	}
	
	/**
	 * 传入城市code得到地区
	 */
	public Place getCityByCityCode(String cityCode){
		
		if (db == null) {
			db = PlaceDatabaseHelper.getReadablePlaceDatabase(ctx);
		}
		
		// Only the first matching row is mapped, and the cursor is closed before returning, so a
		// code with no row gives null.
		Cursor cursor = db.query("place", null, "Id=?", new String[]{cityCode}, null, null, null);
		Place city = null;
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				city = PlacesDao.loadCityFromCursor(cursor);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return city;
	}
	
	/**
	 * 传入城市code得到地区
	 */
	public Place getCityByCityCode(int cityCode){
		return getCityByCityCode(String.valueOf(cityCode));
	}
	
	/**
	 * 传入城市code得到城市名字
	 */
	public String getCityNameByCityCode(long cityCode){
		return getCityNameByCityCode(String.valueOf(cityCode));
	}
	
	/**
	 * 传入城市code得到城市名字
	 */
	private String getCityNameByCityCode(String cityCode){
		
		if (db == null) {
			db = PlaceDatabaseHelper.getReadablePlaceDatabase(ctx);
		}
		
		Cursor cursor = db.query("place", null, "Id=?", new String[]{cityCode}, null, null, null);
		Place city = null;
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				city = PlacesDao.loadCityFromCursor(cursor);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		// No matching row gives null instead of a name.
		return city != null ? city.getName() : null;
		
	}
	
	/**
	 * 查找当前地区的上级地区
	 * 
	 * @param child
	 */
	public Place getParentByChild(Place child) {
		String deep = child.getDeep();
		// Deep "0" marks a top-level place, so no query is made.
		if ("0".equals(deep)) {
			return null;
		}
		return getCityByCityCode(child.getParentCode());
	}
	
	/**
	 * 查找当前的平级别区域
	 * 
	 * @param p
	 */
	public List<Place> getSiblingsPlaces(Place p) {
		// Siblings are the children of p's parent, so the list includes p itself. The result is
		// null when p's code is "0", when p has no parent, or when the parent has no children.
		if (!p.getCode().equals("0")){
			Place parently = getParentByChild(p);
			if (parently != null) {
				List<Place> siblings = getChildListByParentCode(parently.getCode());
				return siblings;
			}
		}
		return null;
	}

	public List<Place> getChildListByParentCode(String parentCode) {
		if (db == null) {
			db = PlaceDatabaseHelper.getReadablePlaceDatabase(ctx);
		}
		Cursor cursor = db.query("place", null, "ParentId=?", new String[]{parentCode}, null, null, null);
		// Null when no row matches, otherwise sorted by code.
		List<Place> childList = PlacesDao.loadCitysFromCursor(cursor);
		if (cursor != null) {
			cursor.close();
		}
		return childList;
	}

	/**
	 * 获取区域的直接或者间接上级地区
	 * 
	 * @param city
	 */
	public List<Place> getParentCityList(Place city) {
		// Deep 0 and 1 give null. Otherwise the loop climbs through getParentCity until it returns
		// null at a level-1 place, nearest parent first. Example: a Deep 3 place whose parents are
		// Deep 2 and Deep 1 yields [Deep 2, Deep 1].
		if (city.getDeep().equals("0") || city.getDeep().equals("1")) {
			return null;
		}
		List<Place> placeList = new ArrayList<Place>();
		Place p = city;
		do {
			p = getParentCity(p);
			if (p != null) {
				placeList.add(p);
			}
		} while (p != null);
		return placeList;
	}

	/**
	 * 返回上级地区
	 * 
	 * @param city
	 */
	public Place getParentCity(Place city) {
		if (city == null || city.getDeep().equals("0")) {
			return null;
		}
		if (city.getDeep().equals("1")) {// 省直辖市没有上级地区
			return null;
		}
		// A place at level 2 or deeper whose parent code has no row raises NullPointerException
		// rather than returning null, which would otherwise end the loop in getParentCityList
		// early.
		Place parent = getCityByCityCode(city.getParentCode());
		if (parent == null) {
			throw new NullPointerException();
		}

		return parent;
	}
}
