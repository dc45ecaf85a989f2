/*
 * Hosts four payment pages (phone, electricity, gas, water) in a ViewPager under a tab row of text
 * labels and icons, with a thin underline image that slides beneath the selected tab. onCreate
 * fills the title bar, then init wires the tabs, fragments and pager, then initImageView sizes and
 * places the underline. Tapping a tab only calls setCurrentItem, and the page-change listener then
 * moves the underline and recolours the tabs. currIndex holds the previously selected page so the
 * next animation can start from where the underline sits.
 */
package com.lanvalix.community.ui.lifepayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalix.community.R;

import java.util.ArrayList;

/**
 * 便民缴费主页
 */
public class ActLifeMain extends FragmentActivity implements View.OnClickListener {

	/**
	 * Used both as the offscreen page limit and as the loop bound in ChangeTopView, so it must not
	 * exceed the four entries in textViews and imageViews, or get would throw
	 * IndexOutOfBoundsException.
	 */
	private static int PAGE_SIZE = 4;

	/**
	 * False while the activity is resumed and true after onStop; nothing in this class reads it.
	 */
	public boolean istag;

	/**
	 * Filled in page order (phone, electricity, gas, water), not declaration order, so index i
	 * here means fragment i and pager item i.
	 */
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	private TextView tv_phone_pay;// 手机话费充值
	private TextView tv_water_pay;// 水费缴费
	private TextView tv_elec_pay;// 电费缴费
	private TextView tv_gas_pay;// 燃气费缴费

	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private ImageView img_huaxian;
	private ImageView img_img1;
	private ImageView img_img2;
	private ImageView img_img3;
	private ImageView img_img4;

