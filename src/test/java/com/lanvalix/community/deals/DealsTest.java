/*
 * Tests local deals against the test server. The home tile opens the menu, whose banner and
 * category tiles lead on. A category's screen lists the community's shops of that type, newest
 * first, and pages through them with the footer. The shop screen shows a shop, calls it and opens
 * its position. rows, footTip and clickFoot rely on the header at position 0 and the footer at the
 * last position.
 */
package com.lanvalix.community.deals;

import static com.lanvalix.community.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.database.model.Advert;
import com.lanvalix.community.database.model.Shop;
import com.lanvalix.community.ui.appreciation.ActCheap;
import com.lanvalix.community.ui.appreciation.ActCheapDetail;
import com.lanvalix.community.ui.appreciation.ActRimDiscount;
import com.lanvalix.community.ui.appreciation.ActWebBaseGG;
import com.lanvalix.community.ui.community.ActMap;
import com.lanvalix.community.ui.homepage.ActHomePageNewNewNew;

/** Local deals: the menu with its banner, the shops of a category with paging, a shop's detail. */
@RunWith(RobolectricTestRunner.class)
public class DealsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.login();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	private static ActCheap shops(int type) {
		// The category is passed as the type extra, 1 to 7 in the menu's tile order.
		return Robolectric.buildActivity(ActCheap.class, new Intent().putExtra("type", type)).setup().get();
	}

	private static String footTip(ListView list) {
		// The footer is the adapter's last position; its view is built fresh to read the tip.
		View foot = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((TextView) foot.findViewById(R.id.widget_foot_tip)).getText().toString();
	}

	private static void clickFoot(ListView list) {
		View foot = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		foot.findViewById(R.id.widget_foot_body).performClick();
	}

	/** Rows of the list, without the list's own header and footer. */
	private static int rows(ListView list) {
		// The header and footer take 2 positions; before any adapter exists there are no rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	@Test
	public void homeTileOpensTheMenuWithTheBannerAndTheCategories() throws Exception {
		ActHomePageNewNewNew home = Robolectric.buildActivity(ActHomePageNewNewNew.class).setup().get();
		home.findViewById(R.id.tv_ambitus_shop).performClick();
		ActRimDiscount menu = TestSupport.follow(home, ActRimDiscount.class);

		View banner = menu.findViewById(R.id.rimDiscount_advert);
		// The banner gets its listener and its picture only after the adverts load.
		TestSupport.waitFor(() -> banner.hasOnClickListeners() && ((ImageView) banner).getDrawable() != null);
		banner.performClick();
		Intent web = next(menu, ActWebBaseGG.class);
		JSONObject advert = TestSupport.server.table("dealAdverts").get(0);
		// The banner passes the first deal advert as the Serializable extra object, and the web
		// page loads that advert's html.
		assertEquals(advert.getString("picture"), ((Advert) web.getSerializableExtra("object")).getPicture());
		ActWebBaseGG page = Robolectric.buildActivity(ActWebBaseGG.class, web).setup().get();
		WebView webView = (WebView) page.findViewById(R.id.webview);
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains(advert.getString("html")));

		int[] tiles = { R.id.ll_rim_dish, R.id.ll_rim_market, R.id.ll_rim_sport, R.id.ll_rim_leisure,
				R.id.ll_rim_hotel, R.id.ll_rim_repaire, R.id.ll_rim_other };
		for (int i = 0; i < tiles.length; i++) {
			menu.findViewById(tiles[i]).performClick();
			// Tile i opens the shop list with type i + 1, so the dish tile is 1 and the other tile
			// is 7.
			assertEquals(i + 1, next(menu, ActCheap.class).getIntExtra("type", -1));
		}
	}

	@Test
	public void categoryListsItsShopsNewestFirstAndARowOpensTheShop() throws Exception {
		ActCheap cheap = shops(5);
		ListView list = (ListView) cheap.findViewById(android.R.id.list);
		TestSupport.waitFor(() -> rows(list) > 0);
		assertEquals("酒店", ((TextView) cheap.findViewById(R.id.tv_title)).getText().toString());
		// Starting from Long.MAX_VALUE lets the first row pass. After that, each update time must
		// be strictly smaller, so two shops with equal times would fail.
		long last = Long.MAX_VALUE;
		for (int i = 1; i <= rows(list); i++) {
			Shop shop = (Shop) list.getAdapter().getItem(i);
			JSONObject row = TestSupport.server.find("shops", shop.getId());
			assertEquals(Cookies.getCommunityId(), row.getLong("communityId"));
			assertEquals(5, row.getInt("type"));
			assertTrue(shop.getUpdateTime() < last);
			last = shop.getUpdateTime();
		}
		// The list holds every type-5 shop of the community and no others.
		assertEquals(TestSupport.server.where("shops", "communityId", Cookies.getCommunityId()).stream()
				.filter(s -> s.optInt("type") == 5).count(), rows(list));
		// Everything fits on one page: the footer says so (state 3), and a click loads nothing.
		assertEquals("已全部加载", footTip(list));

		Shop first = (Shop) list.getAdapter().getItem(1);
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		assertEquals(first.getId(), ((Shop) next(cheap, ActCheapDetail.class).getSerializableExtra("shop")).getId());
	}

	@Test
	public void loadMorePagesOnToTheLastShop() throws Exception {
		long all = TestSupport.server.where("shops", "communityId", Cookies.getCommunityId()).stream()
				.filter(s -> s.optInt("type") == 1).count();
		// More than 30 type-1 shops need three pages of 15: 15 rows, then 30, then all of them.
		assertTrue(all > 30);
		ActCheap cheap = shops(1);
		ListView list = (ListView) cheap.findViewById(android.R.id.list);
		TestSupport.waitFor(() -> rows(list) == 15);
		assertEquals("加载更多", footTip(list));
		clickFoot(list);
		TestSupport.waitFor(() -> rows(list) == 30);
		assertEquals("加载更多", footTip(list));
		clickFoot(list);
		TestSupport.waitFor(() -> rows(list) == all);
		assertEquals("已全部加载", footTip(list));

		Set<Long> ids = new HashSet<Long>();
		for (int i = 1; i <= rows(list); i++) {
			ids.add(list.getAdapter().getItemId(i));
		}
		// An id set of full size shows that no shop was loaded twice across the pages.
		assertEquals(all, ids.size());
	}

	@Test
	public void shopDetailShowsTheShopCallsItAndOpensItsPosition() throws Exception {
		// The shop is built from the server's first shop row and handed to the screen as the shop
		// extra.
		Shop shop = new Shop(TestSupport.server.table("shops").get(0));
		ActCheapDetail detail = Robolectric.buildActivity(ActCheapDetail.class,
				new Intent().putExtra("shop", shop)).setup().get();
		assertEquals("地址：" + shop.getAddress(), ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());
		assertEquals("电话：" + shop.getTeltephone(), ((TextView) detail.findViewById(R.id.tv_tel)).getText().toString());
		assertEquals(shop.getContent(), ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
		ImageView logo = (ImageView) detail.findViewById(R.id.id_logo);
		TestSupport.waitFor(() -> logo.getDrawable() != null);

		detail.findViewById(R.id.btn_call).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call button starts ACTION_CALL with a tel: Uri holding the shop's number.
		assertEquals("tel:" + shop.getTeltephone(), call.getDataString());

		detail.findViewById(R.id.btn_map).performClick();
		Intent map = next(detail, ActMap.class);
		ActMap screen = Robolectric.buildActivity(ActMap.class, map).setup().get();
		String position = ((TextView) screen.findViewById(R.id.tv_position)).getText().toString();
		// The map screen shows latitude and longitude to six decimals; String.format follows the
		// default locale.
		assertTrue(position, position.contains(String.format("%.6f", shop.getLat()))
				&& position.contains(String.format("%.6f", shop.getLon())));
	}

	@Test
	public void detailWithoutAShopCloses() {
		// Without a shop extra, the screen finishes during setup.
		assertTrue(Robolectric.buildActivity(ActCheapDetail.class, new Intent()).setup().get().isFinishing());
	}
}
