/*
 * Robolectric tests for the activity detail, all-discussions, all-shares, attendee and
 * share-composer screens, run against the in-process test server that TestSupport starts and logs
 * into before each test. Each test clicks real views, then uses TestSupport.waitFor until the
 * server tables or the reloaded list show the effect, and then asserts on both. The static helpers
 * do four things: read list rows past header and footer rows, fetch the latest popup, filter the
 * server's like and comment records by user 1, and drive the comment popup. These screens reload
 * asynchronously after every action, so view assertions come after a wait, never straight after a
 * click.
 */
package com.lanvalix.community.activities;

import static com.lanvalix.community.TestSupport.alertTitle;
import static com.lanvalix.community.activities.ActivityDetailTest.detail;
import static com.lanvalix.community.activities.ActivityDetailTest.resultDialogText;
import static com.lanvalix.community.activities.ActivityDetailTest.text;
import static com.lanvalix.community.activities.BrowseActivitiesTest.footText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.ui.newactiivty.ActAllDiscussActivity;
import com.lanvalix.community.ui.newactiivty.ActAllShareActivity;
import com.lanvalix.community.ui.newactiivty.ActAttendActivity;
import com.lanvalix.community.ui.newactiivty.ActDetailNewActivity;
import com.lanvalix.community.ui.newactiivty.ActShareActivity;
import com.lanvalix.community.ui.newactiivty.GalleryUrlActivity;
import com.lanvalix.community.ui.newactiivty.Model.CommentModel;
import com.lanvalix.community.utils.ConstantsUtil;

