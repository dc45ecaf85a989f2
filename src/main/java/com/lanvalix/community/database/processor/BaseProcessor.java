/*
 * Gives subclasses one DatabaseHelper per instance, created at construction from the application
 * instance and returned by a synchronized getter.
 */
package com.lanvalix.community.database.processor;

import com.lanvalix.community.BCApplication;
import com.lanvalix.community.database.DatabaseHelper;

public class BaseProcessor {
	private DatabaseHelper mOpenHelper;

	protected BaseProcessor() {
		mOpenHelper = new DatabaseHelper(
				BCApplication.getInstance_2());
	}

	protected synchronized DatabaseHelper getDatabaseHelper() {
		return mOpenHelper;
	}
}
