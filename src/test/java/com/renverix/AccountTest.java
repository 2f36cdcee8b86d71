/*
 * Drives the account screens under Robolectric against the portal server from AppTestBase: logging
 * in by account or third-party platform, registering, resetting and changing a password, logging
 * out, and refused forms or replies. Each test checks both what the app shows (toasts, finished
 * screens, RightFragment's label) and what the server holds (its users table and outbox, and
 * whether a session id is still accepted through online). The session id is read from the app's
 * shared preferences, while rows added with user() stay in the portal's static tables for the rest
 * of the class.
 */
package com.renverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renverix.activity.BaseApplication;
import com.renverix.activity.LoginActivity;
import com.renverix.activity.ReginActivity;
import com.renverix.activity.ResetpwdActivity;
import com.renverix.activity.UserInfoActivity;
import com.renverix.frame.RightFragment;
import com.renverix.tooler.Contents;
import com.renverix.tooler.MD5Util;
import com.renverix.wenchang.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountTest extends AppTestBase {

	// Log in with an account; "@" pops up e-mail suffixes; an ordinary password opens nothing more
	@Test
	public void logInWithAnAccount() throws Exception {
		startMain();
		LoginActivity a = start(LoginActivity.class, null);
		EditText name = a.findViewById(R.id.login_username);
		name.setText("test@");
		PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView suffixes = pop.getContentView().findViewById(R.id.lists);
		assertEquals(Arrays.asList("test@sina.com"), rows(suffixes).get(0));
		suffixes.getAdapter().getView(2, null, suffixes).findViewById(R.id.text1).performClick();
		assertEquals("test@163.com", name.getText().toString());
		assertFalse(pop.isShowing());
		name.setText("test@example.com");
		set(a, R.id.login_password, "123456");
		a.findViewById(R.id.btn_login).performClick();
		// The login reply arrives asynchronously; waitFor runs the main looper until the screen
		// finishes.
		waitFor(a::isFinishing);
		assertTrue(online(sid()));
		assertEquals("文昌读者", RightFragment.mBnt_log.getText().toString());
		// An ordinary password starts no further screen, unlike the mailed temporary password in
		// resetAForgottenPassword.
		assertNull(Shadows.shadowOf(a).getNextStartedActivity());
		// A fresh login screen comes back prefilled with the last name that logged in.
		assertEquals("test@example.com", ((EditText) start(LoginActivity.class, null).findViewById(R.id.login_username)).getText().toString());
	}

	// Log in with QQ, Weibo or WeChat: the device's account on that platform signs in on the server
	@Test
	public void logInWithQqWeiboOrWeChat() throws Exception {
		startMain();
		int[] buttons = {R.id.btnQq, R.id.btnWeibo, R.id.btnWeixin};
		String[] platforms = {"QQ", "SinaWeibo", "Wechat"};
		for (int i = 0; i < 3; i++) {
			// Clearing the session first makes the wait below need this round's new session rather
			// than the previous round's.
			prefs().edit().putString("SESSIONID", "").commit();
			start(LoginActivity.class, null).findViewById(buttons[i]).performClick();
			String label = platforms[i] + "用户";
			waitFor(() -> !sid().isEmpty() && RightFragment.mBnt_log.getText().toString().startsWith(label));
			assertTrue(online(sid()));
			// The count of loginType 2 users grows by one per platform, 1 after QQ and 3 after
			// WeChat, so each platform makes its own server user.
			assertEquals(i + 1, portal.table("users").stream().filter(u -> "2".equals(u.get("loginType"))).count());
		}
	}

	// A third-party login that the server does not answer keeps the login screen and the session held before
	@Test
	public void unansweredThirdPartyLoginKeepsTheSession() {
		startMain();
		login();
		String sid = sid();
		LoginActivity a = start(LoginActivity.class, null);
		// offline points the proxy at port 1, so the QQ request fails, and drain waits until the
		// app's queued requests have ended.
		offline(() -> {
			a.findViewById(R.id.btnQq).performClick();
			drain();
		});
		assertFalse(a.isFinishing());
		assertEquals(sid, sid());
	}

	// Register, then logged in as the new user
	@Test
	public void register() throws Exception {
		startMain();
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.bnt_regin).performClick();
		Activity r = follow(login);
		set(r, R.id.et_nickname, "Newbie");
		set(r, R.id.et_username, "newbie@example.com");
		set(r, R.id.et_password, "secret");
		set(r, R.id.comfirm_password, "secret");
		r.findViewById(R.id.register).performClick();
		waitFor(r::isFinishing);
		List<Map<String, Object>> users = portal.table("users");
		assertEquals("newbie@example.com", users.get(users.size() - 1).get("email"));
		assertTrue(online(sid()));
		assertEquals("Newbie", RightFragment.mBnt_log.getText().toString());
	}

	// Reset a forgotten password; the mailed temporary password logs in and opens UserInfoActivity (rule: temporary password)
	@Test
	public void resetAForgottenPassword() throws Exception {
		startMain();
		user("forgot@example.com");
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.bnt_forgetpwd).performClick();
		Activity reset = follow(login);
		set(reset, R.id.et_email, "forgot@example.com");
		reset.findViewById(R.id.resetpwd).performClick();
		waitFor(reset::isFinishing);
		assertEquals("临时密码已发送到您的邮箱，请查收。", ShadowToast.getTextOfLatestToast());
		String mail = portal.outbox.get(portal.outbox.size() - 1);
		assertTrue(mail.startsWith("forgot@example.com"));
		// Only the digits of the mail are kept as the password, so the mail must carry no digits
		// other than the temporary password.
		LoginActivity a = logIn("forgot@example.com", mail.replaceAll("\\D", ""));
		waitFor(a::isFinishing);
		assertEquals("UserInfoActivity", opened(a));
	}

	// Change my password; the server then holds the new one
	@Test
	public void changeMyPassword() throws Exception {
		// u is the very map added to the users table, so the later check reads whatever the server
		// wrote into it.
		Map<String, Object> u = user("change@example.com");
		LoginActivity login = logIn("change@example.com", "123456");
		waitFor(login::isFinishing);
		UserInfoActivity a = start(UserInfoActivity.class, null);
		set(a, R.id.et_password_old, "123456");
		set(a, R.id.et_password_new, "abcdef");
		set(a, R.id.et_password_confirm, "abcdef");
		a.findViewById(R.id.btnModifyPwd).performClick();
		waitFor(a::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The server's stored password must equal MD5Util.myMD5 of the new one, in lower case.
		assertEquals(MD5Util.myMD5("abcdef").toLowerCase(), u.get("password"));
	}

	// Log out after a confirm; the server drops the session, so a later request with it is refused
	@Test
	public void logOut() throws Exception {
		startMain();
		login();
		String sid = sid();
		assertTrue(online(sid));
		UserInfoActivity a = start(UserInfoActivity.class, null);
		a.findViewById(R.id.btnLogout).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		// Pressing bnt_quding in the dialog confirms the logout.
		confirm.findViewById(R.id.bnt_quding).performClick();
		waitFor(a::isFinishing);
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", sid());
		// After logout the application's user name falls back to the literal USERNAME.
		assertEquals("USERNAME", ((BaseApplication) a.getApplication()).getUserName());
		assertEquals("登录/注册", RightFragment.mBnt_log.getText().toString());
		// The server now refuses the old session id.
		assertFalse(online(sid));
	}

	// rules: the login, register, reset and change-password forms refuse empty or malformed fields
	@Test
	public void formValidation() {
		// The same screens are reused across calls, and fields keep their text, so each refused
		// call sets only the fields that change; the name 文昌读者 is checked with the empty password
		// left from the call before.
		LoginActivity login = start(LoginActivity.class, null);
		refused(login, R.id.btn_login, "邮箱/用户名/手机号 不为空", R.id.login_username, "", R.id.login_password, "123456");
		refused(login, R.id.btn_login, "请输入正确的用邮箱或者用户名、手机号码！", R.id.login_username, "a b");
		refused(login, R.id.btn_login, "密码不为空", R.id.login_username, "13800138000", R.id.login_password, "");
		refused(login, R.id.btn_login, "密码不为空", R.id.login_username, "文昌读者");
		ReginActivity r = start(ReginActivity.class, null);
		refused(r, R.id.register, "用户名不为空!");
		// abc1 is refused as a user name while Abc passes, moving the check on to the e-mail.
		refused(r, R.id.register, "用户名格式不正确！", R.id.et_nickname, "abc1");
		refused(r, R.id.register, "邮箱为不为空!", R.id.et_nickname, "Abc");
		refused(r, R.id.register, "邮箱格式不正确！", R.id.et_username, "abc@");
		refused(r, R.id.register, "手机号格式不正确！", R.id.et_username, "abc@example.com", R.id.et_mobile, "12345678901");
		refused(r, R.id.register, "用户密码是必填项！", R.id.et_mobile, "13912345678");
		refused(r, R.id.register, "两次输入的密码必须一致！", R.id.et_password, "123456", R.id.comfirm_password, "123457");
		refused(start(ResetpwdActivity.class, null), R.id.resetpwd, "请输入正确的邮箱地址！", R.id.et_email, "abc");
		UserInfoActivity u = start(UserInfoActivity.class, null);
		// An old password of five characters counts as not entered; 123456 passes and the check
		// moves on to the new one.
		refused(u, R.id.btnModifyPwd, "请输入旧密码！", R.id.et_password_old, "12345");
		refused(u, R.id.btnModifyPwd, "请输入新密码！", R.id.et_password_old, "123456", R.id.et_password_new, "12345");
		refused(u, R.id.btnModifyPwd, "两次新密码输入不一致！", R.id.et_password_new, "654321", R.id.et_password_confirm, "654320");
	}

	// rules: a refused reply (wrong password, e-mail taken, e-mail unknown, a request when logged out) is shown and the screen stays
	@Test
	public void failedReplies() {
		// A wrong password is refused by the server and no session id is stored.
		refusedByServer(logIn("test@example.com", "654321"), "登录失败，请重试。用户名或密码错误");
		assertEquals("", sid());
		ReginActivity r = start(ReginActivity.class, null);
		set(r, R.id.et_nickname, "Other");
		set(r, R.id.et_username, "test@example.com");
		set(r, R.id.et_password, "123456");
		set(r, R.id.comfirm_password, "123456");
		r.findViewById(R.id.register).performClick();
		refusedByServer(r, "注册失败，请重试.该邮箱已注册");
		ResetpwdActivity reset = start(ResetpwdActivity.class, null);
		set(reset, R.id.et_email, "nobody@example.com");
		reset.findViewById(R.id.resetpwd).performClick();
		refusedByServer(reset, "找回密码失败！该邮箱未注册");
		UserInfoActivity u = start(UserInfoActivity.class, null);
		set(u, R.id.et_password_old, "123456");
		set(u, R.id.et_password_new, "654321");
		set(u, R.id.et_password_confirm, "654321");
		u.findViewById(R.id.btnModifyPwd).performClick();
		// No one has logged in within this test, so the server refuses the change.
		refusedByServer(u, "修改密码失败！用户未登录");
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Fills the given (id, text) pairs, presses the button and expects the toast, with the screen left open. */
	private static void refused(Activity a, int button, String toast, Object... fields) {
		// fields alternate an Integer view id and a String text; an odd count or a swapped type
		// throws before the click.
		for (int i = 0; i < fields.length; i += 2) set(a, (Integer) fields[i], (String) fields[i + 1]);
		// Without the reset, a toast left from an earlier click could satisfy the assertion.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		// No waiting is done here, so the form's toast must appear on the click itself; a missing
		// toast reads as null and fails.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	private static void refusedByServer(Activity a, String toast) {
		// The server's answer comes later, so this waits for any toast; it must start with no
		// toast held, which the reset at the end gives the next call.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		ShadowToast.reset();
	}

	/**
	 * Returns right after the click; callers wait for the result themselves.
	 */
	private static LoginActivity logIn(String name, String password) {
		LoginActivity a = start(LoginActivity.class, null);
		set(a, R.id.login_username, name);
		set(a, R.id.login_password, password);
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	/** A user on the server like the seeded one (password 123456), under another e-mail. */
	private static Map<String, Object> user(String email) {
		// Copying the first seeded row keeps its password and other fields.
		Map<String, Object> u = new HashMap<String, Object>(portal.table("users").get(0));
		// Ids follow the table size, e.g. three rows give 103, so they stay distinct while rows
		// are only added.
		u.put("id", "" + (100 + portal.table("users").size()));
		u.put("email", email);
		u.put("nickName", "");
		u.put("mobile", "");
		portal.table("users").add(u);
		return u;
	}

	private static SharedPreferences prefs() {
		// The app's preferences file, where SESSIONID is read; sid returns an empty string when
		// none is stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences("wuzhishan", Context.MODE_PRIVATE);
	}

	private static String sid() {
		return prefs().getString("SESSIONID", "");
	}

	/** Whether the server takes the session for a per-user request (asked without the app's cookies). */
	private static boolean online(String sid) throws Exception {
		// Opened directly rather than through the app's client, so only the sessionId parameter
		// identifies the session.
		try (InputStream in = new URL(Contents.CHECK_USER_ONLINE_URL + "?sessionId=" + sid).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getBoolean("result");
		}
	}
}
