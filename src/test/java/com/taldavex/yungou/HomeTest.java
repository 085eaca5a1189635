/*
 * Exercises HomeActivity's tab bar and the entries of its home and Mine pages, mostly by tapping a
 * view and reading the intent Robolectric recorded instead of running the target screen. home(tab)
 * builds a Home, taps a tab and idles 1500 ms; opens taps a view and asserts that the next
 * recorded intent names the expected class. setUp starts the stub server, finishes activities an
 * earlier test left open and resets the static cart. Login state comes from MeTest.login and
 * MeTest.newUser, which write the token into the same application object these tests read.
 */
package com.taldavex.yungou;

import static com.taldavex.yungou.TestUtil.idle;
import static com.taldavex.yungou.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.taldavex.yungou.activity.BillDetail;
import com.taldavex.yungou.activity.CloudOrders;
import com.taldavex.yungou.activity.CollectionRecord;
import com.taldavex.yungou.activity.ConsumePayment;
import com.taldavex.yungou.activity.ConsumptionRecord;
import com.taldavex.yungou.activity.Help;
import com.taldavex.yungou.activity.HomeActivity;
import com.taldavex.yungou.activity.LatestDetail;
import com.taldavex.yungou.activity.LatestLottery;
import com.taldavex.yungou.activity.LoginActivity;
import com.taldavex.yungou.activity.MainBeingListActivity;
import com.taldavex.yungou.activity.MainHotListActivity;
import com.taldavex.yungou.activity.MainLatestistActivity;
import com.taldavex.yungou.activity.MainNewListActivity;
import com.taldavex.yungou.activity.MenuActivity;
import com.taldavex.yungou.activity.MerchantOrders;
import com.taldavex.yungou.activity.MessageCenter;
import com.taldavex.yungou.activity.MineInfoActivity;
import com.taldavex.yungou.activity.Payments;
import com.taldavex.yungou.activity.Recharge;
import com.taldavex.yungou.activity.ShareRecord;
import com.taldavex.yungou.activity.WithdrawalList;
import com.taldavex.yungou.activity.hxmob.MainActivity;
import com.taldavex.yungou.activity.sing.SingMainActivity;
import com.taldavex.yungou.activity.wish.WishRankMain;
import com.taldavex.yungou.activity.wish.WishTrendsMain;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.Commodity2;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.service.NetService;
import com.taldavex.zxing.CaptureActivity;

import stubserver.AppServer;
import stubserver.Db;
import stubserver.GoodsRoutes;

