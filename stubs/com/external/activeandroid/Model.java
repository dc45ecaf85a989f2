// Stand-in for the ActiveAndroid ORM bundled by the shop module (com.external.activeandroid):
// a small working replacement. save() keeps the object in an in-memory table per class.
package com.external.activeandroid;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class Model implements Serializable {

	private static final Map<Class<?>, Map<Long, Model>> TABLES = new HashMap<Class<?>, Map<Long, Model>>();
	private static long nextId = 1;

	private Long mId = null;

	public Model() {
	}

	public final Long getId() {
		return mId;
	}

	/**
	 * Stores the object (a first save gives it an id) and returns its id.
	 */
	public final Long save() {
		synchronized (TABLES) {
			if (mId == null) {
				mId = nextId++;
			}
			Map<Long, Model> table = TABLES.get(getClass());
			if (table == null) {
				table = new HashMap<Long, Model>();
				TABLES.put(getClass(), table);
			}
			table.put(mId, this);
			return mId;
		}
	}
}
