/*
 * Reads the order from the intent, shows it with the fee converted to yuan, registers with WeChat
 * and starts payment at once; the 重新支付 button reruns pay. The api field is created in onCreate
 * before the first pay call, and pay depends on it.
 */
package com.lanvalix.community;

import android.os.Bundle;

import com.lanvalix.community.database.model.ProductArg;
import com.lanvalix.community.net.sourceforge.simcpux.Constants;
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
public class WeiXinPayActivity extends PayOrderActivity {
	private ProductArg productArg;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must supply "productArg"; without it the getters below fail.
		productArg = (ProductArg) getIntent().getSerializableExtra("productArg");
		showOrder("微信支付", productArg.getOrderId(), productArg.getProDesc(),
				productArg.getProDet(), getYuan());

		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		pay();
	}

	/**
	 * The amount in yuan, e.g. "12.50": the shop (payFrom 3) sends cents, the others yuan.
	 */
	private String getYuan() {
		// TotalFee must parse as a number or this throws NumberFormatException. With payFrom 3,
		// "1250" gives 12.5 and is shown as "12.50"; with payFrom 1, "12.5" is already yuan and
		// also gives "12.50".
		double fee = Double.parseDouble(productArg.getTotalFee());
		if (productArg.getPayFrom() == 3) {
			fee = fee / 100;
		}
		// The pattern keeps at least one integer digit and exactly two decimals, so 0.5 becomes
		// "0.50".
		return new DecimalFormat("######0.00").format(fee);
	}

	@Override
	protected void pay() {
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.extData = productArg.getOrderId();
		// Short-circuit: sendReq is tried only when WeChat is installed; a false from either check
		// marks the order unpaid.
		if (!api.isWXAppInstalled() || !api.sendReq(req)) {
			reportUnpaid("微信支付未完成，订单未支付");
		}
	}
}
