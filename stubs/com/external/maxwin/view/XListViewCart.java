// Stand-in for the bundled XListView library's cart list (com.external.maxwin.view): the same
// pull-to-refresh list as XListView, with its own listener type and a refresh-time stamp.
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;

public class XListViewCart extends XListView {

	public interface IXListViewListenerCart extends IXListViewListener {
	}

	private long mRefreshTime;

	public XListViewCart(Context context) {
		super(context);
	}

	public XListViewCart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRefreshTime() {
		mRefreshTime = System.currentTimeMillis();
	}

	public void setXListViewListener(IXListViewListenerCart listener, int id) {
		super.setXListViewListener(listener, id);
	}
}
