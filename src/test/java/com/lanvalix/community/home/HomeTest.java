/*
 * Covers the home tab of the main tabs: its title, notice badge and ticker, hot activities, advert
 * carousel, and the function grid. It also covers the community service screen the grid leads to.
 * Each test starts the fake server in setUp and stops it in tearDown, so server rows a test edits
 * never leak into the next. A test edits server rows first, then logs in, and only then builds the
 * home screen, because the screen loads what the server holds when it starts. home() is shared
 * with NoticeTest and WebPagesTest as the way in.
 */
package com.lanvalix.community.home;

import static com.lanvalix.community.home.Steps.assertStarts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.ui.appreciation.ActMyPraise;
import com.lanvalix.community.ui.appreciation.ActRimDiscount;
import com.lanvalix.community.ui.appreciation.ActWebBaseGG;
import com.lanvalix.community.ui.community.ActComplainAndRepair;
import com.lanvalix.community.ui.community.ActParkAndCommunity;
import com.lanvalix.community.ui.homepage.ActCommunityService;
import com.lanvalix.community.ui.homepage.ActHomePageNewNewNew;
import com.lanvalix.community.ui.homepage.ActNeighborTipActivity;
import com.lanvalix.community.ui.homepage.AutoTextView;
import com.lanvalix.community.ui.homepage.NewViewPageAdapter;
import com.lanvalix.community.ui.lifepayment.ActLifeMain;
import com.lanvalix.community.ui.newactiivty.ActDetailNewActivity;
import com.lanvalix.community.ui.newactiivty.ActMainActivity;
import com.lanvalix.community.ui.user.ActChooiceBindNeighbor;
import com.lanvalix.community.ui.user.ActChooiceBindRoom_belly;
import com.lanvalix.community.ui.user.ActLogin_new_belly;
import com.lanvalix.community.ui.webview.ActPointsMall;
import com.braneza.ecmobile.activity.EcmobileMainActivity;

