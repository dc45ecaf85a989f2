/*
 * Picks the order source from the "flag" extra, shows the order, then calls pay immediately. pay
 * always reports the order unpaid, and 重新支付 repeats the same report.
 */
package com.lanvalix.community.alipay;

import android.os.Bundle;

import com.braneza.ecmobile.protocol.ORDER_INFO;
import com.lanvalix.community.PayOrderActivity;
import com.lanvalix.community.R;
import com.lanvalix.community.database.model.ProductArg;

/**
 * 支付宝支付. "flag" tells the caller: 1 property fee and 2 life payment send the order as
 * "productArg" (TotalFee in yuan), 4 the shop sends "order_info" (ORDER_INFO, order_amount in
 * yuan). Shows the order and pays it with Alipay. No Alipay client is present in this build, so
 * the order is reported unpaid: the screen says so and the result carries "pay_result" = "fail".
 */
public class NewAlixPay extends PayOrderActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing flag defaults to 0 and takes the "productArg" branch, like 1 and 2.
		int flag = getIntent().getIntExtra("flag", 0);
		if (flag == 4) {
			ORDER_INFO orderInfo = (ORDER_INFO) getIntent().getSerializableExtra("order_info");
			showOrder("支付宝支付", orderInfo.order_sn, orderInfo.subject, orderInfo.desc,
					orderInfo.order_amount);
		} else {
			ProductArg productArg = (ProductArg) getIntent().getSerializableExtra("productArg");
			// TotalFee is passed through unformatted, unlike on the WeChat screen, so it shows
			// exactly as the caller sent it.
			showOrder("支付宝支付", productArg.getOrderId(), productArg.getProDesc(),
					productArg.getProDet(), productArg.getTotalFee());
		}
		pay();
	}

	@Override
	protected void pay() {
		reportUnpaid("支付宝支付未完成，订单未支付");
	}
}
