/*
 * Walks the praise screen, reached from the community service page, against the test server.
 * Submitting is refused first when no housekeeper is chosen and then when the text is empty. It
 * succeeds once a housekeeper is picked from the popup and a picture, a rating and text are added.
 * The stored praise is then read back from the server's praises table, and the server is started
 * before login and stopped after each test.
 */
package com.lanvalix.community.complaints;

import static com.lanvalix.community.TestSupport.alertMessage;
import static com.lanvalix.community.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.ui.appreciation.ActMyPraise;
import com.lanvalix.community.ui.homepage.ActCommunityService;

/** Praising a housekeeper. */
@RunWith(RobolectricTestRunner.class)
public class PraiseTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.login();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	@Test
	public void praiseNeedsAHousekeeperAndTextThenIsStoredWithItsPicture() throws Exception {
		ActCommunityService service = Robolectric.buildActivity(ActCommunityService.class).setup().get();
		service.findViewById(R.id.tv_parise).performClick();
		// The praise screen is built from next(service), the intent taken after the tile's click.
		ActMyPraise praise = Robolectric.buildActivity(ActMyPraise.class, next(service)).setup().get();
		TextView name = (TextView) praise.findViewById(R.id.tv_mypaise_name);
		EditText content = (EditText) praise.findViewById(R.id.et_mypaise_content);
		TextView left = (TextView) praise.findViewById(R.id.tv_myparise_count);
		// The counter starts at 500 remaining characters.
		assertEquals("500", left.getText().toString());

		praise.findViewById(R.id.btn_tijiao).performClick();
		assertEquals("还没有选择要表扬的管家哦", alertMessage());

		name.performClick();
		TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView keepers = (ListView) popup.getContentView().findViewById(R.id.popuwindow_listview);
		assertEquals(3, keepers.getAdapter().getCount());
		// Position 1 of the three entries; choosing it fills the name field and closes the popup.
		keepers.performItemClick(null, 1, 1);
		assertEquals("刘管家", name.getText().toString());
		assertFalse(popup.isShowing());

		// With the housekeeper now set, the same button reaches the next check, because the text
		// is still empty.
		praise.findViewById(R.id.btn_tijiao).performClick();
		assertEquals("还没有详细描述哦", alertMessage());

		String picture = Flow.addPicture(praise, (GridView) praise.findViewById(R.id.gridview));
		((RatingBar) praise.findViewById(R.id.act_my_praise)).setRating(4);
		content.setText("半夜帮忙修好了水管");
		// The text is 9 characters long, so the counter drops from 500 to 491.
		assertEquals(String.valueOf(500 - 9), left.getText().toString());
		praise.findViewById(R.id.btn_title_right).performClick();
		praise.findViewById(R.id.btn_tijiao).performClick();
		TestSupport.waitFor(praise::isFinishing);
		assertEquals("表扬成功", ShadowToast.getTextOfLatestToast());
		JSONObject stored = TestSupport.server.table("praises").get(0);
		assertEquals("12", stored.getString("adminId"));
		// The rating of 4 reaches the server as a float's text, 4.0.
		assertEquals("4.0", stored.getString("score"));
		assertEquals("半夜帮忙修好了水管", stored.getString("content"));
		// The pic field holds the very name addPicture returned, and the server holds an upload
		// under that name.
		assertEquals(picture, stored.getString("pic"));
		assertTrue(TestSupport.server.uploadedFile(picture) != null);
	}
}
