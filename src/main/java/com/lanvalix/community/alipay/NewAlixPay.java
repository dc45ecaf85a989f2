package com.lanvalix.community.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braneza.ecmobile.protocol.ORDER_INFO;
import com.lanvalix.community.R;
import com.lanvalix.community.database.model.ProductArg;
import com.lanvalix.community.utils.UiTools;

/**
 * 支付宝支付. "flag" tells the caller: 1 property fee and 2 life payment send the order as
 * "productArg" (TotalFee in yuan), 4 the shop sends "order_info" (ORDER_INFO, order_amount in
 * yuan). Shows the order and pays it with Alipay. No Alipay client is present in this build, so
 * the order is reported unpaid: the screen says so and the result carries "pay_result" = "fail".
 */
public class NewAlixPay extends Activity implements View.OnClickListener {
	private int flag;
	private TextView tvPayState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_alix_pay);
		flag = getIntent().getIntExtra("flag", 0);

		((TextView) findViewById(R.id.tv_title)).setText("支付宝支付");
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		tvPayState = (TextView) findViewById(R.id.tv_pay_state);
		Button btnPay = (Button) findViewById(R.id.btn_pay);
		btnPay.setText("重新支付");
		btnPay.setOnClickListener(this);

		TextView tvOrderNo = (TextView) findViewById(R.id.tv_pay_order_no);
		TextView tvDesc = (TextView) findViewById(R.id.tv_pay_desc);
		TextView tvDetail = (TextView) findViewById(R.id.tv_pay_detail);
		TextView tvMoney = (TextView) findViewById(R.id.tv_pay_money);
		if (flag == 4) {
			ORDER_INFO orderInfo = (ORDER_INFO) getIntent().getSerializableExtra("order_info");
			tvOrderNo.setText("订单号：" + orderInfo.order_sn);
			tvDesc.setText(orderInfo.subject);
			tvDetail.setText(orderInfo.desc);
			tvMoney.setText("金额：" + orderInfo.order_amount + "元");
		} else {
			ProductArg productArg = (ProductArg) getIntent().getSerializableExtra("productArg");
			tvOrderNo.setText("订单号：" + productArg.getOrderId());
			tvDesc.setText(productArg.getProDesc());
			tvDetail.setText(productArg.getProDet());
			tvMoney.setText("金额：" + productArg.getTotalFee() + "元");
		}
		reportUnpaid();
	}

	private void reportUnpaid() {
		tvPayState.setText("订单未支付");
		UiTools.showToast(this, "支付宝支付未完成，订单未支付");
		Intent data = new Intent();
		data.putExtra("pay_result", "fail");
		setResult(RESULT_OK, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_pay:
			reportUnpaid();
			break;
		}
	}
}
