/*
 * Lets the user sign up for one activity with a short note, using the activity id passed in the
 * launching Intent. init sets up the title bar, the attend button and a counter of remaining
 * characters. onClick checks the note and calls doAttend, which sends the id and note through
 * ComplainAndRepairProcessor.appNewActivityjoin in a PostGetTask. The reply picks a success or
 * failure string resource for showDialog, and dismissing that dialog's button ends the activity.
 * The back arrow instead asks for confirmation before finishing.
 */
package com.lanvalix.community.ui.newactiivty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.utils.UiTools;
import com.lanvalix.community.utils.Util;

public class ActGoAttendActivity extends Activity implements OnClickListener {
	private TextView tv_count;
	private EditText et_content;
	/**
	 * Activity id read in init; Bundle.getString gives null if the extra is missing, and that null
	 * would be passed on to appNewActivityjoin.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_attend);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.activity_attend_str));
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		// The key here is camel-case "activityId", unlike the lowercase key the discussion screen
		// reads, so launchers must match this spelling exactly.
		id = getIntent().getExtras().getString("activityId");
		((Button) findViewById(R.id.btn_attend)).setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_count = (TextView) findViewById(R.id.tv_count);
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// remaining characters out of 40
				int i = 40 - s.length();
				// Example: a 40-character note shows 0 and a 5-character note shows 35; the value
				// is not clamped, so longer text shows a negative count.
				tv_count.setText(new StringBuilder().append(i).toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_title_left:
			showCancelEditDialog("您确认要放弃参加吗?", this);
			break;
		case R.id.btn_attend:
			String content = et_content.getText().toString();
			// Only null or zero-length input is rejected; a note of blanks passes this check and
			// is sent.
			if (TextUtils.isEmpty(content)) {
				UiTools.showSimpleAlert(getString(R.string.my_attend_str), this);
				return;
			}
			// The id is passed as an argument rather than read inside the task, so the background
			// job uses the value captured at click time.
			doAttend(id, content);
			break;
		default:
			break;
		}
	}

	private void doAttend(final String activityId, final String content) {
		// Unlike the plain constructor, this passes loading and failure string resources plus
		// three flags whose behaviour is defined inside PostGetTask.
		new PostGetTask<String>(this, R.string.loading, R.string.fail_refresh, false, true, false) {

			@Override
			protected String doBackgroudJob() throws Exception {
				String result = ComplainAndRepairProcessor.getInstance().appNewActivityjoin(activityId, content);
				return result;
			}

			@Override
			protected void doPostJob(Exception exception, String result) {
				// An exception or a null reply leaves this method silent, so no result dialog
				// appears and the activity stays open.
				if (exception == null && result != null) {
					// The match is exact and lowercase: only "ok" counts as success, while "OK" or
					// any other text selects the failure string.
					if (result.equals("ok")) {
						ActGoAttendActivity.this.showDialog(ActGoAttendActivity.this.getString(R.string.my_attend_success));
					} else {
						ActGoAttendActivity.this.showDialog(ActGoAttendActivity.this.getString(R.string.my_attend_faild));
					}
				}
			}

		}.execute(new Void[] {});
	}

	/**
	 * Confirm finishes the activity and discards the note, while Cancel closes only the dialog and
	 * keeps the typed text.
	 */
	protected void showCancelEditDialog(String msg, Context context) {
		LinearLayout layout = new LinearLayout(context);
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setHeight(150);
		tv.setText(msg);
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(tv, pm);
		layout.setGravity(Gravity.CENTER);
		AlertDialog.Builder builder;
		// Holo Light is applied through the themed Builder constructor, available from Honeycomb;
		// earlier versions get the platform default look.
		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setView(layout);
		} else {
			builder = new AlertDialog.Builder(context).setView(layout);
		}
		builder.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActGoAttendActivity.this.finish();
			}
		}).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * Fills the success layout's text view with the given message; its button finishes the
	 * activity for both outcomes, so the user returns to the previous screen either way.
	 */
	private void showDialog(String mss) {
		View layout = View.inflate(this, R.layout.activity_layout_sucess_dialog, null);
		AlertDialog.Builder builder;
		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setView(layout);
		} else {
			builder = new AlertDialog.Builder(this).setView(layout);
		}
		TextView tv = (TextView) layout.findViewById(R.id.sucess_activity_tv);
		tv.setText(mss);
		Button btn = (Button) layout.findViewById(R.id.sucess_activity_btn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActGoAttendActivity.this.finish();
			}
		});
		builder.create().show();
	}

}
