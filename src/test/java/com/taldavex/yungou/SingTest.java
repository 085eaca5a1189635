/*
 * Drives the contest screens under Robolectric against the stub server and checks the ranking,
 * both vote totals, the links to personal pages and the photo gallery, voting with coins, and the
 * balance limits on the pay screen. Pages are opened through openPage, which records each
 * controller so tearDown can pause, stop and destroy it. rows() reads each adapter item together
 * with its rendered list child into a Row, and the tests compare those rows and totals before and
 * after a vote. Votes are cast either on the pay screen or directly through SingPayProtocol, using
 * users made by newUser.
 */
package com.taldavex.yungou;

import static com.taldavex.yungou.TestUtil.waitFor;
import static com.taldavex.yungou.TestUtil.waitForNext;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldavex.yungou.activity.HomeActivity;
import com.taldavex.yungou.activity.ImageGalleryActivity;
import com.taldavex.yungou.activity.LoginActivity;
import com.taldavex.yungou.activity.Recharge;
import com.taldavex.yungou.activity.sing.SingMain1Activity;
import com.taldavex.yungou.activity.sing.SingMainActivity;
import com.taldavex.yungou.activity.sing.SingPayActivity;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.SingPayInfo;
import com.taldavex.yungou.bean.result.SingMemberBean;
import com.taldavex.yungou.bean.result.WishUserInfo;
import com.taldavex.yungou.http.protocol.SingPayProtocol;
import com.taldavex.yungou.utils.StringUtils;
import com.taldavex.yungou.views.adapter.MainListApdapter3;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import stubserver.Db;