	/**
	 * Pixel gap set in initImageView; together with bmpW it puts tab i's underline at x = bmpW * i
	 * + offset * (i + 1).
	 */
	private int offset = 0;
	private int currIndex = 0;
	private int bmpW;

	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_fragment);
		initTitle();
		// Runs before initImageView, so ChangeTopView and the listener are ready first; bmpW and
		// offset are filled before any page can be selected by the user.
		init();
		initImageView();
	}

	private void initTitle() {
		((TextView) findViewById(R.id.tv_title))
				.setText(getString(R.string.life_pay_title));
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.btn_title_right).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.btn_title_right)).setBackgroundResource(R.drawable.life_record_icon);
		findViewById(R.id.btn_title_right).setOnClickListener(this);
	}

	private void initImageView() {
		img_huaxian = (ImageView) findViewById(R.id.img_huaxian);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Example: a 1080-pixel-wide screen gives bmpW = 216 and offset = 43 (integer division
		// drops the .2), so the underline becomes 206 by 2 pixels.
		bmpW = screenW / 5;
		offset = screenW / 25;// 计算偏移量
		ViewGroup.LayoutParams pa = img_huaxian.getLayoutParams();
		pa.height = 2;
		pa.width = bmpW - 10;
		img_huaxian.setLayoutParams(pa);
		// A 1 ms translation with fillAfter parks the underline at x = offset, which is the
		// position formula for tab 0.
		Animation animation = new TranslateAnimation(0, offset, 0, 0);// 平移动画
		animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
		animation.setDuration(1);// 动画持续时间
		img_huaxian.startAnimation(animation);// 是用ImageView来显示动画的
	}

	private void init() {
		viewPager = (ViewPager) findViewById(R.id.viewpager_life);

		// With only three other pages, a limit of 4 keeps every page alive instead of recreating
		// them on swipes.
		viewPager.setOffscreenPageLimit(PAGE_SIZE);

		img_img1 = (ImageView) findViewById(R.id.img_img1);
		img_img2 = (ImageView) findViewById(R.id.img_img2);
		img_img3 = (ImageView) findViewById(R.id.img_img3);
		img_img4 = (ImageView) findViewById(R.id.img_img4);
		imageViews.add(img_img1);
		imageViews.add(img_img2);
		imageViews.add(img_img3);
		imageViews.add(img_img4);

		img_img1.setOnClickListener(this);
		img_img2.setOnClickListener(this);
		img_img3.setOnClickListener(this);
		img_img4.setOnClickListener(this);

		tv_water_pay = (TextView) findViewById(R.id.tv_water_pay);
		tv_elec_pay = (TextView) findViewById(R.id.tv_elec_pay);
		tv_gas_pay = (TextView) findViewById(R.id.tv_gas_pay);
		tv_phone_pay = (TextView) findViewById(R.id.tv_phone_pay);
		textViews.add(tv_phone_pay);
		textViews.add(tv_elec_pay);
		textViews.add(tv_gas_pay);
		textViews.add(tv_water_pay);

		tv_water_pay.setOnClickListener(this);
		tv_elec_pay.setOnClickListener(this);
		tv_gas_pay.setOnClickListener(this);
		tv_phone_pay.setOnClickListener(this);

		// Highlights the first tab before the adapter exists, matching the initial page 0.
		ChangeTopView(0);

		fragments = new ArrayList<Fragment>();
		PhoneFragment frag1 = PhoneFragment.getInstanc();
		fragments.add(frag1);
		ElectricFragment frag2 = ElectricFragment.getInstanc();
		fragments.add(frag2);
		GasFragmnet frag3 = GasFragmnet.getInstanc();
		fragments.add(frag3);
		WaterFragment frag4 = WaterFragment.getInstanc();
		fragments.add(frag4);

		viewPager.setCurrentItem(0);
		viewPager.setAdapter(new Myadapter(this));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	protected void onPause() {
		super.onPause();
	}

	class Myadapter extends FragmentPagerAdapter {

		public Myadapter(Activity mContext) {
			super(((FragmentActivity) mContext).getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances built in init; FragmentPagerAdapter asks for an item only when
			// it has no fragment stored for that position yet.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation;
			// Pages 3 and 2 add 10 and 5 pixels to the end x. With 1080 pixels, moving 0 to 3 runs
			// from 43 to 648 + 172 + 10 = 830.
			if (position == 3){
				animation = new TranslateAnimation(
						bmpW * currIndex + offset * (currIndex+1),
						bmpW * (position) + offset * (position+1)+10, 0, 0);
			}else if (position == 2){
				animation = new TranslateAnimation(
						bmpW * currIndex + offset * (currIndex+1),
						bmpW * (position) + offset * (position+1)+5, 0, 0);
			}else{
				animation = new TranslateAnimation(
						bmpW * currIndex + offset * (currIndex+1),
						bmpW * (position) + offset * (position+1), 0, 0);
			}
			// Must be updated after the animation is built, because the start x uses the previous
			// index.
			currIndex = position;
			ChangeTopView(currIndex);
			// A TranslateAnimation does not move the view itself, so fillAfter is what keeps the
			// underline under the new tab.
			animation.setFillAfter(true);
			animation.setDuration(300);
			img_huaxian.startAnimation(animation);// 是用ImageView来显示动画的
		}
	}

	protected void onResume() {
		super.onResume();
		istag = false;
	}

	protected void onStop() {
		super.onStop();
		istag = true;
	}

	/**
	 * A tab's label and icon map to the same page; setCurrentItem then fires onPageSelected, which
	 * moves the underline.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_title_right:
			startActivity(new Intent(this, ActRecordMain.class));
			break;
		case R.id.tv_phone_pay:
		case R.id.img_img1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_elec_pay:
		case R.id.img_img2:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_gas_pay:
		case R.id.img_img3:
			viewPager.setCurrentItem(2);
			break;
		case R.id.tv_water_pay:
		case R.id.img_img4:
			viewPager.setCurrentItem(3);
			break;
		default:
			break;
		}

	}

	/**
	 * 改变头部View的文字颜色和选中状态
	 * 
	 * @param selectedIndex
	 */
	private void ChangeTopView(int selectedIndex) {
		// Selected tab gets new_yellow text and a selected icon; every other tab is reset, so no
		// earlier highlight survives.
		for (int index = 0; index < PAGE_SIZE; index++) {
			if (selectedIndex == index) { // 选中
				textViews.get(index).setTextColor(
						getResources().getColor(R.color.new_yellow));
				imageViews.get(index).setSelected(true);
			} else {
				textViews.get(index).setTextColor(
						getResources().getColor(R.color.life_pay_main));
				imageViews.get(index).setSelected(false);
			}
		}
	}
}
