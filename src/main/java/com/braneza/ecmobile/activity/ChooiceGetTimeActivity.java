/*
 * Builds six pickup slots, three consecutive days times two periods, starting from a given day,
 * and returns the tapped one under result code 40.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.BeeFramework.activity.BaseActivity;
import com.lanvalix.community.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks the pickup time: the earliest day in the extra "time" ("yyyy-MM-dd") and the two days
 * after it, morning or afternoon. Answers result code 40 with the day as "server_date" and the
 * day with its period as "server_date_time".
 */
public class ChooiceGetTimeActivity extends BaseActivity {
	private static final String[] PERIODS = { "上午", "下午" };
	private ArrayList<String> dates = new ArrayList<String>();
	private ArrayList<String> rows = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooice_get_time);
		((TextView) findViewById(R.id.top_view_text)).setText("选择自提时间");
		((ImageView) findViewById(R.id.top_view_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The same pattern parses the extra and formats the rows, so a parsed day prints back
		// unchanged.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		String time = getIntent().getStringExtra("time");
		// No extra, or one that fails to parse, leaves the calendar on today.
		if (time != null) {
			try {
				calendar.setTime(format.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Example: start day D gives rows D morning, D afternoon, D+1 morning, D+1 afternoon, D+2
		// morning and D+2 afternoon; tapping position 3 returns D+1 as server_date and the D+1
		// afternoon row as server_date_time.
		for (int i = 0; i < 3; i++) {
			String date = format.format(calendar.getTime());
			for (String period : PERIODS) {
				// dates holds the bare day once per period, which keeps it parallel to rows.
				dates.add(date);
				rows.add(date + " " + period);
			}
			// Adding to DAY_OF_MONTH rolls over month and year ends.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		ListView list = (ListView) findViewById(R.id.chooice_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("server_date", dates.get(position));
				intent.putExtra("server_date_time", rows.get(position));
				setResult(40, intent);
				finish();
			}
		});
	}
}
