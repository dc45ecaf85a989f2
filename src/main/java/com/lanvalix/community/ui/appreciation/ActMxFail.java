/*
 * Shows a result list built from two string lists in the launching intent: the "tephone" extra
 * supplies phone numbers and "goodlist" supplies award names. ActMxAdapter displays them, and the
 * back button closes the screen.
 */
package com.lanvalix.community.ui.appreciation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.R;

import java.util.ArrayList;

public class ActMxFail extends Activity implements View.OnClickListener{
	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mx_fail);
		init();
	}
	private void init() {
		// The starting intent must carry extras, since getExtras() is used without a null check.
		ArrayList<String> phoneList = getIntent().getExtras().getStringArrayList("tephone");
		ArrayList<String> goodList = getIntent().getExtras().getStringArrayList("goodlist");
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("秒杀结果");
		listView = (ListView)findViewById(R.id.list_mx_result);
		ActMxAdapter actMxAdapter = new ActMxAdapter(phoneList, goodList, this);
		listView.setAdapter(actMxAdapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		}
		
	}
}
