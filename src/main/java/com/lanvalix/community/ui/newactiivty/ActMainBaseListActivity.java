/*
 * Base activity for screens built around a LoadableListView. onCreate sets the layout, puts the
 * title from setTitle in the title bar and makes the back button finish the screen. It also sends
 * pull-down refresh to doRefresh, footer clicks to doLoadMore and item clicks to onItemClick, so
 * subclasses supply only those methods.
 */
package com.lanvalix.community.ui.newactiivty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.widget.LoadableListView;

/**
 * 包含列表的activity的父类
 */
public abstract class ActMainBaseListActivity extends Activity implements
		View.OnClickListener {

	// 列表布局
	protected LoadableListView list;

	// 设置标题内容
	abstract protected String setTitle();

	/**
	 * 初始化列表
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view has to be set before the title, back button and list can be looked up.
		setContentView(R.layout.activity_community_main);
		((TextView) findViewById(R.id.tv_title)).setText(setTitle());

		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		list = (LoadableListView) findViewById(R.id.attend_list);
		list.setHeaderViewListener(new LoadableListView.HeaderViewListener() {

			@Override
			public void onRefresh() {
				doRefresh();
			}
		});
		list.setFootViewListener(new LoadableListView.FootViewListener() {

			@Override
			public void onClick() {
				doLoadMore();
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's adapter is cast to HeaderViewListAdapter, because positions here
				// include header rows and subclasses must offset them.
				ActMainBaseListActivity.this.onItemClick(
						(HeaderViewListAdapter) parent.getAdapter(),
						position, id);
			}
		});

	}

	protected abstract void onItemClick(HeaderViewListAdapter l, int position,
			long id);

	/**
	 * Empty by default, so subclasses that register themselves as a click listener override it.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * 刷新列表
	 */
	protected abstract void doRefresh();

	/**
	 * 加载更多
	 */
	protected abstract void doLoadMore();
}
