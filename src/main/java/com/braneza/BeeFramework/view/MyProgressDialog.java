package com.braneza.BeeFramework.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanvalix.community.R;

/**
 * A loading dialog: a spinner and a message.
 */
public class MyProgressDialog {
	public Dialog mDialog;

	public MyProgressDialog(Context context, String message) {
		mDialog = createLoadingDialog(context, message);
	}

	public static Dialog createLoadingDialog(Context context, int messageId) {
		return createLoadingDialog(context, context.getString(messageId));
	}

	private static Dialog createLoadingDialog(Context context, String message) {
		View view = LayoutInflater.from(context).inflate(R.layout.shop_loading_dialog, null);
		((TextView) view.findViewById(R.id.shop_loading_text)).setText(message);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		return dialog;
	}

	public void show() {
		mDialog.show();
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
