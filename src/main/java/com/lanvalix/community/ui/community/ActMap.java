/*
 * Shows a shop's position, given as the double extras "lat" and "lon", as formatted text under a
 * fixed title, with a back button that closes the screen.
 */
package com.lanvalix.community.ui.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvalix.community.R;

/**
 * A shop's position from the double extras "lat" and "lon". There is no map renderer, so the
 * position is shown as text.
 */
public class ActMap extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_map);
		((TextView) findViewById(R.id.tv_title)).setText("商家位置");
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);

		// A missing extra reads as 0, so a call without coordinates shows a position of 0, 0
		// instead of failing.
		double lat = getIntent().getDoubleExtra("lat", 0);
		double lon = getIntent().getDoubleExtra("lon", 0);
		((TextView) findViewById(R.id.tv_position)).setText(getString(R.string.screens_map_position, lat, lon));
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
