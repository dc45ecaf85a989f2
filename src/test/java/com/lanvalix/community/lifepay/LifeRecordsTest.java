/*
 * Tests of the payment-records screen against a server started before each test and stopped after
 * it. They cover opening records from the life-payment title button and following a row to its
 * detail, paging through the list footer with refresh and tab switching, and opening the agreement
 * from the water form. The private helpers read the LoadableListView through its header- and
 * footer-wrapped adapter. Adapter position is therefore row index plus one, and the footer is the
 * last position.
 */
package com.lanvalix.community.lifepay;

import static com.lanvalix.community.TestSupport.follow;
import static com.lanvalix.community.TestSupport.text;
import static com.lanvalix.community.lifepay.Life.lifeMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.ui.lifepayment.ActLifeMain;
import com.lanvalix.community.ui.lifepayment.ActRecordDetail;
import com.lanvalix.community.ui.lifepayment.ActRecordMain;
import com.lanvalix.community.ui.lifepayment.ActUserAgreement;
import com.lanvalix.community.ui.lifepayment.LifeOrderModel;
import com.lanvalix.community.ui.lifepayment.WaterFragment;
import com.lanvalix.community.ui.widget.LoadableListView;

/** Payment records per kind with paging, one record's detail, and the payment agreement. */
@RunWith(RobolectricTestRunner.class)
public class LifeRecordsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	private static LoadableListView list(ActRecordMain records) {
		return (LoadableListView) records.findViewById(R.id.record_list);
	}

	/** The rows shown (the list has one header and one footer). */
	private static int rows(ActRecordMain records) {
		// No adapter counts as zero rows, so waitFor can poll before the first page arrives.
		// Otherwise, two of the positions are the header and footer.
		return list(records).getAdapter() == null ? 0 : list(records).getCount() - 2;
	}

	private static LifeOrderModel row(ActRecordMain records, int i) {
		// + 1 skips the header.
		return (LifeOrderModel) list(records).getAdapter().getItem(i + 1);
	}

	private static View foot(ActRecordMain records) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list(records).getAdapter();
		// HeaderViewListAdapter returns the footer view itself for the last position, so clicks on
		// it reach the list's real footer.
		return a.getView(a.getCount() - 1, null, list(records));
	}

	private static void loadMore(ActRecordMain records, int expectedRows) {
		foot(records).findViewById(R.id.widget_foot_body).performClick();
		// Pages arrive asynchronously, so this waits on the row total instead of a fixed delay.
		TestSupport.waitFor(() -> rows(records) == expectedRows);
	}

	@Test
	public void recordsOpenOnWaterAndARowShowsItsDetail() throws Exception {
		ActLifeMain main = lifeMain();
		main.findViewById(R.id.btn_title_right).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		ActivityController<ActRecordMain> c = Robolectric.buildActivity(ActRecordMain.class, open).setup();
		ActRecordMain records = c.get();
		// The first page holds ten rows, while tv_reconerd reads 12.
		TestSupport.waitFor(() -> rows(records) == 10);
		assertEquals("12", text(records.getWindow().getDecorView(), R.id.tv_reconerd));
		LifeOrderModel newest = row(records, 0);
		// Records open on water, so the newest row carries pay type 7, the same type
		// addWaterOrders gives its water orders.
		assertEquals("7", newest.getPayType());

		// Position 1 is row 0, after the header.
		list(records).performItemClick(null, 1, 1);
		ActRecordDetail detail = follow(records, ActRecordDetail.class);
		JSONObject order = TestSupport.server.find("lifeOrders", newest.getOrderid());
		View page = detail.getWindow().getDecorView();
		TestSupport.waitFor(() -> text(page, R.id.tv_paytype).equals("水费"));
		assertEquals(order.getString("companyName"), text(page, R.id.tv_name));
		assertEquals(order.getString("account"), text(page, R.id.tv_account));
		assertEquals(newest.getTime(), text(page, R.id.tv_time));
		assertEquals(order.getString("shouldPay"), text(page, R.id.tv_shouldPay));

		// After stop and restart the list must show the same ten rows again; a second page
		// appended would make 20, and the wait would fail.
		c.pause().stop().restart().resume();
		TestSupport.waitFor(() -> rows(records) == 10);
	}

	private static void addWaterOrders(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Ids come from the server's own counter, so they don't collide with seeded orders.
			// createTime grows with i, giving each order a distinct time.
			long id = TestSupport.server.nextId("lifeOrders");
			TestSupport.server.table("lifeOrders").add(new JSONObject().put("id", id).put("userId", 1).put("type", 7)
					.put("account", "1001001").put("shouldPay", "10.00").put("payState", "0").put("createTime", 1000L + i));
		}
	}

	@Test
	public void pagesLoadToTheLastAndARefreshOrATabStartsOver() throws Exception {
		TestSupport.login();
		// The 13 added orders plus the seeded ones make 25 rows, loaded as pages of 10, 10 and 5.
		addWaterOrders(13);
		ActRecordMain records = Robolectric.buildActivity(ActRecordMain.class).setup().get();
		TestSupport.waitFor(() -> rows(records) == 10);
		loadMore(records, 20);
		// At 20 rows the footer still offers more; after the short last page of 5 it reports
		// everything loaded.
		assertEquals("加载更多", text(foot(records), R.id.widget_foot_tip));
		loadMore(records, 25);
		assertEquals("已全部加载", text(foot(records), R.id.widget_foot_tip));

		// A refresh starts again from the first page, so the count drops back to 10.
		list(records).refreshFromApp();
		TestSupport.waitFor(() -> rows(records) == 10);
		loadMore(records, 20);
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < 20; i++) {
			ids.add(row(records, i).getOrderid());
		}
		// Twenty distinct ids show that page two follows page one without repeating a row.
		assertEquals(20, ids.size());

		// Switching to the tv_elec_pay tab starts over with only that kind: two rows, both shown
		// with pay type 8 at row 1.
		records.findViewById(R.id.tv_elec_pay).performClick();
		TestSupport.waitFor(() -> rows(records) == 2);
		assertEquals("8", row(records, 1).getPayType());
	}

	@Test
	public void paymentAgreementOpensFromTheBillForm() throws Exception {
		ActLifeMain main = lifeMain();
		WaterFragment.waterFragment.getView().findViewById(R.id.Btn_user_agreement).performClick();
		ActUserAgreement agreement = follow(main, ActUserAgreement.class);
		assertFalse(text(agreement.getWindow().getDecorView(), R.id.tv_agreement).isEmpty());
	}
}
