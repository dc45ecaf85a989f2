/*
 * Drives the fee screens against the test server after a login, checking both the screens that
 * open and the records the server keeps. The fee home is reached the way a resident reaches it,
 * through the main tabs and the home page, or built directly when only its own checks matter. From
 * there the tests go on to the property fee quote and the parking space list. Each test reads or
 * changes the server's community, room and park rows before building a screen, because the screens
 * only show what the server answers.
 */
package com.lanvalix.community.fees;

import static com.lanvalix.community.TestSupport.alertMessage;
import static com.lanvalix.community.TestSupport.follow;
import static com.lanvalix.community.TestSupport.next;
import static com.lanvalix.community.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.ui.ActMainTabs;
import com.lanvalix.community.ui.community.ActParkAndCommunity;
import com.lanvalix.community.ui.community.ActPayCommunityNew;
import com.lanvalix.community.ui.community.ActPayConfirmNew;
import com.lanvalix.community.ui.community.ActPayPark;
import com.lanvalix.community.ui.community.ActPayRecord;
import com.lanvalix.community.ui.homepage.ActHomePageNewNewNew;
import com.lanvalix.community.ui.homepage.ActNeighborTipActivity;
import com.lanvalix.community.ui.homepage.ActUnOpen;
import com.lanvalix.community.ui.usercenter.ActMyParkList;

