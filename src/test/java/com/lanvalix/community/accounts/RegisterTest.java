/*
 * Drives the registration screens under Robolectric, with a replacement server started before and
 * stopped after every test. The main path runs from the login screen to the code screen, where the
 * code the server recorded is read back and typed in. It continues to the password screen and ends
 * on ActChooiceBindNeighbor. The binding test skips those screens by registering through
 * UserProfileProcessor directly. The other tests break one input at a time and check both the
 * message shown and that the server's users table gains no row. Results are checked on the server
 * record and in Cookies.
 */
package com.lanvalix.community.accounts;

import static com.lanvalix.community.TestSupport.follow;
import static com.lanvalix.community.TestSupport.next;
import static com.lanvalix.community.TestSupport.text;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.database.processor.UserProfileProcessor;
import com.lanvalix.community.ui.ActMainTabs;
import com.lanvalix.community.ui.user.ActChooiceBindNeighbor;
import com.lanvalix.community.ui.user.ActFindPassword_belly_code;
import com.lanvalix.community.ui.user.ActLogin_new_belly;
import com.lanvalix.community.ui.user.ActRegister_belly_code;
import com.lanvalix.community.ui.user.ActRegister_belly_psd;
import com.lanvalix.community.ui.user.Register_Agree;
import com.lanvalix.community.ui.user.citylist.ActBindNeighborCommunity;

import replacementserver.ReplacementServer;

