/*
 * Robolectric tests for the release screen in both publish and edit modes. They fill the fee
 * popup, the type grid popup, the wheel time dialogs and the text fields, and check three things:
 * the message shown for each missing field in a fixed order, the refusal of bad time ranges, and
 * the record the server stores. pickTime idles the main looper after confirming the dialog, so the
 * field text or a refusal dialog is already in place when the test asserts. All times fall in the
 * year after the run, taken from the clock at class load.
 */
package com.lanvalix.community.activities;

import static com.lanvalix.community.activities.ActivityDetailTest.detail;
import static com.lanvalix.community.activities.ActivityDetailTest.text;
import static com.lanvalix.community.activities.BrowseActivitiesTest.titles;
import static com.lanvalix.community.activities.PostsTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.ui.newactiivty.ActDetailNewActivity;
import com.lanvalix.community.ui.newactiivty.ActMainActivity;
import com.lanvalix.community.ui.newactiivty.ActReleaseNewActivity;

/** Publish and edit: the nine checks in order, type grid, date wheels, fee popup. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseActivityTest {

	/**
	 * Evaluated once, when the class loads; the expected time strings are built from it, for
	 * example NEXT_YEAR + "-03-10 19:30".
	 */
	private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.login();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/** The message of the latest dialog: its own text view or its AlertDialog message. */
	static String dialogText() {
		// Some dialogs set a message and others show a custom view. When the message is empty, the
		// first child of the custom view is read as the text.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (shadowOf(d).getMessage() != null && shadowOf(d).getMessage().length() > 0) {
			return shadowOf(d).getMessage().toString();
		}
		return ((TextView) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).getText().toString();
	}

	/** Picks a time on the wheel dialog that the start or end field opens. */
	static void pickTime(ActReleaseNewActivity r, int field, int year, int month, int day, int hour) {
		// The minute wheel is always set to 30, so every picked time ends in ":30". The month
		// value appears as-is, so month 3 gives "-03-".
		r.findViewById(field).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) d.findViewById(R.id.wheel_year)).setValue(year);
		((NumberPicker) d.findViewById(R.id.wheel_month)).setValue(month);
		((NumberPicker) d.findViewById(R.id.wheel_day)).setValue(day);
		((NumberPicker) d.findViewById(R.id.wheel_hour)).setValue(hour);
		((NumberPicker) d.findViewById(R.id.wheel_min)).setValue(30);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted after the dialog closes, either the field
		// update or the refusal dialog, before the caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void pickType(ActReleaseNewActivity r, int position) {
		// The saved type is the grid position plus one: position 8 is stored as 9 and position 0
		// as 1.
		r.findViewById(R.id.tv_select_type).performClick();
		GridView grid = (GridView) popup().getContentView().findViewById(R.id.gridview_type);
		grid.performItemClick(null, position, 0);
	}

	static void set(ActReleaseNewActivity r, int id, String value) {
		((EditText) r.findViewById(id)).setText(value);
	}

	@Test
	public void publishedActivityHeadsTheList() throws Exception {
		// The main list starts with 4 activities. Publishing is opened for a result with request
		// code 230, and the same code comes back as the result code on success.
		ActivityController<ActMainActivity> c = Robolectric.buildActivity(ActMainActivity.class).setup();
		ActMainActivity main = c.get();
		ListView list = (ListView) main.findViewById(R.id.list);
		TestSupport.waitFor(() -> titles(list).size() == 4);
		main.findViewById(R.id.btn_release).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(230, forResult.requestCode);

		ActReleaseNewActivity r = Robolectric.buildActivity(ActReleaseNewActivity.class, forResult.intent).setup().get();
		// Choosing "needs a fee" and entering 25 shows "25" in the field, and it is stored as
		// price 25.
		r.findViewById(R.id.tv_select_fee).performClick();
		popup().getContentView().findViewById(R.id.tv_need_fee).performClick();
		((EditText) popup().getContentView().findViewById(R.id.etv_fee)).setText("25");
		popup().getContentView().findViewById(R.id.tv_finish).performClick();
		assertEquals("25", text(r, R.id.tv_select_fee));
		pickType(r, 8);
		assertEquals("拼跑步", text(r, R.id.tv_select_type));
		set(r, R.id.tv_title_content, "夜跑");
		set(r, R.id.tv_detail_text, "绕湖十公里");
		set(r, R.id.tv_people_number, "8");
		set(r, R.id.tv_phone_number, "13800000001");
		set(r, R.id.tv_place_input, "东门");
		pickTime(r, R.id.tv_select_start_time, NEXT_YEAR, 3, 10, 19);
		assertEquals(NEXT_YEAR + "-03-10 19:30", text(r, R.id.tv_select_start_time));
		// An end not after the start is refused and leaves the field empty.
		pickTime(r, R.id.tv_select_end_time, NEXT_YEAR, 3, 10, 19);
		assertEquals("选填时间必须大于开始时间", dialogText());
		assertEquals("", text(r, R.id.tv_select_end_time));
		pickTime(r, R.id.tv_select_end_time, NEXT_YEAR, 3, 10, 21);
		assertEquals(NEXT_YEAR + "-03-10 21:30", text(r, R.id.tv_select_end_time));
		// A start after the end is refused too.
		pickTime(r, R.id.tv_select_start_time, NEXT_YEAR, 3, 11, 8);
		assertEquals("选填时间必须大于开始时间", dialogText());
		assertEquals(NEXT_YEAR + "-03-10 19:30", text(r, R.id.tv_select_start_time));

		r.findViewById(R.id.btn_send).performClick();
		// On success the screen finishes and shows a toast, so the test waits for isFinishing
		// rather than for the server.
		TestSupport.waitFor(r::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(230, shadowOf(r).getResultCode());
		JSONObject saved = TestSupport.server.where("activities", "title", "夜跑").get(0);
		assertEquals(9, saved.getInt("actyType"));
		assertEquals(25, saved.getInt("price"));
		assertEquals(8, saved.getInt("lowNumber"));
		assertEquals(NEXT_YEAR + "-03-10 21:30", saved.getString("endTime"));

		// The pause and resume make the main list reload, which then has 5 entries with the new
		// activity first.
		c.pause().resume();
		TestSupport.waitFor(() -> titles(list).size() == 5);
		assertEquals("夜跑", titles(list).get(0));
	}

	@Test
	public void checksRunInOrderFeeTypeTitleDetailNumberPhonePlaceStartEnd() throws Exception {
		// Without an activityId extra the screen publishes a new activity, and the fee is the
		// first check.
		ActReleaseNewActivity r = Robolectric.buildActivity(ActReleaseNewActivity.class).setup().get();
		r.findViewById(R.id.btn_send).performClick();
		assertEquals("请填写活动费用", dialogText());
		// Closing the fee popup with nothing picked leaves 未设置, still refused.
		r.findViewById(R.id.tv_select_fee).performClick();
		popup().getContentView().findViewById(R.id.tv_finish).performClick();
		assertEquals("未设置", text(r, R.id.tv_select_fee));
		r.findViewById(R.id.btn_send).performClick();
		assertEquals("请填写活动费用", dialogText());

		r.findViewById(R.id.tv_select_fee).performClick();
		popup().getContentView().findViewById(R.id.tv_no_fee).performClick();
		popup().getContentView().findViewById(R.id.tv_finish).performClick();
		assertEquals("免费", text(r, R.id.tv_select_fee));
		String[] expected = { "请选择活动类型", "请填写活动标题", "请填写活动详情", "请填写活动人数", "请填写联系电话", "请填写活动地点",
				"请填写活动开始时间", "请填写活动结束时间" };
		// fields[0] is a placeholder, because the type is chosen through pickType. The other slots
		// receive "7" or a time, in the same order as the messages.
		int[] fields = { 0, R.id.tv_title_content, R.id.tv_detail_text, R.id.tv_people_number, R.id.tv_phone_number,
				R.id.tv_place_input, R.id.tv_select_start_time, R.id.tv_select_end_time };
		for (int i = 0; i < expected.length; i++) {
			r.findViewById(R.id.btn_send).performClick();
			assertEquals(expected[i], dialogText());
			if (i == 0) {
				pickType(r, 0);
			} else if (i == 6) {
				// Start at 9:30 and end at 11:30 on the same day, so the end is after the start
				// and passes.
				pickTime(r, fields[i], NEXT_YEAR, 5, 1, 9);
			} else if (i == 7) {
				pickTime(r, fields[i], NEXT_YEAR, 5, 1, 11);
			} else {
				set(r, fields[i], "7");
			}
		}
		r.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor(r::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// "7" was typed into the place field as well as the others, so the record is found by that
		// address.
		JSONObject saved = TestSupport.server.where("activities", "address", "7").get(0);
		assertEquals(0, saved.getInt("price"));
		assertEquals(1, saved.getInt("actyType"));
	}

	@Test
	public void publisherEditsTheActivityPrefilledFromTheServer() throws Exception {
		// User 1 published activity 101. On its detail the same button opens the editor with the
		// activityId extra instead of the share composer.
		ActDetailNewActivity d = detail("101").get();
		d.findViewById(R.id.tv_want_share).performClick();
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals(ActReleaseNewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("101", intent.getStringExtra("activityId"));

		ActReleaseNewActivity r = Robolectric.buildActivity(ActReleaseNewActivity.class, intent).setup().get();
		// Every field is filled from the server, so the test waits for the title before asserting
		// the rest.
		TestSupport.waitFor(() -> text(r, R.id.tv_title_content).equals("晨跑小分队"));
		assertEquals("免费", text(r, R.id.tv_select_fee));
		assertEquals("拼跑步", text(r, R.id.tv_select_type));
		assertEquals("6", text(r, R.id.tv_people_number));
		assertEquals("小区南门", text(r, R.id.tv_place_input));
		// The start time is shown exactly as stored and is sent back unchanged by the edit.
		String start = TestSupport.server.find("activities", 101L).getString("startTime");
		assertEquals(start, text(r, R.id.tv_select_start_time));

		set(r, R.id.tv_title_content, "晨跑小分队（改）");
		set(r, R.id.tv_people_number, "12");
		r.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor(r::isFinishing);
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
		JSONObject a = TestSupport.server.find("activities", 101L);
		assertEquals("晨跑小分队（改）", a.getString("title"));
		assertEquals(12, a.getInt("lowNumber"));
		assertEquals(start, a.getString("startTime"));
		// The edit updates record 101 in place, so no record with the old title remains.
		assertTrue(TestSupport.server.where("activities", "title", "晨跑小分队").isEmpty());
	}

	@Test
	public void editOfSomeoneElsesActivityIsRefused() throws Exception {
		// Activity 105 belongs to another user. The form still fills from the server, but sending
		// gives a failure toast and the record keeps its title.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActReleaseNewActivity.class).putExtra("activityId", "105");
		ActReleaseNewActivity r = Robolectric.buildActivity(ActReleaseNewActivity.class, i).setup().get();
		TestSupport.waitFor(() -> text(r, R.id.tv_title_content).equals("周末棋牌局"));
		assertEquals("10", text(r, R.id.tv_select_fee));
		r.findViewById(R.id.btn_send).performClick();
		TestSupport.waitFor(r::isFinishing);
		assertEquals("编辑失败", ShadowToast.getTextOfLatestToast());
		assertEquals("周末棋牌局", TestSupport.server.find("activities", 105L).getString("title"));
	}
}