/** Fee home, property fee (the 20-day rule, the server's quote) and the room's parking spaces. */
@RunWith(RobolectricTestRunner.class)
public class FeesTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts from a fresh server and a logged-in user, and tearDown stops that
		// server, so changes to its rows never leak into the next test.
		TestSupport.startServer();
		TestSupport.login();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/**
	 * Walks the real route to the fee home: main tabs, then the home page, then its fee entry.
	 */
	private static ActParkAndCommunity feeHome() {
		ActMainTabs tabs = Robolectric.buildActivity(ActMainTabs.class).setup().get();
		// The home page is not built by the tabs here. Its intent is taken from the current tab
		// spec, so the home activity is created with the same extras the tab host would give it.
		Intent homeIntent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActHomePageNewNewNew home = Robolectric.buildActivity(ActHomePageNewNewNew.class, homeIntent).setup().get();
		home.findViewById(R.id.tv_Property_pay).performClick();
		return follow(home, ActParkAndCommunity.class);
	}

	@Test
	public void feeHomeShowsThePhoneAndOpensHistoryFeeAndParking() throws Exception {
		ActParkAndCommunity fees = feeHome();
		// The expected phone number is read from the server's community row for the logged-in
		// community, so the test holds whatever number the seed data carries.
		String phone = TestSupport.server.find("communities", Cookies.getCommunityId()).getString("serviceTelephone");
		TestSupport.waitFor(() -> text(fees, R.id.tv_call).equals(phone));

		fees.findViewById(R.id.btn_title_right).performClick();
		assertEquals(ActPayRecord.class.getName(), next(fees).getComponent().getClassName());
		fees.findViewById(R.id.ll_call).performClick();
		Intent call = next(fees);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone, call.getDataString());
		// Placing a call must not close the fee home, unlike the property fee entry further down.
		assertFalse(fees.isFinishing());

		fees.findViewById(R.id.btn_complain).performClick();
		assertEquals(ActMyParkList.class.getName(), next(fees).getComponent().getClassName());
		fees.findViewById(R.id.btn_repair).performClick();
		assertEquals(ActPayCommunityNew.class.getName(), next(fees).getComponent().getClassName());
		// Only the property fee entry finishes the fee home; the history, call and parking entries
		// leave it open.
		assertTrue(fees.isFinishing());
	}

	@Test
	public void neighbourIsSentToTheTipScreen() throws Exception {
		// The flag is set on the server before the screen is built, because the fee home reads it
		// from the server on start.
		TestSupport.server.find("communities", Cookies.getCommunityId()).put("isNeighbor", 1);
		ActParkAndCommunity fees = Robolectric.buildActivity(ActParkAndCommunity.class).setup().get();
		Intent tip = next(fees);
		assertEquals(ActNeighborTipActivity.class.getName(), tip.getComponent().getClassName());
		// The extra tells the tip screen which feature sent the user there.
		assertEquals("community_pay", tip.getStringExtra("tip"));
		assertTrue(fees.isFinishing());
	}

	/**
	 * Builds the fee home directly and opens the property fee from it, skipping the tabs and home
	 * page that feeHome goes through.
	 */
	private static ActPayCommunityNew propertyFee() {
		ActParkAndCommunity home = Robolectric.buildActivity(ActParkAndCommunity.class).setup().get();
		home.findViewById(R.id.btn_repair).performClick();
		return follow(home, ActPayCommunityNew.class);
	}

	/** Picks the date on the wheel of the end-date dialog and confirms it. */
	private static void chooseEnd(ActPayCommunityNew a, int y, int m, int d) {
		// The wheels are set straight on the dialog's NumberPickers rather than scrolled. The
		// positive button then applies the chosen date.
		a.findViewById(R.id.ll_chooice_time).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) dialog.findViewById(R.id.wheel_year)).setValue(y);
		((NumberPicker) dialog.findViewById(R.id.wheel_month)).setValue(m);
		((NumberPicker) dialog.findViewById(R.id.wheel_day)).setValue(d);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's pending work, so any alert, text change or quote request posted
		// by the confirm click has started before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void propertyFeeIsQuotedByTheServerAndGoesOnToConfirm() throws Exception {
		ActPayCommunityNew a = propertyFee();
		// room 1011101: 95.5 m², 2.60 a m² a month, discount 0.95, paid until 2030-12-31
		TestSupport.waitFor(() -> text(a, R.id.tv_area_name).contains("95.50"));
		// The start date shown is the day the room is paid until. A chosen end date is counted in
		// days from this date.
		assertTrue(text(a, R.id.tv_end).contains("2030年12月31日"));
		// 2030-12-31 to 2031-12-31 is 365 days, so the quote covers one full year.
		chooseEnd(a, 2031, 12, 31);
		// 95.50 m² × 2.60 = 248.30 a month. Twelve months make 2979.60, and × 0.95 that is
		// 2830.62. The discounted total is the amount to pay.
		TestSupport.waitFor(() -> text(a, R.id.tv_pay_money_number).contains("2830.62"));
		// The view id says discount, but it holds the full price before the discount.
		assertTrue(text(a, R.id.tv_pay_money_number_discount).contains("2979.60"));
		assertEquals("共365天", text(a, R.id.tv_pay_day_number));

		a.findViewById(R.id.btn_pay).performClick();
		Intent confirm = next(a);
		assertEquals(ActPayConfirmNew.class.getName(), confirm.getComponent().getClassName());
		assertEquals("2830.62", confirm.getStringExtra("fee"));
		assertEquals("2979.60", confirm.getStringExtra("shouldpay"));
		// Dates travel as yyyyMMdd ints. The start is the old paid-until day, not the day after
		// it.
		assertEquals(20301231, confirm.getIntExtra("startTime", 0));
		assertEquals(20311231, confirm.getIntExtra("endTime", 0));
		assertEquals(1, confirm.getIntExtra("type", 0));
	}

	@Test
	public void anEndDateLessThanTwentyDaysOnIsRefused() throws Exception {
		// Waiting for the end date shows that the room's quote data has arrived before the pay
		// button is tried.
		ActPayCommunityNew a = propertyFee();
		TestSupport.waitFor(() -> text(a, R.id.tv_end).contains("2030年12月31日"));
		a.findViewById(R.id.btn_pay).performClick();
		// With no end date chosen, pay only raises an alert.
		assertEquals("请选择缴费时间", alertMessage());
		// 2031-01-19 is 19 days after 2030-12-31, one short of the 20-day minimum. The date is
		// refused and the label stays unset.
		chooseEnd(a, 2031, 1, 19);
		assertEquals("缴费时间必须在20天以上", alertMessage());
		assertEquals("未设置", text(a, R.id.tv_time_text));
		a.findViewById(R.id.btn_pay).performClick();
		// A refused date leaves nothing to pay, so pay starts no screen.
		assertNull(shadowOf(a).getNextStartedActivity());

		// 2031-01-20 is exactly 20 days on, the smallest end date that is accepted.
		chooseEnd(a, 2031, 1, 20);
		TestSupport.waitFor(() -> text(a, R.id.tv_pay_day_number).equals("共20天"));
		// The expected amount matches 2979.60 × 20 / 365 = 163.27 to the cent, then × 0.95 =
		// 155.11.
		TestSupport.waitFor(() -> text(a, R.id.tv_pay_money_number).contains("155.11"));
	}

	@Test
	public void closedFeeServiceLeadsToTheNotOpenScreen() throws Exception {
		// With the fee service closed, both the property fee screen and the parking list send the
		// user to the not-open screen and finish.
		TestSupport.server.find("communities", Cookies.getCommunityId()).put("feeOpen", 0);
		ActPayCommunityNew fee = Robolectric.buildActivity(ActPayCommunityNew.class).setup().get();
		assertEquals(ActUnOpen.class.getName(), next(fee).getComponent().getClassName());
		assertTrue(fee.isFinishing());
		ActMyParkList parks = Robolectric.buildActivity(ActMyParkList.class).setup().get();
		assertEquals(ActUnOpen.class.getName(), next(parks).getComponent().getClassName());
		assertTrue(parks.isFinishing());
	}

	private static ActMyParkList parkList() {
		ActParkAndCommunity home = Robolectric.buildActivity(ActParkAndCommunity.class).setup().get();
		home.findViewById(R.id.btn_complain).performClick();
		return follow(home, ActMyParkList.class);
	}

	/**
	 * Finds a row by the text of its name view by asking the adapter to build each row fresh. It
	 * returns null when no row matches, which lets callers poll until the list has loaded.
	 */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals(name)) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void parkingSpaceIsPaidByTermAtTheServersPrice() throws Exception {
		ActMyParkList parks = parkList();
		ListView list = (ListView) parks.findViewById(R.id.list);
		// park 1: 150.00 a month, discount 0.9, paid until 2025-01-31
		TestSupport.waitFor(() -> row(list, "地下车库B1-012") != null);
		// Each row has its own pay button, so the space is chosen by clicking inside its row.
		row(list, "地下车库B1-012").findViewById(R.id.btn_pay).performClick();
		ActPayPark pay = follow(parks, ActPayPark.class);
		// Leaving the list for the payment screen finishes the list.
		assertTrue(parks.isFinishing());
		// 150.00 × 12 = 1800.00 for the twelve-month term. With the 0.9 discount that becomes
		// 1620.00.
		assertTrue(text(pay, R.id.tv_price_12).startsWith("1800.00"));
		assertTrue(text(pay, R.id.tv_price_12_dis).startsWith("1620.00"));

		((RadioButton) pay.findViewById(R.id.radio12)).setChecked(true);
		// The twelve-month radio is checked first, so pay sends that term's discounted price.
		pay.findViewById(R.id.btn_pay).performClick();
		Intent confirm = next(pay);
		assertEquals(ActPayConfirmNew.class.getName(), confirm.getComponent().getClassName());
		assertEquals("1620.00", confirm.getStringExtra("fee"));
		assertEquals(2, confirm.getIntExtra("type", 0));
		assertEquals(1L, confirm.getLongExtra("id", 0));
		assertEquals(12, confirm.getIntExtra("monthCount", 0));
		// The term runs from the paid-until day 2025-01-31 to the same day a year later.
		assertEquals(20250131, confirm.getIntExtra("startTime", 0));
		assertEquals(20260131, confirm.getIntExtra("endTime", 0));
	}

	@Test
	public void unboundSpaceLeavesTheList() throws Exception {
		ActMyParkList parks = parkList();
		ListView list = (ListView) parks.findViewById(R.id.list);
		// The room has two bound spaces before one is removed.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		row(list, "地面车位A-07").findViewById(R.id.btn_delete).performClick();
		// Deleting asks for confirmation first. Only the positive button sends the unbind.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Unbinding clears the space's roomId on the server rather than removing the park row.
		assertEquals(0, TestSupport.server.find("parks", 2).getLong("roomId"));
		assertTrue(row(list, "地下车库B1-012") != null);
		// the next visit still lists only the bound space
		ListView again = (ListView) parkList().findViewById(R.id.list);
		// A fresh list visit asks the server again, so a count of one shows the unbind was stored
		// and not only dropped from the adapter.
		TestSupport.waitFor(() -> again.getAdapter().getCount() == 1);
	}
}
