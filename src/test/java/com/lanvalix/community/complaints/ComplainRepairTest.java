/*
 * Robolectric tests for the complaint and repair home reached from the community service page, and
 * for the complaint and repair forms, against the test server. The home screen loads the service
 * hours and phone for the logged-in user's community. Inside those hours its buttons start the
 * target screens directly, outside them a dialog showing the hours must be accepted first, and if
 * the reply fails nothing opens. The form tests check the refusal for missing input, the picture
 * grid, and the fields each choice sends, and read the saved record's serial number off the result
 * dialog.
 */
package com.lanvalix.community.complaints;

import static com.lanvalix.community.TestSupport.alertTitle;
import static com.lanvalix.community.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.ui.community.ActComplain;
import com.lanvalix.community.ui.community.ActComplainAndRepair;
import com.lanvalix.community.ui.community.ActComplainAndRepairRecord;
import com.lanvalix.community.ui.community.ActRepair;
import com.lanvalix.community.ui.homepage.ActCommunityService;

/** Complaint and repair home, submitting a complaint, requesting a repair. */
@RunWith(RobolectricTestRunner.class)
public class ComplainRepairTest {

	/**
	 * This is the server's record for the logged-in user's community. openHome writes the service
	 * hours into it before the screens load.
	 */
	private JSONObject community;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.login();
		// Runs after login, because the community id is read from Cookies.
		community = TestSupport.server.find("communities", Cookies.getCommunityId());
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	private ActComplainAndRepair openHome(String start, String end) throws Exception {
		community.put("serviceStart", start).put("serviceEnd", end);
		ActCommunityService service = Robolectric.buildActivity(ActCommunityService.class).setup().get();
		service.findViewById(R.id.tv_complain).performClick();
		Intent intent = next(service);
		ActComplainAndRepair home = Robolectric.buildActivity(ActComplainAndRepair.class, intent).setup().get();
		TextView call = (TextView) home.findViewById(R.id.tv_call);
		// The call text matches the community phone only after the hours and phone reply arrives,
		// so the buttons are only tested after that point.
		TestSupport.waitFor(() -> call.getText().toString().equals(community.optString("serviceTelephone")));
		return home;
	}

	private static String cls(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void homeInServiceHoursOpensRepairComplainHistoryAndCalls() throws Exception {
		// A window from 00:00 to 24:00 covers the whole day, so every button opens its screen
		// directly.
		ActComplainAndRepair home = openHome("00:00", "24:00");
		home.findViewById(R.id.btn_repair).performClick();
		assertEquals(ActRepair.class.getName(), cls(next(home)));
		home.findViewById(R.id.img_complain).performClick();
		assertEquals(ActComplain.class.getName(), cls(next(home)));
		home.findViewById(R.id.btn_title_right).performClick();
		assertEquals(ActComplainAndRepairRecord.class.getName(), cls(next(home)));
		home.findViewById(R.id.ll_call).performClick();
		Intent call = next(home);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + community.optString("serviceTelephone"), call.getDataString());
	}

