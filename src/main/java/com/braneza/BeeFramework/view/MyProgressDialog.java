/*
 * Shows a loading dialog with a message that the user cannot cancel. The caller owns its lifetime
 * and must call dismiss(), checking isShowing() first if unsure.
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
 * A loading dialog: a spinner and a message.
 */
public class MyProgressDialog {
	public Dialog mDialog;

	public MyProgressDialog(Context context, String message) {
		View view = LayoutInflater.from(context).inflate(R.layout.shop_loading_dialog, null);
		((TextView) view.findViewById(R.id.shop_loading_text)).setText(message);
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		// Neither the back key nor an outside touch closes it; only dismiss() does.
		mDialog.setCancelable(false);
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
