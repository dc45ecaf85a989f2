/*
 * Shows the life-payment user agreement text under a "用户协议" title through the shared text screen.
 */
package com.lanvalix.community.ui.lifepayment;

import android.os.Bundle;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.ActTextScreen;

/**
 * 生活缴费用户协议. It returns no result.
 */
public class ActUserAgreement extends ActTextScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showText(R.layout.act_agreement, "用户协议", R.id.tv_agreement, R.string.screens_user_agreement);
	}
}