/** Jobs 2 and 3: register in two steps, then bind a neighbourhood; the checks on the way. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * A phone with no account at the start of each test: the password test finds no user for it,
	 * and the code screen sends it a code instead of the already-registered dialog.
	 */
	private static final String NEW_PHONE = "13912345678";

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/**
	 * Builds the code screen with no intent extras and runs it through create, start and resume
	 * with setup().
	 */
	private static ActRegister_belly_code codeScreen() {
		return Robolectric.buildActivity(ActRegister_belly_code.class).setup().get();
	}

	/**
	 * The phone is typed before the verify click, so the click handler reads the new value.
	 */
	private static void sendCode(ActRegister_belly_code screen, String phone) {
		type(screen, R.id.et_telephone, phone);
		click(screen, R.id.btn_verify);
	}

	/**
	 * Opens the password step directly, with the "telephone" extra the code step would otherwise
	 * pass, so checks on this screen need no texted code.
	 */
	private static ActRegister_belly_psd passwordScreen() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActRegister_belly_psd.class)
				.putExtra("telephone", NEW_PHONE);
		return Robolectric.buildActivity(ActRegister_belly_psd.class, i).setup().get();
	}

	/**
	 * All of this screen's checks run on the confirm click, so each call can break a single rule
	 * by changing just one argument.
	 */
	private static void fill(ActRegister_belly_psd screen, String pw, String confirm, String nick) {
		type(screen, R.id.et_pw, pw);
		type(screen, R.id.et_pw_confirm, confirm);
		type(screen, R.id.et_nickname, nick);
		click(screen, R.id.btn_confirm);
	}

	@Test
	public void newUserRegistersWithTheTextedCodeAndGoesOnToBindANeighbourhood() throws Exception {
		// Starts from the login screen so the register button's navigation is covered too.
		ActLogin_new_belly login = Robolectric.buildActivity(ActLogin_new_belly.class).setup().get();
		click(login, R.id.btn_register);
		ActRegister_belly_code code = follow(login, ActRegister_belly_code.class);
		sendCode(code, NEW_PHONE);
		Accounts.waitForDialog("验证码已发出，120秒后重新发送");
		// Once the code is sent, the phone field is disabled and can no longer be changed.
		assertFalse(code.findViewById(R.id.et_telephone).isEnabled());
		// The server keeps the code it texted for each phone, so the test types the real code
		// without knowing how codes are made.
		type(code, R.id.et_verify_code, TestSupport.server.lastCode(NEW_PHONE));
		click(code, R.id.btn_register_next);
		ActRegister_belly_psd psd = follow(code, ActRegister_belly_psd.class);

		fill(psd, "abc123", "abc123", "小明");
		// follow fails unless the password screen started ActChooiceBindNeighbor; the screen
		// itself must also be finishing.
		follow(psd, ActChooiceBindNeighbor.class);
		assertTrue(psd.isFinishing());
		JSONObject user = TestSupport.server.findBy("users", "telephone", NEW_PHONE);
		// The server holds the hash from Accounts.sha, and Cookies holds the same hash, so both
		// sides are compared as hashes.
		assertEquals(Accounts.sha("abc123"), user.getString("password"));
		assertEquals("小明", user.getString("nickName"));
		// Cookies must carry the id the server gave the new row, which shows the app is now signed
		// in as this account.
		assertEquals(user.getLong("id"), Cookies.getUserId());
		assertEquals(NEW_PHONE, Cookies.getLoginAccount());
		assertEquals(Accounts.sha("abc123"), Cookies.getPassword());
	}

	@Test
	public void newUserBindsACityAndCommunityThenLogsInToTheTabs() throws Exception {
		// Creates the account in a single processor call so this test begins at the binding
		// screen; the remaining arguments are passed as they stand.
		UserProfileProcessor.getInstance().register(RuntimeEnvironment.getApplication(), NEW_PHONE,
				Accounts.sha("abc123"), "小明", 2, "device", null);
		ActChooiceBindNeighbor bind = Robolectric.buildActivity(ActChooiceBindNeighbor.class).setup().get();
		click(bind, R.id.ll_city);
		Accounts.pick(bind, "深圳市");
		assertEquals("深圳市", text(bind, R.id.tvCity));

		click(bind, R.id.ll_community);
		// next returns the intent the bind screen started; the community picker must get "type" 1,
		// and -1 would show it was missing.
		Intent pickCommunity = next(bind);
		assertEquals(1, pickCommunity.getIntExtra("type", -1));
		// The picker is built from the captured intent so it sees the same extras.
		ActBindNeighborCommunity communities = Robolectric.buildActivity(ActBindNeighborCommunity.class, pickCommunity)
				.setup().get();
		ListView list = (ListView) communities.findViewById(R.id.list_community);
		// Communities load asynchronously; waitFor polls until the city's three appear, and the
		// search then narrows them to one.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		type(communities, R.id.et_search_community, "翠湖");
		click(communities, R.id.btn_search_community);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
		assertTrue(communities.isFinishing());
		// Separately built activities do not pass results to each other here, so the picker's
		// result code and intent are handed to the bind screen by hand.
		shadowOf(bind).receiveResult(pickCommunity, shadowOf(communities).getResultCode(),
				shadowOf(communities).getResultIntent());
		assertEquals("翠湖苑", text(bind, R.id.tvCommunity));

		click(bind, R.id.btn_confirm);
		// Confirming leads to the login screen, which signs in with the saved account and starts
		// ActMainTabs.
		ActLogin_new_belly login = follow(bind, ActLogin_new_belly.class);
		// The chosen community's id, 2, must be stored both on the server and in Cookies.
		assertEquals(2, TestSupport.server.findBy("users", "telephone", NEW_PHONE).getLong("communityId"));
		assertEquals(2, Cookies.getCommunityId());
		// The saved account logs in by itself.
		assertEquals(ActMainTabs.class.getName(), next(login).getComponent().getClassName());
		assertEquals("翠湖苑", Cookies.getCommunityName());
	}

	@Test
	public void codeIsRefusedForARegisteredPhoneAndWhenWrong() {
		ActRegister_belly_code code = codeScreen();
		// Next stays unclickable until a code has been sent; it becomes clickable after the send
		// dialog.
		assertFalse(code.findViewById(R.id.btn_register_next).isClickable());
		// Ten digits, one fewer than NEW_PHONE: the field is given an animation rather than a
		// request being made.
		sendCode(code, "1391234567");
		assertNotNull(code.findViewById(R.id.et_telephone).getAnimation());
		// An existing account: the dialog's button opens ActFindPassword_belly_code, and no code
		// is ever recorded for that phone.
		sendCode(code, TestSupport.PHONE);
		Accounts.waitForDialog("该手机号码已注册");
		Accounts.pressDialogButton("找回密码");
		assertEquals(ActFindPassword_belly_code.class.getName(), next(code).getComponent().getClassName());
		assertNull(TestSupport.server.lastCode(TestSupport.PHONE));

		// A fresh screen, because the previous one has already navigated away.
		code = codeScreen();
		sendCode(code, NEW_PHONE);
		Accounts.waitForDialog("验证码已发出，120秒后重新发送");
		assertTrue(code.findViewById(R.id.btn_register_next).isClickable());
		// Picks whichever fixed value differs from the real code, so the typed code is wrong even
		// if the server sent "000000".
		String wrong = TestSupport.server.lastCode(NEW_PHONE).equals("000000") ? "111111" : "000000";
		type(code, R.id.et_verify_code, wrong);
		click(code, R.id.btn_register_next);
		Accounts.waitForDialog("验证码不正确，请重新输入");
		// A wrong code starts no activity.
		assertNull(shadowOf(code).peekNextStartedActivity());

		click(code, R.id.register_agree);
		Register_Agree agree = follow(code, Register_Agree.class);
		// The agreement screen must show some text.
		assertFalse(text(agree, R.id.tv_agreement).isEmpty());
	}

	@Test
	public void passwordConfirmationAndNicknameAreCheckedBeforeRegistering() {
		ActRegister_belly_psd psd = passwordScreen();
		// Each fill breaks one rule: a five-character password, then mismatched confirmation, then
		// an empty nickname with an 18-character password, the top of the range the first message
		// names.
		fill(psd, "12345", "12345", "小明");
		assertEquals("请输入长度为6~18位的密码！", ShadowToast.getTextOfLatestToast());
		fill(psd, "123456", "123457", "小明");
		// The mismatch is reported in the app's own dialog rather than a toast.
		assertEquals("两次密码输入不一致，请重新输入", Accounts.ownDialogMessage());
		ShadowToast.reset();
		fill(psd, "123456789012345678", "123456789012345678", "");
		assertEquals("请输入5个汉字、英文或数字的昵称哦！", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts reached the server.
		assertNull(TestSupport.server.findBy("users", "telephone", NEW_PHONE));

		// A reply without the shop session registers nothing in the app: the failure is told.
		ReplacementServer s = TestSupport.server;
		// Replaces the register handler with a bare ok reply; the screen must then show
		// R.string.faile and stay open.
		s.on("/duoyi/userweb/newRegister", req -> s.ok());
		ShadowToast.reset();
		fill(psd, "123456", "123456", "小明明明明");
		// The request runs asynchronously, so the test waits for any toast before comparing it.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(psd.getString(R.string.faile), ShadowToast.getTextOfLatestToast());
		assertFalse(psd.isFinishing());
	}
}
