/*
 * Covers the notice list reached from the home page button, its paging with pull-to-refresh and
 * load-more, and the notice detail. The detail marks a notice read on the server, and shows an
 * error toast when the server refuses the mark. The last test checks the relative date labels of
 * the date utility, choosing its offsets so they never cross a day, month or year boundary by
 * accident. The list helpers turn list positions into row indexes by skipping the leading header
 * entries and one trailing entry.
 */
package com.lanvalix.community.home;

import static com.lanvalix.community.TestSupport.text;
import static com.lanvalix.community.home.Steps.assertStarts;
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
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.database.model.Notice;
import com.lanvalix.community.ui.community.ActNoticeDetail;
import com.lanvalix.community.ui.community.ActNoticeNew;
import com.lanvalix.community.ui.homepage.ActHomePageNewNewNew;
import com.lanvalix.community.ui.widget.LoadableListView;
import com.lanvalix.community.utils.DateUtils;

/** Notices: the list from the home page, its paging, the detail; and the relative date labels. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	/** The list's own pull header and the screen's head come before the rows. */
	private static final int HEADERS = 2;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/**
	 * Logs in, opens the list from the home page's notice button, and builds the list screen from
	 * that intent. It returns only once the first page of 20 rows has loaded. The controller is
	 * returned so that tests can pause and resume the screen.
	 */
	private static ActivityController<ActNoticeNew> noticeList() throws Exception {
		TestSupport.login();
		ActHomePageNewNewNew home = HomeTest.home();
		home.findViewById(R.id.btn_notice).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertStarts(ActNoticeNew.class, intent);
		ActivityController<ActNoticeNew> c = Robolectric.buildActivity(ActNoticeNew.class, intent).setup();
		ListView list = (ListView) c.get().findViewById(R.id.list);
		TestSupport.waitFor(() -> rows(list) == 20);
		return c;
	}

	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Drops the leading headers and the one entry after the rows, so an adapter count of 23
		// means 20 rows. Before an adapter is set, the count is 0.
		return a == null ? 0 : a.getCount() - HEADERS - 1;
	}

	private static View row(ListView list, int i) {
		// Builds row i from the adapter rather than from laid-out children, so rows that are
		// scrolled off screen can still be read.
		return list.getAdapter().getView(HEADERS + i, null, list);
	}

	@Test
	public void noticeListOpensTheDetailWhichMarksTheNoticeRead() throws Exception {
		ActivityController<ActNoticeNew> c = noticeList();
		ListView list = (ListView) c.get().findViewById(R.id.list);
		// newest first, with the type label and the unread dot
		View first = row(list, 0);
		// Row 0 must be notice 25, the newest of the community's notices.
		assertEquals(TestSupport.server.find("notices", 25).getString("title"), text(first, R.id.tv_summary));
		assertEquals("资讯", text(first, R.id.tv_type));
		assertEquals(View.VISIBLE, first.findViewById(R.id.IsRead).getVisibility());

		// notice 21 is urgent (type 1): the detail shows the community phone and marks it read
		int urgent = 4;
		assertEquals("紧急通知", text(row(list, urgent), R.id.tv_type));
		// The position passed includes the two headers (6), while the id passed is the row index
		// (4).
		list.performItemClick(row(list, urgent), HEADERS + urgent, urgent);
		Intent intent = shadowOf(c.get()).getNextStartedActivity();
		assertStarts(ActNoticeDetail.class, intent);
		ActNoticeDetail detail = Robolectric.buildActivity(ActNoticeDetail.class, intent).setup().get();
		JSONObject n = TestSupport.server.find("notices", 21);
		assertEquals(n.getString("title"), ((TextView) detail.findViewById(R.id.tv_msg_title)).getText().toString());
		assertEquals("紧急通知", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_call).getVisibility());
		assertEquals("0755-26000001", ((TextView) detail.findViewById(R.id.tv_call)).getText().toString());
		// The read mark is sent in the background, so the test waits for the server's readBy list
		// to gain its single entry.
		TestSupport.waitFor(() -> n.optJSONArray("readBy").length() == 1);

		// back on the list the notice is shown read
		c.pause().resume();
		TestSupport.waitFor(() -> row(list, urgent).findViewById(R.id.IsRead).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void pullToRefreshShowsNewerNoticesAndLoadMoreTheOlderOnes() throws Exception {
		ActivityController<ActNoticeNew> c = noticeList();
		LoadableListView list = (LoadableListView) c.get().findViewById(R.id.list);
		TextView foot = (TextView) list.findViewById(R.id.widget_foot_tip);
		// The foot shows the load-more text only once the first page is in, which makes it safe to
		// click later.
		TestSupport.waitFor(() -> foot.getText().toString().equals("加载更多"));

		// Copies notice 25 under a new id, with the server's current time, so that it sorts above
		// every other notice.
		JSONObject newer = new JSONObject(TestSupport.server.find("notices", 25).toString()).put("id", 900)
				.put("title", "新公告").put("updateTime", TestSupport.server.now());
		TestSupport.server.table("notices").add(newer);
		list.refreshFromApp();
		TestSupport.waitFor(() -> text(row(list, 0), R.id.tv_summary).equals("新公告"));
		// Refreshing replaces the first page rather than appending to it, so there are still 20
		// rows, now starting with the new notice.
		assertEquals(20, rows(list));

		list.findViewById(R.id.widget_foot_body).performClick();
		// Load-more appends the remaining 6 older notices to the 20 rows, giving 26 rows. The
		// oldest, notice 1, is the last row at index 25, and the foot then reports that everything
		// has loaded.
		TestSupport.waitFor(() -> rows(list) == 26);
		assertEquals(TestSupport.server.find("notices", 1).getString("title"), text(row(list, 25), R.id.tv_summary));
		assertEquals("已全部加载", foot.getText().toString());
	}

	@Test
	public void detailShowsTheBusyToastWhenTheServerRefusesTheReadMark() throws Exception {
		TestSupport.login();
		// A copy of notice 25 under id "999", which the server does not hold, so the read mark is
		// refused. Type 0 keeps it a plain notice.
		Notice gone = new Notice(new JSONObject(TestSupport.server.find("notices", 25).toString()).put("id", "999")
				.put("type", 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActNoticeDetail.class).putExtra("Notice", gone);
		Robolectric.buildActivity(ActNoticeDetail.class, intent).setup();
		// The toast is shown after the refused request returns, hence the wait before reading its
		// text view.
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("系统繁忙", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast))
				.getText().toString());
	}

	@Test
	public void relativeDateLabelsCountCalendarDaysHoursAndMonths() {
		DateUtils d = DateUtils.getInstance(RuntimeEnvironment.getApplication());
		Calendar c = Calendar.getInstance();
		// On the first of the month, one day back would fall in the previous month. The test moves
		// a day forward instead and expects the future label.
		boolean first = c.get(Calendar.DAY_OF_MONTH) == 1;
		c.add(Calendar.DAY_OF_MONTH, first ? 1 : -1);
		assertEquals(first ? "1日后" : "1日前", d.getIntellegentDateString(c.getTimeInMillis()));

		c = Calendar.getInstance();
		// During hour 0, one hour back would cross midnight, so the test moves one hour forward
		// instead.
		boolean midnight = c.get(Calendar.HOUR_OF_DAY) == 0;
		c.add(Calendar.HOUR_OF_DAY, midnight ? 1 : -1);
		assertEquals(midnight ? "1小时后" : "1小时前", d.getIntellegentDateString(c.getTimeInMillis()));

		c = Calendar.getInstance();
		// The test moves to another month of the same year: December when the current month is
		// January, January otherwise. Day 15 then gives a fixed month and day label.
		boolean january = c.get(Calendar.MONTH) == Calendar.JANUARY;
		c.set(Calendar.MONTH, january ? Calendar.DECEMBER : Calendar.JANUARY);
		c.set(Calendar.DAY_OF_MONTH, 15);
		assertEquals(january ? "12月15日" : "1月15日", d.getIntellegentDateString(c.getTimeInMillis()));
		// A year back from that date, the label must start with the year itself.
		c.add(Calendar.YEAR, -1);
		assertTrue(d.getIntellegentDateString(c.getTimeInMillis()).startsWith(c.get(Calendar.YEAR) + ""));
	}
}
