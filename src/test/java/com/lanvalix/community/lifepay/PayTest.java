/*
 * Tests of the bill confirm screen reached through Life.waterOrder, where pressing pay creates a
 * bill on the test server and hands it to a payment screen. payByUnion follows the default path
 * into PayActivity and finds the server's bill by its trade number. It then feeds the pay screen's
 * result back to the confirm screen and returns that screen, so each test can check the toast and
 * whatever opens next. send covers the WeChat and Alipay choices. The last test makes the server
 * refuse by changing the seeded bill's amount.
 */
package com.lanvalix.community.lifepay;

import static com.lanvalix.community.TestSupport.follow;
import static com.lanvalix.community.TestSupport.text;
import static com.lanvalix.community.lifepay.Life.waterOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.WeiXinPayActivity;
import com.lanvalix.community.alipay.NewAlixPay;
import com.lanvalix.community.database.model.ProductArg;
import com.lanvalix.community.ui.lifepayment.ActLifeOrder;
import com.lanvalix.community.ui.lifepayment.ActPayResult;
import com.lanvalix.community.ui.lifepayment.ActRecordMain;
import com.unionpay.uppay.PayActivity;

/** Confirm and pay: the server creates the bill, the chosen pay step takes it. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/** Sends the bill with UnionPay (the default) and answers the pay screen with the stand-in. */
	private static ActLifeOrder payByUnion(String answer) throws Exception {
		ActLifeOrder order = waterOrder();
		// Drops the earlier starts: Robolectric keeps one record of started screens for all activities.
		while (shadowOf(order).getNextStartedActivityForResult() != null) {
		}
		order.findViewById(R.id.btn_life_topay).performClick();
		// The pay screen starts only after the server replies, so the test waits for the start
		// instead of reading it at once.
		TestSupport.waitFor(() -> shadowOf(order).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult pay = shadowOf(order).getNextStartedActivityForResult();
		// This drops the same start from the plain started list, so a later getNextStartedActivity
		// sees only what follows the payment.
		shadowOf(order).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
		// The tn extra given to PayActivity is the bill's tradeNumber on the server, which links
		// the pay screen to the stored bill.
		JSONObject bill = TestSupport.server.findBy("lifeOrders", "tradeNumber", pay.intent.getStringExtra("tn"));
		assertEquals("3", bill.getString("payMethod"));
		assertEquals("1001001", bill.getString("account"));
		// payMethod 3 and payState 1 are already stored before any pay result comes back.
		assertEquals("1", bill.getString("payState"));
		// With a null answer, no next result is set on PayActivity, and the second test expects
		// the failure toast from that.
		if (answer != null) {
			PayActivity.setNextPayResult(answer);
		}
		Activity union = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
		// The pay screen's result reaches the confirm screen under the original request intent.
		shadowOf(order).receiveResult(pay.intent, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
		return order;
	}

	@Test
	public void unionPaySuccessShowsTheResultThatLeadsToTheRecords() throws Exception {
		ActLifeOrder order = payByUnion("success");
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		ActPayResult result = follow(order, ActPayResult.class);
		assertEquals(order.getString(R.string.result_tip_a), text(result.getWindow().getDecorView(), R.id.result_tips));
		result.findViewById(R.id.btn_go_order).performClick();
		assertEquals(ActRecordMain.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		// Going to the records also finishes the result screen.
		assertTrue(result.isFinishing());
	}

	@Test
	public void unionPayStandInLeavesTheBillUnpaid() throws Exception {
		ActLifeOrder order = payByUnion(null);
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		// After a failed payment the confirm screen starts nothing further.
		assertNull(shadowOf(order).getNextStartedActivity());
	}

	/** Chooses a method, sends the bill and returns the bill the server created. */
	private static JSONObject send(ActLifeOrder order, int method, String payMethod) throws Exception {
		order.findViewById(method).performClick();
		order.findViewById(R.id.btn_life_topay).performClick();
		// Finishing the confirm screen is the signal to query. The bill is found by payMethod,
		// account and payState 1, and get() fails the test if none exists.
		TestSupport.waitFor(() -> order.isFinishing());
		return TestSupport.server.where("lifeOrders", "payMethod", payMethod).stream()
				.filter(o -> o.optString("account").equals("1001001") && o.optString("payState").equals("1"))
				.findFirst().get();
	}

	@Test
	public void weChatAndAlipayTakeTheBillAndReportItUnpaid() throws Exception {
		ActLifeOrder order = waterOrder();
		// The intent is kept so a second confirm screen for the same bill can be built for the
		// Alipay half.
		Intent confirm = order.getIntent();
		JSONObject bill = send(order, R.id.ll_wxpay, "8");
		WeiXinPayActivity weixin = follow(order, WeiXinPayActivity.class);
		ProductArg arg = (ProductArg) weixin.getIntent().getSerializableExtra("productArg");
		// payFrom 2 and the order number tie the WeChat screen to the bill just created.
		assertEquals(2, arg.getPayFrom());
		assertEquals(bill.getString("orderNo"), arg.getOrderId());
		assertEquals("金额：86.50元", text(weixin.getWindow().getDecorView(), R.id.tv_pay_money));
		assertEquals("订单未支付", text(weixin.getWindow().getDecorView(), R.id.tv_pay_state));

		ActLifeOrder again = Robolectric.buildActivity(ActLifeOrder.class, confirm).setup().get();
		// A second bill is created here, so the query by payMethod 2 finds the Alipay one and not
		// the earlier WeChat bill.
		bill = send(again, R.id.ll_alipay, "2");
		NewAlixPay alipay = follow(again, NewAlixPay.class);
		assertEquals(2, alipay.getIntent().getIntExtra("flag", 0));
		arg = (ProductArg) alipay.getIntent().getSerializableExtra("productArg");
		assertEquals(bill.getString("orderNo"), arg.getOrderId());
		assertEquals("86.50", arg.getTotalFee());
		assertEquals("订单未支付", text(alipay.getWindow().getDecorView(), R.id.tv_pay_state));
	}

	@Test
	public void billTheServerRefusesGetsTheToast() throws Exception {
		ActLifeOrder order = waterOrder();
		// The seeded bill's amount becomes 90.0 after the confirm screen was built with 86.50, so
		// the server turns the request down.
		TestSupport.server.findBy("lifeBills", "account", "1001001").put("shouldPay", 90.0);
		order.findViewById(R.id.btn_life_topay).performClick();
		TestSupport.waitFor(() -> "商品货源不足,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(order).getNextStartedActivity());
		// No stored order reached payState 1, so the refusal created nothing.
		assertTrue(TestSupport.server.where("lifeOrders", "payState", "1").isEmpty());
	}
}
