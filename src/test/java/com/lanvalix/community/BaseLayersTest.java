/*
 * Robolectric test of the notice sync against the server TestSupport starts and stops around each
 * test. It stores a stale notice, runs the processor refresh for the logged-in user's community,
 * then reads the notices content provider.
 */
package com.lanvalix.community;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;

import com.lanvalix.community.database.dao.NoticeDao;
import com.lanvalix.community.database.model.Notice;
import com.lanvalix.community.database.processor.NoticeProcessor;

@RunWith(RobolectricTestRunner.class)
public class BaseLayersTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	@Test
	public void noticeSyncWithAllZeroReplacesTheTable() throws Exception {
		TestSupport.login();
		// org.json accepts this text with single quotes and unquoted keys; the id 'stale' is what
		// the check looks for.
		Notice stale = new Notice(new JSONObject("{id:'stale',avaliable:1,type:1,communityId:1,content:'c',"
				+ "createTime:1,noticeType:1,picture:'',summary:'s',title:'old',updateTime:1}"));
		NoticeDao.getInstance().insertOrUpdate(context, stale);
		NoticeProcessor.getInstance().refresh(context, Cookies.getCommunityId(), Cookies.getUserId());
		Cursor c = context.getContentResolver().query(Notice.CONTENT_URI, null, null, null, null);
		// The table must be non-empty and the stale row gone, showing that refresh replaced the
		// rows instead of merging them.
		assertTrue(c.getCount() > 0);
		while (c.moveToNext()) {
			assertFalse("stale".equals(c.getString(c.getColumnIndex("_id"))));
		}
		c.close();
	}
}
