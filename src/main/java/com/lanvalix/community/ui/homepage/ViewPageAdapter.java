/*
 * Serves a fixed list of prebuilt views as ViewPager pages, using each view itself as the page
 * key.
 */
package com.lanvalix.community.ui.homepage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 页面固定的ViewPager适配器, 每页是列表中的一个View。
 */
public class ViewPageAdapter extends PagerAdapter {
	private List<View> viewList;

	public ViewPageAdapter(List<View> list) {
		viewList = list;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so identity decides the match.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page is detached from the pager but stays in the list, so instantiateItem can add it
		// back later.
		container.removeView(viewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));
		return viewList.get(position);
	}
}
