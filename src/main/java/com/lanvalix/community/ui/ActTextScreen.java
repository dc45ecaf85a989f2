/*
 * Base for activities that show a single text. A subclass calls showText with its own layout and
 * ids, and the shared click handler finishes the activity when the left title button is pressed.
 */
package com.lanvalix.community.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lanvalix.community.R;

/**
 * A screen of one text under a title bar whose left button closes it.
 */
public abstract class ActTextScreen extends Activity implements View.OnClickListener {

	/**
	 * Shows the layout with the title in tv_title and the text textId in the TextView textViewId.
	 */
	protected void showText(int layoutId, String title, int textViewId, int textId) {
		// setContentView must come first, because the findViewById calls below look up views in
		// that layout.
		setContentView(layoutId);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		((TextView) findViewById(textViewId)).setText(textId);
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
