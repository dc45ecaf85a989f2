// Stand-in for the SwipeListView library (com.fortysevendeg.swipelistview): a small working
// replacement. Each row is a back view under a front view (the row's last child, as in the
// library's row layouts); swiping a row sideways slides its front view away and uncovers the back,
// leaving offsetLeft pixels of the front in sight. Rows swipe left only and the swipe reveals,
// the one mode and action the app sets.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

public class SwipeListView extends ListView {

	private BaseSwipeListViewListener listener;
	private float offsetLeft = 0;
	private long animationTime = 0;

	private final Set<Integer> opened = new HashSet<Integer>();
	private final int touchSlop;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private boolean swiping = false;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	/** The app sets left (3): the only mode there is here. */
	public void setSwipeMode(int swipeMode) {
	}

	/** The app sets reveal (0): the only action there is here. */
	public void setSwipeActionLeft(int swipeActionLeft) {
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		// Only sets long-clickable here: a long press never opens a row, unlike the library, which
		// opens one when this is on.
		setLongClickable(openOnLongPress);
	}

	/** Slides the front view of the row at position back over its back view. */
	public void closeAnimate(int position) {
		View front = frontViewAt(position);
		if (front != null) {
			front.animate().translationX(0).setDuration(animationTime);
		}
		opened.remove(position);
	}

	/** Removes the row at position: the listener's onDismiss drops it from the data. */
	public void dismiss(int position) {
		// The reset is instant, and onDismiss is called at once, with no slide-out animation first
		// as in the library.
		opened.clear();
		for (int i = 0; i < getChildCount(); i++) {
			View front = frontView(getChildAt(i));
			if (front != null) {
				front.setTranslationX(0);
			}
		}
		listener.onDismiss(new int[] { position });
	}

	private void openAnimate(int position) {
		View front = frontViewAt(position);
		if (front == null) {
			return;
		}
		front.animate().translationX(openTranslation(front)).setDuration(animationTime);
		if (opened.add(position)) {
			listener.onOpened(position, false);
		}
	}

	private float openTranslation(View front) {
		View row = front.getParent() instanceof View && front.getParent() != this ? (View) front.getParent() : front;
		return -Math.max(0, row.getWidth() - offsetLeft);
	}

	private View frontViewAt(int position) {
		int index = position - getFirstVisiblePosition();
		if (index < 0 || index >= getChildCount()) {
			return null;
		}
		return frontView(getChildAt(index));
	}

	private static View frontView(View row) {
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() >= 2) {
			ViewGroup group = (ViewGroup) row;
			return group.getChildAt(group.getChildCount() - 1);
		}
		return row;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Recycled rows keep the slide of the row they showed before.
		for (int i = 0; i < getChildCount(); i++) {
			View front = frontView(getChildAt(i));
			if (front != null) {
				front.setTranslationX(opened.contains(getFirstVisiblePosition() + i) ? openTranslation(front) : 0);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// Only watches for a swipe starting; once it starts, onTouchEvent gets the rest.
			trackTouch(ev);
			if (swiping) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean wasSwiping = swiping;
		trackTouch(ev);
		if (swiping || wasSwiping) {
			if (!wasSwiping) {
				// The swipe has just begun: the list drops the press it was tracking.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION) {
			listener.onClickFrontView(downPosition);
		}
		return super.onTouchEvent(ev);
	}

	private void trackTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (!swiping && downPosition != INVALID_POSITION && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(dy)) {
				boolean isOpen = opened.contains(downPosition);
				swiping = (dx < 0 && !isOpen) || (dx > 0 && isOpen);
				if (swiping) {
					requestDisallowInterceptTouchEvent(true);
				}
			}
			if (swiping) {
				View front = frontViewAt(downPosition);
				if (front != null) {
					float open = openTranslation(front);
					float start = opened.contains(downPosition) ? open : 0;
					front.setTranslationX(Math.min(0, Math.max(open, start + dx)));
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (swiping) {
				View front = frontViewAt(downPosition);
				// Only the distance decides here: a front slid past half its open distance opens,
				// anything less closes. The library also lets the speed of a fling decide.
				if (front != null && front.getTranslationX() < openTranslation(front) / 2) {
					openAnimate(downPosition);
				} else {
					closeAnimate(downPosition);
				}
				swiping = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				closeAnimate(downPosition);
				swiping = false;
			}
			break;
		}
	}
}