/** The "唱响" contest: the page, the people's pages, the photos, voting with coins and top up. */
@RunWith(RobolectricTestRunner.class)
public class SingTest {
	/**
	 * Runs after each test and fails it if the stub server recorded a token or password sent over
	 * plain http.
	 */
	@Rule
	public TestRule https = TestUtil.overHttpsOnly();
	/**
	 * Only pages opened through openPage land here; screens started with TestUtil.start are not
	 * tracked.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		// Every page in these tests loads its data from the stub server, so it is started before
		// each test.
		AppServer.start();
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy(); // ends the page's 15 s poll
		}
	}

	@Test
	public void homeEntryOpensPageWithBeneficiaryRankingAndTotalsAndPullReloads() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The ad image may exist only after the home page has loaded, so the wait idles the main
		// looper for up to 10 s.
		waitFor("home page", 10000, () -> home.findViewById(R.id.ad_img1) != null);
		home.findViewById(R.id.ad_img1).performClick();
		// waitForNext polls the shadow activity for the next started intent for up to 1 s and
		// fails if none comes.
		Intent entry = waitForNext(home, 1000);
		assertEquals(SingMainActivity.class.getName(), entry.getComponent().getClassName());
		// Passing the home page's own intent gives the contest page the same extras a real tap
		// would.
		SingMainActivity page = openPage(SingMainActivity.class, entry);
		assertEquals("姓名：小雨", text(page, R.id.sing_help_tv1));
		assertEquals("年龄：9岁", text(page, R.id.sing_help_tv2));
		assertEquals("希望能继续上学，将来当一名老师。", text(page, R.id.sing_help_tv4));
		assertFalse(text(page, R.id.sing_help_remark).isEmpty());
		List<Row> rows = rows(page);
		assertEquals(4, rows.size());
		// Non-increasing order is required, so ties pass: votes 30, 30, 12, 5 pass, while 12
		// followed by 30 fails.
		for (int i = 1; i < rows.size(); i++) {
			assertFalse("ranked by votes", rows.get(i).votes > rows.get(i - 1).votes);
		}
		// someone else votes 7 for the last contestant; a pull shows both totals grown by 7
		int all = num(page, R.id.sing_bot_tvtotal), now = num(page, R.id.sing_help_tvtt);
		SingPayInfo info = new SingPayInfo();
		info.setGoodsID(rows.get(3).id);
		info.setUid(rows.get(3).uid);
		info.setPurnum(7);
		// Another new user with 50 coins pays 7 votes for the fourth row's contestant directly
		// through the protocol; status 1 means the server accepted it.
		assertEquals(1, new SingPayProtocol(page).pay(MeTest.login(newUser(50)), info).isStatus());
		pull(page.findViewById(R.id.sing_scroll));
		// The reload is detected by the beneficiary total reaching exactly now + 7; the bottom
		// total is then checked from the same refresh.
		waitFor("reload", 10000, () -> num(page, R.id.sing_help_tvtt) == now + 7);
		assertEquals(all + 7, num(page, R.id.sing_bot_tvtotal));
	}

	@Test
	public void otherContestPageShowsTheRanking() throws Exception {
		// A null intent opens the page with no extras at all.
		SingMain1Activity page = openPage(SingMain1Activity.class, null);
		assertEquals("姓名：小雨", text(page, R.id.sing_help_tv1));
		assertEquals(4, rows(page).size());
	}

	@Test
	public void contestantAndBeneficiaryOpenTheirPages() throws Exception {
		SingMainActivity page = openPage(SingMainActivity.class, null);
		Row top = rows(page).get(0);
		top.view.findViewById(R.id.sing_item_icon).performClick();
		Intent next = waitForNext(page, 1000);
		assertEquals(WishUserInfoActivity.class.getName(), next.getComponent().getClassName());
		// The contestant's page is keyed by the row's uid, not by its goods id.
		assertEquals(top.uid, next.getStringExtra("wish_user_id"));
		page.findViewById(R.id.sing_help_icon).performClick();
		next = waitForNext(page, 1000);
		assertEquals(WishUserInfoActivity.class.getName(), next.getComponent().getClassName());
		// The beneficiary's id comes from the stub server's data, not from any row.
		assertEquals("9000", next.getStringExtra("wish_user_id"));
		final Activity user = TestUtil.start(next);
		waitFor("the beneficiary's page", 10000, () -> TestUtil.texts(user.getWindow().getDecorView()).contains("小雨"));
	}

	@Test
	public void beneficiaryPhotosOpenFullScreen() throws Exception {
		SingMainActivity page = openPage(SingMainActivity.class, null);
		RecyclerView strip = (RecyclerView) page.findViewById(R.id.sing_imgs_rv);
		// A RecyclerView creates its children only once it is measured and laid out, so a 1080 by
		// 270 size is forced before child 1 can be tapped.
		strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
		strip.layout(0, 0, 1080, 270);
		strip.getChildAt(1).performClick();
		Intent next = waitForNext(page, 1000);
		assertEquals(ImageGalleryActivity.class.getName(), next.getComponent().getClassName());
		assertArrayEquals(new String[] { "http://img.example/sing/help1.png", "http://img.example/sing/help2.png",
				"http://img.example/sing/help3.png" }, next.getStringArrayExtra("IMAGES"));
		// The tapped second photo, index 1, must be where the gallery starts.
		assertEquals(1, next.getIntExtra("CURR_POS", -1));
		TestUtil.start(next);
	}

	@Test
	public void voteNeedsLoginThenMovesTheContestantUpAndBothTotals() throws Exception {
		SingMainActivity page = openPage(SingMainActivity.class, null);
		// No one is logged in yet, so the vote tap starts the login screen instead of the pay
		// screen.
		rows(page).get(0).view.findViewById(R.id.sing_item_btn).performClick();
		assertEquals(LoginActivity.class.getName(), waitForNext(page, 1000).getComponent().getClassName());

		String mobile = newUser(1000);
		MeTest.login(mobile);
		// A fresh page is opened after logging in; the first page stays in opened and is destroyed
		// in tearDown.
		page = openPage(SingMainActivity.class, null);
		List<Row> rows = rows(page);
		Row last = rows.get(3);
		// Enough votes to pass the third row by one: with the third at 12 and the last at 5, 12 -
		// 5 + 1 = 8 votes take the last to 13.
		int votes = rows.get(2).votes - last.votes + 1;
		int all = num(page, R.id.sing_bot_tvtotal), now = num(page, R.id.sing_help_tvtt);
		last.view.findViewById(R.id.sing_item_btn).performClick();
		final SingPayActivity pay = TestUtil.start(waitForNext(page, 1000));
		waitFor("balance", 10000, () -> text(pay, R.id.wishpay_goods_note).equals("您的缘购币余额：1000缘购币"));
		assertEquals(last.name, text(pay, R.id.wishpay_goods_name));
		((TextView) pay.findViewById(R.id.prunum)).setText(String.valueOf(votes));
		assertEquals("总共还愿" + votes + "人次/1缘购币", text(pay, R.id.total));
		pay.findViewById(R.id.wishpay_pay_butn).performClick();
		waitFor("paid", 10000, pay::isFinishing);
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		// One coin per vote: with 8 votes the balance drops from 1000 to 992.
		assertEquals(1000 - votes, (int) Db.byLogin(mobile).lx_balance);

		final SingMainActivity again = openPage(SingMainActivity.class, null);
		// The contestant now sits strictly above the old third row, so it moves to index 2.
		assertEquals(last.uid, rows(again).get(2).uid);
		assertEquals(all + votes, num(again, R.id.sing_bot_tvtotal));
		assertEquals(now + votes, num(again, R.id.sing_help_tvtt));
	}

	@Test
	public void voteBeyondTheBalanceIsRefusedAndTopUpOpensRecharge() throws Exception {
		MeTest.login(newUser(0));
		SingMainActivity page = openPage(SingMainActivity.class, null);
		Row row = rows(page).get(0);
		row.view.findViewById(R.id.sing_item_btn).performClick();
		final SingPayActivity pay = TestUtil.start(waitForNext(page, 1000));
		waitFor("balance", 10000, () -> text(pay, R.id.wishpay_goods_note).equals("您的缘购币余额不足 （余额：0缘购币）"));
		// With no coins even one more vote is over the balance, so + is refused and the count
		// stays at 1.
		pay.findViewById(R.id.numAdd).performClick();
		assertEquals("购买数额已超过账户余额！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(pay, R.id.prunum));
		// Clearing and appending on the field's own buffer acts like typing a single digit into an
		// empty field.
		android.text.Editable count = ((TextView) pay.findViewById(R.id.prunum)).getEditableText();
		count.clear();
		count.append("1");// 超过余额：去掉刚输入的一位，输入框空了
		assertEquals("购买金额已超过余额！", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(pay, R.id.prunum));
		// Paying with an empty count is refused, and the screen stays open.
		pay.findViewById(R.id.wishpay_pay_butn).performClick();
		waitFor("refused", 10000, () -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		pay.findViewById(R.id.wishpay_goods_image).performClick();
		assertEquals(row.uid, waitForNext(pay, 1000).getStringExtra("wish_user_id"));
		pay.findViewById(R.id.wishpay_chart_butn).performClick();
		assertEquals(Recharge.class.getName(), waitForNext(pay, 1000).getComponent().getClassName());
		final SingMainActivity again = openPage(SingMainActivity.class, null);
		// The refused vote leaves the top row's total unchanged.
		assertEquals(row.votes, rows(again).get(0).votes);
	}

	@Test
	public void wishRankBarShowsTheCountAsAShareOfCountPlus100() {
		WishUserInfo u = new WishUserInfo();
		u.setRedemption_count(50);
		ArrayList<WishUserInfo> list = new ArrayList<WishUserInfo>();
		list.add(u);
		View row = new MainListApdapter3(list, RuntimeEnvironment.getApplication()).getView(0, null, null);
		ProgressBar bar = (ProgressBar) row.findViewById(R.id.ratio);
		// Progress as a share of the maximum: count 50 over 50 + 100 gives 50 * 100 / 150 = 33
		// with integer division.
		assertEquals(33, bar.getProgress() * 100 / bar.getMax());
	}

	/** One contestant row as shown. */
	private static class Row {
		/**
		 * view is the list child at the item's index, id is the goods id a vote pays for, uid is
		 * the contestant's user id, and votes is parsed from the shown total.
		 */
		View view;
		String id, uid, name;
		int votes;
	}

