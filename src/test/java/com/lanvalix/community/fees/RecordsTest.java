/*
 * Checks the record lists: payment records opened from the fee home, and points and wallet records
 * opened from the mine page. Payment orders are placed through PayProcessor just as the confirm
 * screen places them, then the list is read back row by row. Rows are keyed by the text of one
 * view, so a row can be asserted by its method or description rather than its position.
 */
package com.lanvalix.community.fees;

import static com.lanvalix.community.TestSupport.follow;
import static com.lanvalix.community.TestSupport.text;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.database.processor.PayProcessor;
import com.lanvalix.community.ui.community.ActParkAndCommunity;
import com.lanvalix.community.ui.community.ActPayRecord;
import com.lanvalix.community.ui.usercenter.ActSelectAssets;

/** Payment records from the fee home, points and wallet records from the mine page. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.login();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/** Row texts by id of the rows of a list with a header/footer, keyed by the text of keyId. */
	private static Map<String, View> rows(ListView list, int keyId) {
		Map<String, View> rows = new HashMap<String, View>();
		// These lists carry a header or footer, so the adapter is a HeaderViewListAdapter and the
		// rows are read from the adapter it wraps. A list with no adapter yet gives an empty map,
		// which lets callers poll until it fills.
		ListAdapter a = list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			// Rows with the same key text overwrite each other and the later row wins, so callers
			// must key by a view whose text is unique in the list.
			rows.put(((TextView) row.findViewById(keyId)).getText().toString(), row);
		}
		return rows;
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void payRecordsShowMethodAmountAndStatus() throws Exception {
		// a WeChat and a UnionPay order of parking space 1, as the confirm screen places them
		PayProcessor.getInstance().getOrderTn(13500, 8, "20250131", 1, 2, 1, "20250228", 0, 0, 13500);
		// Amounts are in cents: 13500 shows as 135.00 and 40500 as 405.00, which is three months
		// at 150.00 × 0.9.
		PayProcessor.getInstance().getOrderTn(40500, 3, "20250131", 3, 2, 1, "20250430", 500, 0, 40500);
		ActParkAndCommunity home = Robolectric.buildActivity(ActParkAndCommunity.class).setup().get();
		home.findViewById(R.id.btn_title_right).performClick();
		ActPayRecord records = follow(home, ActPayRecord.class);
		ListView list = (ListView) records.findViewById(android.R.id.list);
		// Three rows: the two orders just placed plus one already seeded as paid.
		TestSupport.waitFor(() -> rows(list, R.id.tv_pay_type).size() == 3);
		Map<String, View> byMethod = rows(list, R.id.tv_pay_type);
		assertEquals("停车费135.00元，等待支付", rowText(byMethod.get("微信"), R.id.tv_content));
		assertEquals("待支付", rowText(byMethod.get("微信"), R.id.tv_status));
		assertEquals("停车费405.00元，等待支付", rowText(byMethod.get("银联"), R.id.tv_content));
		// the seeded Alipay order, paid
		assertEquals("物业费2880.00元，支付成功", rowText(byMethod.get("支付宝"), R.id.tv_content));
		// A paid record hides its status view, while an unpaid one shows it.
		assertEquals(View.GONE, byMethod.get("支付宝").findViewById(R.id.tv_status).getVisibility());
	}

	/** Opens the mine page's link with the given id and returns the records screen it starts. */
	private static ActSelectAssets fromMinePage(String linkId) throws Exception {
		// TestSupport opens the mine page link, and follow takes the screen that link starts.
		return follow(TestSupport.followMineLink(linkId), ActSelectAssets.class);
	}

	@Test
	public void pointsAndWalletRecordsFromTheMinePage() throws Exception {
		ActSelectAssets points = fromMinePage("points");
		assertEquals("益积分", text(points, R.id.tv_title));
		// The header shows the user's balance: 500 points here and 100.00 of wallet below.
		assertEquals("500", text(points, R.id.list_headview_totalnumber));
		ListView list = (ListView) points.findViewById(android.R.id.list);
		TestSupport.waitFor(() -> rows(list, R.id.item_assest_content).size() == 2);
		assertEquals("+300", rowText(rows(list, R.id.item_assest_content).get("注册赠送积分"), R.id.item_assest_number));

		ActSelectAssets wallet = fromMinePage("wallet");
		assertEquals("100.00", text(wallet, R.id.list_headview_totalnumber));
		ListView walletList = (ListView) wallet.findViewById(android.R.id.list);
		TestSupport.waitFor(() -> rows(walletList, R.id.item_assest_content).size() == 1);
		View row = rows(walletList, R.id.item_assest_content).get("钱包充值");
		assertEquals("+100.00", rowText(row, R.id.item_assest_number));
		assertEquals("2024-12-20 14:00", rowText(row, R.id.item_assest_time));
	}
}
