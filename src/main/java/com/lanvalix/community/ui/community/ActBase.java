/*
 * Abstract list screen whose onCreate loads the shared list layout, shows the subclass title,
 * makes the left title button close the screen, and adds a header view to the list before asking
 * the subclass to attach its adapter. List taps are passed on to the subclass through onItemClick.
 * onPause and onResume report the screen to the analytics SDK.
 */
package com.lanvalix.community.ui.community;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.widget.LoadableListView;
import com.umeng.analytics.MobclickAgent;

public abstract class ActBase extends ListActivity {
	protected View headView;
	protected LoadableListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_list_2);
		((TextView) findViewById(R.id.tv_title)).setText(setTitle());
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list = (LoadableListView) findViewById(android.R.id.list);
		// The header goes in before setAdapter runs, because older platform ListViews reject
		// addHeaderView once an adapter is set.
		addListHead();
		setAdapter();
	}

	public abstract void setAdapter();

	protected void addListHead() {
		// The head is inflated with no parent and kept in headView so that removeHead can later
		// detach this same instance.
		headView = LayoutInflater.from(this).inflate(R.layout.layout_list_head, null);
		ImageView img = (ImageView) headView.findViewById(R.id.img);
		ImageView imgTag = (ImageView) headView.findViewById(R.id.img_tag);
		list.addHeaderView(headView);
	}

	protected int getTopImage() {
		return R.drawable.bg_green_tab_samll;
	}

	/** 去除图片 */
	protected void removeHead() {
		list.removeHeaderView(headView);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Positions count the header added in addListHead, so while it is attached the first data
		// row is at position 1.
		onItemClick(l, v, position, id);
	};

	public abstract void onItemClick(ListView l, View v, int position, long id);

	public abstract String setTitle();

	public abstract int setImageTag();

	@Override
	protected void onPause() {
		super.onPause();
		// This pairs with MobclickAgent.onResume below, so the analytics session covers only the
		// time the screen is in the foreground.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
