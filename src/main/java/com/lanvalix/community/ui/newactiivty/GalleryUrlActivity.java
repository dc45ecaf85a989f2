/*
 * Splits the "picArray" extra on '#' into picture paths, builds one page per path, and starts
 * loading each from the URL ConstantsUtil.getFileServerUrl builds. The pages are shown in a
 * ViewPager starting at "postion". A counter shows the one-based page number over the total and is
 * refreshed on every page change.
 */
package com.lanvalix.community.ui.newactiivty;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.homepage.ViewPageAdapter;
import com.lanvalix.community.ui.widget.LoadableImageView;
import com.lanvalix.community.utils.ConstantsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a discussion's pictures. "picArray" holds the server paths joined by '#', and
 * "postion" is the index to start at (0 when absent). Each picture is loaded from the file
 * server.
 */
public class GalleryUrlActivity extends Activity implements View.OnClickListener {
	private ViewPager viewPager;
	private TextView tvIndex;
	private String[] pictures;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gallery_url);
		((TextView) findViewById(R.id.tv_title)).setText("查看图片");
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);

		// String.split drops trailing empty strings, so "a.jpg#b.jpg#" gives two pages, while a
		// leading '#' gives an empty first path.
		String picArray = getIntent().getStringExtra("picArray");
		int postion = getIntent().getIntExtra("postion", 0);
		// Split the same way the caller does, so the index matches the tapped picture.
		pictures = picArray.split("#");

		tvIndex = (TextView) findViewById(R.id.tv_gallery_index);
		viewPager = (ViewPager) findViewById(R.id.pager_gallery);
		viewPager.setAdapter(new ViewPageAdapter(getViewList()));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// ViewPager clamps the item to the page range, so a "postion" of 5 with three pictures
		// opens the last page. Reading getCurrentItem afterwards keeps the counter in step, here
		// "3/3", and also covers a start at page 0, where the page does not change.
		viewPager.setCurrentItem(postion);
		showIndex(viewPager.getCurrentItem());
	}

	private List<View> getViewList() {
		List<View> viewList = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		// All pages are inflated and their loads started up front, not as they scroll into view.
		for (String picture : pictures) {
			View view = inflater.inflate(R.layout.item_gallery_url, null);
			LoadableImageView img = (LoadableImageView) view.findViewById(R.id.img_gallery);
			img.load(ConstantsUtil.getFileServerUrl(picture));
			viewList.add(view);
		}
		return viewList;
	}

	private void showIndex(int position) {
		// The position is zero-based, so the first of four pictures reads "1/4".
		tvIndex.setText((position + 1) + "/" + pictures.length);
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
