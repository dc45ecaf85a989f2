// Stand-in for the bundled XListView pull-to-refresh library (com.external.maxwin.view): a ListView
// that reports an over-pull at the top as refresh. The app turns load-more off, so it never loads
// more.
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh(int id);

		public void onLoadMore(int id);
	}

	private IXListViewListener mListener;
	private int mId;
	private boolean mRefreshing;
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The app passes false: there is no load-more. */
	public void setPullLoadEnable(boolean enable) {
	}

	public void setXListViewListener(IXListViewListener listener, int id) {
		mListener = listener;
		mId = id;
	}

	/**
	 * Here this only clears the refreshing flag; the library's stopRefresh also slides its refresh
	 * header back.
	 */
	public void stopRefresh() {
		mRefreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// A pull of more than 60px down while the first row is at the top asks for a refresh.
			if (mLastY >= 0 && ev.getRawY() - mLastY > 60 && getFirstVisiblePosition() == 0
					&& !mRefreshing) {
				mRefreshing = true;
				mListener.onRefresh(mId);
			}
			mLastY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
