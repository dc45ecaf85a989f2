/*
 * Shows shipping progress for one order. onCreate requests /order/express for order_id. The reply,
 * already read into OrderModel's shipping_name, invoice_no and express_list, becomes two header
 * lines and one list row per tracking entry.
 */
package com.braneza.ecmobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.activity.BaseActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.model.OrderModel;
import com.braneza.ecmobile.protocol.EXPRESS;
import com.lanvalix.community.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shipping progress of the order in the extras "order_sn" and "order_id" (/order/express).
 */
public class E6_ShippingStatusActivity extends BaseActivity implements BusinessResponse {
	private OrderModel orderModel;
	private TextView shippingName, invoiceNo;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e6_shipping_status);
		((TextView) findViewById(R.id.top_view_text)).setText("物流跟踪");
		((ImageView) findViewById(R.id.top_view_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.e6_order_sn)).setText("订单号：" + getIntent().getStringExtra("order_sn"));
		shippingName = (TextView) findViewById(R.id.e6_shipping_name);
		invoiceNo = (TextView) findViewById(R.id.e6_invoice_no);
		list = (ListView) findViewById(R.id.e6_express_list);
		orderModel = new OrderModel(this);
		orderModel.addResponseListener(this);
		// order_id arrives as a String extra and is parsed as a decimal int, so it must hold one.
		orderModel.orderExpress(Integer.parseInt(getIntent().getStringExtra("order_id")));
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith("/order/express")) {
			shippingName.setText("配送方式：" + orderModel.shipping_name);
			invoiceNo.setText("运单号：" + orderModel.invoice_no);
			ArrayList<String> rows = new ArrayList<String>();
			// Each row is the entry's time over its description, in the order the model holds
			// them.
			for (EXPRESS express : orderModel.express_list) {
				rows.add(express.time + "\n" + express.context);
			}
			// An order with no tracking entries shows one placeholder row instead of an empty
			// list.
			if (rows.isEmpty()) {
				rows.add("暂无物流信息");
			}
			// A fresh adapter for each reply replaces any earlier rows.
			list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		}
	}
}