/** Share with pictures, the lists, likes, comments, deletes and pictures. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

	/**
	 * Login runs after the server starts, so every test acts as user 1, whose likes and comments
	 * mine() picks out.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.login();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/**
	 * Reads the most recent popup through the application shadow, so it must be called after the
	 * click that opened the popup it is meant to return.
	 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A fresh view of data row i of the list (header rows skipped). */
	static View row(ListView list, int i) {
		ListAdapter a = list.getAdapter();
		// The adapter position is the data index plus the header count, and a null convertView
		// builds a new view from the adapter's current data. Example: with one header, data row 0
		// is adapter position 1.
		return a.getView(i + list.getHeaderViewsCount(), null, list);
	}

	static int rows(ListView list) {
		// Returns -1 before any adapter is set, so a wait for a count cannot pass before the first
		// load. getCount includes header and footer rows, so an adapter count of 18 with one
		// footer and no header gives 17.
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Keeps the records in the table whose targetId matches and whose kind and userId match the
	 * logged-in user 1. optString returns an empty string for a record with no kind, so such
	 * records never match.
	 */
	static List<JSONObject> mine(String table, String kind, long targetId) {
		List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		for (JSONObject o : TestSupport.server.where(table, "targetId", targetId)) {
			if (o.optString("kind").equals(kind) && o.optLong("userId") == 1) {
				out.add(o);
			}
		}
		return out;
	}

	/** The likers' header of the first row's comment list ("" while the list reloads). */
	static String likers(ListView list) {
		// While the list reloads it does not hold exactly one row, and this guard returns the
		// empty string instead of reading a row that is about to be replaced.
		if (rows(list) != 1) {
			return "";
		}
		ListView comments = (ListView) row(list, 0).findViewById(R.id.main_comment_list_new);
		// Position 0 of the comment list is the likers' header, so comments proper start at
		// position 1.
		View head = comments.getAdapter().getView(0, null, null);
		return ((TextView) head.findViewById(R.id.zan_head_view)).getText().toString();
	}

	static int commentRows(ListView list) {
		// The count includes the likers' header. For example, 3 means the header plus two
		// comments.
		return rows(list) != 1 ? -1
				: ((ListView) row(list, 0).findViewById(R.id.main_comment_list_new)).getAdapter().getCount();
	}

	static void negative() {
		// The deletion confirmations in these tests are accepted through the negative button of
		// the latest alert dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	/**
	 * The row's action button opens the popup and its comment entry opens the input popup. Each
	 * step then calls popup() again, so the text and send button come from whichever popup is
	 * latest at that moment.
	 */
	static void comment(View row, String text) {
		row.findViewById(R.id.pic_discuss_pic).performClick();
		popup().getContentView().findViewById(R.id.tv_pinglun_button).performClick();
		((EditText) popup().getContentView().findViewById(R.id.etv_pinglun)).setText(text);
		popup().getContentView().findViewById(R.id.btn_send_pinglun).performClick();
	}

	@Test
	public void discussionRowsOnTheDetailAreLikedCommentedAndDeleted() throws Exception {
		// In activity 102, row 0 is discussion 2 (user 1's own answer) and row 1 is discussion 1
		// (user 2's question); the targetId arguments below rely on this.
		ActDetailNewActivity d = detail("102").get();
		ListView list = (ListView) d.findViewById(R.id.pinnedListView);
		// Newest first: user 1's own answer, then user 2's question with user 1's comment.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_detele_pic).getVisibility());
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.tv_detele_pic).getVisibility());
		ListView comments = (ListView) row(list, 1).findViewById(R.id.main_comment_list_new);
		// Item 1 is the first comment, because item 0 is the likers' header.
		assertEquals("不用带，现场有。", ((CommentModel) comments.getAdapter().getItem(1)).getContent());

		row(list, 1).findViewById(R.id.pic_discuss_pic).performClick();
		TextView zan = (TextView) popup().getContentView().findViewById(R.id.tv_zan_button);
		assertEquals("赞", zan.getText().toString().trim());
		zan.performClick();
		// The wait also needs the popup to close, so the next click on the row opens a fresh
		// popup.
		TestSupport.waitFor(() -> mine("activityLikes", "discuss", 1).size() == 1 && !popup().isShowing());
		// The detail reloads: the row now offers to take the like back.
		ListAdapter before = list.getAdapter();
		// The adapter is swapped on reload, so a change of adapter identity marks that the rows
		// now reflect the like.
		TestSupport.waitFor(() -> list.getAdapter() != before);
		row(list, 1).findViewById(R.id.pic_discuss_pic).performClick();
		// After the reload the same popup button shows the "take back" label, and clicking it
		// again removes the like record.
		assertEquals("取消赞", ((TextView) popup().getContentView().findViewById(R.id.tv_zan_button)).getText()
				.toString().trim());
		popup().getContentView().findViewById(R.id.tv_zan_button).performClick();
		TestSupport.waitFor(() -> mine("activityLikes", "discuss", 1).isEmpty());

		// The comment goes on row 0, which is discussion 2, so it is looked up with targetId 2.
		comment(row(list, 0), "记得带水");
		TestSupport.waitFor(() -> mine("activityComments", "discuss", 2).size() == 1);
		assertEquals("记得带水", mine("activityComments", "discuss", 2).get(0).getString("content"));

		// Own comment under the question: deleted after the confirmation.
		View commentRow = ((ListView) row(list, 1).findViewById(R.id.main_comment_list_new)).getAdapter()
				.getView(1, null, null);
		assertEquals(View.VISIBLE, commentRow.findViewById(R.id.image_detele_new_pic).getVisibility());
		commentRow.findViewById(R.id.image_detele_new_pic).performClick();
		negative();
		TestSupport.waitFor(() -> mine("activityComments", "discuss", 1).isEmpty());

		row(list, 0).findViewById(R.id.tv_detele_pic).performClick();
		negative();
		// Deleting the discussion removes its record, and the detail then reloads to the single
		// remaining row.
		TestSupport.waitFor(() -> TestSupport.server.find("activityDiscussions", 2L) == null);
		TestSupport.waitFor(() -> rows((ListView) d.findViewById(R.id.pinnedListView)) == 1);
	}

	@Test
	public void allSharesListTheirPicturesAndTakeLikesCommentsAndDeletes() throws Exception {
		// Activity 104 holds one share carrying two pictures.
		ActDetailNewActivity d = detail("104").get();
		d.findViewById(R.id.rl_layout_share).performClick();
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals(ActAllShareActivity.class.getName(), intent.getComponent().getClassName());
		ActAllShareActivity all = Robolectric.buildActivity(ActAllShareActivity.class, intent).setup().get();
		ListView list = (ListView) all.findViewById(R.id.list);
		TestSupport.waitFor(() -> rows(list) == 1);

		GridView pics = (GridView) row(list, 0).findViewById(R.id.share_gridview);
		// Position 1 is the second picture. The gallery receives every picture name joined with
		// '#' and opens at that index, shown as "2/2".
		pics.performItemClick(null, 1, 0);
		Intent gallery = shadowOf(all).getNextStartedActivity();
		assertEquals(GalleryUrlActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("activity_share_1.png#activity_share_2.png", gallery.getStringExtra("picArray"));
		GalleryUrlActivity g = Robolectric.buildActivity(GalleryUrlActivity.class, gallery).setup().get();
		assertEquals("2/2", text(g, R.id.tv_gallery_index));

		// Each action reloads the list; the waits are on what the reloaded row shows.
		row(list, 0).findViewById(R.id.pic_discuss_pic).performClick();
		popup().getContentView().findViewById(R.id.tv_zan_button).performClick();
		// Each action reloads the list, so this waits on the likers' header of the reloaded row
		// rather than on the server alone.
		TestSupport.waitFor(() -> likers(list).contains("张三"));
		assertEquals(1, mine("activityLikes", "share", 1).size());

		comment(row(list, 0), "下次还来");
		// 3 rows means the likers' header, user 2's comment and the new comment.
		TestSupport.waitFor(() -> commentRows(list) == 3);
		assertEquals(1, mine("activityComments", "share", 1).size());
		// The comment list: the likers' header, user 2's comment (not deletable), then user 1's.
		ListView comments = (ListView) row(list, 0).findViewById(R.id.main_comment_list_new);
		assertEquals(View.INVISIBLE,
				comments.getAdapter().getView(1, null, null).findViewById(R.id.image_detele_new_pic).getVisibility());
		// Position 2 is user 1's new comment, the only one with a visible delete icon.
		comments.getAdapter().getView(2, null, null).findViewById(R.id.image_detele_new_pic).performClick();
		negative();
		TestSupport.waitFor(() -> commentRows(list) == 2);
		assertTrue(mine("activityComments", "share", 1).isEmpty());

		row(list, 0).findViewById(R.id.pic_discuss_pic).performClick();
		popup().getContentView().findViewById(R.id.tv_zan_button).performClick();
		// likers() returns an empty string mid-reload, and that would already satisfy !contains.
		// The rows check keeps the wait from passing until the reloaded row is there.
		TestSupport.waitFor(() -> rows(list) == 1 && !likers(list).contains("张三"));
		assertTrue(mine("activityLikes", "share", 1).isEmpty());

		row(list, 0).findViewById(R.id.tv_detele_pic).performClick();
		negative();
		TestSupport.waitFor(() -> TestSupport.server.find("activityShares", 1L) == null);
		// After the share is deleted the list holds no data rows at all.
		TestSupport.waitFor(() -> rows(list) == 0);
	}

	@Test
	public void allDiscussionsAndAllSharesPageAndARowActionReloadsFromTheFirstPage() throws Exception {
		ActDetailNewActivity d = detail("103").get();
		d.findViewById(R.id.rl_layout_discuss).performClick();
		Intent discussions = shadowOf(d).getNextStartedActivity();
		assertEquals(ActAllDiscussActivity.class.getName(), discussions.getComponent().getClassName());
		// The discussion and share lists of activity 103 go through the same paging check, each
		// with its own table and record kind.
		pageThenLike(Robolectric.buildActivity(ActAllDiscussActivity.class, discussions), "activityDiscussions", "discuss");
		d.findViewById(R.id.rl_layout_share).performClick();
		Intent shares = shadowOf(d).getNextStartedActivity();
		assertEquals(ActAllShareActivity.class.getName(), shares.getComponent().getClassName());
		pageThenLike(Robolectric.buildActivity(ActAllShareActivity.class, shares), "activityShares", "share");
	}

	/** 17 posts of activity 103: two pages; a like on the last row reloads page 1 with more to load. */
	private static void pageThenLike(org.robolectric.android.controller.ActivityController<? extends Activity> c,
			String table, String kind) throws Exception {
		// Tops the table up to 17 records for activity 103, with ids 100+i, user 2 and createTime
		// 1000+i. Nothing is added if 17 or more already exist.
		int existing = TestSupport.server.where(table, "activityId", 103).size();
		for (int i = existing; i < 17; i++) {
			TestSupport.server.table(table).add(new JSONObject().put("id", 100 + i).put("activityId", 103)
					.put("userId", 2).put("content", "帖子" + i).put("picture", "").put("createTime", 1000 + i));
		}
		Activity all = c.setup().get();
		ListView list = (ListView) all.findViewById(R.id.list);
		// The first page holds 15 rows, and the footer offers more. One more load brings all 17
		// and changes the footer to "all loaded".
		TestSupport.waitFor(() -> rows(list) == 15);
		assertEquals("加载更多", footText(all));
		all.findViewById(R.id.widget_foot_body).performClick();
		TestSupport.waitFor(() -> rows(list) == 17);
		assertEquals("已全部加载", footText(all));

		int likes = TestSupport.server.table("activityLikes").size();
		// Row 16 is the last loaded row. Liking it reloads from page 1, so the list falls back to
		// 15 rows and the footer offers more again.
		row(list, 16).findViewById(R.id.pic_discuss_pic).performClick();
		popup().getContentView().findViewById(R.id.tv_zan_button).performClick();
		// The like table is compared with its size before the click, because other records may
		// already exist.
		TestSupport.waitFor(() -> rows(list) == 15 && TestSupport.server.table("activityLikes").size() > likes);
		assertEquals("加载更多", footText(all));
		all.findViewById(R.id.widget_foot_body).performClick();
		TestSupport.waitFor(() -> rows(list) == 17);
	}

	@Test
	public void attendeesShowActivityCountsOrPhonesAndAOnePageListIsComplete() throws Exception {
		// Activity 102 has two attendees. Each row shows the attendee's count of joined activities
		// and sign-up note, and two rows fit on one page, so the footer reads "all loaded".
		ActDetailNewActivity d = detail("102").get();
		d.findViewById(R.id.rl_layout_attend).performClick();
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals(ActAttendActivity.class.getName(), intent.getComponent().getClassName());
		ActAttendActivity attend = Robolectric.buildActivity(ActAttendActivity.class, intent).setup().get();
		ListView list = (ListView) attend.findViewById(R.id.attend_list);
		TestSupport.waitFor(() -> rows(list) == 2);
		assertEquals("已参加1次活动",
				((TextView) row(list, 0).findViewById(R.id.tv_user_info_attendnumber)).getText().toString());
		assertEquals("报名上台表演", ((TextView) row(list, 0).findViewById(R.id.tv_user_info_content)).getText().toString());
		assertEquals("已全部加载", footText(attend));

		// With the isUser extra the same field shows the attendee's phone number instead of the
		// activity count.
		intent.putExtra("isUser", true);
		ActAttendActivity own = Robolectric.buildActivity(ActAttendActivity.class, intent).setup().get();
		ListView ownList = (ListView) own.findViewById(R.id.attend_list);
		TestSupport.waitFor(() -> rows(ownList) == 2);
		assertEquals("13800000002",
				((TextView) row(ownList, 0).findViewById(R.id.tv_user_info_attendnumber)).getText().toString());
	}

	/** Picks a picture through the file chooser and the crop step; the crop lands on the temp file. */
	static void addPicture(ActShareActivity share) throws Exception {
		// The last grid cell is the add cell. Its dialog's negative button starts the file
		// chooser, and the picked content Uri leads the screen to start the crop step.
		GridView grid = (GridView) share.findViewById(R.id.gridview);
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.widget_btn_negative).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(share).getNextStartedActivityForResult();
		shadowOf(share).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pics/1")));
		ShadowActivity.IntentForResult crop = shadowOf(share).getNextStartedActivityForResult();
		// A 72x48 JPEG is written to the temp file before the crop result arrives, because the
		// crop is read from that file and not from the result's data extra.
		try (FileOutputStream out = new FileOutputStream(ConstantsUtil.getTempFilePath())) {
			Bitmap.createBitmap(72, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(share).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", "cropped"));
	}

	@Test
	public void shareWithUploadedPicturesAppearsOnTheDetail() throws Exception {
		ActDetailNewActivity d = detail("102").get();
		d.findViewById(R.id.tv_want_share).performClick();
		Intent intent = shadowOf(d).getNextStartedActivity();
		ActShareActivity share = Robolectric.buildActivity(ActShareActivity.class, intent).setup().get();
		GridView grid = (GridView) share.findViewById(R.id.gridview);
		addPicture(share);
		// The grid count includes the add cell, so 2 means one picture plus the add cell.
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 2);
		addPicture(share);
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 3);
		// Item 1 is the second picture. Tapping item 0 removes the first, and the second moves to
		// position 0.
		String kept = (String) grid.getAdapter().getItem(1);
		grid.performItemClick(null, 0, 0); // tapping a picture drops it
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(kept, grid.getAdapter().getItem(0));

		// Sending with no content shows a warning dialog and saves nothing.
		share.findViewById(R.id.btn_attend).performClick();
		assertEquals("温馨提示", alertTitle());
		((EditText) share.findViewById(R.id.et_content)).setText("跳得真开心");
		share.findViewById(R.id.btn_attend).performClick();
		TestSupport.waitFor(() -> "分享成功".equals(resultDialogText()));
		JSONObject saved = TestSupport.server.where("activityShares", "activityId", 102).get(0);
		// Only the remaining picture is stored in the share's picture field.
		assertEquals(kept, saved.getString("picture"));
		assertEquals("跳得真开心", saved.getString("content"));

		ActDetailNewActivity again = detail("102").get();
		ListView shares = (ListView) again.findViewById(R.id.share_pinnedListView);
		assertEquals(1, rows(shares));
		// A share with a single picture shows it in its own view. Tapping it opens the gallery
		// with just that picture.
		assertEquals(View.VISIBLE, row(shares, 0).findViewById(R.id.share_dan_pic).getVisibility());
		row(shares, 0).findViewById(R.id.share_dan_pic).performClick();
		assertEquals(kept, shadowOf(again).getNextStartedActivity().getStringExtra("picArray"));
	}

	@Test
	public void shareOfSomeoneWhoNeitherJoinedNorPublishedIsRefused() throws Exception {
		// Activity 103 was neither joined nor published by user 1, so the server refuses the share
		// and no record is stored.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActShareActivity.class).putExtra("activityId", "103");
		ActShareActivity share = Robolectric.buildActivity(ActShareActivity.class, i).setup().get();
		((EditText) share.findViewById(R.id.et_content)).setText("分享一下");
		share.findViewById(R.id.btn_attend).performClick();
		TestSupport.waitFor(() -> "分享失败".equals(resultDialogText()));
		assertTrue(TestSupport.server.where("activityShares", "activityId", 103).isEmpty());
	}
}
