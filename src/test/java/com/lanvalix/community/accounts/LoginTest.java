/*
 * Drives the login screen, both from the tabs' home page and on its own, against the replacement
 * server. A successful login is checked by comparing what Cookies holds with the server's record
 * of the seeded resident. The refusal tests rely on the shake animation of the field at fault and
 * on the app's own dialogs, whose buttons lead to registration or password recovery. The guest
 * test starts logged in with the user id zeroed and checks that every part of the account is
 * cleared.
 */
package com.lanvalix.community.accounts;

import static com.lanvalix.community.TestSupport.follow;
import static com.lanvalix.community.TestSupport.next;
import static com.lanvalix.community.accounts.Accounts.click;
import static com.lanvalix.community.accounts.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.braneza.ecmobile.protocol.SESSION;
import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.ui.ActMainTabs;
import com.lanvalix.community.ui.homepage.ActHomePageNewNewNew;
import com.lanvalix.community.ui.user.ActFindPassword_belly_code;
import com.lanvalix.community.ui.user.ActLogin_new_belly;
import com.lanvalix.community.ui.user.ActRegister_belly_code;

/** Log in, its checks and refusals, and going home as a guest. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		// Each test gets its own server, so changes to records never carry over between tests.
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	private static ActLogin_new_belly loginScreen() {
		return Robolectric.buildActivity(ActLogin_new_belly.class).setup().get();
	}

	@Test
	public void lockedEntryLeadsToLoginAndTheRightPasswordToTheTabs() throws Exception {
		// The home tab is built from the tabs' intent, with no account logged in.
		ActHomePageNewNewNew home = TestSupport.homeTab(Robolectric.buildActivity(ActMainTabs.class).setup().get());
		// For a guest, this entry must open the login screen.
		click(home, R.id.tv_service);
		ActLogin_new_belly login = follow(home, ActLogin_new_belly.class);

		type(login, R.id.et_account, TestSupport.PHONE);
		type(login, R.id.et_password, TestSupport.PASSWORD);
		click(login, R.id.btn_login);
		Intent main = next(login);
		assertEquals(ActMainTabs.class.getName(), main.getComponent().getClassName());
		// The clear-task flag means the login screen is not left under the tabs.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(login.isFinishing());

		JSONObject user = TestSupport.server.findBy("users", "telephone", TestSupport.PHONE);
		// Each stored value must equal the server's record for the seeded phone, and the community
		// name is looked up through its id.
		assertEquals(user.getLong("id"), Cookies.getUserId());
		assertEquals(user.getLong("communityId"), Cookies.getCommunityId());
		assertEquals(user.getLong("roomId"), Cookies.getRoomId());
		assertEquals(TestSupport.server.find("communities", user.getLong("communityId")).getString("name"),
				Cookies.getCommunityName());
		assertEquals(Accounts.sha(TestSupport.PASSWORD), Cookies.getPassword());
	}

	@Test
	public void badPhoneOrEmptyPasswordShakesTheFieldWithoutLoggingIn() {
		ActLogin_new_belly login = loginScreen();
		// Ten digits, one short of the phone's eleven, so the account field shakes.
		type(login, R.id.et_account, "1380000000");
		type(login, R.id.et_password, TestSupport.PASSWORD);
		click(login, R.id.btn_login);
		assertNotNull(login.findViewById(R.id.et_account).getAnimation());
		// With the country prefix the phone passes; a password of spaces counts as empty, so the
		// password field shakes instead.
		type(login, R.id.et_account, "+86" + TestSupport.PHONE);
		type(login, R.id.et_password, "  ");
		click(login, R.id.btn_login);
		assertNotNull(login.findViewById(R.id.et_password).getAnimation());
		// Neither attempt may start another screen.
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void unknownPhoneOffersRegistrationAndWrongPasswordOffersRecovery() {
		ActLogin_new_belly login = loginScreen();
		type(login, R.id.et_account, "13912345678");
		type(login, R.id.et_password, TestSupport.PASSWORD);
		click(login, R.id.btn_login);
		Accounts.waitForDialog("该手机号不存在");
		// next consumes the registration intent, so the queue is empty again before the second
		// attempt on the same screen.
		Accounts.pressDialogButton("立即注册");
		assertEquals(ActRegister_belly_code.class.getName(), next(login).getComponent().getClassName());

		type(login, R.id.et_account, TestSupport.PHONE);
		type(login, R.id.et_password, "654321");
		click(login, R.id.btn_login);
		Accounts.waitForDialog("登录失败，密码不正确");
		Accounts.pressDialogButton("忘记密码");
		assertEquals(ActFindPassword_belly_code.class.getName(), next(login).getComponent().getClassName());
		// After both refusals the app still reports nobody logged in.
		assertFalse(Cookies.loginControl());
	}

	@Test
	public void goingHomeAsGuestClearsTheAccount() throws Exception {
		TestSupport.login();
		// As after a password change: the account is kept but nobody is logged in.
		Cookies.saveUserId(0L);
		ActLogin_new_belly login = loginScreen();
		// With the user id at zero, the login screen starts nothing by itself.
		assertNull(shadowOf(login).peekNextStartedActivity());
		click(login, R.id.btn_go_shouye);
		// No wait is needed here, because going home starts the tabs at once.
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(ActMainTabs.class.getName(), main.getComponent().getClassName());
		assertTrue(login.isFinishing());
		// The stored phone, community, room, session uid and sid all end empty or zero.
		assertEquals("", Cookies.getLoginAccount());
		assertEquals(0, Cookies.getCommunityId());
		assertEquals(0, Cookies.getRoomId());
		assertEquals("", SESSION.getInstance().uid);
		assertEquals("", login.getSharedPreferences("userInfo", 0).getString("sid", null));
	}
}
