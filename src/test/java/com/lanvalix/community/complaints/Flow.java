/*
 * Drives the app's screens through Robolectric shadows the way a user would. addPicture runs its
 * steps in a fixed order: it clicks the grid's add cell, uses dialogWith to reach the choice
 * dialog's negative button, and answers the pick request with a PNG that writePng wrote. It then
 * checks and answers the crop request and waits for the grid to grow.
 */
package com.lanvalix.community.complaints;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.utils.ConstantsUtil;

/** Steps the complaint, repair and praise tests share. */
final class Flow {

	private Flow() {
	}

	/** The latest dialog once it holds the view, e.g. the success dialog's message. */
	static Dialog dialogWith(int viewId) {
		// The wait is for the view, not just for any dialog, so an earlier dialog that lacks the
		// view does not end it.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Adds a picture through the grid's "add" cell: the file choice, then the crop step's result
	 * (the cropped picture written to the temp file), then waits for the upload to show.
	 */
	static String addPicture(Activity activity, GridView grid) throws Exception {
		int count = grid.getAdapter().getCount();
		// The add cell is the last position, count - 1; with only the add cell (count 1), this
		// clicks position 0.
		grid.performItemClick(null, count - 1, count - 1);
		dialogWith(R.id.widget_btn_negative).findViewById(R.id.widget_btn_negative).performClick();
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		File picked = new File(activity.getCacheDir(), "picked.png");
		writePng(picked, Color.BLUE);
		// The pick result returns the picked file's Uri, and the crop request must carry that same
		// Uri back.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
		// The crop result carries only an extra, so the cropped output is written to the temp file
		// first, in a colour other than the picked file's.
		writePng(new File(ConstantsUtil.getTempFilePath()), Color.RED);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("crop", "done"));
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == count + 1);
		// The new picture takes the add cell's old position: with count 1 it is item 0, and the
		// add cell moves to 1.
		return (String) grid.getAdapter().getItem(count - 1);
	}

	/** A finger's tap: down and up on the view, then the click it posts. */
	static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// A view posts its click on ACTION_UP; idling the main looper runs that click before tap
		// returns.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * PNG is lossless, so quality 100 changes nothing; try-with-resources closes the stream even
	 * if compress throws.
	 */
	static void writePng(File file, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
