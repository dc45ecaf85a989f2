/*
 * Themed dialog showing the widget_life_tip_dialog layout, whose widget_tip_ok button dismisses
 * it.
 */
package com.lanvalix.community.ui.lifepayment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lanvalix.community.R;

/**
 * 手机号码不正确时的提示框, 点"确定"关闭。
 */
public class TipDialog extends Dialog {

	public TipDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_life_tip_dialog);
		// The listener is attached in onCreate, after setContentView, because the button exists
		// only once the layout is set.
		findViewById(R.id.widget_tip_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
