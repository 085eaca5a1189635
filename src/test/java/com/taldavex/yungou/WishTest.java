/*
 * Exercises the wish section against the stub server: rankings, the feed, praise, search, wish
 * details, the wall, a wisher's page and paying for a wish. login creates or reuses a stub user,
 * registers a token for it and hands the app that token and a login result, so the screens act as
 * that user. The list helpers wait until a pull-to-refresh list holds enough rows and return the
 * row view with the pull header left out. Paying goes through pay, and results are checked both on
 * reopened screens and in the stub server's records.
 */
package com.taldavex.yungou;

import static com.taldavex.yungou.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavex.yungou.activity.DetailActivity;
import com.taldavex.yungou.activity.ImageGalleryActivity;
import com.taldavex.yungou.activity.wish.WishDetailActivity;
import com.taldavex.yungou.activity.wish.WishGoodsrankMain;
import com.taldavex.yungou.activity.wish.WishGoodswishMain;
import com.taldavex.yungou.activity.wish.WishPayActivity;
import com.taldavex.yungou.activity.wish.WishRankMain;
import com.taldavex.yungou.activity.wish.WishSearchMain;
import com.taldavex.yungou.activity.wish.WishTrendsMain;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.activity.wish.WishWallMain;
import com.taldavex.yungou.bean.WishPayInfo;
import com.taldavex.yungou.bean.result.LoginResult;
import com.taldavex.yungou.fragment.MainFragment_3;
import com.taldavex.yungou.http.protocol.WishPayProtocol;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import stubserver.Db;
import stubserver.GoodsRoutes;
import stubserver.Json;

/** The wish section against the server replacement: rankings, feed, praise, detail, wall, paying, a user's page. */
@RunWith(RobolectricTestRunner.class)
public class WishTest {
	/**
	 * Fails a test after it runs if the stub server recorded a token or password sent over plain
	 * http.
	 */
	@Rule
	public TestRule https = TestUtil.overHttpsOnly();
	/**
	 * Static, so it keeps counting across tests in one JVM and each login(int) gets a new mobile:
	 * 13700000001, then 13700000002, and so on.
	 */
	private static int fresh;

	@Before
	public void setUp() {
		AppServer.start();
	}

	/** A new user with coins, logged in. */
	static Db.User login(int coins) {
		// After 9999 the padded number grows to five digits, making a longer mobile. Every such
		// user gets the same fixed password hash.
		Db.User u = Db.addUser("1370000" + String.format("%04d", ++fresh), "e10adc3949ba59abbe56e057f20f883e");
		u.lx_balance = coins;
		return login(u);
	}

	static Db.User login(Db.User u) {
		// The token is registered on the stub server, then given to the app together with a
		// LoginResult built by round-tripping a map through Gson, so it looks like a status 1
		// login response.
		String token = Db.newToken(u);
		AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
		app.setToken(token);
		app.setCurrentUser(Json.GSON.fromJson(Json.GSON.toJson(Json.map("status", 1, "token", token, "data", u.info())), LoginResult.class));
		return u;
	}

