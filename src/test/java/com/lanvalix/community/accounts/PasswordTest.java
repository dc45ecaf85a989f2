/*
 * Covers recovering a forgotten password and the password menu reached from the mine page, each
 * test on a fresh replacement server. Codes sent by text are read back from the server with
 * lastCode. Results are checked against the server's live user records, which store hashes made by
 * the same SHA-256 helper. Flows that change the login password end on the login screen with the
 * task cleared and nobody logged in, and logInAgain then shows that the new password works.
 * Depending on the screen, a refusal shows as a shake animation, an inline error text, a toast or
 * the app's own dialog.
 */
package com.lanvalix.community.accounts;

import static com.lanvalix.community.TestSupport.follow;
import static com.lanvalix.community.TestSupport.next;
import static com.lanvalix.community.TestSupport.text;
import static com.lanvalix.community.accounts.Accounts.click;
import static com.lanvalix.community.accounts.Accounts.sha;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.TestSupport;
import com.lanvalix.community.ui.ActMainTabs;
import com.lanvalix.community.ui.user.ActChangePayPwd;
import com.lanvalix.community.ui.user.ActChangePwd;
import com.lanvalix.community.ui.user.ActFindPassword;
import com.lanvalix.community.ui.user.ActFindPassword_belly_code;
import com.lanvalix.community.ui.user.ActFindPassword_belly_psd;
import com.lanvalix.community.ui.user.ActLogin_new_belly;
import com.lanvalix.community.ui.user.ActRegisterPayPwd;
import com.lanvalix.community.ui.user.ActRegister_belly_psd;
import com.lanvalix.community.ui.user.ActSetPayPwd;
import com.lanvalix.community.ui.usercenter.ActChangePassword;
import com.lanvalix.community.ui.webview.ActPointsMall;

