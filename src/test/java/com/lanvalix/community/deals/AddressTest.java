/*
 * Tests the address book against the test server, opened through the mine page's link. mine lists
 * the logged-in user's addresses on the server, which are what the rows are checked against.
 * Swipe-delete is driven with raw touch events, and a server refusal is staged by clearing its
 * table. Adding an address goes through a three-level region popup whose levels fill one after
 * another; level, pick and regions walk it by name and by the server's region counts.
 */
package com.lanvalix.community.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.database.model.Address;
import com.lanvalix.community.ui.appreciation.ActAddAddressNew;
import com.lanvalix.community.ui.appreciation.ActUserManagerAddress;
import com.lanvalix.community.ui.webview.ActPointsMall;

/** The address book reached from the mine page: its rows, swipe-delete, and adding an address. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.login();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	private static List<JSONObject> mine() {
		return TestSupport.server.where("addresses", "userId", Cookies.getUserId());
	}

	/** The mine page (requestFrom 2) as the server serves it, and its address-book link handed to the screen. */
	private static ActivityController<ActUserManagerAddress> fromMinePage() throws Exception {
		// The controller, not just the activity, is returned so that a test can pause and resume
		// the screen later.
		ActPointsMall mall = TestSupport.followMineLink("address");
		Intent book = TestSupport.next(mall, ActUserManagerAddress.class);
		return Robolectric.buildActivity(ActUserManagerAddress.class, book).setup();
	}

	private static ListView bookList(ActUserManagerAddress book, int rows) {
		ListView list = (ListView) book.findViewById(R.id.layout_chooice_address_list);
		// The adapter may still be null before loading, and the wait needs the exact row count.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	private static String rowText(ListView list, int position, int id) {
		// getView with no convertView builds the row whether or not it is on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static void swipeLeft(ListView list, int position) {
		// getChildAt counts from the first visible row, so the adapter position is shifted by it.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		// The drag starts 10 pixels from the right edge, at the row's middle, and moves left 60
		// pixels five times. With a width of 480, it starts at 470 and lifts at 170, 300 pixels to
		// the left.
		float x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
		TestSupport.waitFor(() -> true);
	}

	@Test
	public void addressBookFromTheMinePageListsAndSwipeDeletes() throws Exception {
		ActUserManagerAddress book = fromMinePage().get();
		JSONObject seeded = mine().get(0);
		ListView list = bookList(book, mine().size());
		assertEquals(seeded.getString("name"), rowText(list, 0, R.id.layout_chooice_address_item_name));
		assertEquals(seeded.getString("phone"), rowText(list, 0, R.id.layout_chooice_address_item_tel));
		assertEquals(seeded.getString("address"), rowText(list, 0, R.id.layout_chooice_address_item_address));

		// The row must be laid out as a child before it can be swiped.
		TestSupport.waitFor(() -> list.getChildCount() == 1);
		swipeLeft(list, 0);
		View front = list.getChildAt(0).findViewById(R.id.back_fronrt);
		// A negative translation means the front layer slid left, uncovering the delete button.
		TestSupport.waitFor(() -> front.getTranslationX() < 0);
		list.getChildAt(0).findViewById(R.id.btn_myorder_page_all_item_detele).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(mine().isEmpty());
	}

	@Test
	public void deleteRefusedByTheServerKeepsTheRow() throws Exception {
		ActUserManagerAddress book = fromMinePage().get();
		ListView list = bookList(book, 1);
		// Emptying the table makes the server refuse the delete while the list still holds the
		// row.
		TestSupport.server.table("addresses").clear();
		// The button is clicked on a fresh row view, with no swipe first.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_myorder_page_all_item_detele).performClick();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ListView level(int id, int count) {
		// Each level's list fills only after the pick above it, so the wait needs the exact count
		// for that level.
		TestSupport.waitFor(() -> popup() != null && ((ListView) popup().getContentView().findViewById(id)).getAdapter() != null
				&& ((ListView) popup().getContentView().findViewById(id)).getAdapter().getCount() == count);
		return (ListView) popup().getContentView().findViewById(id);
	}

	private static void pick(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Address) list.getAdapter().getItem(i)).getName().equals(name)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// A name that is not in the list fails the test with that name.
		throw new AssertionError(name);
	}

	private static int regions(String parentId) {
		// Counts the regions under a parent id; 0 is the parent of the top level.
		return TestSupport.server.where("regions", "parentId", parentId).size();
	}

	private static void fill(ActAddAddressNew add, String name, String phone, String detail, String zip) {
		((EditText) add.findViewById(R.id.et_add_address_name)).setText(name);
		((EditText) add.findViewById(R.id.et_add_address_telephone)).setText(phone);
		((EditText) add.findViewById(R.id.et_add_address_detail)).setText(detail);
		((EditText) add.findViewById(R.id.et_add_address_ems)).setText(zip);
	}

	@Test
	public void addedAddressIsStoredAndShownFirstAsTheDefault() throws Exception {
		ActivityController<ActUserManagerAddress> controller = fromMinePage();
		ActUserManagerAddress book = controller.get();
		bookList(book, 1);
		book.findViewById(R.id.btn_add_address_ok).performClick();
		ActAddAddressNew add = TestSupport.follow(book, ActAddAddressNew.class);

		add.findViewById(R.id.chooice_address_provice_city).performClick();
		pick(level(R.id.list_popuwindow1, regions("0")), "广东省");
		// Each level must hold exactly the children of the id picked above it; the chosen
		// district's id is checked after saving.
		pick(level(R.id.list_popuwindow2, regions("44")), "深圳市");
		pick(level(R.id.list_popuwindow3, regions("4403")), "福田区");
		// The finish button closes the popup and writes the three names joined by hyphens.
		popup().getContentView().findViewById(R.id.tv_add_delivery_finish).performClick();
		assertFalse(popup().isShowing());
		assertEquals("广东省-深圳市-福田区",
				((TextView) add.findViewById(R.id.chooice_address_provice_city)).getText().toString());

		fill(add, "李雷", "13900000000", "福华路1号", "518048");
		// Ticking the check box makes the new address the default, stored as isDefault 1.
		add.findViewById(R.id.et_add_address_check).performClick();
		add.findViewById(R.id.btn_title_right).performClick();
		TestSupport.waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		JSONObject stored = TestSupport.server.findBy("addresses", "name", "李雷");
		assertEquals("440302", stored.getString("districtId"));
		assertEquals(1, stored.getInt("isDefault"));
		assertEquals("518048", stored.getString("zipcode"));

		// Pausing and resuming makes the screen list again, giving two rows with the new default
		// first. Its address is the region names run together with the detail.
		controller.pause().resume();
		ListView list = bookList(book, 2);
		assertEquals("李雷", rowText(list, 0, R.id.layout_chooice_address_item_name));
		assertEquals("广东省深圳市福田区福华路1号", rowText(list, 0, R.id.layout_chooice_address_item_address));
	}

	@Test
	public void reopenedPickerListsProvincesAgainAndSavingNeedsTheDistrict() throws Exception {
		ActAddAddressNew add = Robolectric.buildActivity(ActAddAddressNew.class).setup().get();
		View button = add.findViewById(R.id.chooice_address_provice_city);
		button.performClick();
		pick(level(R.id.list_popuwindow1, regions("0")), "浙江省");
		// Waits for the city level, so the first province's cities are shown before the picker is
		// closed.
		level(R.id.list_popuwindow2, regions("33"));
		// Changing one's mind: the picker is closed and opened again to choose another province.
		popup().dismiss();
		button.performClick();
		TestSupport.waitFor(() -> popup().isShowing());
		ListView provinces = level(R.id.list_popuwindow1, regions("0"));
		// The city level still holds the first province's cities until a new province is picked.
		assertEquals(regions("33"), level(R.id.list_popuwindow2, regions("33")).getAdapter().getCount());
		pick(provinces, "广东省");
		// No district is picked, so the form is incomplete.
		pick(level(R.id.list_popuwindow2, regions("44")), "深圳市");

		// No district yet: the form is refused before any request.
		fill(add, "李雷", "13900000000", "福华路1号", "518048");
		int before = TestSupport.server.table("addresses").size();
		add.findViewById(R.id.btn_title_right).performClick();
		assertEquals("请把收货信息填写完整", ShadowToast.getTextOfLatestToast());
		// The refusal happens in the app: the server's table is unchanged and the screen stays
		// open.
		assertEquals(before, TestSupport.server.table("addresses").size());
		assertFalse(add.isFinishing());
	}
}
