/*
 * Sets up a list screen on layout_all_discuss in the same way as the other list bases. The title
 * comes from setTitle, the left title button closes the screen, and pull-down and footer clicks go
 * to doRefresh and doLoadMore. Unlike those bases, it attaches no item click listener, and
 * setTitle again runs before any subclass code that follows super.onCreate.
 */
package com.lanvalix.community.ui.newactiivty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.widget.LoadableListView;

public abstract class ActBaseAllDiscussActivity extends Activity implements View.OnClickListener {
	protected LoadableListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_all_discuss);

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

	}

	protected abstract String setTitle();

	private void initDate() {

	}
	protected abstract void doRefresh();
	protected abstract void doLoadMore();
}
