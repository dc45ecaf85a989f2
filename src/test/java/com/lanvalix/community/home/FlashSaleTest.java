/*
 * Drives the flash sale from the home page advert to the sale page, then to the win or lose list.
 * Each test changes the server's sale row first and then logs in and opens the page, so the page
 * sees that state. The page's buy button is only made clickable once its checks pass. The tests
 * therefore wait on the button, or on a dialog when a check fails, and let real time pass to show
 * the countdown and the button state over ticks.
 */
package com.lanvalix.community.home;

import static com.lanvalix.community.TestSupport.next;
import static com.lanvalix.community.home.Steps.assertStarts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.ui.appreciation.ActMxFail;
import com.lanvalix.community.ui.appreciation.ActMxSucess;
import com.lanvalix.community.ui.appreciation.ActWebBaseMx;
import com.lanvalix.community.ui.homepage.ActHomePageNewNewNew;
import com.lanvalix.community.ui.community.ActPayCommunityNew;

/** The flash sale: from the home advert to the sale page, its checks and countdown, the queue, the result lists. */
@RunWith(RobolectricTestRunner.class)
public class FlashSaleTest {

	/**
	 * The server's own sale row. Writes to it before the page opens change what the server
	 * answers, and reads after a click show what the server stored.
	 */
	private JSONObject sale;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// Unlike the fee tests there is no login here. Each test logs in itself, as a chosen user,
		// after changing the sale.
		sale = TestSupport.server.find("seckills", 1);
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/** The sale page as the home page's flash sale advert opens it. */
	private static ActWebBaseMx salePage() {
		ActHomePageNewNewNew home = HomeTest.home();
		ViewPager adverts = (ViewPager) home.findViewById(R.id.home_page_advter_pager);
		// The advert pager loads from the server. Six pages mean it is full, and page 1 is the
		// flash sale advert.
		TestSupport.waitFor(() -> adverts.getAdapter() != null && adverts.getAdapter().getCount() == 6);
		Steps.page(adverts, 1).performClick();
		Intent intent = next(home);
		assertStarts(ActWebBaseMx.class, intent);
		return Robolectric.buildActivity(ActWebBaseMx.class, intent).setup().get();
	}