/** The home page (title, adverts, notice ticker, hot activities, function grid) and community service. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/**
	 * Selects the "tab_home_page" tab of freshly built main tabs and builds the screen its intent
	 * names. It waits until tv_service can be found, so callers can click grid cells straight
	 * away. A new screen is built on every call, which is why tests call it again after each
	 * login.
	 */
	static ActHomePageNewNewNew home() {
		ActHomePageNewNewNew home = Steps.tab(Steps.tabs(), "tab_home_page", ActHomePageNewNewNew.class);
		TestSupport.waitFor(() -> home.findViewById(R.id.tv_service) != null);
		return home;
	}

	/**
	 * Returns the screen the click started, or null if the click started none. The grid tests rely
	 * on that null when a click opens a dialog instead. Each started intent is taken off the
	 * queue, so consecutive clicks on the same home each see only their own start.
	 */
	private static Intent click(ActHomePageNewNewNew home, int id) {
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void homePageShowsTheCommunityAdvertsUnreadNoticesAndHotActivities() throws Exception {
		// the resident has read all but three of the community's notices
		java.util.List<String> unread = new java.util.ArrayList<String>();
		// Notices with an id up to 22 are marked read by reader 1. Every other notice of community
		// 1 is kept as unread, and its title is what the badge count and the ticker are checked
		// against.
		for (JSONObject n : TestSupport.server.where("notices", "communityId", 1)) {
			if (n.getLong("id") <= 22) {
				n.put("readBy", new JSONArray().put(1));
			} else {
				unread.add(n.getString("title"));
			}
		}
		TestSupport.login();
		ActHomePageNewNewNew home = home();

		TextView title = (TextView) home.findViewById(R.id.tv_title);
		TestSupport.waitFor(() -> title.getText().toString().equals("阳光花园"));
		TextView badge = (TextView) home.findViewById(R.id.notice_num);
		TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// The badge shows the count as text, so a list of three unread titles must show "3".
		assertEquals(String.valueOf(unread.size()), badge.getText().toString());
		String ticker = ((TextView) ((AutoTextView) home.findViewById(R.id.home_page_message)).getCurrentView())
				.getText().toString();
		// The ticker text is used as the failure message, so a mismatch shows which title was
		// displayed.
		assertTrue(ticker, unread.contains(ticker));

		// the hot activities of the community, newest first; a row opens the activity
		ListView hot = (ListView) home.findViewById(R.id.community_pinnedListView);
		// The adapter is set asynchronously. Waiting for exactly two rows also proves that only
		// this community's hot activities are listed.
		TestSupport.waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 2);
		// Row 0 must be the newest activity, which is why the detail is expected to carry
		// activityid "102".
		hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertStarts(ActDetailNewActivity.class, detail);
		assertEquals("102", detail.getStringExtra("activityid"));
		// The default passed is true, so this assertion fails if the extra is missing, not only if
		// it is true.
		assertFalse(detail.getBooleanExtra("isUser", true));

		// the carousel: the first advert has html and opens the advert page (the flash sale one: FlashSaleTest)
		ViewPager adverts = (ViewPager) home.findViewById(R.id.home_page_advter_pager);
		TestSupport.waitFor(() -> adverts.getAdapter() instanceof NewViewPageAdapter);
		Steps.page(adverts, 0).performClick();
		Intent gg = shadowOf(home).getNextStartedActivity();
		assertStarts(ActWebBaseGG.class, gg);
		// Opening the advert must raise its visit counter on the server from 0 to 1; the wait
		// covers the request being asynchronous.
		TestSupport.waitFor(() -> TestSupport.server.find("adverts", 1).optInt("visits") == 1);
		ActWebBaseGG page = Robolectric.buildActivity(ActWebBaseGG.class, gg).setup().get();
		// The advert's html is handed to the WebView as data rather than as a URL, so the text
		// check reads the last loadDataWithBaseURL call.
		String shown = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(shown.contains("社区生活节"));
	}

	@Test
	public void gridRoutesByLoginCommunityNeighbourAndRoom() throws Exception {
		// guest: the economy page and the shop are open, the rest asks for login
		ActHomePageNewNewNew home = home();
		// With no login, the service cell leads to login, while the economy and shop cells open
		// directly.
		assertStarts(ActLogin_new_belly.class, click(home, R.id.tv_service));
		Intent economy = click(home, R.id.tv_economy);
		assertStarts(ActPointsMall.class, economy);
		assertEquals(5, economy.getIntExtra("requestFrom", 0));
		assertStarts(EcmobileMainActivity.class, click(home, R.id.tv_shop_pay));

		// an account without a community binds a neighbourhood first, also for the shop
		TestSupport.server.find("users", 2).put("communityId", 0);
		TestSupport.login("13800000002", TestSupport.PASSWORD);
		home = home();
		// Both the service cell and the shop cell must route to neighbourhood binding for this
		// account.
		assertStarts(ActChooiceBindNeighbor.class, click(home, R.id.tv_service));
		assertStarts(ActChooiceBindNeighbor.class, click(home, R.id.tv_shop_pay));

		// a neighbour account gets the tip page of the service
		TestSupport.login("13800000003", TestSupport.PASSWORD);
		home = home();
		Intent tip = click(home, R.id.tv_service);
		assertStarts(ActNeighborTipActivity.class, tip);
		assertEquals("community_service", tip.getStringExtra("tip"));
		ActNeighborTipActivity tipPage = Robolectric.buildActivity(ActNeighborTipActivity.class, tip).setup().get();
		assertEquals(tipPage.getString(R.string.screens_neighbor_tip_service),
				((TextView) tipPage.findViewById(R.id.tv_tip)).getText().toString());
		// For this account, life payment is open while community service only shows the tip page.
		assertStarts(ActLifeMain.class, click(home, R.id.tv_life_pay));

		// a resident without a room is asked to complete the profile
		TestSupport.server.find("users", 2).put("communityId", 2);
		TestSupport.login("13800000002", TestSupport.PASSWORD);
		home = home();
		// A null here means the click opened the profile dialog instead of starting a screen.
		assertEquals(null, click(home, R.id.tv_Property_pay));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("完善个人资料", ((TextView) dialog.findViewById(R.id.widget_alert_msg)).getText().toString());
		// The negative button of this alert is the one that leads to room binding.
		dialog.findViewById(R.id.widget_alert_negative).performClick();
		assertStarts(ActChooiceBindRoom_belly.class, shadowOf(home).getNextStartedActivity());

		// a resident with a room reaches every target
		TestSupport.login();
		home = home();
		assertStarts(ActCommunityService.class, click(home, R.id.tv_service));
		assertStarts(ActParkAndCommunity.class, click(home, R.id.tv_Property_pay));
		assertStarts(ActLifeMain.class, click(home, R.id.tv_life_pay));
		assertStarts(ActRimDiscount.class, click(home, R.id.tv_ambitus_shop));
		assertStarts(ActMainActivity.class, click(home, R.id.tv_activity));
		assertStarts(EcmobileMainActivity.class, click(home, R.id.tv_shop_pay));
		// The integral cell opens the points page with requestFrom 1, while the guest's economy
		// cell used 5. The target screen is told apart by this extra.
		assertEquals(1, click(home, R.id.tv_integral).getIntExtra("requestFrom", 0));
	}

	@Test
	public void communityServiceShowsThePropertyCompanyAndItsButtons() throws Exception {
		TestSupport.login();
		Intent intent = click(home(), R.id.tv_service);
		ActCommunityService service = Robolectric.buildActivity(ActCommunityService.class, intent).setup().get();
		TextView company = (TextView) service.findViewById(R.id.tv_service_community);
		// The company name arrives from the server after the screen starts; an empty text view
		// means it has not loaded yet.
		TestSupport.waitFor(() -> company.getText().length() > 0);
		JSONObject c = TestSupport.server.find("communities", 1);
		assertEquals(c.getString("companyName"), company.getText().toString());
		assertEquals(c.getString("telephone"), ((TextView) service.findViewById(R.id.tv_service_tel)).getText().toString());
		assertEquals(c.getString("address"), ((TextView) service.findViewById(R.id.tv_service_addr)).getText().toString());

		service.findViewById(R.id.tv_complain).performClick();
		assertStarts(ActComplainAndRepair.class, shadowOf(service).getNextStartedActivity());
		service.findViewById(R.id.tv_repair).performClick();
		// Complain and repair open the same screen class; only the target class is compared here.
		assertStarts(ActComplainAndRepair.class, shadowOf(service).getNextStartedActivity());
		service.findViewById(R.id.tv_parise).performClick();
		assertStarts(ActMyPraise.class, shadowOf(service).getNextStartedActivity());
		service.findViewById(R.id.tv_service_tel).performClick();
		Intent call = shadowOf(service).getNextStartedActivity();
		// Tapping the phone number must start a direct call to exactly the community's telephone,
		// prefixed with "tel:".
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + c.getString("telephone"), call.getDataString());
	}
}
