// Stand-in for the SwipeListView library (com.fortysevendeg.swipelistview): the listener base
// with empty callbacks. A small working replacement, see SwipeListView.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

	public void onOpened(int position, boolean toRight) {
	}

	public void onClickFrontView(int position) {
	}

	public void onDismiss(int[] reverseSortedPositions) {
	}
}
