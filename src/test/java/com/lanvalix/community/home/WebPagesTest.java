/*
 * Covers the web pages that ActPointsMall hosts in its WebView: the user centre page, the plaza,
 * and the economy and points pages. Links are pulled out of the served html with regular
 * expressions, then fed to the view's WebViewClient as if a user tapped them. Each link must
 * either start a native screen with the right extras, or be loaded in the same view with the
 * account's Authorization header. A guest's page load must carry no headers.
 */
package com.lanvalix.community.home;

import static com.lanvalix.community.TestSupport.served;
import static com.lanvalix.community.home.Steps.assertStarts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.http.HttpMgr;
import com.lanvalix.community.http.ServerUrlConstants;
import com.lanvalix.community.ui.appreciation.ActMyevaluate;
import com.lanvalix.community.ui.appreciation.ActUserManagerAddress;
import com.lanvalix.community.ui.homepage.ActHomePageNewNewNew;
import com.lanvalix.community.ui.newactiivty.ActUserNewActivity;
import com.lanvalix.community.ui.user.ActChangePwd;
import com.lanvalix.community.ui.user.ActRegisterPayPwd;
import com.lanvalix.community.ui.usercenter.ActAddRoom;
import com.lanvalix.community.ui.usercenter.ActSelectAssets;
import com.lanvalix.community.ui.webview.ActPointsMall;

/** The web pages of ActPointsMall: mine (with its links to the user centre), plaza, wallet, economy. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	private static WebView webView(ActPointsMall page) {
		return (WebView) page.findViewById(R.id.webview);
	}

	private static String link(String page, String id) {
		// Matches an anchor whose id attribute comes right before its href, and fails with the id
		// as the message if there is none. The href is decoded from its &amp; escaping, so the URL
		// is the one a browser would request.
		Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]*)\"").matcher(page);
		assertTrue(id, m.find());
		return m.group(1).replace("&amp;", "&");
	}

	private static List<String> links(String page) {
		List<String> all = new ArrayList<String>();
		// Collects every href in page order, with the same &amp; decoding, including links that
		// have no id.
		Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
		while (m.find()) {
			all.add(m.group(1).replace("&amp;", "&"));
		}
		return all;
	}

	/** Follows a link of the page as the WebView would, and returns the screen it started. */
	@SuppressWarnings("deprecation")
	private static Intent follow(ActPointsMall page, String url) {
		WebViewClient client = shadowOf(webView(page)).getWebViewClient();
		// shouldOverrideUrlLoading must claim every link: the client handles it itself, rather
		// than letting the WebView navigate. The result is the next started screen, or null when
		// the client loaded the URL in place.
		assertTrue(client.shouldOverrideUrlLoading(webView(page), url));
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void minePageLinksOpenTheUserCentreScreensWithTheirExtras() throws Exception {
		TestSupport.login();
		ActPointsMall mine = Steps.tab(Steps.tabs(), "tab_user_center", ActPointsMall.class);
		WebView view = webView(mine);
		assertEquals(ServerUrlConstants.getMyCenter(), shadowOf(view).getLastLoadedUrl());
		assertEquals("Basic " + HttpMgr.encodeAccountAndPassword(),
				shadowOf(view).getLastAdditionalHttpHeaders().get("Authorization"));
		// served() gives the html the fake server returned for the view's last load, which is what
		// the link helpers parse.
		String page = served(view);
		assertTrue(page.contains("张三"));

		Intent points = follow(mine, link(page, "points"));
		assertStarts(ActSelectAssets.class, points);
		// Points and wallet open the same asset screen, told apart by type 1 or 2 and by their own
		// totals.
		assertEquals(1, points.getIntExtra("type", 0));
		assertEquals("500", points.getStringExtra("totalNumber"));
		Intent wallet = follow(mine, link(page, "wallet"));
		assertEquals(2, wallet.getIntExtra("type", 0));
		assertEquals("100.00", wallet.getStringExtra("totalNumber"));
		Intent orders = follow(mine, link(page, "orders_await_ship"));
		// This order screen is compared by name, without loading its class.
		assertEquals("com.braneza.ecmobile.activity.E4_HistoryActivity", orders.getComponent().getClassName());
		assertEquals("await_ship", orders.getStringExtra("flag"));
		Intent payPassword = follow(mine, link(page, "paypassword"));
		assertStarts(ActRegisterPayPwd.class, payPassword);
		assertEquals(2, payPassword.getIntExtra("tag", 0));
		assertStarts(ActUserNewActivity.class, follow(mine, link(page, "activities")));
		assertStarts(ActMyevaluate.class, follow(mine, link(page, "evaluate")));
		assertStarts(ActUserManagerAddress.class, follow(mine, link(page, "address")));
		assertStarts(ActAddRoom.class, follow(mine, link(page, "room")));
		assertStarts(ActChangePwd.class, follow(mine, link(page, "password")));
		// Every link on the page, not only the named ones, must start a screen. A link that loaded
		// in place would give null here.
		for (String url : links(page)) {
			assertTrue(url, follow(mine, url) != null);
		}
	}

	@Test
	public void plazaLinksLoadInTheSameViewWithTheAccountHeader() throws Exception {
		TestSupport.login();
		ActPointsMall plaza = Steps.tab(Steps.tabs(), "tab_community_serve", ActPointsMall.class);
		WebView view = webView(plaza);
		assertEquals(ServerUrlConstants.getSquare(), shadowOf(view).getLastLoadedUrl());
		String page = served(view);
		String detail = link(page, "activity_103");
		// The activity's title is not on the plaza page itself, so finding it later proves the
		// detail page was loaded.
		assertFalse(page.contains("周末棋牌局"));

		// Plaza links start no screen; the URL is loaded in the same view and must again carry the
		// Authorization header.
		assertEquals(null, follow(plaza, detail));
		assertEquals(detail, shadowOf(view).getLastLoadedUrl());
		assertTrue(shadowOf(view).getLastAdditionalHttpHeaders().containsKey("Authorization"));
		assertTrue(served(view).contains("业主篮球友谊赛"));
	}

	@Test
	public void pointsWalletAndEconomyPagesOpenFromTheHomeGrid() throws Exception {
		// a guest reaches the economy page without the account header
		ActHomePageNewNewNew home = HomeTest.home();
		home.findViewById(R.id.tv_economy).performClick();
		ActPointsMall economy = Robolectric.buildActivity(ActPointsMall.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals(ServerUrlConstants.getCommunityEconomy(), shadowOf(webView(economy)).getLastLoadedUrl());
		// As a guest, the economy page is loaded with an empty header map.
		assertTrue(shadowOf(webView(economy)).getLastAdditionalHttpHeaders().isEmpty());
		assertTrue(served(webView(economy)).contains("物业宝"));

		TestSupport.login();
		home = HomeTest.home();
		home.findViewById(R.id.tv_integral).performClick();
		ActPointsMall wallet = Robolectric.buildActivity(ActPointsMall.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals(ServerUrlConstants.getPointsMall(), shadowOf(webView(wallet)).getLastLoadedUrl());
		String page = served(webView(wallet));
		assertTrue(page.contains("积分 500"));
		// The points link on the wallet page opens the asset screen with type 1, the same as from
		// the user centre.
		assertEquals(1, follow(wallet, link(page, "points")).getIntExtra("type", 0));
	}
}