	static ListView list(Activity a, int id) {
		// The pull-to-refresh view wraps the ListView that holds the rows.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Row views of the list (the pull header left out), once it holds at least n rows. */
	static View row(final ListView lv, int i) throws Exception {
		// The count includes header views, so with one header, asking for row 1 waits for at least
		// 3 items.
		waitFor("rows", 10000, () -> lv.getAdapter() != null && lv.getAdapter().getCount() > i + lv.getHeaderViewsCount());
		// Creates the children so that getChildAt, offset by the header count, finds row i.
		shadowOf(lv).populateItems();
		return lv.getChildAt(i + lv.getHeaderViewsCount());
	}

	/** Taps a wish entry of the home page and opens the screen it starts. */
	static <T extends Activity> T fromHome(int entry) throws Exception {
		// A bare FragmentActivity hosts the home fragment; commitNow attaches it at once, so
		// getView is not null on the next line.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MainFragment_3 home = new MainFragment_3();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
		home.getView().findViewById(entry).performClick();
		// If the tap started nothing, getNextStartedActivity gives null and start fails.
		return TestUtil.start(shadowOf(host).getNextStartedActivity());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void praiseCountsOncePerUserAndAClosedScreenSendsNone() throws Exception {
		login(0);
		// A first screen loads its list and is destroyed before any praise; the later 2/30 shows
		// it added no praise.
		ActivityController<WishGoodsrankMain> first = Robolectric.buildActivity(WishGoodsrankMain.class).setup();
		row(list(first.get(), R.id.wishtrends_list), 0);
		first.pause().stop().destroy();
		WishGoodsrankMain rank = Robolectric.buildActivity(WishGoodsrankMain.class).setup().get();
		ListView lv = list(rank, R.id.wishtrends_list);
		View row = row(lv, 1);
		assertEquals("大疆 无人机", text(row, R.id.wishgr_title));
		assertEquals("1/30热度", text(row, R.id.wishgr_hot));
		// The first praise is accepted, and exactly one toast has been shown so far.
		row.findViewById(R.id.wishgr_send).performClick();
		waitFor("praise", 10000, () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ShadowToast.shownToastCount());
		// praised: a tap sends nothing, and the server keeps one praise per user
		row = row(lv, 1);
		row.findViewById(R.id.wishgr_send).performClick();
		// A fresh screen reads the count from the server: 2/30 is one above the starting 1, so the
		// second tap added nothing.
		WishGoodsrankMain again = Robolectric.buildActivity(WishGoodsrankMain.class).setup().get();
		row = row(list(again, R.id.wishtrends_list), 1);
		assertEquals("2/30热度", text(row, R.id.wishgr_hot));
		// The second tap showed no toast either.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void rankingsOpenAWishersPageAndItsPhotos() throws Exception {
		WishRankMain rank = fromHome(R.id.ll_wish);
		View top = row(list(rank, R.id.wishrank_goddess_list), 0);
		assertEquals("林小雨", text(top, R.id.wish_user_name));
		assertEquals("周大福 黄金吊坠", text(top, R.id.wish_good_name));
		// Switching tabs makes the second list visible; switching back returns to the list that
		// top belongs to.
		rank.findViewById(R.id.wishrank_title_god).performClick();
		assertEquals(View.VISIBLE, rank.findViewById(R.id.wishrank_god_list).getVisibility());
		assertEquals("王磊", text(row(list(rank, R.id.wishrank_god_list), 0), R.id.wish_user_name));
		rank.findViewById(R.id.wishrank_title_goddess).performClick();
		top.findViewById(R.id.wish_image).performClick();
		Intent next = shadowOf(rank).getNextStartedActivity();
		// The wisher's page is keyed by the stub user's id, looked up by login.
		assertEquals(Db.byLogin("13900000001").id, next.getStringExtra("wish_user_id"));

		final WishUserInfoActivity page = TestUtil.start(next);
		// The page fills in after its request returns, so the name is awaited before the other
		// fields are read.
		waitFor("page", 10000, () -> "林小雨".equals(text(page.getWindow().getDecorView(), R.id.wishpage_name_tv)));
		assertEquals("金牛座", text(page.getWindow().getDecorView(), R.id.wishpage_star_tv));
		assertEquals("广东省深圳市南山区", text(page.getWindow().getDecorView(), R.id.wishpage_address_tv));
		ListView normal = (ListView) page.findViewById(R.id.wishpage_list);
		assertEquals(1, normal.getAdapter().getCount());
		assertEquals(1, ((ListView) page.findViewById(R.id.wishpage_alllist)).getAdapter().getCount());
		RecyclerView photos = (RecyclerView) page.findViewById(R.id.wishpage_imgs_rv);
		// Zero specs measure without limits; the 400 by 100 layout then creates the photo
		// children.
		photos.measure(0, 0);
		photos.layout(0, 0, 400, 100);
		photos.getChildAt(1).performClick();
		Intent gallery = shadowOf(page).getNextStartedActivity();
		assertEquals(2, gallery.getStringArrayExtra("IMAGES").length);
		ImageGalleryActivity viewer = TestUtil.start(gallery);
		// Tapping photo 1 of 2 opens the pager on item 1.
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vp_image_gallery)).getCurrentItem());
	}

	@Test
	public void searchFindsWishersByKeywordFromTheSearchIcon() throws Exception {
		WishRankMain rank = Robolectric.buildActivity(WishRankMain.class).setup().get();
		rank.findViewById(R.id.main_search_btn).performClick();
		final WishSearchMain search = TestUtil.start(shadowOf(rank).getNextStartedActivity());
		final ListView lv = list(search, R.id.wish_search_list);
		// At least four rows must be shown before searching, so the drop to one row comes from the
		// search.
		row(lv, 3);
		((EditText) search.findViewById(R.id.wish_search_key)).setText("手表");
		search.findViewById(R.id.wish_search_butn).performClick();
		waitFor("search", 10000, () -> lv.getAdapter().getCount() == 1 + lv.getHeaderViewsCount());
		assertEquals("王磊", text(row(lv, 0), R.id.wish_user_name));
	}

	/** Pays n 人次 on the pay screen (one, then n-1 taps on +) and waits until it closes. */
	static void pay(final WishPayActivity pay, int n) throws Exception {
		waitFor("pay info", 10000, () -> text(pay.getWindow().getDecorView(), R.id.wishpay_goods_note).contains("余额"));
		for (int i = 1; i < n; i++) {
			pay.findViewById(R.id.numAdd).performClick();
		}
		pay.findViewById(R.id.wishpay_pay_butn).performClick();
		waitFor("paid", 10000, () -> pay.isFinishing());
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedOpensPayingAWishWhichBuysSharesForTheWisher() throws Exception {
		Db.User helper = login(50);
		WishTrendsMain trends = fromHome(R.id.homepage_wish_tv);
		ListView lv = list(trends, R.id.wishtrends_list);
		View wish = null;
		// Scans rows until the wish text matches; each row waits up to 10 s, so a missing wish
		// ends in a timeout.
		for (int i = 0; wish == null; i++) {
			View r = row(lv, i), jiyu = r.findViewById(R.id.wish_good_jiyu);
			wish = jiyu != null && "家里需要打印机".equals(((TextView) jiyu).getText().toString()) ? r : null;
		}
		wish.findViewById(R.id.wish_send).performClick();
		Intent next = shadowOf(trends).getNextStartedActivity();
		assertEquals(0, WishPayActivity.paytype);
		Db.User wisher = Db.byLogin("13900000004");
		// The wisher's shares of goods 6 are read before paying, so other tests' purchases do not
		// matter.
		int held = GoodsRoutes.current("6").countOf(wisher);
		pay(TestUtil.start(next), 2);
		// Two shares at one coin each: 50 - 2 = 48, and the wisher holds two more shares.
		assertEquals(48, (int) helper.lx_balance);
		assertEquals(held + 2, GoodsRoutes.current("6").countOf(wisher));
		trends = Robolectric.buildActivity(WishTrendsMain.class).setup().get();
		// The reopened feed lists this help first, under the helper's nickname with 2 shares.
		View help = row(list(trends, R.id.wishtrends_list), 0);
		assertEquals(helper.nickname, text(help, R.id.wish_from_name));
		assertEquals("2/人次", text(help, R.id.wish_total));
	}

	@Test
	public void offlineWishDetailIgnoresTheTapsThatNeedItsData() throws Exception {
		login(100);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		WishDetailActivity detail = Robolectric.buildActivity(WishDetailActivity.class, new Intent().putExtra("wish_wish_id", "1")).setup().get();
		detail.findViewById(R.id.wishdetail_goods).performClick();
		detail.findViewById(R.id.wishdetail_wish_butn).performClick();
		// Without loaded data, neither tap starts a screen.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void paying100PercentWishMovesItsProgressAndListsTheHelperOnItsWall() throws Exception {
		Db.User helper = login(100);
		Intent open = new Intent().putExtra("wish_user_id", Db.byLogin("13900000002").id);
		final WishUserInfoActivity page = Robolectric.buildActivity(WishUserInfoActivity.class, open).setup().get();
		final ListView bfb = (ListView) page.findViewById(R.id.wishpage_alllist);
		waitFor("page", 10000, () -> bfb.getAdapter() != null && bfb.getAdapter().getCount() == 1);
		// getView builds the row outside any layout; tapping its middle opens the wish detail.
		bfb.getAdapter().getView(0, null, bfb).findViewById(R.id.wish_mid_ll).performClick();
		final WishDetailActivity detail = TestUtil.start(shadowOf(page).getNextStartedActivity());
		final View screen = detail.getWindow().getDecorView();
		waitFor("detail", 10000, () -> "周晓晴".equals(text(screen, R.id.wishdetail_name)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.perdata_bfb).getVisibility());
		// Shares already bought are read from the screen, so the later checks work whatever
		// earlier tests paid.
		int bought = Integer.parseInt(text(screen, R.id.wish_joined_bfb));
		assertEquals("15", text(screen, R.id.wish_total_bfb));
		detail.findViewById(R.id.main_search_btn).performClick();// 分享
		Intent share = shadowOf(detail).getNextStartedActivity();
		// Sharing goes through a chooser that wraps a text intent naming the wish pool.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("许愿池"));

		detail.findViewById(R.id.wishdetail_wish_butn).performClick();
		WishPayActivity pay = TestUtil.start(shadowOf(detail).getNextStartedActivity());
		// With 15 in total, the pay screen shows 15 - bought left, e.g. 15 - 4 = 11.
		assertEquals("剩余" + (15 - bought) + "人次", text(pay.getWindow().getDecorView(), R.id.remain));
		pay(pay, 3);
		// Three shares cost 3 coins: 100 - 3 = 97.
		assertEquals(97, (int) helper.lx_balance);

		detail.findViewById(R.id.wishdetail_total).performClick();
		final WishWallMain wall = TestUtil.start(shadowOf(detail).getNextStartedActivity());
		View top = row(list(wall, R.id.wishwall_list), 0);
		assertEquals(helper.nickname, text(top, R.id.wishwall_item_name));
		// The wall lists the helper at the top with the 3 shares just paid.
		assertEquals("+3", text(top, R.id.wishwall_item_all));
		// A copy of the detail's intent reopens it, so its progress is read again from the server.
		final WishDetailActivity again = TestUtil.start(new Intent(detail.getIntent()));
		waitFor("progress", 10000, () -> String.valueOf(bought + 3).equals(text(again.getWindow().getDecorView(), R.id.wish_joined_bfb)));

		// fewer than 9 left: a 9 typed into the emptied count is taken back, and paying still works
		again.findViewById(R.id.wishdetail_wish_butn).performClick();
		final WishPayActivity more = TestUtil.start(shadowOf(again).getNextStartedActivity());
		// Three fewer remain than before: 15 - bought - 3 = 12 - bought.
		waitFor("remaining", 10000, () -> text(more.getWindow().getDecorView(), R.id.remain).equals("剩余" + (12 - bought) + "人次"));
		EditText count = (EditText) more.findViewById(R.id.prunum);
		count.getText().clear();
		count.getText().append("9");
		assertEquals("", count.getText().toString());
		assertEquals("购买数量不能大于剩余数量！", ShadowToast.getTextOfLatestToast());
		pay(more, 1);
	}

	@Test
	public void countsAboveWhatRemainsAreCappedAndRefusedOnPay() throws Exception {
		Db.User helper = login(100);
		Intent open = new Intent().putExtra("wish_user_id", Db.byLogin("13900000004").id);
		final WishUserInfoActivity page = Robolectric.buildActivity(WishUserInfoActivity.class, open).setup().get();
		final ListView bfb = (ListView) page.findViewById(R.id.wishpage_alllist);
		waitFor("page", 10000, () -> bfb.getAdapter() != null && bfb.getAdapter().getCount() == 1);
		// This row's pay button opens the pay screen directly, without the detail.
		bfb.getAdapter().getView(0, null, bfb).findViewById(R.id.wish_sendw).performClick();
		final WishPayActivity pay = TestUtil.start(shadowOf(page).getNextStartedActivity());
		waitFor("pay info", 10000, () -> text(pay.getWindow().getDecorView(), R.id.remain).startsWith("剩余"));
		// Non-digits are stripped from the remaining text, so "剩余7人次" gives 7.
		int remaining = Integer.parseInt(text(pay.getWindow().getDecorView(), R.id.remain).replaceAll("\\D", ""));
		EditText count = (EditText) pay.findViewById(R.id.prunum);
		count.setText(String.valueOf(remaining));
		// With the cursor at the end, the appended 9 makes e.g. 7 into 79, which the screen takes
		// back to 7.
		count.setSelection(count.length());
		count.getText().append("9");// 超过剩余：去掉刚输入的一位
		assertEquals(String.valueOf(remaining), count.getText().toString());
		assertEquals("购买数量不能大于剩余数量！", ShadowToast.getTextOfLatestToast());

		// another helper takes one 人次 meanwhile: the server refuses the now too large count
		WishPayInfo other = new WishPayInfo();
		other.setUid(Db.byLogin("13900000004").id);
		other.setGoodsID("12");
		other.setPurnum(1);
		// A second user with 10 coins pays one share of goods 12 with its own token, so the count
		// still typed on the open pay screen now exceeds what remains.
		Db.User second = login(10);
		assertEquals(1, new WishPayProtocol(pay).pay(Db.newToken(second), other, "1").isStatus());
		// Logs the first helper back in before the pay tap, so the refusal is for that helper.
		login(helper);
		pay.findViewById(R.id.wishpay_pay_butn).performClick();
		waitFor("refused", 10000, () -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
		// The refused payment leaves the helper's balance at 100.
		assertEquals(100, (int) helper.lx_balance);
		assertFalse(pay.isFinishing());
		pay.findViewById(R.id.wishpay_goods_image).performClick();
		// The goods image opens the goods detail for goods 12.
		assertEquals("12", shadowOf(pay).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void ownWishedGoodsAreDeletedByALongPressThatOpensNothingElse() throws Exception {
		// Logged in as the wisher, so the page shows the user's own wished goods.
		login(Db.byLogin("13900000003"));
		Intent open = new Intent().putExtra("wish_user_id", Db.byLogin("13900000003").id);
		final WishUserInfoActivity page = Robolectric.buildActivity(WishUserInfoActivity.class, open).setup().get();
		final ListView normal = (ListView) page.findViewById(R.id.wishpage_list);
		waitFor("page", 10000, () -> normal.getAdapter() != null && normal.getAdapter().getCount() == 1);
		View row = normal.getAdapter().getView(0, null, normal);
		assertEquals(View.VISIBLE, row.findViewById(R.id.wish_send).getVisibility());
		// performLongClick returns true only when a listener handled the long press.
		assertTrue(row.findViewById(R.id.wish_mid_ll).performLongClick());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		waitFor("deleted", 10000, () -> normal.getAdapter().getCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The long press only deleted; no screen was started.
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void goodsDetailOpensWhoWishedForItAndTheExpectedGoods() throws Exception {
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("id", "16")).setup().get();
		waitFor("detail", 10000, () -> text(detail.getWindow().getDecorView(), R.id.name).length() > 0);
		// btn_wish opens the list of users who wished for goods 16, and btn_wishall opens the
		// goods ranking.
		detail.findViewById(R.id.btn_wish).performClick();
		WishGoodswishMain wall = TestUtil.start(shadowOf(detail).getNextStartedActivity());
		View row = row(list(wall, R.id.wish_search_list), 0);
		assertEquals("林小雨", text(row, R.id.wish_user_name));
		assertEquals("想送爸爸一瓶好酒", text(row, R.id.wish_wishremark));
		detail.findViewById(R.id.btn_wishall).performClick();
		assertEquals(WishGoodsrankMain.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}
}
