package com.lanvalix.community.ui.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvalix.community.R;

/**
 * Shown instead of the property-fee and parking-fee screens when online payment is not open for
 * the user's community (or no user is logged in).
 */
public class ActUnOpen extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_un_open);
		((TextView) findViewById(R.id.tv_title)).setText("温馨提示");
		((TextView) findViewById(R.id.tv_unopen)).setText(R.string.screens_unopen_tip);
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
