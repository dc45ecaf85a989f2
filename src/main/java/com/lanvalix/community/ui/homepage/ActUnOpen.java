/*
 * Fills the shared text-screen layout with a fixed "温馨提示" title and the unopen tip string.
 */
package com.lanvalix.community.ui.homepage;

import android.os.Bundle;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.ActTextScreen;

/**
 * Shown instead of the property-fee and parking-fee screens when online payment is not open for
 * the user's community (or no user is logged in).
 */
public class ActUnOpen extends ActTextScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showText receives the layout, the title, a view id and a string id.
		showText(R.layout.act_un_open, "温馨提示", R.id.tv_unopen, R.string.screens_unopen_tip);
	}
}
