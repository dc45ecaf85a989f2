/*
 * Runs checkout in three steps. onCreate asks /flow/checkOrder about the goods in goods_id; its
 * reply fills address, goods rows and total, and is kept as checkOrderJson, which unlocks the
 * payment row and the submit button. The payment row opens SendAndPayActivity, whose result fills
 * payment, shipping, agency and best_time. Submit sends /flow/done with those choices, and its
 * reply opens PublicTipAcyivity and closes this screen with RESULT_OK. Order data is read from
 * shoppingCartModel, which is filled before this listener is called.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.activity.BaseActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.model.AgencyModel;
import com.braneza.ecmobile.model.ShoppingCartModel;
import com.braneza.ecmobile.protocol.ADDRESS;
import com.braneza.ecmobile.protocol.GOODS_LIST;
import com.braneza.ecmobile.protocol.PAYMENT;
import com.braneza.ecmobile.protocol.SHIPPING;
import com.braneza.ecmobile.protocol.flowcheckOrderData;
import com.lanvalix.community.BCApplication;
import com.lanvalix.community.R;
import com.lanvalix.community.utils.UiTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout: checks the order of the goods ids in "goods_id" (/flow/checkOrder), shows address,
 * goods and total, takes payment and shipping from SendAndPayActivity and places the order
 * (/flow/done). A free trial comes with "is_try_eat" true and the trial price in "goods_price".
 */
public class C1_CheckOutActivity extends BaseActivity implements BusinessResponse {
	/**
	 * Request code of the payment and shipping picker, checked again in onActivityResult.
	 */
	private static final int REQUEST_PAY_SHIP = 1;

	private ShoppingCartModel shoppingCartModel;
	private String goods_id;
	private boolean is_try_eat;
	private String goods_price;
	/**
	 * The whole checkOrder reply as text; it stays null until the reply arrives, and both clicks
	 * do nothing until then.
	 */
	private String checkOrderJson;
	private PAYMENT payment;
	private SHIPPING shipping;
	private AgencyModel agency;
	private String best_time;

	private TextView name, tel, address, total, pay_type;
	private LinearLayout body;
	private EditText postscript;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c1_check_out);
		Intent intent = getIntent();
		goods_id = intent.getStringExtra("goods_id");
		is_try_eat = intent.getBooleanExtra("is_try_eat", false);
		goods_price = intent.getStringExtra("goods_price");

		((TextView) findViewById(R.id.top_view_text)).setText("确认订单");
		((ImageView) findViewById(R.id.top_view_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		name = (TextView) findViewById(R.id.c1_address_name);
		tel = (TextView) findViewById(R.id.c1_address_tel);
		address = (TextView) findViewById(R.id.c1_address_address);
		body = (LinearLayout) findViewById(R.id.c1_goods_body);
		total = (TextView) findViewById(R.id.c1_total);
		pay_type = (TextView) findViewById(R.id.c1_pay_type);
		postscript = (EditText) findViewById(R.id.c1_postscript);
		pay_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkOrderJson == null) {
					return;
				}
				// The picker gets the full reply plus the goods amount, the delivery flag, the
				// pickup agencies and the server date taken from it.
				flowcheckOrderData data = shoppingCartModel.checkOrderResponse.data;
				Intent it = new Intent(C1_CheckOutActivity.this, SendAndPayActivity.class);
				it.putExtra("payment", checkOrderJson);
				it.putExtra("total", data.goods_amount);
				it.putExtra("isSendTo", data.is_send_to);
				it.putExtra("sendType", data.agency_list);
				it.putExtra("server_date", data.server_date);
				startActivityForResult(it, REQUEST_PAY_SHIP);
			}
		});
		((Button) findViewById(R.id.c1_submit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkOrderJson == null) {
					return;
				}
				// Both must have come back from the picker; otherwise a prompt is shown and
				// nothing is sent.
				if (payment == null || shipping == null) {
					UiTools.showIOSToast("", "请选择支付和配送方式", C1_CheckOutActivity.this).show();
					return;
				}
				// Shipping code cac marks pickup: only then are the pickup point and time sent,
				// otherwise both go as null.
				boolean pickup = "cac".equals(shipping.shipping_code);
				// Example: is_try_eat true with goods_price 9.9 sends the trial flag and 9.9;
				// is_try_eat false sends null as the price.
				shoppingCartModel.flowDone(goods_id,
						shoppingCartModel.checkOrderResponse.data.consignee.id,
						payment.pay_code, shipping.shipping_code,
						pickup && agency != null ? agency.agency_id : null,
						pickup ? best_time : null,
						postscript.getText().toString(), is_try_eat,
						is_try_eat ? goods_price : null);
			}
		});

		shoppingCartModel = new ShoppingCartModel(this);
		shoppingCartModel.addResponseListener(this);
		// The trial price goes with the check only for a free trial, the same rule that flowDone
		// follows.
		shoppingCartModel.checkOrder(goods_id, is_try_eat ? goods_price : null);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith("/flow/checkOrder")) {
			// Kept before the views are filled; this is the text the picker receives as payment.
			checkOrderJson = jo.toString();
			flowcheckOrderData data = shoppingCartModel.checkOrderResponse.data;
			ADDRESS consignee = data.consignee;
			name.setText(consignee.consignee);
			tel.setText(consignee.tel);
			address.setText(consignee.address);
			// Cleared first so a repeated reply does not append a second set of goods rows.
			body.removeAllViews();
			for (GOODS_LIST goods : data.goods_list) {
				View view = LayoutInflater.from(this).inflate(R.layout.c1_check_out_body_item_new, null);
				((TextView) view.findViewById(R.id.body_goods_name)).setText(goods.goods_name);
				((TextView) view.findViewById(R.id.body_goods_num)).setText("X " + goods.goods_number);
				((TextView) view.findViewById(R.id.body_goods_total)).setText(goods.subtotal);
				ImageLoader.getInstance().displayImage(goods.img.thumb,
						(ImageView) view.findViewById(R.id.orderdetail_item_image1), BCApplication.options);
				body.addView(view);
			}
			total.setText("￥" + data.goods_amount);
		} else if (url.endsWith("/flow/done")) {
			// Cash on delivery goes on to shipping; any other payment waits for paying in the order.
			Intent intent = new Intent(this, PublicTipAcyivity.class);
			// payment is non-null here, because flowDone is only sent after the null check on
			// submit.
			intent.putExtra("flag", "cod".equals(payment.pay_code) ? 14 : 11);
			intent.putExtra("order", shoppingCartModel.order);
			startActivity(intent);
			// RESULT_OK tells the screen that started checkout that an order was placed.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker answers with result code 2; a cancel or any other code keeps the earlier
		// choices.
		if (requestCode == REQUEST_PAY_SHIP && resultCode == 2 && data != null) {
			try {
				payment = new PAYMENT();
				// Payment and shipping arrive as JSON text; a parse error is only logged and
				// leaves the object that was created just before.
				payment.fromJson(new JSONObject(data.getStringExtra("payment")));
				shipping = new SHIPPING();
				shipping.fromJson(new JSONObject(data.getStringExtra("shipping_json")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The extra shipping holds the chosen pickup agency and server_date holds the pickup
			// time; both are used only when shipping is cac.
			agency = (AgencyModel) data.getSerializableExtra("shipping");
			best_time = data.getStringExtra("server_date");
			pay_type.setText(payment.pay_name + "  " + shipping.shipping_name);
		}
	}
}
