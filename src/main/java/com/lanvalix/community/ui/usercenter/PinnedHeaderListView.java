/*
 * Draws a copy of the current section's header over the top of the list and slides it up as the
 * next header arrives. Every scroll runs onScroll, which finds the section of the first visible
 * row, gets or reuses its header view, lays it out and works out mHeaderOffset. dispatchDraw then
 * paints that view after the rows, at that offset. onMeasure stores the width mode that the header
 * layout reuses.
 */
package com.lanvalix.community.ui.usercenter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表: 当前组的组头固定在列表顶部, 下一组的组头到达时把它顶上去。
 * 点击分为组头点击(onSectionClick)和组内行点击(onItemClick, 带组和组内位置)。
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/** 适配器需提供的分组信息 */
	public static interface PinnedSectionedHeaderAdapter {
		public boolean isSectionHeader(int position);

		public int getSectionForPosition(int position);

		public View getSectionHeaderView(int section, View convertView, ViewGroup parent);
	}

	/**
	 * Same object as the list adapter. setAdapter casts it, so an adapter that is not a
	 * PinnedSectionedHeaderAdapter fails with ClassCastException.
	 */
	private PinnedSectionedHeaderAdapter mAdapter;
	/**
	 * Passed back to the adapter as convertView, so one header view is reused for every section.
	 */
	private View mCurrentHeader;
	/**
	 * Zero or negative: how far above the list top the pinned header is drawn.
	 */
	private float mHeaderOffset;
	private int mCurrentSection = 0;
	private int mWidthMode;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Dropping the old header makes the next scroll build a fresh one from the new adapter.
		mCurrentHeader = null;
		mAdapter = (PinnedSectionedHeaderAdapter) adapter;
		super.setAdapter(adapter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 设置适配器之前没有组头
		if (mAdapter == null) {
			return;
		}

		int section = mAdapter.getSectionForPosition(firstVisibleItem);
		mCurrentHeader = getSectionHeaderView(section, mCurrentHeader);
		// Measures the view only if it asked for layout, for example after the adapter rebound it
		// with new text.
		ensurePinnedHeaderLayout(mCurrentHeader);

		mHeaderOffset = 0.0f;

		// 下一组的组头到达顶部组头的位置时, 把顶部组头往上推
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			if (mAdapter.isSectionHeader(i)) {
				View header = getChildAt(i - firstVisibleItem);
				float headerTop = header.getTop();
				float pinnedHeaderHeight = mCurrentHeader.getMeasuredHeight();
				header.setVisibility(VISIBLE);
				// Example: a pinned height of 40 and a next header with top 30 and height 40 give
				// an offset of -10, so the pinned header ends at 30, where the incoming one
				// starts. A row header at or above the top is hidden, because the pinned copy
				// covers it.
				if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
					mHeaderOffset = headerTop - header.getHeight();
				} else if (headerTop <= 0) {
					header.setVisibility(INVISIBLE);
				}
			}
		}

		// Redraws so that dispatchDraw paints the header at the new offset.
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private View getSectionHeaderView(int section, View oldView) {
		// Layout is forced when the section changes or no view existed yet, since new text may
		// change the header's size.
		boolean shouldLayout = section != mCurrentSection || oldView == null;

		View view = mAdapter.getSectionHeaderView(section, oldView, this);
		if (shouldLayout) {
			ensurePinnedHeaderLayout(view);
			mCurrentSection = section;
		}
		return view;
	}

	private void ensurePinnedHeaderLayout(View header) {
		if (header.isLayoutRequested()) {
			int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), mWidthMode);

			int heightSpec;
			ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
			if (layoutParams != null && layoutParams.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
			} else {
				heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			header.measure(widthSpec, heightSpec);
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mCurrentHeader == null) {
			return;
		}
		int saveCount = canvas.save();
		canvas.translate(0, mHeaderOffset);
		// 固定组头按列表宽度裁剪
		canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
		mCurrentHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
	}

	/**
	 * 分组列表的点击监听: 把列表位置换算成组和组内位置
	 */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The list's adapter must be a SectionedBaseAdapter or this cast fails. A header row
			// gives -1 as its position in the section, which routes the click to onSectionClick.
			SectionedBaseAdapter adapter = (SectionedBaseAdapter) adapterView.getAdapter();
			int section = adapter.getSectionForPosition(position);
			int sectionPosition = adapter.getPositionInSectionForPosition(position);

			if (sectionPosition == -1) {
				onSectionClick(adapterView, view, section, id);
			} else {
				onItemClick(adapterView, view, section, sectionPosition, id);
			}
		}

		public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}
}
