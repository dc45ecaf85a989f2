/*
 * First-launch guide: when Cookies.guideControl() is false it goes straight to ActAdvert,
 * otherwise it shows three swipeable guide images, and a tap on the last one clears the flag and
 * opens ActAdvert.
 */
package com.lanvalix.community.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.ui.homepage.ViewPageAdapter;
import com.lanvalix.community.ui.widget.LoadableImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActGuide extends Activity {

	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() does not end onCreate, so the layout and pager are still built before the
		// activity closes.
		if(!Cookies.guideControl()) {
			Intent intent = new Intent();
			intent.setClass(this, ActAdvert.class);
			startActivity(intent);
			finish();
		}

		setContentView(R.layout.activity_guide);
		viewPager = (ViewPager) findViewById(R.id.pager);

		initViewPager();

	}


	private void initViewPager() {

		List<View> viewList = getViewList();
		ViewPageAdapter pageAdapter = new ViewPageAdapter(viewList);
		viewPager.setAdapter(pageAdapter);

		// Returning false leaves the swipe to the pager itself; the request only stops its parents
		// from intercepting the gesture.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//使子view也可以使用触摸事件
				viewPager.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	/**
	 * Each page is a separate inflation of layout_item_pager, listed in order a, b, c, which is
	 * the order the adapter shows them.
	 */
	private List<View> getViewList() {
		LayoutInflater inflater = LayoutInflater.from(this);
		List<View> list = new ArrayList<View>();

		View view1 = inflater.inflate(R.layout.layout_item_pager, null);
		list.add(view1);
		LoadableImageView img1 = (LoadableImageView)view1.findViewById(R.id.img);
		img1.setImageResource(R.drawable.img_guide_a);

		View view2 = inflater.inflate(R.layout.layout_item_pager, null);
		list.add(view2);
		LoadableImageView img2 = (LoadableImageView)view2.findViewById(R.id.img);
		img2.setImageResource(R.drawable.img_guide_b);

		View view3 = inflater.inflate(R.layout.layout_item_pager, null);
		list.add(view3);
		LoadableImageView img3 = (LoadableImageView)view3.findViewById(R.id.img);
		img3.setImageResource(R.drawable.img_guide_c);

		// Only the third page takes a click; saving false makes the next launch skip the guide.
		view3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Cookies.saveGuideControl(false);
				Intent intent = new Intent();
				intent.setClass(ActGuide.this, ActAdvert.class);
				startActivity(intent);
				finish();
			}
		});
		return list;
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}
}
