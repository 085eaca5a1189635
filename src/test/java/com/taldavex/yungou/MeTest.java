package com.taldavex.yungou;

import static com.taldavex.yungou.TestUtil.texts;
import static com.taldavex.yungou.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.taldavex.yungou.activity.ShareCommActivity;
import com.taldavex.yungou.bean.result.LoginBean;
import com.taldavex.yungou.bean.result.LoginResult;
import com.taldavex.yungou.engin.MySharepreference;
import com.taldavex.yungou.http.protocol.LoginProtocol;
import com.taldavex.yungou.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import stubserver.Db;

/** My profile, addresses, messages and shares (issue 6), against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
	private static int nextMobile = 100;

	@Before
	public void setUp() {
		AppServer.start();
	}

	/** Logs in as LoginActivity does (token, current user, stored "userinfo"); returns the token. */
	static String login(String mobile) throws Exception {
		LoginBean bean = new LoginBean();
		bean.setUsername(mobile);
		bean.setPassword(StringUtils.getMD5("123456"));
		final LoginResult[] result = new LoginResult[1];
		Thread t = new Thread(() -> result[0] = new LoginProtocol(RuntimeEnvironment.getApplication()).login(bean));
		t.start();
		t.join();
		AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
		app.setToken(result[0].getToken());
		app.setCurrentUser(result[0]);
		MySharepreference.getPrefer(app, "myconfig").setObject("userinfo", result[0]);
		return result[0].getToken();
	}

	/** A fresh user with password 123456, logged in. */
	static Db.User newUser() throws Exception {
		Db.User u = Db.addUser(String.format("1390000%04d", nextMobile++), StringUtils.getMD5("123456"));
		login(u.username);
		return u;
	}

	private static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	@Test
	public void commentIsPostedAndListedFirst() throws Exception {
		newUser();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareCommActivity.class).putExtra("id", "21");
		ShareCommActivity comm = Robolectric.buildActivity(ShareCommActivity.class, intent).setup().get();
		ListView list = ((com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView) comm.findViewById(R.id.comm_list)).getRefreshableView();
		waitFor("comments", 10000, () -> screen(comm).contains("恭喜恭喜！"));
		((EditText) comm.findViewById(R.id.comm_ed)).setText("我也想中一次");
		comm.findViewById(R.id.comm_butn).performClick();
		waitFor("new comment", 10000, () -> screen(comm).contains("我也想中一次"));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen(comm).indexOf("我也想中一次") < screen(comm).indexOf("恭喜恭喜！"));
		assertEquals(3, list.getCount()); // the pull header and two comments
	}
}
