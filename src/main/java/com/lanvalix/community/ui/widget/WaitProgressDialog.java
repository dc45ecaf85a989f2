/*
 * Builds a titleless waiting dialog entirely in code: a vertical, centred layout holding a spinner
 * and an optional white message, on a translucent black panel inside a transparent window.
 */
package com.lanvalix.community.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待进度框
 * <p>A small dark box with a spinning progress and, when given, a line of text under it. It
 * cannot be cancelled by a touch outside.
 */
public class WaitProgressDialog extends Dialog {

	public WaitProgressDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 16 dp converted to pixels for this screen, for example 32 px at density 2; the message
		// sits half that distance below the spinner.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(0xCC000000);

		layout.addView(new ProgressBar(context));
		// An empty or null message adds no text view, so only the spinner shows.
		if (!TextUtils.isEmpty(message)) {
			TextView text = new TextView(context);
			text.setText(message);
			text.setTextColor(Color.WHITE);
			text.setPadding(0, padding / 2, 0, 0);
			layout.addView(text);
		}
		setContentView(layout);

		// The transparent window background leaves only the layout's own dark panel visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}
}
