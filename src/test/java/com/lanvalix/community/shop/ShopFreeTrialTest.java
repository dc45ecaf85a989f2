/*
 * Drives the free-trial flow through Robolectric activities against the local test server that
 * TestSupport starts before each test and stops after it. A test builds an activity and waits with
 * TestSupport.waitFor until its asynchronous load has filled the views. It then taps a view, and
 * either checks the intent started next with TestSupport.next or goes into that screen with
 * TestSupport.follow. The apply tests log in first. Between taps they change shared state (the
 * community id in Cookies, an address, server orders and comments), and each tap of the apply
 * button shows the next rule it checks.
 */
package com.lanvalix.community.shop;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.braneza.ecmobile.activity.B5_ProductCommentActivity;
import com.braneza.ecmobile.activity.B7_FreeUseDetailActivity;
import com.braneza.ecmobile.activity.C1_CheckOutActivity;
import com.braneza.ecmobile.activity.E4_HistoryActivity;
import com.braneza.ecmobile.activity.F1_NewAddressActivity;
import com.braneza.ecmobile.activity.PublicTipAcyivity;
import com.braneza.ecmobile.activity.SendAndPayActivity;
import com.braneza.ecmobile.protocol.SESSION;
import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.ui.homepage.ActHomePageNewNewNew;
import com.lanvalix.community.ui.user.ActChooiceBindNeighbor;
import com.lanvalix.community.ui.user.ActLogin_new_belly;

import replacementserver.ShopApi;

