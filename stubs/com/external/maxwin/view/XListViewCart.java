// Stand-in for the bundled XListView library's cart list (com.external.maxwin.view): the same
// pull-to-refresh list as XListView, with its own listener type. No refresh time is shown.
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;

public class XListViewCart extends XListView {

	public interface IXListViewListenerCart extends IXListViewListener {
	}

	public XListViewCart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRefreshTime() {
	}
}
