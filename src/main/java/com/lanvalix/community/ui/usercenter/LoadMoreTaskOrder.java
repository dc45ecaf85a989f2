/*
 * Abstract load-more task for orders. The background step delegates to doGetNetLoadMore.
 * Afterwards the cursor is requeried only when no exception occurred, while the footer is updated
 * with the result every time.
 */
package com.lanvalix.community.ui.usercenter;

import android.app.Activity;

import com.lanvalix.community.database.model.OrderModel;
import com.lanvalix.community.http.asynctask.PostGetTask;

public abstract class LoadMoreTaskOrder extends PostGetTask<OrderModel> {
	
	public LoadMoreTaskOrder(Activity activity, int loadingTip,
			int failTip, boolean flagShowFailToast, boolean flagShowProgress,
			boolean flagPlayFinishSound) {
		super(activity, loadingTip, failTip, flagShowFailToast, flagShowProgress,
				flagPlayFinishSound);
	}

	public LoadMoreTaskOrder(Activity activity) {
		super(activity);
	}

	protected void relocateLocation() {

	}

	@Override
	protected OrderModel doBackgroudJob() throws Exception {
		return doGetNetLoadMore();
	}

	@Override
	protected void doPostJob(Exception exception, OrderModel result) {
		// Requerying only on success keeps the existing rows after a failed load.
		if (exception == null) {
			doRequeryCursor();
		}
		// Called even after a failure, when result may be null, so implementations must handle a
		// null order model.
		doUpdateFootView(result);
	}

	protected abstract OrderModel doGetNetLoadMore() throws Exception;

	protected abstract void doUpdateFootView(OrderModel o);

	protected abstract void doRequeryCursor();
}