	/** Lets the looper (and so the page's one-second ticks) run for about ms. */
	private static void idle(long ms) {
		// Uses the wall clock, not Robolectric's clock, so the page's own timers really run during
		// the wait.
		long end = System.currentTimeMillis() + ms;
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);
	}

	private static String row(Activity result, int i, int id) {
		ListView list = (ListView) result.findViewById(R.id.list_mx_result);
		// Builds the row fresh with no recycled view, so it always reflects the adapter's current
		// data.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	private static View buyButton(ActWebBaseMx page) {
		View buy = page.findViewById(R.id.btn_gobuy);
		// Blocks until the page's checks have made the button clickable. It is used only by tests
		// where the checks pass.
		TestSupport.waitFor(buy::isClickable);
		return buy;
	}

	@Test
	public void residentWinsAPrizeAndSeesTheWinners() throws Exception {
		TestSupport.login();
		ActWebBaseMx page = salePage();
		assertEquals("该活动正在进行中", ((TextView) page.findViewById(R.id.tv_countdown)).getText().toString());
		buyButton(page).performClick();
		Intent intent = next(page);
		assertStarts(ActMxSucess.class, intent);
		assertTrue(page.isFinishing());
		// The win is stored on the server as one new winner.
		assertEquals(1, sale.getJSONArray("winners").length());

		ActMxSucess result = Robolectric.buildActivity(ActMxSucess.class, intent).setup().get();
		// The winner's phone is shown with the middle four digits masked.
		assertEquals("138****0001", row(result, 0, R.id.tv_phone_number));
		assertEquals("有机鸡蛋30枚", row(result, 0, R.id.tv_award_name));
	}

	@Test
	public void whenThePrizesAreGoneTheFailPageListsTheWinners() throws Exception {
		// Three winners are recorded before the user arrives, with user ids 50 to 52 and phones
		// ending 0 to 2.
		JSONArray winners = new JSONArray();
		String[] prizes = { "有机鸡蛋30枚", "有机鸡蛋30枚", "东北大米5kg" };
		for (int i = 0; i < prizes.length; i++) {
			winners.put(new JSONObject().put("userId", 50 + i).put("telephone", "1390000000" + i)
					.put("goodsName", prizes[i]));
		}
		sale.put("winners", winners);
		TestSupport.login();
		ActWebBaseMx page = salePage();
		buyButton(page).performClick();
		Intent intent = next(page);
		assertStarts(ActMxFail.class, intent);

		ActMxFail result = Robolectric.buildActivity(ActMxFail.class, intent).setup().get();
		assertEquals(3, ((ListView) result.findViewById(R.id.list_mx_result)).getAdapter().getCount());
		// The third winner's phone ends in 2 and is masked the same way.
		assertEquals("139****0002", row(result, 2, R.id.tv_phone_number));
		assertEquals("东北大米5kg", row(result, 2, R.id.tv_award_name));
	}

	@Test
	public void alreadyJoinedShowsTheTipAndTheButtonStaysOff() throws Exception {
		// User 1, the default login, is already in the joined list.
		sale.put("joined", new JSONArray().put(1));
		TestSupport.login();
		ActWebBaseMx page = salePage();
		View buy = buyButton(page);
		buy.performClick();
		// The click turns the button off at once, before the server's answer arrives.
		assertFalse(buy.isClickable());
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("您已经参加过该活动了，重复参加是无效的操作哦~",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// After two seconds of real ticks the button is still off. A failed join does not switch
		// it back on.
		idle(2000);
		assertFalse(buy.isClickable());
		// A second join is not added to the list.
		assertEquals(1, sale.getJSONArray("joined").length());
	}

	@Test
	public void communityAndFeeChecksKeepTheButtonOff() throws Exception {
		// a neighbour community the sale is not held in: confirming closes the page
		TestSupport.login("13800000003", TestSupport.PASSWORD);
		ActWebBaseMx page = salePage();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该活动不在本小区举行", shadowOf(dialog).getMessage().toString());
		assertFalse(page.findViewById(R.id.btn_gobuy).isClickable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's work is posted, so the main looper is run before checking that the
		// page finished.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());

		// a community of the sale, but no room with the fee paid: the dialog offers the payment
		ShadowAlertDialog.reset();
		// The old dialog is cleared before the second user logs in, so the wait below sees only
		// the new one.
		TestSupport.login("13800000002", TestSupport.PASSWORD);
		page = salePage();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("只有缴清"));
		// Ticks run for a while to show the failed fee check keeps the button off.
		idle(1500);
		assertFalse(page.findViewById(R.id.btn_gobuy).isClickable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming this dialog opens the property fee screen instead of closing the page.
		assertStarts(ActPayCommunityNew.class, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void beforeTheStartTheCountdownRunsAndTheButtonIsOff() throws Exception {
		// 25 h 1 min 30 s ahead, that is 1 day, 1 hour and 1 minute plus 30 seconds of margin. The
		// minute shown stays at 1 while the page opens and the first tick runs.
		long start = TestSupport.server.now() + ((25 * 60 + 1) * 60 + 30) * 1000L;
		sale.put("startTime", start).put("endTime", start + 3600000L);
		TestSupport.login();
		ActWebBaseMx page = salePage();
		TextView countdown = (TextView) page.findViewById(R.id.tv_countdown);
		String first = countdown.getText().toString();
		assertTrue(first, first.startsWith("距离开始还有1天1小时1分"));
		// A changed text proves the countdown is ticking and not only set once.
		TestSupport.waitFor(() -> !countdown.getText().toString().equals(first));
		idle(1000);
		// One more second of ticks passes and the button stays off before the start.
		assertFalse(page.findViewById(R.id.btn_gobuy).isClickable());
	}
}
