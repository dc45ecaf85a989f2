/*
 * Bottom sheet with three buttons, set up and shown in a single call. showQQStyleDialog applies
 * the layout, texts, listeners and window settings, then shows the dialog; subclasses supply only
 * the two callbacks. Each listener dismisses before calling back, so a callback that opens another
 * dialog or screen does so with this one already closing.
 */
package com.lanvalix.community.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.lanvalix.community.R;

/**
 * 底部弹出的三按钮选择框(QQ样式): 第一个按钮回调onClickPositive, 第二个回调onClickNagative, 第三个取消。
 * 点任一按钮后对话框关闭。
 */
public abstract class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.widget_dialog);
	}

	/**
	 * Always called with DialogInterface.BUTTON_POSITIVE.
	 */
	public abstract void onClickPositive(int which);

	public abstract void onClickNagative();

	/**
	 * 显示QQ样式的选择框
	 * @param positive 第一个按钮的文字
	 * @param nagative 第二个按钮的文字
	 * @param cancel 取消按钮的文字
	 */
	public void showQQStyleDialog(String positive, String nagative, String cancel) {
		setContentView(R.layout.widget_qq_style_dialog);
		Button btnPositive = (Button) findViewById(R.id.widget_btn_positive);
		Button btnNagative = (Button) findViewById(R.id.widget_btn_negative);
		Button btnCancel = (Button) findViewById(R.id.widget_btn_cancel);
		btnPositive.setText(positive);
		btnNagative.setText(nagative);
		btnCancel.setText(cancel);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onClickPositive(DialogInterface.BUTTON_POSITIVE);
			}
		});
		btnNagative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onClickNagative();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Touching outside closes the dialog without running either callback, just like the cancel
		// button.
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		// Full width, as tall as its content, and pinned to the bottom of the screen.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}
}
