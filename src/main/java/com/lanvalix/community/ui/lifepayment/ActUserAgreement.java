package com.lanvalix.community.ui.lifepayment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvalix.community.R;

/**
 * 生活缴费用户协议. It returns no result.
 */
public class ActUserAgreement extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_agreement);
		((TextView) findViewById(R.id.tv_title)).setText("用户协议");
		((TextView) findViewById(R.id.tv_agreement)).setText(R.string.screens_user_agreement);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		}
	}
}
