/*
 * Draws one grey dot per ViewPager page and an orange dot for the current page. setViewPager makes
 * this view the pager's page-change listener and forwards every event to the listener given in
 * setOnPageChangeListener. onPageScrolled stores the page and its fraction so that onDraw can
 * slide the orange dot between the grey ones. The pager must have an adapter before this view
 * measures or draws, since the page count is read from it.
 */
package com.lanvalix.community.ui.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 用圆点表示ViewPager的页数和当前页: 每页一个灰点, 当前页的点为橙色, 随滑动移动。
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private float mRadius;
	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mPageOffset;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A radius of 3 dp in pixels, for example 6 px at density 2.
		mRadius = 3 * context.getResources().getDisplayMetrics().density;
		mPaintPageFill.setStyle(Paint.Style.FILL);
		mPaintPageFill.setColor(0xFFCCCCCC);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xFFFF8800);
	}

	private int getPageCount() {
		if (mViewPager == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// 圆心间距为3倍半径, 整排居中
		float threeRadius = mRadius * 3;
		float totalWidth = (count - 1) * threeRadius;
		// With 3 pages and a 6 px radius, the centres are 18 px apart over a span of 36 px; in a
		// 200 px wide view without padding they fall at 82, 100 and 118.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * threeRadius, cy, mRadius, mPaintPageFill);
		}
		// Page plus fraction sets the position, so page 1 with offset 0.5 draws at 109 in that
		// example; min keeps the dot on the row if the page count has dropped.
		canvas.drawCircle(left + (Math.min(mCurrentPage, count - 1) + mPageOffset) * threeRadius, cy, mRadius, mPaintFill);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Setting the same pager again is ignored; a new pager gets this view as its listener,
		// replacing any it had, and its current page is read.
		if (mViewPager == view) {
			return;
		}
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			return;
		}
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// During a swipe, onPageScrolled moves the dot; a selection updates it here only when no
		// offset is pending.
		if (mPageOffset == 0) {
			mCurrentPage = position;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// With no pager the count is 0 and the sum can go below zero, which Math.max lifts to 0.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveMeasure(widthMeasureSpec, Math.max(width, 0)), resolveMeasure(heightMeasureSpec, height));
	}

	/**
	 * EXACTLY takes the given size, AT_MOST takes the smaller of the wanted and allowed sizes, and
	 * UNSPECIFIED takes the wanted size.
	 */
	private int resolveMeasure(int measureSpec, int wanted) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		if (mode == MeasureSpec.EXACTLY) {
			return size;
		}
		if (mode == MeasureSpec.AT_MOST) {
			return Math.min(wanted, size);
		}
		return wanted;
	}
}
