/*
 * Helpers for the account tests, built on TestSupport: they fill in and tap views, read the app's
 * own alert dialog through its message view, and work the list picker that a screen opens. Dialog
 * lookups use the shadow's record of shown dialogs, so they see dialogs from any screen in the
 * test. pick makes a full round trip: it builds the picker from the started intent, waits for the
 * server's rows, taps one row and returns the result to the starting screen.
 */
package com.lanvalix.community.accounts;

import static com.lanvalix.community.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.ui.usercenter.ActChooseList;
import com.lanvalix.community.utils.MessageDigestGenerator;

/** What the account tests share: typing, dialogs and pickers. */
final class Accounts {

	private Accounts() {
	}

	/**
	 * The same SHA-256 hashing that login uses, so results compare directly with stored passwords.
	 */
	static String sha(String text) {
		return MessageDigestGenerator.generateHash("SHA-256", text);
	}

	/**
	 * Sets the text directly, without key events.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		// performClick returns false when the view has no click listener, so a tap that would do
		// nothing fails the test.
		assertTrue(a.findViewById(id).performClick());
	}

	/** The message of the latest dialog when it is an OwnAlertDialog, else null. */
	static String ownDialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Dialogs without the message view, such as plain alerts, give null here.
		TextView msg = d == null ? null : (TextView) d.findViewById(R.id.widget_alert_msg);
		return msg == null ? null : msg.getText().toString();
	}

	/** Whether an OwnAlertDialog with this message has been shown (not only the latest dialog). */
	static boolean dialogShown(String message) {
		// Scanning every shown dialog finds a message even when a later dialog covers it.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView msg = (TextView) d.findViewById(R.id.widget_alert_msg);
			if (msg != null && message.equals(msg.getText().toString())) {
				return true;
			}
		}
		return false;
	}

	/** Waits for the OwnAlertDialog with this message. */
	static void waitForDialog(String message) {
		TestSupport.waitFor(() -> message.equals(ownDialogMessage()));
	}

	/** Presses the button of the latest OwnAlertDialog that carries the text. */
	static void pressDialogButton(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only visible buttons with matching text count.
		for (int id : new int[] { R.id.widget_alert_positive, R.id.widget_alert_negative }) {
			Button b = (Button) d.findViewById(id);
			if (b.getVisibility() == View.VISIBLE && text.equals(b.getText().toString())) {
				b.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Follows the ActChooseList the screen started, taps the row named name once the server's rows
	 * are listed, and hands its result back to the screen.
	 */
	static void pick(Activity from, String name) {
		Intent intent = next(from);
		assertEquals(ActChooseList.class.getName(), intent.getComponent().getClassName());
		ActChooseList list = Robolectric.buildActivity(ActChooseList.class, intent).setup().get();
		ListView lv = list.getListView();
		// The rows arrive from the server in the background, so the list is polled until the named
		// row exists.
		TestSupport.waitFor(() -> row(lv, name) >= 0);
		int pos = row(lv, name);
		// The row's view is built from the adapter, so the click reaches the list's item listener
		// as a real tap would.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
		// The tap must have finished the picker, or there is no result to hand back.
		assertTrue(list.isFinishing());
		// Delivers the picker's result code and data to the starting screen's result handler under
		// the original request.
		shadowOf(from).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	private static int row(ListView lv, String name) {
		ListAdapter a = lv.getAdapter();
		// A list with no adapter yet counts as not listed and gives -1.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			TextView tv = (TextView) a.getView(i, null, lv).findViewById(R.id.tv_name);
			if (name.equals(tv.getText().toString())) {
				return i;
			}
		}
		return -1;
	}
}
