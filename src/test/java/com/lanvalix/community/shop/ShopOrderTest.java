/*
 * Tests the shop's order screens for a logged-in user against the local test server that is
 * started before each test and stopped after it. Shop.order makes an order from a payment code, a
 * shipping code and pairs of goods id and quantity. ShopApi.moveOrder then sets its status on the
 * server, and Shop.detail opens the order detail for a status. Each test taps the detail's two
 * buttons, whose action depends on that status, and follows the screen that opens. It then checks
 * the toast, the dialog or the server's tables directly.
 */
package com.lanvalix.community.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.braneza.ecmobile.activity.E4_HistoryActivity;
import com.braneza.ecmobile.activity.E6_ShippingStatusActivity;
import com.braneza.ecmobile.activity.EcShopEvaluateActivity;
import com.braneza.ecmobile.activity.OrderDetail;
import com.braneza.ecmobile.activity.PayWebActivity;
import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.WeiXinPayActivity;
import com.lanvalix.community.database.model.ProductArg;
import com.unionpay.uppay.PayActivity;

import replacementserver.ShopApi;

/** The orders: by status, detail, pay, cancel, confirm receipt, shipping track, evaluation. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// Logging in here means every order below belongs to the logged-in session user.
		TestSupport.login();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/**
	 * Robolectric does not pass results between activities built separately; this hands the from
	 * screen's result code and intent to the to screen as the answer to request.
	 */
	static void answer(Activity to, Intent request, Activity from) {
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void unpaidOrderShowsItsDetailAndPaysOnThePayPageWhichOnlyCancels() throws Exception {
		// Goods 1 twice and goods 3 once: two goods rows in balance_body and 63.80 in all.
		long id = Shop.order("alipay", "city_express", 1, 2, 3, 1);
		OrderDetail detail = Shop.detail("await_pay");
		JSONObject order = TestSupport.server.find("shopOrders", id);
		assertEquals(order.getString("order_sn"), TestSupport.text(detail, R.id.order_detail_sno));
		assertEquals("待付款", TestSupport.text(detail, R.id.order_detail_send));
		assertEquals("￥63.80", TestSupport.text(detail, R.id.good_amount_hh));
		assertEquals("实付款：63.80", TestSupport.text(detail, R.id.tv_real_pay));
		assertEquals("张三", TestSupport.text(detail, R.id.balance_name));
		assertEquals(2, ((android.widget.LinearLayout) detail.findViewById(R.id.balance_body)).getChildCount());

		detail.findViewById(R.id.trade_item_ok).performClick();
		Intent pay = TestSupport.next(detail, PayWebActivity.class);
		PayWebActivity web = Robolectric.buildActivity(PayWebActivity.class, pay).setup().get();
		WebView view = (WebView) web.findViewById(R.id.pay_web_view);
		// Robolectric's WebView loads nothing, so the test fetches the last URL it was given from
		// the server to read the pay page.
		String page = Shop.get(shadowOf(view).getLastLoadedUrl());
		assertTrue(page.contains(order.getString("order_sn")));
		Matcher cancel = Pattern.compile("id=\"cancel\" href=\"([^\"]+)\"").matcher(page);
		assertTrue(cancel.find());
		// Handing the cancel link to the app's own WebViewClient acts as a tap on it; the pay
		// screen then finishes.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, cancel.group(1));
		assertTrue(web.isFinishing());
		answer(detail, pay, web);
		assertEquals("您取消了支付", Shop.toast());
		// Cancelling on the pay page changes nothing on the server; the order stays unpaid.
		assertEquals("await_pay", TestSupport.server.find("shopOrders", id).getString("type"));
	}

	@Test
	public void unionPayOrderReachesTheUnionPayStandInWhichAnswersFail() throws Exception {
		Shop.order("upop", "city_express", 1, 1);
		OrderDetail detail = Shop.detail("await_pay");
		detail.findViewById(R.id.trade_item_ok).performClick();
		Intent pay = TestSupport.next(detail, PayActivity.class);
		// The detail starts the UnionPay screen only with a non-empty tn extra in its intent.
		assertTrue(pay.getStringExtra("tn").length() > 0);
		answer(detail, pay, Robolectric.buildActivity(PayActivity.class, pay).setup().get());
		assertEquals("支付失败", Shop.toast());
	}

	@Test
	public void weChatPayGetsTheAmountInWholeCents() throws Exception {
		Bundle keys = new Bundle();
		for (String key : new String[] { "ALIPAY_CALLBACK", "ALIPAY_PARTNER_ID", "ALIPAY_SELLER_ID",
				"RSA_ALIPAY_PUBLIC", "RSA_PRIVATE" }) {
			keys.putString(key, "configured");
		}
		// Fills the application's meta-data with these keys, each non-empty, before the pay tap
		// reads it.
		RuntimeEnvironment.getApplication().getApplicationInfo().metaData = keys;
		Shop.order("tenpay", "city_express", 6, 2); // 2 × 16.80 = 33.60, which a float makes 3359
		OrderDetail detail = Shop.detail("await_pay");
		detail.findViewById(R.id.trade_item_ok).performClick();
		ProductArg arg = (ProductArg) TestSupport.next(detail, WeiXinPayActivity.class).getSerializableExtra("productArg");
		// The amount in cents: 33.60 × 100 gives 3360, not the 3359 that float arithmetic can
		// give.
		assertEquals("3360", arg.getTotalFee());
		assertEquals(3, arg.getPayFrom());
	}

	@Test
	public void cancelAsksFirstThenTheServerDropsTheOrder() throws Exception {
		long id = Shop.order("alipay", "city_express", 1, 1);
		OrderDetail detail = Shop.detail("await_pay");
		// On an unpaid order the second button cancels, and only after the dialog is confirmed.
		detail.findViewById(R.id.trade_item_check).performClick();
		assertTrue(Shop.dialogShows("是否取消订单?"));
		Shop.tapInDialog("确定");
		// The detail finishes only after the server's reply, so the row has gone by the time the
		// test checks for it.
		TestSupport.waitFor(detail::isFinishing);
		assertNull(TestSupport.server.find("shopOrders", id));
	}

	@Test
	public void shippedOrderShowsItsTrackAndConfirmingReceiptFinishesIt() throws Exception {
		long id = Shop.order("cod", "city_express", 1, 1);
		ShopApi.moveOrder(TestSupport.server, id, "shipped");
		OrderDetail detail = Shop.detail("shipped");
		// On a shipped order the same button opens the shipping track instead.
		detail.findViewById(R.id.trade_item_check).performClick();
		E6_ShippingStatusActivity track = TestSupport.follow(detail, E6_ShippingStatusActivity.class);
		ListView steps = (ListView) track.findViewById(R.id.e6_express_list);
		// The track screen sets its adapter only once the track reply has come, with two steps in
		// it here.
		TestSupport.waitFor(() -> steps.getAdapter() != null);
		assertEquals(2, steps.getAdapter().getCount());
		assertTrue(steps.getAdapter().getItem(0).toString().contains("商品已发货"));
		assertEquals("配送方式：送货上门", TestSupport.text(track, R.id.e6_shipping_name));

		// A new detail screen for the second half of the test: confirming receipt.
		detail = Shop.detail("shipped");
		detail.findViewById(R.id.trade_item_ok).performClick();
		TestSupport.waitFor(() -> Shop.dialogShows("是否查看订单？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.shop_dialog_positive).performClick();
		assertEquals("finished", TestSupport.next(detail, E4_HistoryActivity.class).getStringExtra("flag"));
		// Confirming receipt moves the order to finished on the server, besides opening the
		// finished history.
		assertEquals("finished", TestSupport.server.find("shopOrders", id).getString("type"));
	}

	@Test
	public void evaluationNeedsACommentForEveryGoodsAndTheServerStoresThem() throws Exception {
		// Two goods in the order give two evaluation rows, and one comment is needed for each.
		long id = Shop.order("cod", "city_express", 1, 1, 3, 1);
		ShopApi.moveOrder(TestSupport.server, id, "finished");
		OrderDetail detail = Shop.detail("finished");
		assertEquals("评价订单", TestSupport.text(detail, R.id.trade_item_ok));
		detail.findViewById(R.id.trade_item_ok).performClick();
		EcShopEvaluateActivity evaluate = TestSupport.follow(detail, EcShopEvaluateActivity.class);
		ListView rows = (ListView) evaluate.findViewById(R.id.list_evaluate);
		TestSupport.waitFor(() -> rows.getChildCount() == 2);

		type(rows, 0, "苹果很甜");
		evaluate.findViewById(R.id.btn_tijiao).performClick();
		// With one of two rows empty, submitting is refused and the server stores nothing.
		TestSupport.waitFor(() -> "评论不能为空".equals(Shop.toast()));
		assertTrue(TestSupport.server.where("shopComments", "order_id", id).isEmpty());

		// The second row, then the first again, and submit at once (the button takes no focus).
		type(rows, 1, "鸡蛋新鲜");
		type(rows, 0, "苹果很甜，个头大");
		evaluate.findViewById(R.id.btn_tijiao).performClick();
		TestSupport.waitFor(evaluate::isFinishing);
		assertEquals("订单评价成功", Shop.toast());
		List<JSONObject> comments = TestSupport.server.where("shopComments", "order_id", id);
		assertEquals(2, comments.size());
		// Comments are stored in row order, and the first row holds its latest text.
		assertEquals("苹果很甜，个头大", comments.get(0).getString("content"));
		assertEquals("鸡蛋新鲜", comments.get(1).getString("content"));
		// Once evaluated, the order list reports allow_comment "0" for the order.
		assertEquals("0", Shop.post("/order/list", new JSONObject().put("type", "finished")).getJSONArray("data")
				.getJSONObject(0).getJSONObject("order_info").getString("allow_comment"));
	}

	/** Taps into the comment field of the row and types the text. */
	static void type(ListView rows, int row, String text) {
		// getChildAt counts only the rows on screen, which is fine here because both rows are
		// visible.
		EditText field = (EditText) rows.getChildAt(row).findViewById(R.id.et_my_evaluate);
		// Focus is taken before the text is set, as a tap would do; the test stops if the field
		// cannot take it.
		assertTrue(field.requestFocus());
		field.setText(text);
	}
}
