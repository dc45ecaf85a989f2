/*
 * Turns rows of a place cursor into Place objects. One method reads the five text columns of the
 * current row. The other walks the rest of the cursor, builds one Place per row and sorts the list
 * by code.
 */
package com.lanvalix.community.database.model.place;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlacesDao {
	public static List<Place> loadCitysFromCursor(Cursor cursor){

		// A null or empty cursor gives null, not an empty list. moveToNext reads from the current
		// position onward, so a freshly queried cursor yields every row.
		if (cursor == null || cursor.getCount() <= 0) {
			return null;
		}

		List<Place> cities = new ArrayList<Place>();
		while (cursor.moveToNext()) {
			Place city = loadCityFromCursor(cursor);
			cities.add(city);
		}
		// Codes are compared as strings, so "10" sorts before "9".
		Collections.sort(cities, new Comparator<Place>() {

			@Override
			public int compare(Place lhs, Place rhs) {
				return lhs.getCode().compareTo(rhs.getCode());
			}
		});
		return cities;
	}
	
	public static Place loadCityFromCursor(Cursor cursor){

		if (cursor == null || cursor.getCount() <= 0) {
			return null;
		}
		// Reads only the row the cursor points at now, so the caller must position it first.
		String Id = cursor.getString(cursor.getColumnIndex("Id"));
		String ParentId  = cursor.getString(cursor.getColumnIndex("ParentId"));
		String Name = cursor.getString(cursor.getColumnIndex("Name"));
		String ShortName = cursor.getString(cursor.getColumnIndex("ShortName"));
		String Deep = cursor.getString(cursor.getColumnIndex("Deep"));
		return new Place(Id, ParentId, Name, ShortName, Deep);
	}
}