	private <T extends Activity> T openPage(Class<T> cls, Intent intent) throws Exception {
		// The controller is added before waiting, so tearDown still destroys the page if the 20 s
		// wait for rows fails.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		final T page = c.get();
		final ListView list = (ListView) page.findViewById(R.id.sing_list);
		waitFor("contest page", 20000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return page;
	}

	private static List<Row> rows(Activity page) {
		ListView list = (ListView) page.findViewById(R.id.sing_list);
		// Makes the ListView create its children so getChildAt(i) matches adapter item i.
		shadowOf(list).populateItems();
		List<Row> rows = new ArrayList<Row>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			SingMemberBean m = (SingMemberBean) list.getAdapter().getItem(i);
			Row r = new Row();
			r.view = list.getChildAt(i);
			r.id = m.getId();
			r.uid = m.getUid();
			r.name = m.getName();
			// A total that is not a plain number after trimming throws NumberFormatException and
			// fails the test.
			r.votes = Integer.parseInt(((TextView) r.view.findViewById(R.id.sing_item_total)).getText().toString().trim());
			// The shown name must equal the bean's name with the label prefix, which ties each
			// child view to its item.
			assertEquals("姓名：" + r.name, ((TextView) r.view.findViewById(R.id.sing_item_name)).getText().toString());
			rows.add(r);
		}
		return rows;
	}

	/** Drags the view down far enough to refresh. */
	private static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		// One gesture at x = 50: down at y 10, moves to 150 and 300, up at 300, 50 ms apart, a 290
		// px drag.
		float[] ys = { 10, 150, 300, 300 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
		}
	}

	/** A fresh user with the given coins. */
	private static String newUser(int coins) {
		// 139 followed by 8 digits from 10000000 to 99999998, since Math.random() stays below 1.
		String mobile = "139" + (10000000 + (int) (Math.random() * 89999999));
		// The password is stored as the MD5 of 123456, and the balance is set on the returned user
		// record.
		Db.addUser(mobile, StringUtils.getMD5("123456")).lx_balance = coins;
		return mobile;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int num(Activity a, int id) {
		// Surrounding spaces are trimmed; any other text throws NumberFormatException.
		return Integer.parseInt(text(a, id).trim());
	}
}
