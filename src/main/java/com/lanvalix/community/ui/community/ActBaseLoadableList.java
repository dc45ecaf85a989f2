/*
 * Abstract base for paged lists that refresh and load more, built on LoadableListView. onCreate
 * sets the title and back button, finds the list and runs the initDate hook. It then sends the
 * list's refresh gesture to doRefresh and its footer click to doLoadMore, installs BaseAdapter
 * over the subclass cursor and passes taps on to the subclass. Last, it starts the first refresh.
 * Row views come from the subclass getView.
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
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.widget.LoadableListView;
import com.umeng.analytics.MobclickAgent;

public abstract class ActBaseLoadableList extends Activity {

	protected LoadableListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_base_loadable_list);

		((TextView) findViewById(R.id.tv_title)).setText(setTitle());
		findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list = (LoadableListView) findViewById(R.id.list);
		// initDate runs after the list is found but before setCursor and the first refresh, so a
		// subclass can use the list and prepare the query state here.
		initDate();

		// 下拉刷新
		list.setHeaderViewListener(new LoadableListView.HeaderViewListener() {
			@Override
			public void onRefresh() {
				doRefresh();
			}
		});

		// 加载下一页
		list.setFootViewListener(new LoadableListView.FootViewListener() {
			@Override
			public void onClick() {
				doLoadMore();
			}
		});
		// Inside this class the name BaseAdapter means the nested cursor adapter below, not
		// android.widget.BaseAdapter.
		list.setAdapter(new BaseAdapter(this, setCursor()));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
				// The cast relies on the list having wrapped the adapter together with its header
				// and footer views, so the position passed on counts those views as well.
				ActBaseLoadableList.this.onItemClick((HeaderViewListAdapter) parent.getAdapter(), position, id);
			}
		});

		// The listeners and the adapter are all in place before the first refresh starts.
		list.refreshFromApp();// 开始执行刷新数据
	}

	protected abstract void onItemClick(HeaderViewListAdapter headerViewListAdapter, int position, long id);

	protected abstract Cursor setCursor();

	/** 初始化数据 */
	protected void initDate() {
	}

	protected abstract void doRefresh();

	protected abstract void doLoadMore();

	protected abstract String setTitle();

	protected class BaseAdapter extends SimpleCursorAdapter {

		private Activity activity;

		public BaseAdapter(Activity context, Cursor c) {
			super(context, -1, c, new String[] {}, new int[] {});
			this.activity = context;
		}

		@Override
		public long getItemId(int position) {
			// Position 0 uses the base adapter's row id. Other rows read BaseColumns._ID from the
			// cursor after getItem has moved it, so the cursor must include _ID.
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
			// The cast holds because onCreate passes this activity, and the subclass receives the
			// cursor already placed on the row.
			return ((ActBaseLoadableList) activity).getView(position, convertView, (Cursor) getItem(position));
		}
	}

	/** 重写此方法,实现盛放数据 */
	public abstract View getView(int position, View convertView, Cursor cursor);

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
}
