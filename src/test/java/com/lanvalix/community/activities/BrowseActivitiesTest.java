/*
 * Tests the activity list screen, its filter screen and the user's own activities, signed in as
 * the default user. Rows are read through titles(), which renders each data row of the adapter,
 * and footText() reads the footer label that shows whether more pages remain. addActivities puts
 * extra rows straight into the server's activities table so paging can be reached. Started screens
 * are taken from the Robolectric shadow and built from their intents. Results from other screens
 * are handed back by hand, and the list is reloaded by pausing and resuming.
 */
package com.lanvalix.community.activities;

import static com.lanvalix.community.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.ui.homepage.ActHomePageNewNewNew;
import com.lanvalix.community.ui.newactiivty.ActDetailNewActivity;
import com.lanvalix.community.ui.newactiivty.ActMainActivity;
import com.lanvalix.community.ui.newactiivty.ActSelectTypeActivityNew;
import com.lanvalix.community.ui.newactiivty.ActUserNewActivity;
import com.lanvalix.community.ui.webview.ActPointsMall;
import com.lanvalix.community.ui.widget.LoadableListView;

/** Browsing activities (tabs, filter, paging), the filter screen and my activities. */
@RunWith(RobolectricTestRunner.class)
public class BrowseActivitiesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.login();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/** Titles of the rows the list shows (header and footer left out). */
	static List<String> titles(ListView list) {
		// An empty list is returned while the adapter is still null, so waitFor can poll before
		// loading ends.
		List<String> out = new ArrayList<String>();
		if (list.getAdapter() == null) {
			return out;
		}
		// The adapter's count includes header and footer views; with one of each and six in all,
		// indices 1 to 4 are read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.tv_activitytitle)).getText().toString());
		}
		return out;
	}

	static String footText(Activity a) {
		return ((TextView) a.findViewById(R.id.widget_foot_tip)).getText().toString();
	}

	/** Adds n resident activities of community 1, starting in three days. */
	static void addActivities(int n) throws Exception {
		// Ids start at 500 and createTime at 1000 so added rows never clash with seed rows; each
		// has community 1 and publisher 2.
		for (int i = 0; i < n; i++) {
			TestSupport.server.table("activities").add(new JSONObject().put("id", 500 + i).put("commId", 1)
					.put("isPingtai", "0").put("publisherId", 2).put("actyType", 13).put("title", "加的活动" + i)
					.put("content", "c").put("address", "a").put("telephone", "1").put("startTime", "2099-01-01 09:00")
					.put("endTime", "2099-01-01 10:00").put("time", "2099-01-01 09:00-10:00").put("price", 0)
					.put("lowNumber", 3).put("hot", "0").put("pic", "").put("createTime", 1000 + i));
		}
	}

	@Test
	public void homeGridOpensTheListWhoseTabsAndRowsLeadToTheDetail() throws Exception {
		ActHomePageNewNewNew home = Robolectric.buildActivity(ActHomePageNewNewNew.class).setup().get();
		// The grid entry appears only after the home page loads, so the test waits for the view to
		// exist.
		TestSupport.waitFor(() -> home.findViewById(R.id.tv_activity) != null);
		home.findViewById(R.id.tv_activity).performClick();
		Intent intent = next(home);
		assertEquals(ActMainActivity.class.getName(), intent.getComponent().getClassName());
		ActMainActivity main = Robolectric.buildActivity(ActMainActivity.class, intent).setup().get();
		ListView list = (ListView) main.findViewById(R.id.list);
		// Community 1 sees its own three and the platform's one, newest first.
		TestSupport.waitFor(() -> titles(list).size() == 4);
		// The four titles must appear in exactly this order.
		assertEquals("[晨跑小分队, 广场舞联欢, 业主篮球友谊赛, 邻里美食节]", titles(list).toString());
		assertEquals("[平台活动]", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.tv_companyname)).getText().toString());
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("[物业公司]", ((TextView) row.findViewById(R.id.tv_companyname)).getText().toString());
		assertEquals("30元", ((TextView) row.findViewById(R.id.tv_activity_free)).getText().toString());
		// The release button shows on the default tab and is hidden on the other.
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_release).getVisibility());

		main.findViewById(R.id.btn_myoder_page_waitpay).performClick();
		TestSupport.waitFor(() -> titles(list).size() == 1);
		assertEquals("晨跑小分队", titles(list).get(0));
		assertEquals(View.GONE, main.findViewById(R.id.btn_release).getVisibility());

		// Position 1, the first row after the header, opens 101, the only title on this tab.
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ActDetailNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("activityid"));
		// This list opens details with isUser false; the user's own list passes true.
		assertEquals(false, detail.getBooleanExtra("isUser", true));
	}

	@Test
	public void filterScreenNarrowsTheListByTimeAndType() throws Exception {
		ActivityController<ActMainActivity> c = Robolectric.buildActivity(ActMainActivity.class).setup();
		ActMainActivity main = c.get();
		ListView list = (ListView) main.findViewById(R.id.list);
		TestSupport.waitFor(() -> titles(list).size() == 4);

		main.findViewById(R.id.btn_title_right).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
		// The filter is started with request code 120 and must answer with result code 130.
		assertEquals(120, forResult.requestCode);
		ActSelectTypeActivityNew filter = Robolectric.buildActivity(ActSelectTypeActivityNew.class, forResult.intent)
				.setup().get();
		GridView time = (GridView) filter.findViewById(R.id.gridview_time);
		GridView type = (GridView) filter.findViewById(R.id.gridview_type);
		assertEquals(14, type.getAdapter().getCount());
		// Grid positions come back as strings: position 2 gives timeid "2" and position 8 gives
		// typeid "8".
		time.performItemClick(null, 2, 0); // 明天: nothing of type 8 then
		type.performItemClick(null, 8, 0); // 球类 (actyType 8)
		filter.findViewById(R.id.btn_finish_chooice).performClick();
		assertEquals(130, shadowOf(filter).getResultCode());
		Intent data = shadowOf(filter).getResultIntent();
		assertEquals("2", data.getStringExtra("timeid"));
		assertEquals("8", data.getStringExtra("typeid"));

		// The result is delivered by hand, and pause and resume reload the list with the filter.
		shadowOf(main).receiveResult(forResult.intent, 130, data);
		c.pause().resume();
		// With no match the list is empty while the footer keeps its load-more label.
		TestSupport.waitFor(() -> titles(list).isEmpty() && footText(main).equals("加载更多"));

		// 不限 time with type 8: the basketball match in two days.
		data.putExtra("timeid", "");
		shadowOf(main).receiveResult(forResult.intent, 130, data);
		c.pause().resume();
		TestSupport.waitFor(() -> titles(list).size() == 1);
		assertEquals("业主篮球友谊赛", titles(list).get(0));
	}

	@Test
	public void footerLoadsTheNextPageUntilAllAreLoaded() throws Exception {
		// The seed data and these 13 make 17 rows: the first page shows 15, and one footer click
		// loads the last 2 and switches the footer label.
		addActivities(13);
		ActMainActivity main = Robolectric.buildActivity(ActMainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.list);
		TestSupport.waitFor(() -> titles(list).size() == 15);
		assertEquals("加载更多", footText(main));
		main.findViewById(R.id.widget_foot_body).performClick();
		TestSupport.waitFor(() -> titles(list).size() == 17);
		assertEquals("已全部加载", footText(main));
		// A pull to refresh starts over from the first page.
		((LoadableListView) list).refreshFromApp();
		TestSupport.waitFor(() -> titles(list).size() == 15);
		assertEquals("加载更多", footText(main));
	}

	@Test
	public void minePageLinkOpensMyActivitiesWithBothTabs() throws Exception {
		Intent mine = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActPointsMall.class)
				.putExtra("requestFrom", 2);
		ActPointsMall mall = Robolectric.buildActivity(ActPointsMall.class, mine).setup().get();
		android.webkit.WebView web = findWebView(mall.getWindow().getDecorView());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://ActUserNewActivity");
		Intent intent = shadowOf(mall).getNextStartedActivity();
		assertEquals(ActUserNewActivity.class.getName(), intent.getComponent().getClassName());

		// 14 more activities user 1 signed up for: 16 attended in all, two pages.
		addActivities(14);
		// Sign-ups 100 to 113 tie activities 500 to 513 to user 1; with the user's two existing
		// sign-ups that makes 16.
		for (int i = 0; i < 14; i++) {
			TestSupport.server.table("activitySignups").add(new JSONObject().put("id", 100 + i)
					.put("activityId", 500 + i).put("userId", 1).put("content", "x").put("createTime", 1));
		}
		ActUserNewActivity my = Robolectric.buildActivity(ActUserNewActivity.class, intent).setup().get();
		ListView list = (ListView) my.findViewById(R.id.list);
		// Published (default tab): the morning run only, so all is loaded.
		TestSupport.waitFor(() -> list.getAdapter() != null && titles(list).size() == 1);
		assertEquals("晨跑小分队", titles(list).get(0));
		// Rows on the user's own published tab show an empty company label.
		assertEquals("", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_companyname)).getText().toString());
		assertEquals("已全部加载", footText(my));
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(my).getNextStartedActivity();
		assertEquals("101", detail.getStringExtra("activityid"));
		assertTrue(detail.getBooleanExtra("isUser", false));

		// Attended: a fresh paging that can load its second page.
		my.findViewById(R.id.btn_myattend_activity).performClick();
		TestSupport.waitFor(() -> titles(list).size() == 15);
		assertEquals("加载更多", footText(my));
		my.findViewById(R.id.widget_foot_body).performClick();
		TestSupport.waitFor(() -> titles(list).size() == 16);
		assertEquals("已全部加载", footText(my));
		list.performItemClick(null, 1, 0);
		// Details opened from the attended tab get isUser false.
		assertEquals(false, shadowOf(my).getNextStartedActivity().getBooleanExtra("isUser", true));
	}

	/**
	 * Searches the view tree depth first and returns the first WebView found, or null when none is
	 * found.
	 */
	static android.webkit.WebView findWebView(View v) {
		if (v instanceof android.webkit.WebView) {
			return (android.webkit.WebView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				android.webkit.WebView w = findWebView(g.getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}
}