/** Jobs 5 and 6: find a forgotten password, and the mine page's password menu. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/** A resident without a pay password. */
	private static final String PHONE_WITHOUT_PAYWORD = "13800000002";

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	/**
	 * Returns the server's own record, so later reads see changes the app caused, and a put
	 * changes what the server answers.
	 */
	private static JSONObject user(String phone) {
		return TestSupport.server.findBy("users", "telephone", phone);
	}

	/** Logs in through the login screen the flow ended on and expects the tabs. */
	private static void logInAgain(Intent loginIntent, String password) {
		// The flow must end on the login screen, opened with the task cleared.
		assertEquals(ActLogin_new_belly.class.getName(), loginIntent.getComponent().getClassName());
		assertTrue((loginIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// The password change must have logged the account out.
		assertFalse(Cookies.loginControl());
		ActLogin_new_belly login = Robolectric.buildActivity(ActLogin_new_belly.class, loginIntent).setup().get();
		type(login, R.id.et_account, TestSupport.PHONE);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		// Reaching the tabs shows the given password is the one the server now accepts.
		assertEquals(ActMainTabs.class.getName(), next(login).getComponent().getClassName());
	}

	private static ActFindPassword_belly_code findScreen() {
		return Robolectric.buildActivity(ActFindPassword_belly_code.class).setup().get();
	}

	private static ActChangePwd passwordMenu() throws Exception {
		// Opens the mine page's password link and follows it to the menu; the caller must have
		// logged in first.
		return follow(TestSupport.followMineLink("password"), ActChangePwd.class);
	}

	@Test
	public void forgottenPasswordIsResetInTwoScreensAndWorksAtTheNextLogin() throws Exception {
		ActLogin_new_belly login = Robolectric.buildActivity(ActLogin_new_belly.class).setup().get();
		click(login, R.id.tv_forget_pw);
		ActFindPassword_belly_code code = follow(login, ActFindPassword_belly_code.class);
		type(code, R.id.et_telephone, TestSupport.PHONE);
		click(code, R.id.btn_verify);
		// The dialog confirms the server sent a code, so lastCode has one to read.
		Accounts.waitForDialog("验证码已发出，120秒后重新发送");
		type(code, R.id.et_verify_code, TestSupport.server.lastCode(TestSupport.PHONE));
		click(code, R.id.btn_register_next);
		ActFindPassword_belly_psd psd = follow(code, ActFindPassword_belly_psd.class);
		type(psd, R.id.et_password, "654321");
		type(psd, R.id.et_password_confirm, "654321");
		click(psd, R.id.btn_find_sub);
		Accounts.waitForDialog("密码修改成功，请重新登录");
		// The new hash is already stored before the dialog is dismissed.
		assertEquals(sha("654321"), user(TestSupport.PHONE).getString("password"));
		Accounts.pressDialogButton("确定");
		// Pressing the button starts the login screen that logInAgain checks.
		logInAgain(next(psd), "654321");
	}

	@Test
	public void unknownPhoneAndWrongCodeGetTheirDialogs() {
		ActFindPassword_belly_code code = findScreen();
		type(code, R.id.et_telephone, "13912345678");
		click(code, R.id.btn_verify);
		Accounts.waitForDialog("该手机号不存在");

		// A fresh screen starts the second case without the first case's dialog or state.
		code = findScreen();
		type(code, R.id.et_telephone, TestSupport.PHONE);
		click(code, R.id.btn_verify);
		Accounts.waitForDialog("验证码已发出，120秒后重新发送");
		// The wrong code is chosen to differ from the real one: 000000, or 111111 when 000000 was
		// the code sent.
		String wrong = TestSupport.server.lastCode(TestSupport.PHONE).equals("000000") ? "111111" : "000000";
		type(code, R.id.et_verify_code, wrong);
		click(code, R.id.btn_register_next);
		// The server's message follows in a plain alert over it.
		TestSupport.waitFor(() -> Accounts.dialogShown("验证码不正确，请重新输入"));
		// A wrong code keeps the user on this screen.
		assertNull(shadowOf(code).peekNextStartedActivity());
	}

	@Test
	public void newPasswordIsCheckedForLengthAndMatch() throws Exception {
		// The screen is opened the way the first step would open it, with the phone and a code as
		// extras, so its checks run without a real code.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActFindPassword_belly_psd.class)
				.putExtra("telephone", TestSupport.PHONE).putExtra("verifyCode", "123456");
		ActFindPassword_belly_psd psd = Robolectric.buildActivity(ActFindPassword_belly_psd.class, i).setup().get();
		// Five characters are too short and get a toast.
		type(psd, R.id.et_password, "12345");
		type(psd, R.id.et_password_confirm, "12345");
		click(psd, R.id.btn_find_sub);
		assertEquals("请输入长度为6~18位的密码！", ShadowToast.getTextOfLatestToast());
		type(psd, R.id.et_password, "654321");
		type(psd, R.id.et_password_confirm, "654322");
		click(psd, R.id.btn_find_sub);
		// Equal lengths but different texts get the app's dialog instead.
		assertEquals("两次密码输入不一致，请重新输入", Accounts.ownDialogMessage());
		// Neither refusal reached the server, because the stored hash is still that of the
		// original password.
		assertEquals(sha(TestSupport.PASSWORD), user(TestSupport.PHONE).getString("password"));
	}

	@Test
	public void tappingTheBackgroundOfThePasswordFormsHidesTheKeyboard() {
		Intent find = new Intent(RuntimeEnvironment.getApplication(), ActFindPassword_belly_psd.class);
		Intent register = new Intent(RuntimeEnvironment.getApplication(), ActRegister_belly_psd.class);
		assertKeyboardHiddenByTapping(Robolectric.buildActivity(ActFindPassword_belly_psd.class, find).setup().get(),
				R.id.traceroute_rootview4, R.id.et_password);
		assertKeyboardHiddenByTapping(Robolectric.buildActivity(ActRegister_belly_psd.class, register).setup().get(),
				R.id.traceroute_rootview2, R.id.et_pw);
	}

	/**
	 * Shows the keyboard for the field, taps the form's root view, and expects that tap alone to
	 * hide the keyboard.
	 */
	private static void assertKeyboardHiddenByTapping(Activity a, int root, int field) {
		InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(a.findViewById(field), 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		click(a, root);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void oneScreenRecoveryFromThePasswordMenuWorksAtTheNextLogin() throws Exception {
		TestSupport.login();
		ActChangePwd menu = passwordMenu();
		assertEquals("忘记登录密码？", text(menu, R.id.changepwd_returnpwd));
		click(menu, R.id.changepwd_returnpwd);
		ActFindPassword find = follow(menu, ActFindPassword.class);
		type(find, R.id.et_telephone, TestSupport.PHONE);
		click(find, R.id.btn_verify);
		// This screen shows no dialog after sending, so the test waits until the server has
		// recorded a code.
		TestSupport.waitFor(() -> TestSupport.server.lastCode(TestSupport.PHONE) != null);
		type(find, R.id.et_verify_code, TestSupport.server.lastCode(TestSupport.PHONE));
		type(find, R.id.et_password, "12345");
		type(find, R.id.et_password_confirm, "12345");
		click(find, R.id.btn_confirm);
		// Five characters shake the password field on this screen too.
		assertNotNull(find.findViewById(R.id.et_password).getAnimation());
		// This screen accepts twenty-one characters, and the next login shows they were stored.
		type(find, R.id.et_password, "abcdefghijklmnopqrstu");
		type(find, R.id.et_password_confirm, "abcdefghijklmnopqrstu");
		click(find, R.id.btn_confirm);
		logInAgain(next(find), "abcdefghijklmnopqrstu");
	}

	@Test
	public void payPasswordButtonIsEnabledOnlyWhenThereIsOne() throws Exception {
		TestSupport.login(PHONE_WITHOUT_PAYWORD, TestSupport.PASSWORD);
		ActPointsMall mine = TestSupport.followMineLink("password");
		ActivityController<ActChangePwd> menu = Robolectric.buildActivity(ActChangePwd.class, next(mine)).setup();
		View pay = menu.get().findViewById(R.id.button_changepaypwd);
		// The wait lets the menu's answer from the server arrive; without a pay password the
		// button ends up not clickable.
		TestSupport.waitFor(() -> !pay.isClickable());

		// The pay password is added straight to the server record.
		user(PHONE_WITHOUT_PAYWORD).put("payWord", sha("135790"));
		// After the pause and resume the menu checks again, and the button becomes clickable.
		menu.pause().resume();
		TestSupport.waitFor(pay::isClickable);
	}

	@Test
	public void loginPasswordChangeIsCheckedByTheServerThenLeadsToLogin() throws Exception {
		TestSupport.login();
		ActChangePwd menu = passwordMenu();
		click(menu, R.id.button_changepwd);
		ActChangePassword change = follow(menu, ActChangePassword.class);
		// An old password that is too short shakes its field before anything is sent.
		type(change, R.id.et_old_pw, "12345");
		click(change, R.id.btn_confirm);
		assertNotNull(change.findViewById(R.id.et_old_pw).getAnimation());
		type(change, R.id.et_old_pw, "000000");
		type(change, R.id.et_password, "654321");
		// A confirmation that differs by one digit shakes the confirm field.
		type(change, R.id.et_password_confirm, "654320");
		click(change, R.id.btn_confirm);
		assertNotNull(change.findViewById(R.id.et_password_confirm).getAnimation());
		type(change, R.id.et_password_confirm, "654321");
		click(change, R.id.btn_confirm);
		// A well-formed but wrong old password is refused by the server with a toast.
		TestSupport.waitFor(() -> "用户名和密码不正确！".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal leaves the account logged in.
		assertTrue(Cookies.loginControl());

		type(change, R.id.et_old_pw, TestSupport.PASSWORD);
		click(change, R.id.btn_confirm);
		// With the right old password the change goes through, the flow lands on the login screen,
		// and the server then holds the new hash.
		logInAgain(next(change), "654321");
		assertEquals(sha("654321"), user(TestSupport.PHONE).getString("password"));
	}

	@Test
	public void payPasswordChangeChecksTheOldOneAndItsHintsHideWhenTapped() throws Exception {
		TestSupport.login();
		ActChangePwd menu = passwordMenu();
		click(menu, R.id.button_changepaypwd);
		ActChangePayPwd change = follow(menu, ActChangePayPwd.class);
		// 888888 is the old pay password that later succeeds for the seeded resident.
		type(change, R.id.et_change_oldpwd, "888888");
		type(change, R.id.et_change_newpwd, "666666");
		type(change, R.id.et_change_confirmpwd, "666667");
		click(change, R.id.btn_changepwd_ok);
		// The mismatch hint shows, and tapping the confirm field hides it again.
		assertEquals(View.VISIBLE, change.findViewById(R.id.tv_change_newpwd_confirmpwd).getVisibility());
		click(change, R.id.et_change_confirmpwd);
		assertEquals(View.INVISIBLE, change.findViewById(R.id.tv_change_newpwd_confirmpwd).getVisibility());

		// A wrong old pay password with matching new ones is refused by the server, and the screen
		// stays open.
		type(change, R.id.et_change_oldpwd, "123456");
		type(change, R.id.et_change_confirmpwd, "666666");
		click(change, R.id.btn_changepwd_ok);
		TestSupport.waitFor(() -> "用户名和密码不正确！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());

		type(change, R.id.et_change_oldpwd, "888888");
		click(change, R.id.btn_changepwd_ok);
		// The screen finishes on success; only then are the toast and the stored hash checked.
		TestSupport.waitFor(change::isFinishing);
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(sha("666666"), user(TestSupport.PHONE).getString("payWord"));
	}

	@Test
	public void payPasswordIsSetWithATextedCodeAndResendWaitsForTheCountdown() throws Exception {
		TestSupport.login(PHONE_WITHOUT_PAYWORD, TestSupport.PASSWORD);
		ActRegisterPayPwd register = follow(TestSupport.followMineLink("paypassword"), ActRegisterPayPwd.class);
		// A ten-digit phone gets an inline error text.
		type(register, R.id.et_telephone_paypwd, "1380000000");
		click(register, R.id.btn_send_verify_code_paypwd);
		assertEquals(View.VISIBLE, register.findViewById(R.id.tv_erro_registerpaypwd).getVisibility());
		assertEquals("请输入正确的手机号码", text(register, R.id.tv_erro_registerpaypwd));
		type(register, R.id.et_telephone_paypwd, PHONE_WITHOUT_PAYWORD);
		click(register, R.id.btn_send_verify_code_paypwd);
		// A valid phone sends the code and moves on to the setting screen, which finishes this
		// one.
		ActSetPayPwd set = follow(register, ActSetPayPwd.class);
		assertTrue(register.isFinishing());

		String before = text(set, R.id.btn_verify_setpwd);
		// The countdown label is captured and polled until its first change.
		TestSupport.waitFor(() -> !text(set, R.id.btn_verify_setpwd).equals(before));
		// The first change shows 119 with the seconds unit, and the button is not clickable while
		// the countdown runs.
		assertEquals("119" + set.getString(R.string.second), text(set, R.id.btn_verify_setpwd));
		assertFalse(set.findViewById(R.id.btn_verify_setpwd).isClickable());

		String code = TestSupport.server.lastCode(PHONE_WITHOUT_PAYWORD);
		// The wrong code is chosen as in the recovery test, and the confirmation is left empty.
		type(set, R.id.et_verify_code_setpwd, code.equals("000000") ? "111111" : "000000");
		type(set, R.id.et_pw_setpwd, "135790");
		click(set, R.id.btn_confirm_setpwd);
		// The empty confirmation is caught on the screen before any code is sent.
		assertEquals(View.VISIBLE, set.findViewById(R.id.tv_erro_pw_confirm_setpwd).getVisibility());
		assertEquals("两次输入的密码不一致", text(set, R.id.tv_erro_pw_confirm_setpwd));
		type(set, R.id.et_pw_confirm_setpwd, "135790");
		click(set, R.id.btn_confirm_setpwd);
		// With matching passwords the server checks the code and refuses the wrong one with a
		// toast.
		TestSupport.waitFor(() -> "验证码错误，请正确输入！".equals(ShadowToast.getTextOfLatestToast()));
		// The real code then sets the pay password, the screen finishes, and the server stores the
		// hash.
		type(set, R.id.et_verify_code_setpwd, code);
		click(set, R.id.btn_confirm_setpwd);
		TestSupport.waitFor(set::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(sha("135790"), user(PHONE_WITHOUT_PAYWORD).getString("payWord"));
	}
}
