/*
 * Base screen for paying an order. A subclass calls showOrder once to inflate the layout and wire
 * both buttons, then implements pay, which onClick runs again each time 重新支付 is pressed.
 * tvPayState is set only in showOrder, so reportUnpaid needs showOrder to have run first. A failed
 * payment still sets RESULT_OK, so the caller must read the "pay_result" extra to learn the
 * outcome.
 */
package com.lanvalix.community;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvalix.community.utils.UiTools;

/**
 * A payment screen: the order under a title bar whose left button closes it, and a 重新支付
 * button that pays again. An order left unpaid is reported so: the screen says 订单未支付 and the
 * result carries "pay_result" = "fail".
 */
public abstract class PayOrderActivity extends Activity implements View.OnClickListener {
	/**
	 * Status line that reportUnpaid writes to; it stays null until showOrder has run.
	 */
	private TextView tvPayState;

	/**
	 * Shows the title and the order: its number, description, detail and amount in yuan.
	 */
	protected void showOrder(String title, String orderNo, String desc, String detail, String yuan) {
		// Inflating here replaces any earlier content, and every findViewById below depends on
		// this call coming first.
		setContentView(R.layout.act_pay_order);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		tvPayState = (TextView) findViewById(R.id.tv_pay_state);
		Button btnPay = (Button) findViewById(R.id.btn_pay);
		btnPay.setText("重新支付");
		btnPay.setOnClickListener(this);

		((TextView) findViewById(R.id.tv_pay_order_no)).setText("订单号：" + orderNo);
		((TextView) findViewById(R.id.tv_pay_desc)).setText(desc);
		((TextView) findViewById(R.id.tv_pay_detail)).setText(detail);
		((TextView) findViewById(R.id.tv_pay_money)).setText("金额：" + yuan + "元");
	}

	/**
	 * Pays the order; 重新支付 calls it again.
	 */
	protected abstract void pay();

	/**
	 * Says the order is unpaid, toasts the reason and sets the "fail" result.
	 */
	protected void reportUnpaid(String reason) {
		tvPayState.setText("订单未支付");
		UiTools.showToast(this, reason);
		Intent data = new Intent();
		data.putExtra("pay_result", "fail");
		// RESULT_OK even on failure: the outcome travels only in the "pay_result" extra, and the
		// screen stays open until the user leaves it.
		setResult(RESULT_OK, data);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener; any other id matches neither case and does nothing.
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_pay:
			pay();
			break;
		}
	}
}
