/*
 * Helpers that drive the life-payment screens through Robolectric. lifeMain clears the four tab
 * fragments' static instances, logs in and follows the home grid tile into ActLifeMain. fill runs
 * pickCity and pickCompany, then types the account and presses next. Each picker opens its chooser
 * with chooser, taps entries in it and passes the result back with giveBack. For a given fragment,
 * chooser must run before giveBack: chooser only peeks at the host's pending start-for-result, and
 * giveBack consumes it. waterOrder chains these steps to reach the confirm screen.
 */
package com.lanvalix.community.lifepay;

import static com.lanvalix.community.TestSupport.follow;
import static com.lanvalix.community.TestSupport.homeTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.database.model.City;
import com.lanvalix.community.ui.ActMainTabs;
import com.lanvalix.community.ui.homepage.ActHomePageNewNewNew;
import com.lanvalix.community.ui.lifepayment.ActChooiceCity;
import com.lanvalix.community.ui.lifepayment.ActChooiceCommunity;
import com.lanvalix.community.ui.lifepayment.ActLifeMain;
import com.lanvalix.community.ui.lifepayment.ActLifeOrder;
import com.lanvalix.community.ui.lifepayment.ElectricFragment;
import com.lanvalix.community.ui.lifepayment.GasFragmnet;
import com.lanvalix.community.ui.lifepayment.PhoneFragment;
import com.lanvalix.community.ui.lifepayment.WaterFragment;
import com.lanvalix.community.ui.widget.LoadableListView;

/** What the life-payment tests share: the way in from the home grid, the choosers. */
final class Life {

	private Life() {
	}

	/** Logs in and opens 生活缴费 from the home grid, with fresh tab fragments. */
	static ActLifeMain lifeMain() throws Exception {
		// Static fields keep their value between calls. Clearing them first means a fragment a
		// test later reads through these fields cannot be one left from an earlier launch.
		WaterFragment.waterFragment = null;
		ElectricFragment.electricFragment = null;
		GasFragmnet.gasFragmnet = null;
		PhoneFragment.phoneFragment = null;
		TestSupport.login();
		// setup() takes ActMainTabs through create, start and resume so the home tab exists before
		// homeTab pulls ActHomePageNewNewNew out of it.
		ActHomePageNewNewNew home = homeTab(Robolectric.buildActivity(ActMainTabs.class).setup().get());
		home.findViewById(R.id.tv_life_pay).performClick();
		return follow(home, ActLifeMain.class);
	}

	/** Fills a tab's form (city, company at the row, account) and sends it. */
	static void fill(Fragment f, String province, String city, int company, String account) {
		// City comes first, then company, each a full round trip through its chooser. The account
		// is set only after both, and the next tap comes last so the click sees every field
		// filled.
		pickCity(f, province, city);
		pickCompany(f, company);
		((EditText) f.getView().findViewById(R.id.ed_acount_number)).setText(account);
		f.getView().findViewById(R.id.btn_life_next).performClick();
	}

	/** The confirm screen of the seeded water bill 1001001 (深圳市水务集团, 86.50). */
	static ActLifeOrder waterOrder() throws Exception {
		ActLifeMain main = lifeMain();
		// Row 0 is the first company; pickCompany shifts it by one to skip the list header.
		fill(WaterFragment.waterFragment, "广东", "深圳", 0, "1001001");
		return follow(main, ActLifeOrder.class);
	}

	/** Taps the fragment's view and follows the chooser it starts for result. */
	static <T extends Activity> T chooser(Fragment f, int id, Class<T> cls) {
		Activity host = f.getActivity();
		f.getView().findViewById(id).performClick();
		// Peeking leaves the record in place, so giveBack can later consume it and reuse the same
		// request intent.
		ShadowActivity.IntentForResult req = shadowOf(host).peekNextStartedActivityForResult();
		// Fails the test if the tap started any screen other than the expected chooser.
		assertEquals(cls.getName(), req.intent.getComponent().getClassName());
		// The chooser is built from the exact intent the fragment sent, so any extras it added
		// reach the chooser.
		return Robolectric.buildActivity(cls, req.intent).setup().get();
	}

	/** Hands the chooser's result back to the screen that started it. */
	static void giveBack(Fragment f, Activity chooser) {
		Activity host = f.getActivity();
		// This consumes the start-for-result that chooser only peeked at. Robolectric also records
		// the same start in its plain started list, and the next line drops it there, so later
		// next-started checks don't see this chooser.
		ShadowActivity.IntentForResult req = shadowOf(host).getNextStartedActivityForResult();
		shadowOf(host).getNextStartedActivity();
		// The host's onActivityResult receives the code and data the chooser set, matched by the
		// original request intent.
		shadowOf(host).receiveResult(req.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	/** Picks province and city in ActChooiceCity (started from the fragment's city field). */
	static void pickCity(Fragment f, String province, String city) {
		ActChooiceCity c = chooser(f, R.id.tv_life_water_city, ActChooiceCity.class);
		tap((GridView) c.findViewById(R.id.grid_province), province);
		tap((GridView) c.findViewById(R.id.grid_city), city);
		// The chooser must have set result code 10 by the time the city is tapped; otherwise the
		// test stops before anything is handed back.
		assertEquals(10, shadowOf(c).getResultCode());
		giveBack(f, c);
	}

	private static void tap(GridView grid, String name) {
		// The grid may fill asynchronously. position returns -1 until the name appears, and also
		// while the grid has no adapter yet.
		TestSupport.waitFor(() -> position(grid, name) >= 0);
		int p = position(grid, name);
		// performItemClick needs a view, so a fresh cell from the adapter for that position is
		// used, with the position also passed as the id.
		grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
	}

	private static int position(AdapterView<?> grid, String name) {
		// The adapter is checked for null on every pass, so a grid without one yields -1 instead
		// of throwing.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			// Every item is cast to City; names must match exactly, and the first match wins.
			if (((City) grid.getAdapter().getItem(i)).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Picks the company at the given row of ActChooiceCommunity (started from the company field). */
	static ActChooiceCommunity pickCompany(Fragment f, int row) {
		ActChooiceCommunity c = chooser(f, R.id.tv_life_chooice_community, ActChooiceCommunity.class);
		LoadableListView list = (LoadableListView) c.findViewById(R.id.life_chooice_community);
		// With the list's header and footer counted, a count above two means at least one company
		// row has loaded.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// row + 1 skips the header, so row 0 is tapped at position 1.
		list.performItemClick(null, row + 1, row + 1);
		// The chooser must report result code 20 before its result is handed back.
		assertEquals(20, shadowOf(c).getResultCode());
		giveBack(f, c);
		return c;
	}
}
