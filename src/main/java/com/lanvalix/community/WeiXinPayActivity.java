package com.lanvalix.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvalix.community.database.model.ProductArg;
import com.lanvalix.community.net.sourceforge.simcpux.Constants;
import com.lanvalix.community.utils.UiTools;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

/**
 * 微信支付. Shows the order in the "productArg" extra and hands it to WeChat. payFrom tells the
 * caller and the unit of TotalFee: 1 property fee and 2 life payment send yuan, 3 the shop sends
 * cents. When WeChat is not installed or takes no request, the order is reported unpaid: the
 * screen says so and the result carries "pay_result" = "fail".
 */
public class WeiXinPayActivity extends Activity implements View.OnClickListener {
	private ProductArg productArg;
	private IWXAPI api;
	private TextView tvPayState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wei_xin_pay);
		productArg = (ProductArg) getIntent().getSerializableExtra("productArg");

		((TextView) findViewById(R.id.tv_title)).setText("微信支付");
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		tvPayState = (TextView) findViewById(R.id.tv_pay_state);
		Button btnPay = (Button) findViewById(R.id.btn_pay);
		btnPay.setText("重新支付");
		btnPay.setOnClickListener(this);

		((TextView) findViewById(R.id.tv_pay_order_no)).setText("订单号：" + productArg.getOrderId());
		((TextView) findViewById(R.id.tv_pay_desc)).setText(productArg.getProDesc());
		((TextView) findViewById(R.id.tv_pay_detail)).setText(productArg.getProDet());
		((TextView) findViewById(R.id.tv_pay_money)).setText("金额：" + getYuan() + "元");

		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		pay();
	}

	/**
	 * The amount in yuan, e.g. "12.50": the shop (payFrom 3) sends cents, the others yuan.
	 */
	private String getYuan() {
		double fee = Double.parseDouble(productArg.getTotalFee());
		if (productArg.getPayFrom() == 3) {
			fee = fee / 100;
		}
		return new DecimalFormat("######0.00").format(fee);
	}

	private void pay() {
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.extData = productArg.getOrderId();
		if (!api.isWXAppInstalled() || !api.sendReq(req)) {
			reportUnpaid();
		}
	}

	private void reportUnpaid() {
		tvPayState.setText("订单未支付");
		UiTools.showToast(this, "微信支付未完成，订单未支付");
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
			pay();
			break;
		}
	}
}
