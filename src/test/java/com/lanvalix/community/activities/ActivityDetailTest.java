/*
 * Tests the activity detail screen and the screens it opens, signed in as TestSupport's default
 * user against a replacement server. Each step clicks a view and takes the started intent from the
 * Robolectric shadow. It then builds the next screen from that intent and checks both the
 * on-screen text and the server's activitySignups, activities and activityDiscussions tables.
 * Loading and posting run asynchronously, so checks go through waitFor. After a child screen
 * finishes, the detail is reloaded by pausing and resuming its controller.
 */
package com.lanvalix.community.activities;

import static com.lanvalix.community.TestSupport.alertTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.ui.newactiivty.ActActivityContent;
import com.lanvalix.community.ui.newactiivty.ActAttendActivity;
import com.lanvalix.community.ui.newactiivty.ActDetailNewActivity;
import com.lanvalix.community.ui.newactiivty.ActDiscussActivity;
import com.lanvalix.community.ui.newactiivty.ActGoAttendActivity;
import com.lanvalix.community.ui.newactiivty.ActShareActivity;

/** Detail, content page, sign up, cancel attendance, cancel publication, discuss. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailTest {

	@Before
	public void setUp() throws Exception {
		// The server is started before login, and every test then runs as the signed-in default
		// user.
		TestSupport.startServer();
		TestSupport.login();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/**
	 * Returns the controller, not just the activity, so tests can pause and resume it to reload;
	 * it waits until the title is non-empty because the detail loads asynchronously.
	 */
	static ActivityController<ActDetailNewActivity> detail(String id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActDetailNewActivity.class)
				.putExtra("activityid", id).putExtra("isUser", false);
		ActivityController<ActDetailNewActivity> c = Robolectric.buildActivity(ActDetailNewActivity.class, i).setup();
		TestSupport.waitFor(() -> text(c.get(), R.id.tv_activitytitle).length() > 0);
		return c;
	}

	static String text(Activity a, int id) {
		// Trimmed, so assertions ignore surrounding whitespace.
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	/** The text of the latest success/failure dialog (activity_layout_sucess_dialog). */
	static String resultDialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when there is no dialog, when it is hidden, or when it lacks the result
		// text view, so waitFor predicates written as "x".equals(...) stay false until the result
		// dialog shows.
		if (d == null || !d.isShowing() || d.findViewById(R.id.sucess_activity_tv) == null) {
			return null;
		}
		return ((TextView) d.findViewById(R.id.sucess_activity_tv)).getText().toString();
	}

	@Test
	public void detailShowsPublisherCountsListsAndOpensTheContentPage() throws Exception {
		// The home page's hot row opens this detail (HomeTest).
		ActDetailNewActivity d = detail("102").get();
		assertEquals("广场舞联欢", text(d, R.id.tv_activitytitle));
		assertEquals("邻里汇平台", text(d, R.id.tv_publish_peoble));
		assertEquals("免费", text(d, R.id.tv_activity_free));
		assertEquals("今天", text(d, R.id.tv_activity_today));
		// Both the user list and the second list have two rows for activity 102.
		assertEquals(2, ((ListView) d.findViewById(R.id.list_user_info)).getAdapter().getCount());
		assertEquals(2, ((ListView) d.findViewById(R.id.pinnedListView)).getAdapter().getCount());
		// User 1 signed up for it and it is going on: cancel and share.
		assertEquals("取消参加", text(d, R.id.tv_want_attend));
		assertEquals("分享", text(d, R.id.tv_want_share));
		// The count line is the formatted app string with "2", matching the two rows above.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.user_activity_attend_number, "2"),
				text(d, R.id.tv_attend_total_number));

		d.findViewById(R.id.btn_call).performClick();
		// The call button asks for confirmation first; only the positive button starts ACTION_CALL
		// to the publisher's number.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = TestSupport.next(d);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-800-0001", call.getDataString());

		d.findViewById(R.id.rl_layout_attend).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so each later call sees
		// only later starts.
		Intent attend = shadowOf(d).getNextStartedActivity();
		assertEquals(ActAttendActivity.class.getName(), attend.getComponent().getClassName());
		assertEquals("102", attend.getStringExtra("activityId"));
		d.findViewById(R.id.tv_want_share).performClick();
		assertEquals(ActShareActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		d.findViewById(R.id.activity_list_item_new).performClick();
		Intent content = shadowOf(d).getNextStartedActivity();
		assertEquals(ActActivityContent.class.getName(), content.getComponent().getClassName());
		// The content page is opened with flag 2 and isShare true.
		assertEquals(2, content.getIntExtra("flag", 0));
		assertTrue(content.getBooleanExtra("isShare", false));
		ActActivityContent page = Robolectric.buildActivity(ActActivityContent.class, content).setup().get();
		TestSupport.waitFor(() -> text(page, R.id.tv_title_str).equals("广场舞联欢"));
		assertEquals("市民广场", text(page, R.id.tv_place));
		WebView web = (WebView) page.findViewById(R.id.web_content);
		// The body is loaded with loadDataWithBaseURL, so the shadow's last such call holds the
		// HTML.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("各小区广场舞队伍联欢展演"));
		assertEquals("取消参加", text(page, R.id.tv_content_attend));
		assertEquals("分享", text(page, R.id.tv_content_share));
		page.findViewById(R.id.tv_content_discuss).performClick();
		Intent discuss = shadowOf(page).getNextStartedActivity();
		assertEquals(ActDiscussActivity.class.getName(), discuss.getComponent().getClassName());
		assertEquals("102", discuss.getStringExtra("activityid"));
	}

	@Test
	public void signUpThenCancelTheAttendance() throws Exception {
		ActivityController<ActDetailNewActivity> c = detail("103");
		ActDetailNewActivity d = c.get();
		// The user has not signed up for 103, so the button offers to sign up.
		assertEquals("报名参加", text(d, R.id.tv_want_attend));
		d.findViewById(R.id.tv_want_attend).performClick();
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals("103", intent.getStringExtra("activityId"));

		ActGoAttendActivity go = Robolectric.buildActivity(ActGoAttendActivity.class, intent).setup().get();
		// With no text entered, the click raises the tip alert instead of submitting.
		go.findViewById(R.id.btn_attend).performClick();
		assertEquals("温馨提示", alertTitle());
		((EditText) go.findViewById(R.id.et_content)).setText("带球来");
		// The counter updates from the text typed.
		assertEquals("37", text(go, R.id.tv_count));
		go.findViewById(R.id.btn_attend).performClick();
		TestSupport.waitFor(() -> "报名成功".equals(resultDialogText()));
		// The successful sign-up leaves exactly one row for 103 on the server.
		assertEquals(1, TestSupport.server.where("activitySignups", "activityId", 103).size());
		ShadowDialog.getLatestDialog().findViewById(R.id.sucess_activity_btn).performClick();
		assertTrue(go.isFinishing());

		// Pause and resume make the detail reload, and it now offers to cancel, with one user row.
		c.pause().resume();
		TestSupport.waitFor(() -> text(d, R.id.tv_want_attend).equals("取消参加"));
		assertEquals(1, ((ListView) d.findViewById(R.id.list_user_info)).getAdapter().getCount());
		d.findViewById(R.id.tv_want_attend).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消报名", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// On the confirm dialog the negative button is the cancel action.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(TestSupport.server.where("activitySignups", "activityId", 103).isEmpty());
		// The label goes back without a resume, so cancelling updates the detail by itself.
		TestSupport.waitFor(() -> text(d, R.id.tv_want_attend).equals("报名参加"));
	}

	@Test
	public void refusedSignUpAndCancelReachTheirFailureMessages() throws Exception {
		// Already signed up for 102: the server's flag is not "ok".
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActGoAttendActivity.class).putExtra("activityId", "102");
		// The sign-up screen is opened directly for 102, which the user has already joined; the
		// server still holds two rows afterwards.
		ActGoAttendActivity go = Robolectric.buildActivity(ActGoAttendActivity.class, i).setup().get();
		((EditText) go.findViewById(R.id.et_content)).setText("再报一次");
		go.findViewById(R.id.btn_attend).performClick();
		TestSupport.waitFor(() -> "报名失败".equals(resultDialogText()));
		assertEquals(2, TestSupport.server.where("activitySignups", "activityId", 102).size());

		// 104 is over: cancelling is refused and the detail stays as it was.
		ActDetailNewActivity d = detail("104").get();
		assertEquals("取消参加", text(d, R.id.tv_want_attend));
		d.findViewById(R.id.tv_want_attend).performClick();
		// The refused cancel leaves 104's single sign-up in place.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.waitFor(() -> "取消失败,请重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, TestSupport.server.where("activitySignups", "activityId", 104).size());
	}

	@Test
	public void publisherCancelsTheOwnPublicationAndTheDetailCloses() throws Exception {
		ActDetailNewActivity d = detail("101").get();
		// For an activity the user published, the two buttons offer cancelling and editing the
		// publication instead.
		assertEquals("取消发布", text(d, R.id.tv_want_attend));
		assertEquals("编辑发布", text(d, R.id.tv_want_share));
		d.findViewById(R.id.tv_want_attend).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消发布", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The detail closes only after the server's answer, so the test waits for it; the activity
		// row is then gone.
		TestSupport.waitFor(d::isFinishing);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertNull(TestSupport.server.find("activities", 101L));
	}

	@Test
	public void discussionIsPostedAndShownOnTheDetail() throws Exception {
		ActivityController<ActDetailNewActivity> c = detail("103");
		ActDetailNewActivity d = c.get();
		// Activity 103 starts with one discussion.
		assertEquals(1, ((ListView) d.findViewById(R.id.pinnedListView)).getAdapter().getCount());
		d.findViewById(R.id.tv_want_discuss).performClick();
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals(ActDiscussActivity.class.getName(), intent.getComponent().getClassName());

		ActDiscussActivity discuss = Robolectric.buildActivity(ActDiscussActivity.class, intent).setup().get();
		// An empty post raises the tip alert and sends nothing.
		discuss.findViewById(R.id.btn_discuss).performClick();
		assertEquals("温馨提示", alertTitle());
		// Only blanks: the server does not answer "OK".
		((EditText) discuss.findViewById(R.id.et_discuss_content)).setText("   ");
		// The blanks are sent, and the reply produces the failure dialog.
		discuss.findViewById(R.id.btn_discuss).performClick();
		TestSupport.waitFor(() -> "提交失败".equals(resultDialogText()));
		ShadowDialog.getLatestDialog().dismiss();

		// A second discuss screen is built from the same intent for the successful post.
		discuss = Robolectric.buildActivity(ActDiscussActivity.class, intent).setup().get();
		((EditText) discuss.findViewById(R.id.et_discuss_content)).setText("几点集合？");
		discuss.findViewById(R.id.btn_discuss).performClick();
		TestSupport.waitFor(() -> "提交成功".equals(resultDialogText()));
		// get(0) throws when no row matches, so the check fails if the text was not stored.
		assertNotNull(TestSupport.server.where("activityDiscussions", "content", "几点集合？").get(0));
		ShadowDialog.getLatestDialog().findViewById(R.id.sucess_activity_btn).performClick();
		assertTrue(discuss.isFinishing());

		// Resuming the detail reloads it, and the new discussion brings the list to two rows.
		c.pause().resume();
		ListView discussions = (ListView) d.findViewById(R.id.pinnedListView);
		TestSupport.waitFor(() -> discussions.getAdapter().getCount() == 2);
		View first = discussions.getAdapter().getView(0, null, discussions);
		assertEquals(View.VISIBLE, first.getVisibility());
	}
}
