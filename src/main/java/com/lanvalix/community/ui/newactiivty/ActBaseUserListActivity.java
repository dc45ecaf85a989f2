/*
 * Base for user list screens on layout_base_userlist. It sets the title from setTitle, closes the
 * screen on the left title button, and forwards pull-down refresh, footer clicks and item clicks
 * to abstract hooks. Last, it asks the list to refresh. Subclasses supply the rows through
 * doRefresh and doLoadMore and handle taps in onItemClick.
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

public abstract class ActBaseUserListActivity extends Activity implements View.OnClickListener {
	protected LoadableListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_base_userlist);

		((TextView) findViewById(R.id.tv_title)).setText(setTitle());
		findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		list = (LoadableListView) findViewById(R.id.list);
		initDate();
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
				// The position arrives through the HeaderViewListAdapter that ListView uses once
				// header or footer views are added, so header rows are counted in it.
				ActBaseUserListActivity.this.onItemClick((HeaderViewListAdapter) parent.getAdapter(), position, id);

			}
		});
		// Called only after all three listeners are attached, so whatever it triggers runs with
		// every listener already in place.
		list.refreshFromApp();

	}

	protected abstract void onItemClick(HeaderViewListAdapter parent,
			int position, long id);

	protected abstract String setTitle();

	private void initDate() {

	}
	protected abstract void doRefresh();
	protected abstract void doLoadMore();
}
