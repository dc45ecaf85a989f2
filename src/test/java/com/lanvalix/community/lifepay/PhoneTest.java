/*
 * Tests of the phone top-up tab. setUp opens the life-payment screen and keeps the phone
 * fragment's view, and send types a number and presses pay. One test checks the selected tab, the
 * contacts picker intent and the priced order screen. The other checks the length tip and a
 * refusal from the server.
 */
package com.lanvalix.community.lifepay;

import static com.lanvalix.community.TestSupport.follow;
import static com.lanvalix.community.TestSupport.next;
import static com.lanvalix.community.TestSupport.text;
import static com.lanvalix.community.lifepay.Life.lifeMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.ui.lifepayment.ActLifeMain;
import com.lanvalix.community.ui.lifepayment.ActLifeOrder;
import com.lanvalix.community.ui.lifepayment.PhoneFragment;
import com.lanvalix.community.ui.lifepayment.TipDialog;

/** Phone top-up: amount tile and number, priced by the server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

	private ActLifeMain main;
	private View form;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		main = lifeMain();
		// This is read after lifeMain, which clears the static field first, so it cannot be a
		// fragment from an earlier test.
		form = PhoneFragment.phoneFragment.getView();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	private void send(String number) {
		((EditText) form.findViewById(R.id.etv_life_phone_number)).setText(number);
		form.findViewById(R.id.phone_life_pay).performClick();
	}

	@Test
	public void chosenAmountAndNumberArePricedAndOpenTheOrder() throws Exception {
		// the screen opens on the phone page, under the 话费 tab
		ViewGroup tab = (ViewGroup) main.findViewById(R.id.img_img1).getParent();
		assertTrue(tab.getChildAt(0).isSelected());
		assertEquals("话费", ((TextView) tab.getChildAt(1)).getText().toString());
		form.findViewById(R.id.imgbtn_search_phone_number).performClick();
		// The contact button starts ACTION_PICK on the contacts URI rather than any screen of the
		// app.
		Intent pick = next(main);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

		form.findViewById(R.id.tv_price_50).performClick();
		// Spaces in the typed number are gone on the order screen, which shows 13800001234.
		send("138 0000 1234");
		ActLifeOrder order = follow(main, ActLifeOrder.class);
		View rows = order.getWindow().getDecorView();
		assertEquals("13800001234", text(rows, R.id.tv_life_order_tv1_1));
		assertEquals("北京移动", text(rows, R.id.tv_life_order_tv2_2));
		assertEquals("50(充值不提供发票)", text(rows, R.id.tv_life_order_tv3_3));
		// The 50 tile is priced at 49.90, a value the server supplies.
		assertEquals("49.90", text(rows, R.id.tv_life_order_tv4_4));
	}

	@Test
	public void numberNotOf11DigitsGetsTheTipAndTheServerRefusesOthers() throws Exception {
		// Ten digits bring up TipDialog, and its OK button closes it.
		send("1380000123");
		assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.widget_tip_ok).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Eleven digits pass the length check and reach the server, which refuses this range with
		// a toast, so no screen opens.
		send("12345678901");
		TestSupport.waitFor(() -> "暂不支持该号段充值".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
