/*
 * Abstract base for cursor-backed list screens. onCreate first runs the initDate hook, then sets
 * the title, wires the back button and wraps the subclass cursor in MyListAdapter. Every row view
 * comes from the subclass getView, through the adapter, and taps go to the subclass onItemClick
 * along with that adapter. doRefresh is declared for subclasses but is not called here.
 */
package com.lanvalix.community.ui.community;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.umeng.analytics.MobclickAgent;

public abstract class ActBaseList extends Activity {

	protected ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_list);
		// initDate runs before setTitle and setCursorData are called, so a subclass can prepare
		// fields that those two methods read.
		initDate();

		((TextView) findViewById(R.id.tv_title)).setText(setTitle());
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list = (ListView) findViewById(R.id.list);
		MyListAdapter adapter = new MyListAdapter(this, setCursorData());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
				// No header views are added here, so the list's adapter is the MyListAdapter
				// itself and the cast holds.
				ActBaseList.this.onItemClick((MyListAdapter) parent.getAdapter(), position, id);
			}
		});
	}

	/** 初始化数据 */
	protected void initDate() {

	}

	public abstract Cursor setCursorData();

	public abstract void doRefresh();

	public abstract String setTitle();

	/**
	 * The layout id -1 and the empty from/to arrays mean SimpleCursorAdapter's own column binding
	 * is never used; getView hands every row to the owning activity.
	 */
	public class MyListAdapter extends SimpleCursorAdapter {
		private Activity activity;

		public MyListAdapter(Activity context, Cursor c) {
			super(context, -1, c, new String[] {}, new int[] {});
			this.activity = context;
		}

		@Override
		public long getItemId(int position) {
			// Position 0 uses the base adapter's row id. Other positions move the cursor with
			// getItem and read the _ID column, so the cursor must include that column.
			if (position == 0) {
				return super.getItemId(position);
			} else {
				Cursor c = (Cursor) getItem(position);
				long id = c.getLong(c.getColumnIndex(BaseColumns._ID));
				return id;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The activity cast holds because onCreate builds this adapter with the ActBaseList
			// itself, and getItem has already moved the cursor to the row being drawn.
			return ((ActBaseList) activity).getView(position, convertView, (Cursor) getItem(position));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public abstract void onItemClick(MyListAdapter adapter, int position, long id);

	public abstract View getView(int position, View convertView, Cursor cursor);
}
