/*
 * Drives the account screens under Robolectric, with AppServer started before each test and
 * TestUtil.overHttpsOnly applied as a rule. Each test builds an activity, fills its EditTexts and
 * clicks. For network answers it waits with waitFor or waitForNext, then checks toasts, the next
 * started activity and state held by the application. Each test that needs a new account takes a
 * number from freshMobile. Some create the account through the screens; others post straight to
 * the server's userlogin routes with post. login checks a password through the app's own
 * LoginProtocol.
 */
package com.taldavex.yungou;

import static com.taldavex.yungou.TestUtil.start;
import static com.taldavex.yungou.TestUtil.waitFor;
import static com.taldavex.yungou.TestUtil.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.taldavex.yungou.activity.AboutActivity;
import com.taldavex.yungou.activity.Help;
import com.taldavex.yungou.activity.HomeActivity;
import com.taldavex.yungou.activity.LoginActivity;
import com.taldavex.yungou.activity.RegisterActivity;
import com.taldavex.yungou.activity.UpdatePassword;
import com.taldavex.yungou.bean.result.LoginBean;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.http.protocol.LoginProtocol;
import com.taldavex.yungou.utils.StringUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubserver.AppServer;

/** Log in, register, change password, help and about, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Rule
	public TestRule https = TestUtil.overHttpsOnly();
	private static final String SEEDED = "13800000001"; // password 123456, chat id hx1
	/**
	 * Added to the time-based number so two numbers made in the same microsecond still differ.
	 */
	private static int mobileSeq;

	@Before
	public void setUp() {
		AppServer.start();
		TestUtil.finishLeftovers();
	}

	@Test
	public void logInWithMobileThenChatListsOpenHome() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submitLogin(login, SEEDED, "123456");
		// The login answer arrives asynchronously, so the test waits for the started activity
		// instead of reading it at once.
		assertEquals(HomeActivity.class.getName(), waitForNext(login, 10000).getComponent().getClassName());
		assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
		// The chat id recorded for SEEDED.
		assertEquals("hx1", app().getCurrentUser().getData().getHx_id());
		assertTrue(app().getToken() != null && EMChat.getInstance().isLoggedIn());
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginRefusesWrongPasswordAndBadName() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submitLogin(login, SEEDED, "wrong-pw");
		// The server's refusal comes back asynchronously, so the toast is polled until it matches.
		waitForToast("密码错误");
		submitLogin(login, "12345", "123456");
		// This check is expected without waiting on the network, so draining the main looper is
		// enough to show its toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入正确的手机号或者邮箱", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(app().getToken());
		// 忘记密码: the hot-line dialog
		login.findViewById(R.id.lost_password).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The lost-password click opens a dialog whose content text holds the hot-line number.
		assertTrue(((TextView) dialog.findViewById(R.id.order_cancel_dialog_default_content_tv)).getText().toString().contains("400-000-0000"));
	}

	@Test
	public void registerThenLogInWithTheNewPassword() throws Exception {
		// A new number for each run, so registration is not refused as already taken.
		String mobile = freshMobile();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.text_register).performClick();
		RegisterActivity reg = start(shadowOf(login).getNextStartedActivity());
		// The code is the one the screen received from the server.
		fillRegister(reg, fetchCode(reg, mobile), "abc12345");
		reg.findViewById(R.id.btn_register).performClick();
		Intent toLogin = waitForNext(reg, 10000);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The registered number is kept in ConstantCache, and the login screen opened next
		// pre-fills it.
		assertEquals(mobile, ConstantCache.Register_UserName);

		LoginActivity again = start(toLogin);
		assertEquals(mobile, text(again, R.id.et_username));
		submitLogin(again, mobile, "abc12345");
		assertEquals(HomeActivity.class.getName(), waitForNext(again, 10000).getComponent().getClassName());
	}

	@Test
	public void registerRefusesWrongCodeAndTakenNumber() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String code = fetchCode(reg, freshMobile());
		// Picks a code that surely differs from the one sent: 222222 when the real code is 111111,
		// otherwise 111111.
		fillRegister(reg, code.equals("111111") ? "222222" : "111111", "abc12345");
		reg.findViewById(R.id.btn_register).performClick();
		waitForToast("验证码错误");
		assertNull(shadowOf(reg).getNextStartedActivity());

		RegisterActivity taken = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) taken.findViewById(R.id.et_username)).setText(SEEDED);
		taken.findViewById(R.id.btn_fetch_code).performClick();
		waitForToast("该手机号已注册");
	}

	@Test
	public void changePasswordThenOnlyTheNewOneLogsIn() throws Exception {
		String mobile = freshMobile();
		// The token comes from registering directly with the server. Setting it on the application
		// makes UpdatePassword act for that account.
		app().setToken(registerAndLogIn(mobile, "123456"));
		UpdatePassword up = Robolectric.buildActivity(UpdatePassword.class).setup().get();
		fillPasswords(up, "123456", "654321", "654321");
		up.findViewById(R.id.btn_okay).performClick();
		assertEquals(LoginActivity.class.getName(), waitForNext(up, 10000).getComponent().getClassName());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The old password must now be refused with status 0, and the new one accepted with status
		// 1.
		assertEquals(0, login(mobile, "123456"));
		assertEquals(1, login(mobile, "654321"));
	}

	@Test
	public void changePasswordRefusesMismatchAndWrongOldPassword() throws Exception {
		app().setToken(registerAndLogIn(freshMobile(), "123456"));
		UpdatePassword up = Robolectric.buildActivity(UpdatePassword.class).setup().get();
		fillPasswords(up, "123456", "654321", "654322");
		up.findViewById(R.id.btn_okay).performClick();
		// The mismatch toast is checked without waiting, before any network step.
		assertEquals("两次新密码输入不一致！", ShadowToast.getTextOfLatestToast());
		fillPasswords(up, "000000", "654321", "654321");
		up.findViewById(R.id.btn_okay).performClick();
		// The wrong old password is refused only after a round trip, so this toast is polled.
		waitForToast("原密码错误");
		assertNull(shadowOf(up).getNextStartedActivity());
	}

	@Test
	public void helpRowsOpenAndCloseEachOnItsOwn() throws Exception {
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		final ListView list = (ListView) help.findViewById(R.id.help_list);
		// The help rows load asynchronously, and the test needs at least two rows.
		waitFor("help list", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// Builds the row views, so getChildAt returns them without a real layout pass.
		shadowOf(list).populateItems();
		View row0 = list.getChildAt(0), row1 = list.getChildAt(1);
		assertEquals("什么是一元云购？", ((TextView) row0.findViewById(R.id.header)).getText().toString());
		list.performItemClick(row0, 0, 0);
		assertEquals(View.VISIBLE, row0.findViewById(R.id.content).getVisibility());
		list.performItemClick(row1, 1, 1);
		assertEquals(View.VISIBLE, row1.findViewById(R.id.content).getVisibility());
		// A second click closes row 0 while row 1 stays open, so each row toggles on its own.
		list.performItemClick(row0, 0, 0);
		assertEquals(View.GONE, row0.findViewById(R.id.content).getVisibility());
		assertEquals(View.VISIBLE, row1.findViewById(R.id.content).getVisibility());
	}

	@Test
	public void aboutShowsNameAndManifestVersion() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本V1.0", text(about, R.id.about_version));
		assertEquals(about.getString(R.string.app_name), text(about, R.id.about_title));
	}

	private static AppApplication app() {
		return (AppApplication) RuntimeEnvironment.getApplication();
	}

	private static void submitLogin(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.et_username)).setText(name);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.login).performClick();
	}

	/** 获取验证码; the code the server sends is what the screen received (the "SMS"). */
	private static String fetchCode(final RegisterActivity reg, String mobile) throws Exception {
		((EditText) reg.findViewById(R.id.et_username)).setText(mobile);
		reg.findViewById(R.id.btn_fetch_code).performClick();
		// the click first takes the empty code field's text; the answer then fills it
		waitFor("code", 10000, () -> !"".equals(ReflectionHelpers.getField(reg, "code")));
		// After a successful send the fetch button stays unclickable.
		assertFalse(reg.findViewById(R.id.btn_fetch_code).isClickable());
		// Reads the activity's private field code by reflection, which is the value the server
		// sent.
		return ReflectionHelpers.getField(reg, "code");
	}

	private static void fillRegister(RegisterActivity reg, String code, String password) {
		((EditText) reg.findViewById(R.id.et_verify_code)).setText(code);
		((EditText) reg.findViewById(R.id.et_password)).setText(password);
		((EditText) reg.findViewById(R.id.et_password2)).setText(password);
	}

	private static void fillPasswords(Activity a, String old, String pw, String pw1) {
		((EditText) a.findViewById(R.id.et_origin)).setText(old);
		((EditText) a.findViewById(R.id.et_new)).setText(pw);
		((EditText) a.findViewById(R.id.et_new1)).setText(pw1);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The status of a login through the app's own protocol. */
	private static int login(String mobile, String password) {
		LoginBean bean = new LoginBean();
		bean.setUsername(mobile);
		// The protocol is given the MD5 of the password, the same form the routes in
		// registerAndLogIn receive.
		bean.setPassword(StringUtils.getMD5(password));
		return new LoginProtocol(RuntimeEnvironment.getApplication()).login(bean).isStatus();
	}

	/** A new account made through the server's routes; returns its token. */
	private static String registerAndLogIn(String mobile, String password) throws Exception {
		// The mobilecheck answer carries the uid and the code that userregister requires.
		JSONObject sent = post("mobilecheck", "mobile=" + mobile).getJSONObject("data");
		String md5 = StringUtils.getMD5(password);
		post("userregister", "username=" + mobile + "&password=" + md5 + "&id=" + sent.getString("uid") + "&code=" + sent.getString("code"));
		// The login route's answer holds the session token at the top level.
		return post("login", "username=" + mobile + "&password=" + md5).getString("token");
	}

	private static JSONObject post(String action, String form) throws Exception {
		// Every action is a route under the same userlogin API path on the HTTPS server.
		HttpURLConnection c = (HttpURLConnection) new URL("https://www.shop.example/?api/userlogin/" + action).openConnection();
		// Sending a body makes HttpURLConnection use POST.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole body one token, so next() returns it all.
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	private static String freshMobile() {
		// 139 followed by 8 digits: the sum of microseconds and the sequence, taken mod 100000000
		// and zero-padded. For example, 123456789012 µs with sequence 0 gives 56789012, so the
		// number is 13956789012.
		return String.format("139%08d", (System.nanoTime() / 1000 + mobileSeq++) % 100000000);
	}
}