/** The free trial: a free-trial goods cell of the home page, the goods' detail and comments, and applying. */
@RunWith(RobolectricTestRunner.class)
public class ShopFreeTrialTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/** The trial detail of the goods, once loaded. */
	static B7_FreeUseDetailActivity detail(long goodsId) {
		// The goods id goes as a string extra under "good_id", the same form the home page's trial
		// cell sends (the first test checks "6").
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), B7_FreeUseDetailActivity.class)
				.putExtra("good_id", String.valueOf(goodsId));
		B7_FreeUseDetailActivity b7 = Robolectric.buildActivity(B7_FreeUseDetailActivity.class, intent).setup().get();
		// Both views fill only once the goods reply has come back, so callers can tap apply on the
		// returned screen at once.
		TestSupport.waitFor(() -> TestSupport.text(b7, R.id.good_evaluate_count).length() > 0 && TestSupport.text(b7, R.id.good_brief).length() > 0);
		return b7;
	}

	@Test
	public void freeTrialCellOpensTheGoodsWithPicturesAndCommentsAndAGuestMustLogIn() throws Exception {
		ActHomePageNewNewNew home = Robolectric.buildActivity(ActHomePageNewNewNew.class).setup().get();
		// The trial cell is filled asynchronously, so the test waits until it has children before
		// tapping the picture inside it.
		TestSupport.waitFor(() -> home.findViewById(R.id.good_cell_one_try) != null
				&& ((ViewGroup) home.findViewById(R.id.good_cell_one_try)).getChildCount() > 0);
		home.findViewById(R.id.good_cell_one_try).findViewById(R.id.shop_cell_photo).performClick();
		Intent intent = TestSupport.next(home, B7_FreeUseDetailActivity.class);
		assertEquals("6", intent.getStringExtra("good_id"));
		B7_FreeUseDetailActivity b7 = Robolectric.buildActivity(B7_FreeUseDetailActivity.class, intent).setup().get();
		// Waiting on the exact count also proves the single comment that the comment list shows
		// below.
		TestSupport.waitFor(() -> TestSupport.text(b7, R.id.good_evaluate_count).equals("1"));
		assertEquals("有机小番茄 500克（体验装）", TestSupport.text(b7, R.id.good_brief));
		assertEquals("￥9.90", TestSupport.text(b7, R.id.promote_price));
		assertEquals("￥19.80", TestSupport.text(b7, R.id.market_price));
		assertEquals("0", TestSupport.text(b7, R.id.have_applied));
		// The pager holds one page per goods picture, two for goods 6.
		assertEquals(2, ((ViewPager) b7.findViewById(R.id.home_page_function_pager)).getAdapter().getCount());

		b7.findViewById(R.id.goods_comment).performClick();
		B5_ProductCommentActivity comments = TestSupport.follow(b7, B5_ProductCommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.b5_comment_list);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("小番茄很新鲜，孩子喜欢。", TestSupport.text(list.getAdapter().getView(0, null, list), R.id.b5_comment_content));

		// No login was done in this test, so applying sends the guest to the login screen instead
		// of checking out.
		b7.findViewById(R.id.imm_apply).performClick();
		TestSupport.next(b7, ActLogin_new_belly.class);
	}

	@Test
	public void applyingNeedsACommunityAndAnAddressThenChecksOutAtTheTrialPrice() throws Exception {
		TestSupport.login();
		// The logged-in community is kept so that it can be restored at the second tap; with 0
		// saved, applying asks for a community to be bound first.
		long community = Cookies.getCommunityId();
		Cookies.saveCommunityId(0);
		B7_FreeUseDetailActivity b7 = detail(6);
		b7.findViewById(R.id.imm_apply).performClick();
		TestSupport.next(b7, ActChooiceBindNeighbor.class);

		Cookies.saveCommunityId(community);
		b7.findViewById(R.id.imm_apply).performClick();
		// With a community but no address yet, applying opens the new-address screen; the
		// community check comes before the address check.
		TestSupport.next(b7, F1_NewAddressActivity.class);

		Shop.addAddress();
		b7.findViewById(R.id.imm_apply).performClick();
		Intent checkout = TestSupport.next(b7, C1_CheckOutActivity.class);
		// The checkout gets the trial flag and the trial price 9.90, not the market price 19.80
		// shown on the detail.
		assertTrue(checkout.getBooleanExtra("is_try_eat", false));
		assertEquals("9.90", checkout.getStringExtra("goods_price"));
		C1_CheckOutActivity c1 = Robolectric.buildActivity(C1_CheckOutActivity.class, checkout).setup().get();
		TestSupport.waitFor(() -> TestSupport.text(c1, R.id.c1_total).equals("￥9.90"));
		assertEquals(1, ((ViewGroup) c1.findViewById(R.id.c1_goods_body)).getChildCount());
		c1.findViewById(R.id.c1_pay_type).performClick();
		Intent payShip = TestSupport.next(c1, SendAndPayActivity.class);
		SendAndPayActivity sendAndPay = Robolectric.buildActivity(SendAndPayActivity.class, payShip).setup().get();
		// These two taps pick the payment and the shipping option; the shipping_code asserted on
		// the stored order comes from this choice.
		sendAndPay.findViewById(R.id.text1).performClick();
		sendAndPay.findViewById(R.id.text5).performClick();
		sendAndPay.findViewById(R.id.sendandpay_confirm).performClick();
		// Robolectric does not pass results between activities built separately, so the
		// pay-and-ship screen's result is handed to the checkout by hand before submitting.
		shadowOf(c1).receiveResult(payShip, shadowOf(sendAndPay).getResultCode(), shadowOf(sendAndPay).getResultIntent());
		c1.findViewById(R.id.c1_submit).performClick();
		assertEquals(14, TestSupport.next(c1, PublicTipAcyivity.class).getIntExtra("flag", 0));
		// This test made only one order, so the first row of shopOrders is the one just submitted.
		JSONObject order = TestSupport.server.table("shopOrders").get(0);
		assertEquals(1, order.getInt("is_foretaste"));
		assertEquals("9.90", order.getString("amount"));
		assertEquals("cac", order.getString("shipping_code"));
	}

	@Test
	public void anUnevaluatedTrialAsksForTheEvaluationAtTheFirstTapAndATriedGoodsOnlyOnce() throws Exception {
		TestSupport.login();
		// A trial order for goods 7 at 1.00, moved to finished and not yet evaluated.
		long trial = Shop.trialOrder(7, "1.00");
		ShopApi.moveOrder(TestSupport.server, trial, "finished");
		// The apply is for goods 6, yet it is refused: an unevaluated trial order blocks every
		// trial, whatever its goods.
		B7_FreeUseDetailActivity b7 = detail(6);
		b7.findViewById(R.id.imm_apply).performClick();
		assertTrue(Shop.dialogShows("您有未评价的 体验订单"));
		Shop.tapInDialog("去评价");
		assertEquals("finished", TestSupport.next(b7, E4_HistoryActivity.class).getStringExtra("flag"));

		JSONObject comment = new JSONObject().put("id", "7").put("content", "好喝").put("rank", "5");
		// The evaluation is posted straight to the server rather than through the screens; error 0
		// means it was stored.
		JSONObject reply = Shop.post("/comment", new JSONObject().put("order_id", String.valueOf(trial))
				.put("userid", Long.parseLong(SESSION.getInstance().uid)).put("comment_list", new JSONArray().put(comment)));
		assertEquals(0, reply.getInt("error"));
		// With the trial of goods 7 evaluated, applying for goods 7 again hits the once-per-goods
		// rule instead.
		B7_FreeUseDetailActivity again = detail(7);
		again.findViewById(R.id.imm_apply).performClick();
		assertTrue(Shop.dialogShows("本商品只能体验一次哦~"));
	}
}
