// Stand-in for the ActiveAndroid ORM bundled by the shop module (com.external.activeandroid):
// the base of the shop's protocol classes. Nothing reads a saved model back, so save() keeps
// nothing. It is Serializable because those objects travel in intents.
package com.external.activeandroid;

import java.io.Serializable;

public abstract class Model implements Serializable {

	public final void save() {
	}
}
