/*
 * Wraps a Dialog built from widget_own_alert_dialog and keeps its views in fields. builder() must
 * run before any setter or show, because it creates those views. The setters only record text,
 * listeners and which buttons were requested; show() applies the button visibility at the end.
 */
package com.lanvalix.community.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvalix.community.R;

/**
 * 仿iOS样式的提示框: builder()之后链式设置标题、内容和最多两个按钮, 再show()。
 * 按钮点击后先关闭对话框再回调监听。
 */
public class OwnAlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private TextView txtMsg;
	private Button btnPositive;
	private Button btnNegative;
	private View line;
	/**
	 * Record which buttons were set; show() reads them, so a button that was never set stays
	 * hidden.
	 */
	private boolean showPositive = false;
	private boolean showNegative = false;

	public OwnAlertDialog(Context context) {
		this.context = context;
	}

	public OwnAlertDialog builder() {
		View view = View.inflate(context, R.layout.widget_own_alert_dialog, null);
		txtTitle = (TextView) view.findViewById(R.id.widget_alert_title);
		txtMsg = (TextView) view.findViewById(R.id.widget_alert_msg);
		btnPositive = (Button) view.findViewById(R.id.widget_alert_positive);
		btnNegative = (Button) view.findViewById(R.id.widget_alert_negative);
		line = view.findViewById(R.id.widget_alert_line);
		dialog = new Dialog(context, R.style.widget_dialog);
		dialog.setContentView(view);
		return this;
	}

	/**
	 * setTitle and setMsg make their views visible, so a view that is never set keeps the
	 * visibility it has in the layout.
	 */
	public OwnAlertDialog setTitle(String title) {
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(title);
		return this;
	}

	public OwnAlertDialog setMsg(String msg) {
		txtMsg.setVisibility(View.VISIBLE);
		txtMsg.setText(msg);
		return this;
	}

	/**
	 * The listener must not be null, because the click handler calls it without a check.
	 */
	public OwnAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPositive = true;
		btnPositive.setText(text);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(v);
			}
		});
		return this;
	}

	public OwnAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegative = true;
		btnNegative.setText(text);
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(v);
			}
		});
		return this;
	}

	public void show() {
		btnPositive.setVisibility(showPositive ? View.VISIBLE : View.GONE);
		btnNegative.setVisibility(showNegative ? View.VISIBLE : View.GONE);
		// The divider line shows only when both buttons are present; positive alone or negative
		// alone hides it.
		line.setVisibility(showPositive && showNegative ? View.VISIBLE : View.GONE);
		dialog.show();
	}
}