	@Test
	public void outsideServiceHoursTheHoursDialogComesFirst() throws Exception {
		// A window from 00:00 to 00:00 is empty, so any run time is outside it. The dialog shows
		// the range, and nothing starts until its positive button is pressed.
		ActComplainAndRepair home = openHome("00:00", "00:00");
		home.findViewById(R.id.btn_complain).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("00:00至00:00"));
		assertEquals(null, shadowOf(home).peekNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActComplain.class.getName(), cls(next(home)));
	}

	@Test
	public void withoutTheHoursReplyRepairAndComplainOpenNothing() throws Exception {
		// Making the hours request fail leaves the screen without hours. The test then waits for
		// the loading dialog to close before clicking.
		TestSupport.server.on("/duoyi/complain/getCommunityCompalinTimeAndPhone", req -> {
			throw new IllegalStateException("no hours");
		});
		ActComplainAndRepair home = Robolectric.buildActivity(ActComplainAndRepair.class).setup().get();
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		home.findViewById(R.id.btn_repair).performClick();
		home.findViewById(R.id.img_complain).performClick();
		assertNull(shadowOf(home).peekNextStartedActivity());
	}

	@Test
	public void complaintWithTypeAndPicturesGetsItsNumber() throws Exception {
		ActComplain complain = Robolectric.buildActivity(ActComplain.class).setup().get();
		// Sending an empty complaint shows an alert titled with the no-content string.
		complain.findViewById(R.id.btn_confirm).performClick();
		assertEquals(complain.getString(R.string.complain_no_content), alertTitle());

		GridView grid = (GridView) complain.findViewById(R.id.gridview);
		// After two uploads the grid holds the two pictures and then the "add" cell at index 2.
		// Tapping index 0 removes the first picture.
		String first = Flow.addPicture(complain, grid);
		String second = Flow.addPicture(complain, grid);
		assertNotNull(TestSupport.server.uploadedFile(first));
		assertEquals(first, grid.getAdapter().getItem(0));
		assertEquals("add", grid.getAdapter().getItem(2));
		grid.performItemClick(null, 0, 0);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(second, grid.getAdapter().getItem(0));

		// radio2 is sent as complainRepairType 3, and a complaint is stored with isComplain 1.
		complain.findViewById(R.id.radio2).performClick();
		((EditText) complain.findViewById(R.id.et_content)).setText("楼下夜间施工噪音");
		complain.findViewById(R.id.btn_confirm).performClick();
		Dialog done = Flow.dialogWith(R.id.tv_msg_2);
		List<JSONObject> mine = TestSupport.server.where("complaints", "content", "楼下夜间施工噪音");
		assertEquals(1, mine.size());
		JSONObject r = mine.get(0);
		assertEquals(1, r.getInt("isComplain"));
		assertEquals(3, r.getInt("complainRepairType"));
		assertEquals(second, r.getString("pictures"));
		assertEquals("编号：" + r.getString("serialNumber"),
				((TextView) done.findViewById(R.id.tv_msg_2)).getText().toString());
		// Cancelling the result dialog finishes the complaint screen.
		done.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(complain.isFinishing());
	}

	@Test
	public void appointmentRepairNeedsContentAndTimeAndSendsItsChoices() throws Exception {
		ActRepair repair = Robolectric.buildActivity(ActRepair.class).setup().get();
		// In appointment mode the content is checked first and then the time, each with its own
		// alert title.
		repair.findViewById(R.id.tv_repair_appointment).performClick();
		repair.findViewById(R.id.btn_confirm).performClick();
		assertEquals(repair.getString(R.string.repair_no_content), alertTitle());
		((EditText) repair.findViewById(R.id.et_content)).setText("卫生间下水堵塞");
		repair.findViewById(R.id.btn_confirm).performClick();
		assertEquals(repair.getString(R.string.repair_no_time), alertTitle());

		repair.findViewById(R.id.ll_repair_chooise_time).performClick();
		// Accepting the time dialog's initial value puts a date in yyyy-MM-dd form into the field,
		// and that text is sent as appointTime.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String time = ((TextView) repair.findViewById(R.id.tv_time_text)).getText().toString();
		assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2}.*"));
		repair.findViewById(R.id.radio1).performClick();
		// Ticking the checkbox sends needMaterial 1 together with the material text. The
		// appointment repair is stored with isComplain 2 and complainRepairType 2.
		repair.findViewById(R.id.checkBox).performClick();
		((EditText) repair.findViewById(R.id.tv_baoxiu_cailiao)).setText("疏通剂");
		String picture = Flow.addPicture(repair, (GridView) repair.findViewById(R.id.gridview));
		repair.findViewById(R.id.btn_confirm).performClick();
		Dialog done = Flow.dialogWith(R.id.tv_msg_2);

		JSONObject r = TestSupport.server.where("complaints", "content", "卫生间下水堵塞").get(0);
		assertEquals(2, r.getInt("isComplain"));
		assertEquals(2, r.getInt("complainRepairType"));
		assertEquals(1, r.getInt("needMaterial"));
		assertEquals("疏通剂", r.getString("material"));
		assertEquals(time, r.getString("appointTime"));
		assertEquals(picture, r.getString("pictures"));
		assertEquals("编号：" + r.getString("serialNumber"),
				((TextView) done.findViewById(R.id.tv_msg_2)).getText().toString());
	}

	@Test
	public void normalRepairGoesWithoutATime() throws Exception {
		ActRepair repair = Robolectric.buildActivity(ActRepair.class).setup().get();
		// Switching back to normal mode sends complainRepairType 1 with no appointTime key, and no
		// time is needed to send.
		repair.findViewById(R.id.tv_repair_appointment).performClick();
		repair.findViewById(R.id.tv_repair_normal).performClick();
		((EditText) repair.findViewById(R.id.et_content)).setText("门禁失灵");
		repair.findViewById(R.id.btn_confirm).performClick();
		Flow.dialogWith(R.id.tv_msg_2);
		JSONObject r = TestSupport.server.where("complaints", "content", "门禁失灵").get(0);
		assertEquals(1, r.getInt("complainRepairType"));
		assertEquals(0, r.getInt("needMaterial"));
		assertTrue(!r.has("appointTime"));
	}
}
