/*
 * Walks the launch path. From the launcher intent it opens the guide, moves to its last page and
 * taps it, opens the splash, follows it to the main tabs and waits on the home advert pager. open
 * and shot are used at each step, so every screen is built, named and saved in order.
 */
package com.lanvalix.community;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvalix.community.ui.ActMainTabs;
import com.lanvalix.community.ui.homepage.NewViewPageAdapter;

/**
 * Starts the app as Android does, in Robolectric: the replacement server runs, the manifest's
 * launcher activity starts through BCApplication, and each screen reached is printed and saved as
 * a screenshot under target/screens/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Counts screenshots so that file names sort in the order they were taken.
	 */
	private int shots;

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		Context app = RuntimeEnvironment.getApplication();
		System.out.println("application: " + app.getClass().getName());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity guide = open(launch);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		// Jumps to the last guide page; the test then waits until TestSupport.tappablePage finds a
		// page to tap.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		TestSupport.waitFor(() -> TestSupport.tappablePage(pager) != null);
		shot(guide);
		TestSupport.tappablePage(pager).performClick();

		// The guide's tap starts the splash through startActivity, which Robolectric records
		// instead of running; open then builds that activity.
		Activity splash = open(shadowOf(guide).getNextStartedActivity());
		Intent tabsIntent = TestSupport.next(splash);
		ActMainTabs tabs = (ActMainTabs) open(tabsIntent);
		Activity home = TestSupport.homeTab(tabs);
		System.out.println("screen: " + home.getClass().getName() + " (tab " + tabs.getTabHost().getCurrentTabTag() + ")");
		ViewPager adverts = (ViewPager) home.findViewById(R.id.home_page_advter_pager);
		TestSupport.waitFor(() -> adverts.getAdapter() instanceof NewViewPageAdapter);
		// A fixed two-second wait, expressed through waitFor, gives pictures time to appear before
		// the final screenshot.
		long end = System.currentTimeMillis() + 2000;
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);
		shot(home);
	}

	private Activity open(Intent intent) throws Exception {
		// The class is taken from the intent's component, so the intent must be explicit.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through create, start, post-create, resume and visible.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		System.out.println("screen: " + cls.getName());
		shot(activity);
		return activity;
	}

	private void shot(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// At least one pixel each way, since createBitmap rejects a zero size.
		int w = Math.max(root.getWidth(), 1);
		int h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The first shot of the guide, for example, is saved as 01-ActGuide.png.
		File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screenshot: " + file.getPath());
	}
}
