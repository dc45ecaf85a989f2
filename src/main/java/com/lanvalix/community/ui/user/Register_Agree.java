/*
 * Shows the registration agreement by passing ActTextScreen.showText the layout, the title, the
 * TextView id and the agreement string resource.
 */
package com.lanvalix.community.ui.user;

import android.os.Bundle;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.ActTextScreen;

/**
 * 注册协议
 */
public class Register_Agree extends ActTextScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showText(R.layout.act_agreement, "注册协议", R.id.tv_agreement, R.string.screens_register_agreement);
	}
}
