/*
 * Collects consignee, phone and address, checks each in that order, and posts them through
 * AddressModel. When the /address/add reply reaches this listener, the screen closes with
 * RESULT_OK.
 */
package com.braneza.ecmobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.activity.BaseActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.model.AddressModel;
import com.lanvalix.community.R;
import com.lanvalix.community.utils.UiTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a delivery address (/address/add) and closes.
 */
public class F1_NewAddressActivity extends BaseActivity implements BusinessResponse {
	private EditText consignee, tel, address;
	private AddressModel addressModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f1_new_address);
		((TextView) findViewById(R.id.top_view_text)).setText("新增收货地址");
		((ImageView) findViewById(R.id.top_view_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		consignee = (EditText) findViewById(R.id.f1_consignee);
		tel = (EditText) findViewById(R.id.f1_tel);
		address = (EditText) findViewById(R.id.f1_address);
		addressModel = new AddressModel(this);
		addressModel.addResponseListener(this);
		((Button) findViewById(R.id.f1_save)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are trimmed, so input made only of spaces counts as empty.
				String c = consignee.getText().toString().trim();
				String t = tel.getText().toString().trim();
				String a = address.getText().toString().trim();
				// Only the first empty field gets a prompt; nothing is sent until all three are
				// filled.
				if (TextUtils.isEmpty(c)) {
					UiTools.showIOSToast("", "请输入收货人姓名", F1_NewAddressActivity.this).show();
				} else if (TextUtils.isEmpty(t)) {
					UiTools.showIOSToast("", "请输入联系电话", F1_NewAddressActivity.this).show();
				} else if (TextUtils.isEmpty(a)) {
					UiTools.showIOSToast("", "请输入详细地址", F1_NewAddressActivity.this).show();
				} else {
					addressModel.addAddress(c, t, a);
				}
			}
		});
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith("/address/add")) {
			// RESULT_OK lets the screen that opened this one know a new address was saved.
			setResult(RESULT_OK);
			finish();
		}
	}
}
