/*
 * Builds a titled confirm dialog from the shop_my_dialog layout and exposes its two button views,
 * so the caller can attach click listeners before show(); dismiss() closes it.
 */
package com.braneza.BeeFramework.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanvalix.community.R;

/**
 * A confirm dialog with a title, a message and two buttons. The caller sets the listeners of
 * positive and negative.
 */
public class MyDialog {
	private Dialog mDialog;
	public View positive;
	public View negative;

	public MyDialog(Context context, String title, String message) {
		View view = LayoutInflater.from(context).inflate(R.layout.shop_my_dialog, null);
		((TextView) view.findViewById(R.id.shop_dialog_title)).setText(title);
		((TextView) view.findViewById(R.id.shop_dialog_message)).setText(message);
		positive = view.findViewById(R.id.shop_dialog_positive);
		negative = view.findViewById(R.id.shop_dialog_negative);
		mDialog = new Dialog(context);
		// Must come before setContentView, because the window feature can no longer be requested
		// once content is set.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		// Touches outside the dialog are ignored; the back key still cancels it, since cancelable
		// is left as it is.
		mDialog.setCanceledOnTouchOutside(false);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
