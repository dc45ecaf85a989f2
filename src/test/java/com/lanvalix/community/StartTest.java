/*
 * Robolectric tests of the start path against the server TestSupport runs: a fresh start from the
 * guide through the splash to the home page, a repeat start that skips the guide, and a saved
 * login renewed by the splash. Each test builds its activities itself and follows the intents they
 * record.
 */
package com.lanvalix.community;

import static com.lanvalix.community.TestSupport.homeTab;
import static com.lanvalix.community.TestSupport.next;
import static com.lanvalix.community.TestSupport.tappablePage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lanvalix.community.database.model.Advert;
import com.lanvalix.community.http.download.DownloadMgr;
import com.lanvalix.community.ui.ActAdvert;
import com.lanvalix.community.ui.ActGuide;
import com.lanvalix.community.ui.ActMainTabs;
import com.lanvalix.community.ui.homepage.ActHomePageNewNewNew;
import com.lanvalix.community.ui.homepage.NewViewPageAdapter;
import com.lanvalix.community.utils.ConstantsUtil;
import com.lanvalix.community.utils.MessageDigestGenerator;

/** The start: guide, splash (start ad, auto-login), main tabs with the home page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	@Test
	public void freshStartLeadsFromTheGuideThroughTheSplashToTheHomePage() throws Exception {
		ActGuide guide = Robolectric.buildActivity(ActGuide.class).setup().get();
		assertFalse(guide.isFinishing());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		// The guide has three pages, and item 2 is the last.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		TestSupport.waitFor(() -> tappablePage(pager) != null);
		tappablePage(pager).performClick();
		Intent splash = shadowOf(guide).getNextStartedActivity();
		assertEquals(ActAdvert.class.getName(), splash.getComponent().getClassName());

		ActAdvert advert = Robolectric.buildActivity(ActAdvert.class, splash).setup().get();
		Intent tabsIntent = next(advert);
		// The splash's start-ad picture must be written to its identity file path before the test
		// goes on.
		TestSupport.waitFor(() -> new File(ConstantsUtil.getIdentityFilePath("startAd")).exists());
		assertEquals(ActMainTabs.class.getName(), tabsIntent.getComponent().getClassName());
		ActHomePageNewNewNew home = homeTab(Robolectric.buildActivity(ActMainTabs.class, tabsIntent).setup().get());

		ViewPager adverts = (ViewPager) home.findViewById(R.id.home_page_advter_pager);
		TestSupport.waitFor(() -> adverts.getAdapter() instanceof NewViewPageAdapter);
		// The home advert pager must show six pages.
		assertEquals(6, adverts.getAdapter().getCount());
		// Adverts are matched to the first community the server holds, and every advert picture
		// must be downloaded to the path DownloadMgr derives from its url.
		long communityId = TestSupport.server.table("communities").get(0).getLong("id");
		for (JSONObject a : TestSupport.server.where("adverts", "communityId", communityId)) {
			String url = ConstantsUtil.getFileServerUrl(new Advert(a).getPicture());
			TestSupport.waitFor(() -> new File(DownloadMgr.urlToLocalPath(url)).exists());
		}

	}

	@Test
	public void secondStartSkipsTheGuide() {
		// With the guide flag cleared, the guide finishes at once and hands over to the splash.
		Cookies.saveGuideControl(false);
		ActGuide guide = Robolectric.buildActivity(ActGuide.class).setup().get();
		assertTrue(guide.isFinishing());
		assertEquals(ActAdvert.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savedLoginIsRenewedByTheSplash() throws Exception {
		// The password is saved as its SHA-256 hex, the form generateHash produces.
		Cookies.saveAccountAndPassword(TestSupport.PHONE,
				MessageDigestGenerator.generateHash("SHA-256", TestSupport.PASSWORD), 1);
		ActAdvert advert = Robolectric.buildActivity(ActAdvert.class).setup().get();
		Intent tabsIntent = next(advert);
		assertEquals(ActMainTabs.class.getName(), tabsIntent.getComponent().getClassName());
		// Nonzero community and room ids show that the splash logged in again.
		assertTrue(Cookies.getCommunityId() != 0);
		assertTrue(Cookies.getRoomId() != 0);
		ActHomePageNewNewNew home = homeTab(Robolectric.buildActivity(ActMainTabs.class, tabsIntent).setup().get());
		TextView title = (TextView) home.findViewById(R.id.tv_title);
		String community = TestSupport.server.find("communities", Cookies.getCommunityId()).getString("name");
		// The home title must show the name of the community the login chose.
		TestSupport.waitFor(() -> title.getText().toString().equals(community));
	}
}
