/*
 * Robolectric tests of the shop cart and checkout, run against the test server with a user logged
 * in by setUp. Data is put in place through Shop's HTTP helpers, then the cart is read through
 * waitForRows, row and total. Each checkout step is followed by taking the next started intent and
 * building that screen from it. Picker results are passed back with pick and answer. The tests
 * cover totals as the selection changes, quantity and delete, single handling of a reply, the path
 * under eighteen yuan, and a pickup checkout that ends in the order list.
 */
package com.lanvalix.community.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.braneza.ecmobile.activity.C0_ShoppingCartActivityNew;
import com.braneza.ecmobile.activity.C1_CheckOutActivity;
import com.braneza.ecmobile.activity.ChooiceGetGoodsActivity;
import com.braneza.ecmobile.activity.ChooiceGetTimeActivity;
import com.braneza.ecmobile.activity.E4_HistoryActivity;
import com.braneza.ecmobile.activity.EcmobileMainActivity;
import com.braneza.ecmobile.activity.F1_NewAddressActivity;
import com.braneza.ecmobile.activity.PublicTipAcyivity;
import com.braneza.ecmobile.activity.SendAndPayActivity;
import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.ui.homepage.ActHomePageNewNewNew;

/** The cart in the shop's home: the user's goods, selection totals, quantities, delete, and the way to checkout. */
@RunWith(RobolectricTestRunner.class)
public class ShopCartTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// Login comes before any cart call, since Shop.post sends the session.
		TestSupport.login();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/** The shop as the home grid opens it, once its cart shows the given number of rows. */
	static Activity shop(int rows) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcmobileMainActivity.class);
		return waitForRows(Robolectric.buildActivity(EcmobileMainActivity.class, intent).setup().get(), rows);
	}

	static Activity waitForRows(Activity cart, int rows) {
		ListView list = (ListView) cart.findViewById(R.id.shop_car_list);
		// Both the adapter count and the laid-out children must equal rows. row() reads children,
		// so the rows must be laid out and not only present in the adapter.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows
				&& list.getChildCount() == rows);
		return cart;
	}

	static View row(Activity cart, int i) {
		// getChildAt counts laid-out children, so i is a row index only while every row is on
		// screen.
		return ((ListView) cart.findViewById(R.id.shop_car_list)).getChildAt(i);
	}

	static String total(Activity cart) {
		return TestSupport.text(cart, R.id.shop_car_footer_total);
	}

	@Test
	public void shopGridOpensTheUsersCartAndTheSelectionSetsTheTotal() throws Exception {
		Shop.addToCart(1, 2); // 2 × 25.50
		Shop.addToCart(3, 1); // 12.80
		ActHomePageNewNewNew home = Robolectric.buildActivity(ActHomePageNewNewNew.class).setup().get();
		// The shop tile may not exist right after setup, so the test waits for it before tapping.
		TestSupport.waitFor(() -> home.findViewById(R.id.tv_shop_pay) != null);
		home.findViewById(R.id.tv_shop_pay).performClick();
		Activity cart = waitForRows(TestSupport.follow(home, EcmobileMainActivity.class), 2);
		assertEquals("新疆阿克苏冰糖心苹果 5斤装", TestSupport.text(row(cart, 0), R.id.shop_car_item_text));
		assertEquals("￥51.00", TestSupport.text(row(cart, 0), R.id.shop_car_item_total));
		// 51.00 + 12.80 = 63.8 in the footer's format, and the tab badge shows 3, the quantities 2
		// + 1.
		assertEquals("￥63.8", total(cart));
		assertEquals("3", TestSupport.text(cart, R.id.shop_tab_cart_num));

		// The select-all box shares the row checkbox id, so it is looked up inside the
		// ll_shoppingcart_topay bar.
		CheckBox all = (CheckBox) cart.findViewById(R.id.ll_shoppingcart_topay).findViewById(R.id.shop_car_item_quan);
		row(cart, 1).findViewById(R.id.shop_car_item_quan).performClick();
		// Unticking row 1 removes its 12.80, leaving 51.0, and clears select-all.
		assertEquals("￥51.0", total(cart));
		assertFalse(all.isChecked());
		row(cart, 0).findViewById(R.id.shop_car_item_quan).performClick();
		assertEquals("￥0.0", total(cart));
		// With nothing ticked, checkout only shows the toast.
		cart.findViewById(R.id.shop_car_footer_balance).performClick();
		assertEquals("请选择要付款的商品", Shop.toast());

		all.performClick();
		assertEquals("￥63.8", total(cart));
		// Row checkboxes redraw after select-all, so the test waits for row 1 to show the tick.
		TestSupport.waitFor(() -> ((CheckBox) row(cart, 1).findViewById(R.id.shop_car_item_quan)).isChecked());
	}

	@Test
	public void plusRaisesTheQuantityAndMinusAtOneAsksToDelete() throws Exception {
		Shop.addToCart(1, 2);
		Shop.addToCart(3, 1);
		Activity cart = shop(2);
		row(cart, 0).findViewById(R.id.shop_car_item_sum).performClick();
		// Plus makes row 0 3 × 25.50 = 76.50, and with 12.80 that gives 89.3. The server row is
		// checked for 3 as well.
		TestSupport.waitFor(() -> total(cart).equals("￥89.3"));
		assertEquals(3, TestSupport.server.table("shopCarts").get(0).getInt("goods_number"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("3", ((EditText) row(cart, 0).findViewById(R.id.shop_car_item_property)).getText().toString());

		// Minus on a row at quantity 1 asks before deleting instead of going to 0.
		row(cart, 1).findViewById(R.id.shop_car_item_min).performClick();
		assertTrue(Shop.dialogShows("是否删除此商品"));
		Shop.tapInDialog("确定");
		waitForRows(cart, 1);
		assertEquals(1, TestSupport.server.table("shopCarts").size());
		// The badge still reads 3 because the remaining row holds 3.
		assertEquals("3", TestSupport.text(cart, R.id.shop_tab_cart_num));
	}

	@Test
	public void theCartScreenHandlesEachReplyOnce() throws Exception {
		Shop.addToCart(1, 2);
		Activity cart = waitForRows(Robolectric.buildActivity(C0_ShoppingCartActivityNew.class).setup().get(), 1);
		// A real cart reply is fetched first, then the list handler is replaced by one that counts
		// calls and returns that reply.
		JSONObject reply = Shop.post("/cart/list", new JSONObject());
		AtomicInteger lists = new AtomicInteger();
		TestSupport.server.on("/ecmobile/cart/list", req -> {
			lists.incrementAndGet();
			return reply;
		});
		row(cart, 0).findViewById(R.id.shop_car_item_sum).performClick();
		TestSupport.waitFor(() -> lists.get() > 0);
		// The sleep and the looper idle give any second request or repeated handling time to
		// happen before the count is checked.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(1, lists.get());
	}

	@Test
	public void belowEighteenYuanTheDialogLeadsToANewAddressThenToPickupOnlyCheckout() throws Exception {
		// 12.80 is below the 18 in the dialog text.
		Shop.addToCart(3, 1); // 12.80
		Activity cart = shop(1);
		cart.findViewById(R.id.shop_car_footer_balance).performClick();
		TestSupport.waitFor(() -> Shop.dialogShows("您还没有达到满18元送货上门 的要求"));
		// With no address yet, this choice leads to the new-address screen.
		Shop.tapInDialog("哦，不了");
		F1_NewAddressActivity add = TestSupport.follow(cart, F1_NewAddressActivity.class);
		add.findViewById(R.id.f1_save).performClick();
		// Saving an empty form toasts about the consignee first.
		assertEquals("请输入收货人姓名", Shop.toast());
		((EditText) add.findViewById(R.id.f1_consignee)).setText("张三");
		((EditText) add.findViewById(R.id.f1_tel)).setText("13800000001");
		((EditText) add.findViewById(R.id.f1_address)).setText("阳光花园1栋101");
		add.findViewById(R.id.f1_save).performClick();
		TestSupport.waitFor(add::isFinishing);
		// The first saved address becomes the default.
		assertEquals(1, TestSupport.server.table("shopAddresses").get(0).getInt("default_address"));

		cart.findViewById(R.id.shop_car_footer_balance).performClick();
		TestSupport.waitFor(() -> Shop.dialogShows("您还没有达到满18元送货上门 的要求"));
		// Now that an address exists, the same choice goes to checkout.
		Shop.tapInDialog("哦，不了");
		Intent checkout = TestSupport.next(cart, C1_CheckOutActivity.class);
		assertEquals("3", checkout.getStringExtra("goods_id"));
		C1_CheckOutActivity c1 = Robolectric.buildActivity(C1_CheckOutActivity.class, checkout).setup().get();
		TestSupport.waitFor(() -> TestSupport.text(c1, R.id.c1_total).equals("￥12.80"));
		assertEquals("张三", TestSupport.text(c1, R.id.c1_address_name));
		c1.findViewById(R.id.c1_pay_type).performClick();
		Intent payShip = TestSupport.next(c1, SendAndPayActivity.class);
		// isSendTo is 0 here, where 3 would mean the extra was missing. The pay screen then offers
		// pickup only and hides text6.
		assertEquals(0, payShip.getIntExtra("isSendTo", 3));
		SendAndPayActivity sendAndPay = Robolectric.buildActivity(SendAndPayActivity.class, payShip).setup().get();
		assertEquals("上门自提", TestSupport.text(sendAndPay, R.id.text5));
		assertEquals(View.GONE, sendAndPay.findViewById(R.id.text6).getVisibility());
	}

	@Test
	public void checkoutWithPickupPointAndTimeCreatesTheOrderAndOffersTheOrderList() throws Exception {
		Shop.addToCart(1, 2);
		Shop.addToCart(3, 1);
		Shop.addAddress();
		Activity cart = shop(2);
		cart.findViewById(R.id.shop_car_footer_balance).performClick();
		Intent checkout = TestSupport.next(cart, C1_CheckOutActivity.class);
		// The ids of the ticked rows, comma-joined in row order.
		assertEquals("1,3", checkout.getStringExtra("goods_id"));
		C1_CheckOutActivity c1 = Robolectric.buildActivity(C1_CheckOutActivity.class, checkout).setup().get();
		// The total is 2 × 25.50 + 12.80 = 63.80, shown here with two decimals.
		TestSupport.waitFor(() -> TestSupport.text(c1, R.id.c1_total).equals("￥63.80"));
		c1.findViewById(R.id.c1_submit).performClick();
		// Submitting before the pay and delivery choice only toasts.
		assertEquals("请选择支付和配送方式", Shop.toast());

		c1.findViewById(R.id.c1_pay_type).performClick();
		Intent payShip = TestSupport.next(c1, SendAndPayActivity.class);
		SendAndPayActivity sendAndPay = Robolectric.buildActivity(SendAndPayActivity.class, payShip).setup().get();
		sendAndPay.findViewById(R.id.sendandpay_confirm).performClick();
		assertEquals("请选择支付方式", Shop.toast());
		// After text2 the order is later stored with pay_code alipay, and pickup appears in text6.
		sendAndPay.findViewById(R.id.text2).performClick();
		assertEquals("上门自提", TestSupport.text(sendAndPay, R.id.text6));
		sendAndPay.findViewById(R.id.text6).performClick();
		// The pickup point starts at 小区服务中心. Picker row 1 switches it, and the order later stores
		// agency_id 2.
		assertTrue(TestSupport.text(sendAndPay, R.id.text7).contains("小区服务中心"));
		sendAndPay.findViewById(R.id.text7).performClick();
		answer(sendAndPay, pick(TestSupport.follow(sendAndPay, ChooiceGetGoodsActivity.class), 1));
		assertTrue(TestSupport.text(sendAndPay, R.id.text7).contains("北门便利店"));
		sendAndPay.findViewById(R.id.text8).performClick();
		Intent timeIntent = TestSupport.next(sendAndPay, ChooiceGetTimeActivity.class);
		// Row 3 of the time picker is taken. Its server_date becomes the order's best_time and
		// differs from the time extra the picker was given.
		Activity time = pick(Robolectric.buildActivity(ChooiceGetTimeActivity.class, timeIntent).setup().get(), 3);
		answer(sendAndPay, time);
		String day = shadowOf(time).getResultIntent().getStringExtra("server_date");
		assertFalse(day.equals(timeIntent.getStringExtra("time")));
		assertEquals("配送时间：" + day + " 下午", TestSupport.text(sendAndPay, R.id.text8));
		sendAndPay.findViewById(R.id.sendandpay_confirm).performClick();
		// SendAndPayActivity was built directly, so its result is handed to checkout under payShip
		// as the request.
		shadowOf(c1).receiveResult(payShip, shadowOf(sendAndPay).getResultCode(), shadowOf(sendAndPay).getResultIntent());
		assertEquals("支付宝  上门自提", TestSupport.text(c1, R.id.c1_pay_type));
		((EditText) c1.findViewById(R.id.c1_postscript)).setText("请电话联系");
		c1.findViewById(R.id.c1_submit).performClick();

		Intent tip = TestSupport.next(c1, PublicTipAcyivity.class);
		// The stored order holds the pickup point, day, pay code, total and note chosen above.
		JSONObject order = TestSupport.server.table("shopOrders").get(0);
		assertEquals("2", order.getString("agency_id"));
		assertEquals(day, order.getString("best_time"));
		assertEquals("alipay", order.getString("pay_code"));
		assertEquals("63.80", order.getString("amount"));
		assertEquals("请电话联系", order.getString("postscript"));
		// Ordering empties the server cart.
		assertTrue(TestSupport.server.table("shopCarts").isEmpty());
		PublicTipAcyivity tipScreen = Robolectric.buildActivity(PublicTipAcyivity.class, tip).setup().get();
		tipScreen.findViewById(R.id.to_check_state).performClick();
		Intent list = TestSupport.next(tipScreen, E4_HistoryActivity.class);
		assertEquals("await_pay", list.getStringExtra("flag"));
		E4_HistoryActivity history = Robolectric.buildActivity(E4_HistoryActivity.class, list).setup().get();
		ListView orders = (ListView) history.findViewById(R.id.e4_history_list);
		// The await_pay list shows the one new order.
		TestSupport.waitFor(() -> orders.getAdapter().getCount() == 1);
	}

	/** Taps the row of a picker list. */
	static Activity pick(Activity picker, int row) {
		ListView list = (ListView) picker.findViewById(R.id.chooice_list);
		list.performItemClick(null, row, row);
		// The picker must finish on the tap, so its result is set before answer reads it.
		assertTrue(picker.isFinishing());
		return picker;
	}

	static void answer(Activity to, Activity from) {
		// The picker's own intent is used as the request; it is the intent the sender started.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}
}
