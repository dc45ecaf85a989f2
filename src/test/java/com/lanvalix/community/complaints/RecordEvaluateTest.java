/*
 * Robolectric tests that drive the complaint and repair history list, the record detail screen,
 * the repair and complaint evaluation forms and the "my evaluations" list against a local test
 * server. setUp starts the server and logs in before each test, and tearDown stops it after. Tests
 * create complaints through ComplainAndRepairProcessor, open screens with Intents, wait for their
 * asynchronous loads, and then check both the views and the stored server records. The tests also
 * change records directly on the server to force a state, such as type 6.
 */
package com.lanvalix.community.complaints;

import static com.lanvalix.community.TestSupport.follow;
import static com.lanvalix.community.TestSupport.next;
import static com.lanvalix.community.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.ui.appreciation.ActMyevaluate;
import com.lanvalix.community.ui.community.ActComplainAndRepairRecord;
import com.lanvalix.community.ui.community.ActEvaluate;
import com.lanvalix.community.ui.community.ActEvaluateComplain;
import com.lanvalix.community.ui.community.ActMsgDetail;
import com.lanvalix.community.ui.community.ActPicLarge;

/** History and detail, evaluating a repair and a complaint, my evaluations. */
@RunWith(RobolectricTestRunner.class)
public class RecordEvaluateTest {

	@Before
	public void setUp() throws Exception {
		// The server comes up before login, and tearDown stops it, so each test starts logged in.
		TestSupport.startServer();
		TestSupport.login();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/**
	 * The returned string is used as the record's serialNumber to find it on the server. Each call
	 * files under the cookie's community with type 1 and an empty first argument.
	 */
	private static String complain(String content) throws Exception {
		return ComplainAndRepairProcessor.getInstance().complain("", Cookies.getCommunityId(), content, 1);
	}

	/**
	 * Returns the server's stored object, so a put on it changes what later requests see.
	 */
	private static JSONObject record(String id) {
		return TestSupport.server.find("complaints", id);
	}

	private static ActMsgDetail detail(Intent intent) {
		// Building the detail activity starts an asynchronous load. The wait below holds until
		// both the state label and at least one process task row are filled, so callers can read
		// views directly.
		ActMsgDetail d = Robolectric.buildActivity(ActMsgDetail.class, intent).setup().get();
		TextView state = (TextView) d.findViewById(R.id.tv_state);
		LinearLayout tasks = (LinearLayout) d.findViewById(R.id.ll_process_task);
		TestSupport.waitFor(() -> state.getText().length() > 0 && tasks.getChildCount() > 0);
		return d;
	}

	@Test
	public void historyListsNewestFirstLoadsMoreAndOpensTheDetail() throws Exception {
		// Together with the seeded records, this makes 23 rows on the server. The first page holds
		// 20 records, giving 22 adapter rows with the header and footer. The second load gives 23
		// + 2 = 25.
		for (int i = 1; i <= 21; i++) {
			complain("投诉" + i);
		}
		ActComplainAndRepairRecord history = Robolectric.buildActivity(ActComplainAndRepairRecord.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.list);
		TextView foot = (TextView) history.findViewById(R.id.widget_foot_tip);
		// header and footer rows around the records
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 22);
		// The list is newest first, so position 1, just after the header, holds the last complaint
		// filed.
		assertEquals("投诉21", rowText(list, 1));
		// Clicking the footer body loads the next page. The footer tip then reports that
		// everything is loaded.
		history.findViewById(R.id.widget_foot_body).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 25);
		assertEquals("投诉1", rowText(list, 21));
		assertEquals("厨房水龙头漏水", rowText(list, 22));
		TestSupport.waitFor(() -> "已全部加载".equals(foot.getText().toString()));

		// Position 22 is the seeded repair record with id "2", opened with type 2.
		list.performItemClick(null, 22, list.getAdapter().getItemId(22));
		Intent open = next(history);
		assertEquals(2, open.getIntExtra("type", 0));
		assertEquals("2", open.getStringExtra("id"));
		ActMsgDetail d = detail(open);
		assertEquals(d.getString(R.string.state_visited), text(d, R.id.tv_state));
		assertEquals("BX20241210001", text(d, R.id.tv_number));
		assertEquals("报修内容", text(d, R.id.tv_msg_detail_content));
		assertEquals(1, ((android.widget.GridView) d.findViewById(R.id.gridView)).getAdapter().getCount());
		LinearLayout tasks = (LinearLayout) d.findViewById(R.id.ll_process_task);
		assertEquals(2, tasks.getChildCount());
		// The first task row shows entry 5 of task_type, and its image opens the full-size picture
		// screen.
		View done = tasks.getChildAt(0);
		assertEquals(d.getResources().getStringArray(R.array.task_type)[5],
				((TextView) done.findViewById(R.id.tv_status)).getText().toString());
		done.findViewById(R.id.img_item).performClick();
		Intent large = next(d);
		assertEquals("task_4.png", large.getStringExtra("picture"));
		assertNotNull(Robolectric.buildActivity(ActPicLarge.class, large).setup().get());

