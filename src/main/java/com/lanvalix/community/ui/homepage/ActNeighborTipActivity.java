/*
 * Picks a title and an explanation text from the "tip" extra and shows them, with a back button
 * that closes the screen.
 */
package com.lanvalix.community.ui.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvalix.community.R;

/**
 * Tells a neighbour account (bound to a community, not to a room) why a resident's service is
 * closed to it. The "tip" extra names the service: "community_service", "community_pay" or
 * "Wonder".
 */
public class ActNeighborTipActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_neighbor_tip);
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);

		String tip = getIntent().getStringExtra("tip");
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		TextView tvTip = (TextView) findViewById(R.id.tv_tip);
		// Comparing the constant against tip keeps a missing extra (null) from throwing. Any value
		// other than the three known ones leaves the title and tip text as the layout defines
		// them.
		if ("community_service".equals(tip)) {
			tvTitle.setText(getString(R.string.community_service));
			tvTip.setText(R.string.screens_neighbor_tip_service);
		} else if ("community_pay".equals(tip)) {
			// This branch alone sets its title from a literal instead of a string resource.
			tvTitle.setText("物业缴费");
			tvTip.setText(R.string.screens_neighbor_tip_pay);
		} else if ("Wonder".equals(tip)) {
			tvTitle.setText(getString(R.string.my_praise));
			tvTip.setText(R.string.screens_neighbor_tip_praise);
		}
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
