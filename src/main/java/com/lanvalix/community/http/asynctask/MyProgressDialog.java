/*
 * Static factory that turns a string resource id into the message of a new WaitProgressDialog; an
 * unknown id makes getString throw.
 */
package com.lanvalix.community.http.asynctask;

import android.app.Dialog;
import android.content.Context;

import com.lanvalix.community.ui.widget.WaitProgressDialog;

/**
 * 加载中对话框
 */
public class MyProgressDialog {

	/**
	 * A waiting dialog with the given text; the caller shows and dismisses it.
	 */
	public static Dialog createLoadingDialog(Context context, int msgResId) {
		return new WaitProgressDialog(context, context.getString(msgResId));
	}
}