		// This record is awaiting evaluation, so the next button shows and leads to the repair
		// evaluation with the same id.
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_next).getVisibility());
		d.findViewById(R.id.btn_next).performClick();
		Intent evaluate = next(d);
		assertEquals(ActEvaluate.class.getName(), evaluate.getComponent().getClassName());
		assertEquals("2", evaluate.getStringExtra("id"));
	}

	private static String rowText(ListView list, int position) {
		// A fresh row is built with no convertView, so text from one row never leaks into another.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
	}

	@Test
	public void eachStepReadMovesTheStateOnAndOnlyAwaitingEvaluationOffersIt() throws Exception {
		String no = complain("电梯异响");
		String id = TestSupport.server.findBy("complaints", "serialNumber", no).getString("id");
		// Each open of the detail reads the record, and that read moves the state one step. After
		// visited the state stops: five opens end on visited twice, and the stored type is 6.
		int[] labels = { R.string.state_preprocess, R.string.state_process, R.string.state_processed,
				R.string.state_visited, R.string.state_visited };
		for (int label : labels) {
			Intent open = new Intent().putExtra("type", 1).putExtra("id", id).putExtra("from", 2);
			ActMsgDetail d = detail(open);
			assertEquals(d.getString(label), text(d, R.id.tv_state));
			// Only the awaiting-evaluation state shows the next button.
			assertEquals(label == R.string.state_visited ? View.VISIBLE : View.GONE,
					d.findViewById(R.id.btn_next).getVisibility());
		}
		assertEquals(6, record(id).getInt("type"));
	}

	@Test
	public void withoutATypeAwaitingEvaluationOffersTheComplaintEvaluation() throws Exception {
		String id = TestSupport.server.findBy("complaints", "serialNumber", complain("噪音扰民")).getString("id");
		// Setting type 6 on the server skips the step-by-step reads. The Intent carries no type
		// extra, and the button then leads to the complaint evaluation form.
		record(id).put("type", 6);
		ActMsgDetail d = detail(new Intent().putExtra("id", id).putExtra("from", 2));
		d.findViewById(R.id.btn_next).performClick();
		Intent evaluate = next(d);
		assertEquals(ActEvaluateComplain.class.getName(), evaluate.getComponent().getClassName());
		assertEquals(id, evaluate.getStringExtra("id"));
	}

	@Test
	public void evaluatingARepairRecordsItAndGivesPoints() throws Exception {
		// Points are read first, with optInt giving 0 when the field is missing, so the later
		// check can expect exactly 10 more.
		int points = TestSupport.server.find("users", Cookies.getUserId()).optInt("integral");
		ActEvaluate e = Robolectric.buildActivity(ActEvaluate.class, new Intent().putExtra("id", "2")).setup().get();
		// The form fills the staff name asynchronously, so the test waits for it.
		TestSupport.waitFor(() -> "刘管家".equals(text(e, R.id.tex_evaluate_layout)));
		assertNotNull(((ImageView) e.findViewById(R.id.img_activity_evaluate_level)).getDrawable());
		Flow.tap(e.findViewById(R.id.check_evaluate_time));
		Flow.tap(e.findViewById(R.id.check_evaluate_bill));
		((RatingBar) e.findViewById(R.id.star_evaluate_score)).setRating(4);
		// The first submit has empty content, so it only shows a toast and the activity stays
		// open.
		e.findViewById(R.id.btn_evaluate_layout).performClick();
		assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) e.findViewById(R.id.edit_activity_evaluate)).setText("修得很快");
		e.findViewById(R.id.btn_evaluate_layout).performClick();
		TestSupport.waitFor(e::isFinishing);
		assertEquals("评价成功！！！", ShadowToast.getTextOfLatestToast());
		JSONObject r = record("2");
		assertEquals(7, r.getInt("type"));
		JSONObject ev = r.getJSONObject("evaluation");
		// The two ticked boxes are stored as "1", the unticked visit box as "0", and the record
		// moves to type 7.
		assertEquals("1", ev.getString("isInTime"));
		assertEquals("1", ev.getString("isInvoice"));
		assertEquals("0", ev.getString("isVisited"));
		assertEquals("修得很快", ev.getString("reviews"));
		assertEquals(points + 10, TestSupport.server.find("users", Cookies.getUserId()).optInt("integral"));
	}

	@Test
	public void evaluatingAComplaintShowsThePointsInTheToast() throws Exception {
		String id = TestSupport.server.findBy("complaints", "serialNumber", complain("垃圾未清运")).getString("id");
		record(id).put("type", 6);
		Intent open = new Intent().putExtra("id", id);
		// The complaint form is opened for a record already set to awaiting evaluation.
		ActEvaluateComplain e = Robolectric.buildActivity(ActEvaluateComplain.class, open).setup().get();
		TestSupport.waitFor(() -> text(e, R.id.tex_evaluatecomplain_layout).length() > 0);
		assertNotNull(((ImageView) e.findViewById(R.id.img_actevaluetecomplain_level)).getDrawable());
		Flow.tap(e.findViewById(R.id.check_evaluatecomplain_satisfied));
		((EditText) e.findViewById(R.id.edit_activity_evaluatecomplain)).setText("处理及时");
		e.findViewById(R.id.btn_activity_actevaluecomplain).performClick();
		TestSupport.waitFor(e::isFinishing);
		// This toast reports the 10 points gained rather than a plain success message.
		assertEquals("增加积分10分", ShadowToast.getTextOfLatestToast());
		assertEquals(7, record(id).getInt("type"));
		assertEquals("1", record(id).getJSONObject("evaluation").getString("visitIsIntime"));

	}

	/** The mine page's "my evaluations" link, followed as the page's WebViewClient does. */
	private static ActMyevaluate openFromMinePage() throws Exception {
		return follow(TestSupport.followMineLink("evaluate"), ActMyevaluate.class);
	}

	private static ListAdapter rows(ActMyevaluate my, String firstContent) {
		ListView list = (ListView) my.findViewById(android.R.id.list);
		// Switching tabs reuses the same ListView. The wait therefore holds until row 1 shows the
		// expected content, not just until rows exist, or the previous tab's rows could be read.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2
				&& firstContent.equals(rowField(list, 1, R.id.my_evaluate_content)));
		return list.getAdapter();
	}

	private static String rowField(ListView list, int position, int id) {
		// Builds a fresh row at the given position and returns the text of one of its fields.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void myEvaluationsTabsSplitAwaitingFromDoneAndOpenTheDetail() throws Exception {
		ActMyevaluate my = openFromMinePage();
		ListView list = (ListView) my.findViewById(android.R.id.list);
		ListAdapter awaiting = rows(my, "厨房水龙头漏水");
		// A count of 3 holds a single record, at position 1.
		assertEquals(3, awaiting.getCount());
		assertEquals("未评价", rowField(list, 1, R.id.tv_myevaluate_status));
		assertEquals("报修", rowField(list, 1, R.id.my_evaluate_type));
		View awaitingRow = awaiting.getView(1, null, list);

		// This button switches to the evaluated tab.
		my.findViewById(R.id.btn_myoder_page_evaluate).performClick();
		ListAdapter done = rows(my, "楼道灯长期不亮");
		assertEquals(3, done.getCount());
		assertEquals("已评价", rowField(list, 1, R.id.tv_myevaluate_status));
		assertEquals("投诉", rowField(list, 1, R.id.my_evaluate_type));
		// Passing the awaiting row as convertView checks that a reused row gets its status
		// rewritten and its no-status section hidden.
		View recycled = done.getView(1, awaitingRow, list);
		assertEquals("已评价", ((TextView) recycled.findViewById(R.id.tv_myevaluate_status)).getText().toString());
		assertEquals(View.GONE, recycled.findViewById(R.id.ll_myevaluate_nostatus).getVisibility());

		// Row 1 of the evaluated tab is complaint id "1". The Intent carries type 1 and from 2,
		// and the detail shows it as finished.
		list.performItemClick(null, 1, 1);
		Intent open = next(my);
		assertEquals(ActMsgDetail.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("type", 0));
		assertEquals("1", open.getStringExtra("id"));
		assertEquals(2, open.getIntExtra("from", 1));
		ActMsgDetail d = detail(open);
		assertEquals(d.getString(R.string.state_finished), text(d, R.id.tv_state));
		assertEquals("楼道灯长期不亮", text(d, R.id.tv_content));
	}
}
