/*
 * Shows one shop received in the "shop" extra: its address, phone number, description and logo.
 * One button dials the shop and another opens ActMap at its coordinates. onCreate fills the views
 * once. onClick reads the same info field, so both buttons depend on that extra having been
 * present.
 */
package com.lanvalix.community.ui.appreciation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Shop;
import com.lanvalix.community.ui.community.ActMap;
import com.lanvalix.community.ui.widget.LoadableImageView;
import com.lanvalix.community.utils.ConstantsUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 周边优惠详细
 *
 */
public class ActCheapDetail extends Activity implements View.OnClickListener {
	private Button btnCall, btnMap;
	private Shop info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cheap_detail);
		TextView tv = (TextView)findViewById(R.id.tv_title);
		tv.setText(getString(R.string.rim_cheap_detail));
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		TextView tvAddress = (TextView)findViewById(R.id.tv_address);
		TextView tvTel = (TextView)findViewById(R.id.tv_tel);
		TextView tvContent = (TextView)findViewById(R.id.tv_content);
		LoadableImageView imgLogo = (LoadableImageView)findViewById(R.id.id_logo);
		btnCall = (Button)findViewById(R.id.btn_call);
		btnMap = (Button)findViewById(R.id.btn_map);
		btnCall.setOnClickListener(this);
		btnMap.setOnClickListener(this);
		info = (Shop)getIntent().getSerializableExtra("shop");
		// With no shop there is nothing to show, so the screen closes instead of filling its
		// views.
		if(info == null) {
			finish();
		} else {
			// The address and call strings are format resources that take the shop's value as
			// their argument.
			tvAddress.setText(getString(R.string.address, info.getAddress()));
			tvTel.setText(getString(R.string.call, info.getTeltephone()));
			tvContent.setText(info.getContent());
			// As in the list row, only the last comma-separated logo entry is loaded.
			String[] strs = info.getLogo().split(",");
			if(strs[strs.length-1] != null){
				imgLogo.load(ConstantsUtil.getFileServerUrl(strs[strs.length-1]));
			}else{
				imgLogo.load(ConstantsUtil.getFileServerUrl(info.getLogo()));
			}
			
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call:
			// ACTION_CALL starts the call directly instead of opening the dialer, and it needs the
			// CALL_PHONE permission. An empty number does nothing.
			if(!TextUtils.isEmpty(info.getTeltephone())) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.getTeltephone())));
			}
			break;
		case R.id.btn_map:
				// ActMap receives the shop's coordinates under the "lat" and "lon" extras.
				Intent intent = new Intent(this, ActMap.class);
				intent.putExtra("lat", info.getLat());
				intent.putExtra("lon", info.getLon());
				startActivity(intent);
			break;
		case R.id.btn_title_left:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
