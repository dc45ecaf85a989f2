/*
 * Helpers shared by the home tests: building the main tabs, opening the screen behind one tab,
 * checking which screen an intent starts, and finding a pager's page by position. The tabs are
 * built as a fresh activity on each call, so each screen obtained through tab() belongs to its own
 * tab host.
 */
package com.lanvalix.community.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvalix.community.TestSupport;
import com.lanvalix.community.ui.ActMainTabs;

/** Steps the home tests share: the tabs, started screens, pager pages. */
final class Steps {

	private Steps() {
	}

	/** The main tabs as the splash starts them. */
	static ActMainTabs tabs() {
		return Robolectric.buildActivity(ActMainTabs.class, new Intent(RuntimeEnvironment.getApplication(),
				ActMainTabs.class)).setup().get();
	}

	/** Builds the screen of a tab's intent. */
	static <T extends Activity> T tab(ActMainTabs tabs, String tag, Class<T> cls) {
		// The tag must name a tab the host has; the content intent is then read from the current
		// tab spec.
		tabs.getTabHost().setCurrentTabByTag(tag);
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		// Fails early if the tab's intent targets a different class than the caller expects,
		// before building anything.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void assertStarts(Class<?> cls, Intent intent) {
		// Compares only the component's class name, so extras and actions are left to the caller
		// to check.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	/** The page of a pager whose tag is its position (NewViewPageAdapter sets it), once laid out. */
	static View page(ViewPager pager, int position) {
		// A one-element array lets the waiting lambda hand the found view back, since it can only
		// capture effectively final locals.
		View[] found = new View[1];
		TestSupport.waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				// Integer.valueOf(position).equals(tag) is false for null or non-Integer tags, so
				// untagged children are skipped without error.
				if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag())) {
					found[0] = pager.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}
}
