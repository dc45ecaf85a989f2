/*
 * Dialog that shows only the widget_life_my_dialog layout, in the theme the caller gives. It never
 * dismisses itself, so the code that shows it must dismiss it.
 */
package com.lanvalix.community.ui.lifepayment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lanvalix.community.R;

/**
 * 查询缴费账单时显示的等待框, 查询结束后由调用方dismiss。
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_life_my_dialog);
	}
}
