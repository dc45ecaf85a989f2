/*
 * Follows a parking payment from the term choice to the confirm screen and on to each payment
 * screen. It checks how wallet money and points lower the total, and what order row the server
 * stores when pay is pressed. Each test first builds a confirm screen through the parking screen
 * so the screen gets the same extras it gets in use. It then waits for the user's balances to load
 * before acting. Orders are read back from the server's payRecords table, and the last row is
 * taken as the one just placed.
 */
package com.lanvalix.community.fees;

import static com.lanvalix.community.TestSupport.alertMessage;
import static com.lanvalix.community.TestSupport.next;
import static com.lanvalix.community.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.WeiXinPayActivity;
import com.lanvalix.community.alipay.NewAlixPay;
import com.lanvalix.community.database.processor.ParkProcessor;
import com.lanvalix.community.ui.community.ActPayConfirmNew;
import com.lanvalix.community.ui.community.ActPayPark;
import com.unionpay.uppay.PayActivity;

/**
 * Confirm and pay: balances from the server, wallet and points checks and the total after them,
 * the order the server creates, and the unpaid answer of each payment stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PayConfirmTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.login();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/** The confirm screen as the parking screen opens it for a term of the space. */
	private static ActPayConfirmNew confirm(long parkId, int radio) throws Exception {
		// Runs before the parking screen is built, since that screen is given only the space's id
		// extra.
		ParkProcessor.getInstance().getParkByRoomId(RuntimeEnvironment.getApplication(), 1011101);
		ActPayPark park = Robolectric.buildActivity(ActPayPark.class,
				new Intent().putExtra("id", parkId)).setup().get();
		((RadioButton) park.findViewById(radio)).setChecked(true);
		park.findViewById(R.id.btn_pay).performClick();
		Intent intent = next(park);
		assertEquals(ActPayConfirmNew.class.getName(), intent.getComponent().getClassName());
		// The confirm screen is built from the exact intent the parking screen started, so its
		// fee, term and dates come from that screen.
		ActPayConfirmNew a = Robolectric.buildActivity(ActPayConfirmNew.class, intent).setup().get();
		// user 1: wallet 100.00, 500 points
		TestSupport.waitFor(() -> text(a, R.id.tv_user_yqb).contains("100"));
		return a;
	}

	/**
	 * Typing an amount and then pressing its use button applies that amount. Pressing the same
	 * button again without typing takes it back, as the points button shows below.
	 */
	private static void use(Activity a, int field, String amount, int button) {
		((EditText) a.findViewById(field)).setText(amount);
		a.findViewById(button).performClick();
	}

	/**
	 * Assumes the table keeps insertion order, so the last row is the newest order. It throws if
	 * the table is empty.
	 */
	private static JSONObject lastOrder() {
		List<JSONObject> orders = TestSupport.server.table("payRecords");
		return orders.get(orders.size() - 1);
	}

	@Test
	public void unionPayOrderIsCreatedWithWalletAndPointsAndLeftUnpaid() throws Exception {
		// park 1, 6 months: 6 × 150.00 × 0.9 = 810.00
		ActPayConfirmNew a = confirm(1, R.id.radio6);
		assertEquals("益积分：500", text(a, R.id.tv_user_yjf));
		use(a, R.id.et_yqb, "2.3", R.id.img_btn_isuse_yqb);
		use(a, R.id.et_yjf, "300", R.id.img_btn_isuse_yjf);
		// 810.00 − 2.30 wallet − 3.00 for 300 points = 804.70. One point is worth one cent.
		assertEquals("804.7 元", text(a, R.id.tv_realnumber));

		int before = TestSupport.server.table("payRecords").size();
		// Drains the started-for-result queue, so the next entry taken is the one the pay click
		// starts.
		while (shadowOf(a).getNextStartedActivityForResult() != null) {
			// drops the screens started on the way here
		}
		a.findViewById(R.id.tv_pay_number).performClick();
		// The payment screen is started only after the server has answered with the order.
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(before + 1, TestSupport.server.table("payRecords").size());
		JSONObject order = lastOrder();
		// Money is stored in cents: 81000 is the full 810.00 and 230 is the 2.30 of wallet. Points
		// are stored as a plain count.
		assertEquals(81000, order.getInt("pay"));
		assertEquals(230, order.getLong("wallet"));
		assertEquals(300, order.getInt("integral"));
		// payMethod 3 is the method chosen here when no other is clicked. The later test expects 8
		// for WeChat and 2 for Alipay.
		assertEquals(3, order.getInt("payMethod"));
		assertEquals(2, order.getInt("productType"));
		assertEquals(1, order.getLong("productId"));
		assertEquals(6, order.getInt("month"));
		assertEquals("20250131", order.getString("startMonth"));
		assertEquals("20250731", order.getString("endMonth"));
		// The payment screen is given the order's trade number as the tn extra.
		assertEquals(order.getString("tradeNumber"), pay.intent.getStringExtra("tn"));

		Activity plugin = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
		// Feeds the payment screen's result back to the confirm screen as if it had returned. The
		// confirm screen then toasts, finishes and leaves the order's tradeStatus at 0.
		shadowOf(a).receiveResult(pay.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(0, lastOrder().getInt("tradeStatus"));
	}

	@Test
	public void weChatAndAlipayOrdersAreLeftUnpaid() throws Exception {
		// One month is 150.00 × 0.9 = 135.00, the amount the WeChat screen shows.
		ActPayConfirmNew a = confirm(1, R.id.radio1);
		a.findViewById(R.id.ll_wxpay).performClick();
		a.findViewById(R.id.tv_pay_number).performClick();
		Intent wx = next(a);
		// For WeChat the confirm screen finishes as soon as it starts the payment screen.
		assertTrue(a.isFinishing());
		assertEquals(8, lastOrder().getInt("payMethod"));
		WeiXinPayActivity weixin = Robolectric.buildActivity(WeiXinPayActivity.class, wx).setup().get();
		assertEquals("订单未支付", text(weixin, R.id.tv_pay_state));
		assertEquals("金额：135.00元", text(weixin, R.id.tv_pay_money));
		// The payment screen always sets a result, here marking the payment as failed.
		assertEquals("fail", shadowOf(weixin).getResultIntent().getStringExtra("pay_result"));
		assertEquals(0, lastOrder().getInt("tradeStatus"));

		// A second confirm screen is built, because the first one has finished.
		ActPayConfirmNew b = confirm(1, R.id.radio1);
		b.findViewById(R.id.ll_alipay).performClick();
		b.findViewById(R.id.tv_pay_number).performClick();
		Intent ali = next(b);
		assertEquals(1, ali.getIntExtra("flag", 0));
		assertEquals(2, lastOrder().getInt("payMethod"));
		NewAlixPay alipay = Robolectric.buildActivity(NewAlixPay.class, ali).setup().get();
		assertEquals("订单未支付", text(alipay, R.id.tv_pay_state));
		assertEquals("fail", shadowOf(alipay).getResultIntent().getStringExtra("pay_result"));
		assertEquals(0, lastOrder().getInt("tradeStatus"));
	}

	@Test
	public void walletAndPointsAreCheckedAgainstBalanceAndPrice() throws Exception {
		// park 2, 1 month: 100.00 without discount
		ActPayConfirmNew a = confirm(2, R.id.radio1);
		EditText wallet = (EditText) a.findViewById(R.id.et_yqb);
		wallet.setText("1.239");
		// The wallet field keeps at most two decimals: a third digit typed is cut, not rounded.
		assertEquals("1.23", wallet.getText().toString());

		// 100.01 is over the 100.00 wallet balance. The user's 500 points are the limit tried
		// next.
		use(a, R.id.et_yqb, "100.01", R.id.img_btn_isuse_yqb);
		assertEquals("当前余额不足", alertMessage());
		use(a, R.id.et_yjf, "501", R.id.img_btn_isuse_yjf);
		assertEquals("当前积分不足", alertMessage());
		// Neither refused amount is applied, so the total stays at the full 100.00.
		assertEquals("100.0 元", text(a, R.id.tv_realnumber));

		use(a, R.id.et_yjf, "200", R.id.img_btn_isuse_yjf);
		// 200 points take 2.00 off, leaving 98.00.
		assertEquals("98.0 元", text(a, R.id.tv_realnumber));
		use(a, R.id.et_yqb, "99", R.id.img_btn_isuse_yqb);
		// 99 is within the wallet but over the 98.00 left after points. It is refused, and the
		// field stays editable.
		assertEquals("金额不能大于实际价格", alertMessage());
		assertTrue(wallet.isEnabled());
		// taking the points back restores the total
		a.findViewById(R.id.img_btn_isuse_yjf).performClick();
		assertEquals("100.0 元", text(a, R.id.tv_realnumber));

		use(a, R.id.et_yqb, "100", R.id.img_btn_isuse_yqb);
		// The wallet alone covers the whole 100.00, leaving nothing to pay.
		assertEquals("0.0 元", text(a, R.id.tv_realnumber));
		int orders = TestSupport.server.table("payRecords").size();
		a.findViewById(R.id.tv_pay_number).performClick();
		TestSupport.waitFor(() -> true);
		// With a zero total, pay creates no order, starts no screen and keeps the confirm screen
		// open.
		assertEquals(orders, TestSupport.server.table("payRecords").size());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}
}
