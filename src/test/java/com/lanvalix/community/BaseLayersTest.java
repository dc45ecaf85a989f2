package com.lanvalix.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;

import com.braneza.ecmobile.protocol.SESSION;
import com.lanvalix.community.database.dao.CommunityDao;
import com.lanvalix.community.database.dao.NoticeDao;
import com.lanvalix.community.database.dao.UserProfileDao;
import com.lanvalix.community.database.model.Notice;
import com.lanvalix.community.database.processor.NoticeProcessor;
import com.lanvalix.community.database.processor.UserProfileProcessor;
import com.lanvalix.community.http.exception.ResultCodeException;
import com.lanvalix.community.utils.MessageDigestGenerator;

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

	private boolean login(String password) throws Exception {
		return UserProfileProcessor.getInstance().login(context, TestSupport.PHONE,
				MessageDigestGenerator.generateHash("SHA-256", password), null);
	}

	@Test
	public void loginStoresAccountCommunityAndShopSession() throws Exception {
		assertTrue(login(TestSupport.PASSWORD));
		assertTrue(Cookies.loginControl());
		long communityId = Cookies.getCommunityId();
		assertTrue(communityId != 0);
		assertTrue(Cookies.getRoomId() != 0);
		assertNotNull(UserProfileDao.getInstance().query(context, Cookies.getUserId()));
		assertNotNull(CommunityDao.getInstance().queryById(context, communityId));
		assertNotNull(SESSION.getInstance().uid);
		assertFalse(SESSION.getInstance().uid.isEmpty());
	}

	@Test
	public void wrongPasswordGivesTheMessageTheLoginScreenCompares() throws Exception {
		try {
			login("wrong");
			fail();
		} catch (ResultCodeException e) {
			assertEquals(context.getString(R.string.login_fail_author_error), e.getMessage());
		}
		assertFalse(Cookies.loginControl());
	}

	@Test
	public void basicHeaderIdentifiesTheStoredAccount() throws Exception {
		TestSupport.login();
		assertNotNull(UserProfileProcessor.getInstance().ServiceCommunityName(context));
		Cookies.saveAccountAndPassword(TestSupport.PHONE, "bad", Cookies.getUserId());
		try {
			UserProfileProcessor.getInstance().ServiceCommunityName(context);
			fail();
		} catch (ResultCodeException expected) {
		}
	}

	@Test
	public void noticeSyncWithAllZeroReplacesTheTable() throws Exception {
		TestSupport.login();
		Notice stale = new Notice(new JSONObject("{id:'stale',avaliable:1,type:1,communityId:1,content:'c',"
				+ "createTime:1,noticeType:1,picture:'',summary:'s',title:'old',updateTime:1}"));
		NoticeDao.getInstance().insertOrUpdate(context, stale);
		NoticeProcessor.getInstance().refresh(context, Cookies.getCommunityId(), Cookies.getUserId());
		Cursor c = context.getContentResolver().query(Notice.CONTENT_URI, null, null, null, null);
		assertTrue(c.getCount() > 0);
		while (c.moveToNext()) {
			assertFalse("stale".equals(c.getString(c.getColumnIndex("_id"))));
		}
		c.close();
	}
}