/** HomeActivity's tabs and the Mine tab's entries, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Rule
	public TestRule https = TestUtil.overHttpsOnly();
	/**
	 * The application object, cast to AppApplication for setToken and for cart setup; its shadow
	 * also lists started services and popups.
	 */
	private AppApplication app;

	@Before
	public void setUp() {
		AppServer.start();
		TestUtil.finishLeftovers();
		app = (AppApplication) RuntimeEnvironment.getApplication();
		ConstantCache.goodsPurList = new ArrayList<Commodity2>();
	}

	private HomeActivity home(int tab) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(tab).performClick();
		// Gives the tab's loading and layout 1500 ms to settle before any view is looked up.
		idle(1500);
		return home;
	}

	private static void opens(Activity from, View clicked, Class<?> screen) {
		clicked.performClick();
		// Each call takes one intent off the recorded queue, so a tap must start a screen, and a
		// tap that started two would leave one for the next check. The screen's simple name is the
		// failure message.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(screen.getSimpleName(), next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}

	@Test
	public void homePageEntriesAndLatestStripOpenTheirScreens() throws Exception {
		HomeActivity home = home(R.id.main_ll);
		int[] entries = { R.id.ll_hot, R.id.ll_new, R.id.ll_being, R.id.ll_latest, R.id.ll_latest_1, R.id.ad_img1, R.id.ll_wish, R.id.homepage_wish_tv };
		// Paired with the entries by index, so the two arrays must keep the same length and order.
		Class<?>[] screens = { MainHotListActivity.class, MainNewListActivity.class, MainBeingListActivity.class, MainLatestistActivity.class,
				LatestLottery.class, SingMainActivity.class, WishRankMain.class, WishTrendsMain.class };
		for (int i = 0; i < entries.length; i++) {
			opens(home, home.findViewById(entries[i]), screens[i]);
		}
		GridView strip = (GridView) home.findViewById(R.id.latest_grid);
		// The strip is filled from the seeded draws, so it must already hold a row.
		assertTrue(strip.getAdapter().getCount() > 0);
		strip.performItemClick(strip.getAdapter().getView(0, null, strip), 0, 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(LatestDetail.class.getName(), detail.getComponent().getClassName());
		// A latest-draw detail is started with both the goods id and the period as extras.
		assertNotNull(detail.getStringExtra("id"));
		assertNotNull(detail.getStringExtra("period"));
	}

	/** NetService, started with the app, makes the home page reload: a draw made since shows in the strip. */
	@Test
	public void periodicRefreshShowsANewDraw() throws Exception {
		final HomeActivity home = home(R.id.main_ll);
		Intent service = null;
		// Drains every service recorded since the app started and keeps the last NetService
		// intent.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (NetService.class.getName().equals(i.getComponent().getClassName())) {
				service = i;
			}
		}
		assertNotNull("NetService started with the app", service);
		GoodsRoutes.Period p = GoodsRoutes.current("3");
		// A new user buys all remaining shares of goods 3's current period, which draws it; that
		// period's id is the draw the strip must show.
		GoodsRoutes.buy(Db.addUser("13611110000", "x"), "3", p.remaining());
		final String drawn = p.id;
		// Robolectric only records a started service, so the test builds NetService from the
		// recorded intent and runs its start command itself.
		Robolectric.buildService(NetService.class, service).create().startCommand(0, 1);
		waitFor("the new draw in the strip", 15000, () -> {
			GridView strip = (GridView) home.findViewById(R.id.latest_grid);
			// The new draw must be the strip's first item, checked by id, with the goods title
			// among the strip's texts.
			return TestUtil.texts(strip).contains(p.goods.title) && strip.getAdapter().getCount() > 0
					&& drawn.equals(((com.taldavex.yungou.bean.result.LatestResult.Latest) strip.getAdapter().getItem(0)).getId());
		});
	}

	@Test
	public void allTabAddsToTheCartOnceAndTheBadgeCounts() throws Exception {
		HomeActivity home = home(R.id.all_ll);
		waitFor("goods rows", 8000, () -> firstCartIcon(home) != null);
		// The icon is looked up again after each idle; the second tap must not add the goods
		// twice, and the badge counts the single entry.
		firstCartIcon(home).performClick();
		idle(200);
		firstCartIcon(home).performClick();
		idle(200);
		assertEquals(1, ConstantCache.goodsPurList.size());
		TextView badge = badge(home);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
	}

	private static View firstCartIcon(HomeActivity home) {
		// The tab bar has its own R.id.cart view, the one badge() uses, so the search is limited
		// to the fragment container.
		return findById(home.findViewById(R.id.fragment_layout), R.id.cart);
	}

	private static View findById(View v, int id) {
		// Depth-first search that returns the first match in child order whose isShown is true, so
		// a view hidden by itself or by an ancestor is skipped; it returns null when nothing
		// matches.
		if (v.getId() == id && v.isShown()) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findById(g.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The BadgeView on the cart tab icon. */
	static TextView badge(HomeActivity home) {
		// The badge is a sibling of the cart tab icon, so the search walks the icon's parent; an
		// AssertionError means no badge was attached there.
		android.view.ViewGroup frame = (android.view.ViewGroup) home.findViewById(R.id.cart_ll).findViewById(R.id.cart).getParent();
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof com.taldavex.yungou.views.BadgeView) {
				return (TextView) frame.getChildAt(i);
			}
		}
		throw new AssertionError("no badge");
	}

	@Test
	public void cartTabSendsTheCartToPayment() throws Exception {
		// A logged-in user and a one-item cart are set up before the tab is opened.
		MeTest.newUser();
		Commodity2 item = new Commodity2();
		item.setId("1");
		ArrayList<Commodity2> cart = new ArrayList<Commodity2>();
		cart.add(item);
		ConstantCache.setGoodsPurList(app, cart);
		HomeActivity home = home(R.id.cart_ll);
		waitFor("cart row", 8000, () -> TestUtil.texts(home.findViewById(R.id.cart_list)).length() > 0);
		// The settle text starts with the item count, which is one here.
		assertTrue(((TextView) home.findViewById(R.id.cart_settle)).getText().toString().startsWith("共1个商品"));
		opens(home, home.findViewById(R.id.btn_account), Payments.class);
	}

	@Test
	public void chatTabAsksForChatLoginThenOpensTheHub() throws Exception {
		HomeActivity home = home(R.id.share_ll);
		// The splash's back button gives the same exit toast as a first back press in
		// backTwiceWithinTwoSecondsQuits.
		home.findViewById(R.id.chatsplash_back).performClick();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Without a chat login the splash button shows a toast and starts LoginActivity.
		home.findViewById(R.id.chatsplash_btn).performClick();
		assertEquals("请重新登陆！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// a real log in (with the chat login) through LoginActivity
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.et_username)).setText("13800000003");
		((TextView) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		waitFor("log in", 10000, () -> login.isFinishing()); // Home is open already: login just closes
		// After the real login, a new Home on the chat tab opens the chat hub, MainActivity.
		HomeActivity again = home(R.id.share_ll);
		opens(again, again.findViewById(R.id.chatsplash_btn), MainActivity.class);
	}

	@Test
	public void mineTabWithoutTokenShowsTheLoginPanelAndEntriesAskForLogin() throws Exception {
		// A null token puts the Mine tab in its logged-out state: only the login panel shows, and
		// the merchant rows are hidden.
		app.setToken(null);
		HomeActivity home = home(R.id.mine_ll);
		assertTrue(home.findViewById(R.id.ll_unlogin).isShown());
		assertFalse(home.findViewById(R.id.rl_login).isShown());
		assertFalse(home.findViewById(R.id.rl_in).isShown() || home.findViewById(R.id.rl_cash).isShown());
		// Each of these entries, tapped without a login, starts LoginActivity instead of its own
		// screen.
		for (int id : new int[] { R.id.login, R.id.rl_recharge, R.id.ll_cloud_orders, R.id.rl_bill, R.id.rl_wish }) {
			opens(home, home.findViewById(id), LoginActivity.class);
		}
	}

	@Test
	public void mineTabShowsTheUserAndOpensEachEntry() throws Exception {
		Db.User u = MeTest.newUser();
		// Balances are set on the server-side record; the tab shows lx_balance in zx_balance and
		// fx_balance in zs_balance.
		u.lx_balance = 12;
		u.fx_balance = 3;
		final HomeActivity home = home(R.id.mine_ll);
		// Waiting on the balance text shows that the user info has loaded before the logged-in
		// panel is checked.
		waitFor("balances", 8000, () -> ((TextView) home.findViewById(R.id.zx_balance)).getText().toString().contains("12"));
		assertTrue(home.findViewById(R.id.rl_login).isShown());
		assertTrue(((TextView) home.findViewById(R.id.zs_balance)).getText().toString().contains("3"));
		int[] entries = { R.id.rl_recharge, R.id.rl_message, R.id.rl_out, R.id.rl_in, R.id.rl_bill, R.id.rl_share_record, R.id.rl_wish,
				R.id.rl_contacts, R.id.rl_cash, R.id.ll_cloud_orders, R.id.ll_merchants_orders, R.id.rl_question, R.id.rl_login };
		// Thirteen screens are paired with thirteen entries by index; the last entry, the user
		// row, opens the profile screen.
		Class<?>[] screens = { Recharge.class, MessageCenter.class, ConsumptionRecord.class, CollectionRecord.class, BillDetail.class,
				ShareRecord.class, WishUserInfoActivity.class, MainActivity.class, WithdrawalList.class, CloudOrders.class,
				MerchantOrders.class, Help.class, MineInfoActivity.class };
		for (int i = 0; i < entries.length; i++) {
			opens(home, home.findViewById(entries[i]), screens[i]);
		}
	}

	@Test
	public void merchantQrCodeAndScanToPay() throws Exception {
		// This seeded account is one for which the merchant rows rl_in and rl_cash show, unlike a
		// plain user.
		MeTest.login("13800000002");
		HomeActivity home = home(R.id.mine_ll);
		assertTrue(home.findViewById(R.id.rl_in).isShown() && home.findViewById(R.id.rl_cash).isShown());
		home.findViewById(R.id.erweima).performClick();
		// The QR code opens in a popup whose image view must hold a drawable; the popup is
		// dismissed before the scan.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		android.widget.ImageView qr = (android.widget.ImageView) popup.getContentView().findViewById(R.id.imageView1);
		assertNotNull(qr.getDrawable());
		popup.dismiss();
		home.findViewById(R.id.rl_saoyisao).performClick();
		Intent scan = shadowOf(home).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scan result is a semicolon-separated list of pairs: pay_for becomes the payment
		// screen's "id" extra and biz_name its "name" extra.
		shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "pay_for=2;biz_name=老王小吃"));
		Intent pay = shadowOf(home).getNextStartedActivity();
		assertEquals(ConsumePayment.class.getName(), pay.getComponent().getClassName());
		assertEquals("2", pay.getStringExtra("id"));
		assertEquals("老王小吃", pay.getStringExtra("name"));
	}

	@Test
	public void backTwiceWithinTwoSecondsQuits() throws Exception {
		HomeActivity home = home(R.id.main_ll);
		// The first back press only shows a toast. The second follows at once, well within two
		// seconds, and finishes the activity.
		home.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void menuActivityShowsItsMainTabAndTheOthers() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		idle(1500);
		assertTrue(TestUtil.texts(menu.findViewById(R.id.fragment_layout)).length() > 0);
		// Switching to the cart module shows the cart fragment, recognised by its total label.
		menu.findViewById(R.id.module_cart).performClick();
		idle(300);
		assertTrue(TestUtil.texts(menu.findViewById(R.id.fragment_layout)).contains("合计"));
	}
}
