/*
 * Swipe-list listener that deletes dismissed rows from a list of user addresses and then refreshes
 * the adapter it was given.
 */
package com.lanvalix.community.ui.appreciation;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lanvalix.community.database.model.UserAddress;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;

import java.util.ArrayList;

public class ActCommonSwipeListListen extends BaseSwipeListViewListener {
	private ArrayList<UserAddress> userAddress = new ArrayList<UserAddress>();
	private Context context;
	private ArrayAdapter adpter;

	public ActCommonSwipeListListen(ArrayList<UserAddress> useradress,
			Context context, ArrayAdapter adpter) {
		// Keeps the caller's own list in place of the initial empty one, so removals are visible
		// to anything that shares it.
		userAddress = useradress;
		this.context = context;
		this.adpter = adpter;
	}

	@Override
	public void onClickFrontView(int position) {
		super.onClickFrontView(position);
	}

	@Override
	public void onOpened(int position, boolean toRight) {
		super.onOpened(position, toRight);
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
		// Positions arrive highest first, so each removal leaves the lower indices still valid.
		// remove(int) deletes by index.
		for (int position : reverseSortedPositions) {
			userAddress.remove(position);
		}
		adpter.notifyDataSetChanged();
	}
}
