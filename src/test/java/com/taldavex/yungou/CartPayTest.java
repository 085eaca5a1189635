/*
 * Exercises the cart and balance-payment flows against the stub server. Tests log in a fresh user
 * with given balances and seed cart entries into the static ConstantCache list and its stored
 * copy. They then open the cart tab and Payments, and check both the screens and the server-side
 * records in GoodsRoutes and Db. The cart fragment listens on the default EventBus. For that
 * reason setUp destroys leftover activities and tearDown unregisters the test's own cart. The
 * static helpers here locate seeded periods, read cart rows and totals, and open Payments with its
 * balances loaded.
 */
package com.taldavex.yungou;

import static com.taldavex.yungou.CartTest.login;
import static com.taldavex.yungou.CartTest.screen;
import static com.taldavex.yungou.CartTest.toastSoon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldavex.yungou.activity.BillDetail;
import com.taldavex.yungou.activity.CloudOrders;
import com.taldavex.yungou.activity.DetailActivity;
import com.taldavex.yungou.activity.HomeActivity;
import com.taldavex.yungou.activity.LatestDetail;
import com.taldavex.yungou.activity.Payments;
import com.taldavex.yungou.activity.Recharge;
import com.taldavex.yungou.bean.Commodity2;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.fragment.CartFragment;
import com.taldavex.yungou.fragment.CloudAllFragment;
import com.taldavex.yungou.fragment.CloudAnnouncedFragment;
import com.taldavex.yungou.fragment.CloudGoingFragment;
import com.taldavex.yungou.fragment.ConsumeDetailFragment;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import paychannel.PayClient;
import stubserver.AppServer;
import stubserver.Db;
import stubserver.GoodsRoutes;

/** The cart and paying for shares from the balance, and the cloud orders that record them. */
@RunWith(RobolectricTestRunner.class)
public class CartPayTest {
	@Rule
	public TestRule https = TestUtil.overHttpsOnly();
	/**
	 * The cart under test, kept so tearDown can unregister it; it stays null in tests that never
	 * open a cart.
	 */
	private CartFragment cart;

	@Before
	public void setUp() throws Exception {
		AppServer.start();
		TestUtil.destroyLeftovers(); // their cart tabs would answer this test's cart events
		// Each test starts with an empty in-memory cart, and addToCart appends to this list.
		ConstantCache.goodsPurList = new ArrayList<Commodity2>();
	}

	@After
	public void tearDown() {
		if (cart != null) {
			// Unregistering stops this cart from answering events posted during later tests.
			EventBus.getDefault().unregister(cart);
		}
	}

	/** The current period of a seeded goods. */
	static GoodsRoutes.Period period(String goodsId) {
		// Matches the first seeded period whose goods has this id, then returns the current period
		// for it. The current period changes after a sell-out, as the cloud-orders test shows. An
		// unknown id throws.
		for (GoodsRoutes.Period p : GoodsRoutes.periods) {
			if (p.goods.id.equals(goodsId)) {
				return GoodsRoutes.current(p.id);
			}
		}
		throw new IllegalArgumentException(goodsId);
	}

	/** Adds goods to the cart as the goods lists do (id only, saved at once). */
	static void addToCart(GoodsRoutes.Period... periods) {
		for (GoodsRoutes.Period p : periods) {
			Commodity2 c = new Commodity2();
			c.setId(p.id);
			ConstantCache.goodsPurList.add(c);
		}
		// Saves the whole list to storage after adding, so a later read of the stored cart returns
		// these entries.
		ConstantCache.setGoodsPurList(AppApplication.getApplication(), ConstantCache.goodsPurList);
	}

	/** The cart tab in a host screen, loaded from the server. */
	CartFragment openCart(final int rows) throws Exception {
		// A bare FragmentActivity hosts the fragment, so the cart is tested apart from
		// HomeActivity's tabs.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		cart = new CartFragment();
		// commitNow attaches the fragment synchronously, so getView is non-null before polling
		// starts.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cart).commitNow();
		// Ready only when the list has exactly rows children and the total line starts with
		// 共rows个商品; for example, rows=2 needs 共2个商品.
		TestUtil.waitFor("cart rows", 8000, () -> ((ListView) cart.getView().findViewById(R.id.cart_list)).getChildCount() == rows
				&& settle(cart).startsWith("共" + rows + "个商品"));
		return cart;
	}

	static String settle(CartFragment cart) {
		return ((TextView) cart.getView().findViewById(R.id.cart_settle)).getText().toString();
	}

	static View row(CartFragment cart, int i) {
		return ((ListView) cart.getView().findViewById(R.id.cart_list)).getChildAt(i);
	}

	/** Payments as the cart opens it, with the balances loaded. */
	static Payments openPayments(CartFragment cart) throws Exception {
		// The cart's settle button opens Payments; TestUtil captures that intent and starts the
		// activity.
		cart.getView().findViewById(R.id.btn_account).performClick();
		final Payments pay = TestUtil.start(TestUtil.waitForNext(cart.getActivity(), 2000));
		// Balances arrive from the server after the screen starts, so this waits for the balance
		// text to fill.
		TestUtil.waitFor("balances", 8000, () -> ((TextView) pay.findViewById(R.id.tv_remain)).getText().length() > 0);
		return pay;
	}

	@Test
	public void payForSharesFromTheBalance() throws Exception {
		Db.User u = login(100, 0);
		GoodsRoutes.Period a = period("8"), b = period("6");
		int joined = a.joined;
		addToCart(a);
		// the cart tab first, then back to the home page and 立即购买 on a goods: Home starts anew on the cart tab
		ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
		first.get().findViewById(R.id.cart_ll).performClick();
		TestUtil.waitFor("cart tab", 8000, () -> ((TextView) first.get().findViewById(R.id.cart_settle)).getText().toString().startsWith("共1个商品"));
		first.get().findViewById(R.id.main_ll).performClick();
		// Pausing and stopping Home mimics another screen covering it, so the next Home comes from
		// the buy intent.
		first.pause().stop(); // the goods screen covers Home
		final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("id", b.id)).setup().get();
		TestUtil.waitFor("detail", 8000, () -> ((TextView) detail.findViewById(R.id.name)).getText().length() > 0);
		detail.findViewById(R.id.btn_buy).performClick();
		Intent again = TestUtil.waitForNext(detail, 2000);
		first.destroy(); // FLAG_ACTIVITY_CLEAR_TOP ends the old Home
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, again).setup().get();
		// Home tags its tab fragments "fragment" plus the tab's id, so the cart is found by that
		// tag.
		cart = (CartFragment) home.getSupportFragmentManager().findFragmentByTag("fragment" + R.id.cart);
		TestUtil.waitFor("cart rows", 8000, () -> settle(cart).startsWith("共2个商品"));
		// One more share of a makes 2 shares of a and 1 of b, for 3 in total at one coin a share.
		row(cart, 0).findViewById(R.id.numAdd).performClick();
		assertEquals("共2个商品，合计：3缘购币", settle(cart));

		final Payments pay = openPayments(cart);
		assertEquals("账户余额（100.0缘购币|0.0分享币）", ((TextView) pay.findViewById(R.id.tv_remain)).getText().toString());
		assertEquals("3缘购币", ((TextView) pay.findViewById(R.id.sum)).getText().toString());
		pay.findViewById(R.id.btn_okay).performClick();
		toastSoon("支付成功");
		assertTrue(pay.isFinishing());
		// 100 minus the 3 coins paid for 2 shares of a and 1 of b leaves 97.
		assertEquals(97, u.lx_balance, 0);
		// The server records both shares of a, both in the period's joined count and against this
		// user.
		assertEquals(joined + 2, a.joined);
		assertEquals(2, a.countOf(u));

		// the cart empties, and paying again finds nothing to pay
		TestUtil.waitFor("empty cart", 8000, () -> settle(cart).equals("共0个商品，合计：0缘购币"));
		assertEquals(0, ((ListView) cart.getView().findViewById(R.id.cart_list)).getChildCount());
		assertEquals(View.GONE, HomeTest.badge(home).getVisibility());
		ArrayList<Commodity2> stored = ConstantCache.getGoodsPurList(pay);
		// The stored cart may be missing or empty; either counts as cleared.
		assertTrue(stored == null || stored.isEmpty());
		// With an empty cart, the settle button shows a toast instead of opening Payments.
		cart.getView().findViewById(R.id.btn_account).performClick();
		assertEquals("购物车暂无商品，请先进行购买", ShadowToast.getTextOfLatestToast());

		// the bill's spending tab lists the purchase
		final BillDetail bill = Robolectric.buildActivity(BillDetail.class).setup().get();
		bill.findViewById(R.id.consume).performClick();
		// The spending tab shows the 3 coins formatted with two decimals.
		TestUtil.waitFor("spending row", 8000, () -> screen(bill, ConsumeDetailFragment.class).contains("3.00缘购币"));
	}

	@Test
	public void onlyTheChosenBalancePaysAndARechargeLetsThePaymentThrough() throws Exception {
		// The balance that can pay this goods is 0, and the 100 sits in the balance that cannot
		// pay it.
		Db.User u = login(0, 100);
		addToCart(period("13")); // share coins can't pay for it
		openCart(1);
		ActivityController<Payments> ctrl = Robolectric.buildActivity(Payments.class,
				TestUtil.waitForNext(cartClick(), 2000)).setup();
		final Payments pay = ctrl.get();
		TestUtil.waitFor("balances", 8000, () -> ((TextView) pay.findViewById(R.id.tv_remain)).getText().length() > 0);
		// The second balance's radio is hidden for this goods, which leaves radio1 checked.
		assertEquals(View.GONE, pay.findViewById(R.id.radio2).getVisibility());
		assertTrue(((RadioButton) pay.findViewById(R.id.radio1)).isChecked());
		pay.findViewById(R.id.btn_okay).performClick();
		toastSoon("缘购币余额不足，请充值");
		// The refused payment must leave the second balance untouched.
		assertEquals(100, u.fx_balance, 0);

		pay.findViewById(R.id.recharge_now).performClick();
		final Recharge recharge = TestUtil.start(TestUtil.waitForNext(pay, 2000));
		((GridView) recharge.findViewById(R.id.recharge_grid)).performItemClick(null, 0, 0); // 10元
		// The stub pay channel reports payment only while this flag is set. The finally block
		// resets it so later tests see unpaid again.
		PayClient.setPaid(true);
		try {
			recharge.findViewById(R.id.btn_recharge).performClick();
			TestUtil.waitFor("recharged", 8000, () -> recharge.isFinishing());
		} finally {
			PayClient.setPaid(false);
		}
		// Pausing and then resuming brings Payments back to the front, and it then shows the
		// recharged balance.
		ctrl.pause().resume(); // back on the payment screen
		TestUtil.waitFor("new balance", 8000, () -> ((TextView) pay.findViewById(R.id.tv_remain)).getText().toString()
				.equals("账户余额（10.0缘购币|100.0分享币）"));
		pay.findViewById(R.id.btn_okay).performClick();
		toastSoon("支付成功");
		// The 10 recharged minus 1 coin for the single share leaves 9.
		assertEquals(9, u.lx_balance, 0);
	}

	/**
	 * Returns the android.R.id.list view of the first fragment of the given class, and fails the
	 * test if none is attached.
	 */
	static ListView list(FragmentActivity a, Class<?> tab) {
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return (ListView) f.getView().findViewById(android.R.id.list);
			}
		}
		throw new AssertionError(tab);
	}

	/**
	 * Clicks settle and returns the host, whose next intent opens Payments.
	 */
	private FragmentActivity cartClick() {
		cart.getView().findViewById(R.id.btn_account).performClick();
		return cart.getActivity();
	}

	@Test
	public void aCountStaysWithinTheRemainingSharesAndSurvivesARestart() throws Exception {
		login(100, 0);
		GoodsRoutes.Period p = period("1"); // 5 shares a period
		// Read before adding to the cart; this is the cap the count must not pass.
		int remaining = p.remaining();
		addToCart(p);
		openCart(1);
		EditText num = (EditText) row(cart, 0).findViewById(R.id.num);
		num.getText().clear();
		// 9 is more than the remaining shares, so the field is cleared and a toast appears.
		num.getText().append("9"); // more than the remaining shares
		assertEquals("购买数量不能大于剩余数量！", ShadowToast.getTextOfLatestToast());
		assertEquals("", num.getText().toString());
		// Restarts the count at 1, then presses plus remaining times. The first remaining-1
		// presses reach the cap, and the last press is refused. For example, with 5 remaining, 4
		// presses reach 5 and the fifth is refused.
		num.getText().append("1");
		for (int i = 1; i <= remaining; i++) {
			// Clearing the toast before each press means the check after the loop sees only what
			// the last press showed.
			ShadowToast.reset();
			row(cart, 0).findViewById(R.id.numAdd).performClick();
		}
		assertEquals("购买数量不能大于剩余数量！", ShadowToast.getTextOfLatestToast());
		assertEquals("" + remaining, num.getText().toString());
		// Unregisters now because the next openCart replaces the field, and tearDown would then
		// miss this fragment.
		EventBus.getDefault().unregister(cart);

		// a restart: memory is gone, the start reads the stored cart back (SplashActivity.java:140)
		ConstantCache.goodsPurList = null;
		// The same read the splash start does, which brings back the count the cart saved.
		ConstantCache.goodsPurList = ConstantCache.getGoodsPurList(AppApplication.getApplication());
		assertEquals(remaining, ConstantCache.goodsPurList.get(0).getPurnum());
		openCart(1);
		// At one coin a share, the total equals remaining.
		assertEquals("共1个商品，合计：" + remaining + "缘购币", settle(cart));
	}

	@Test
	public void cloudOrdersListEachTabAndTheSellOutDrawsTheWinner() throws Exception {
		Db.User u = login(100, 0);
		GoodsRoutes.Period going = period("12"), full = period("15");
		addToCart(going, full);
		openCart(2);
		EditText num = (EditText) row(cart, 1).findViewById(R.id.num);
		// Sets the second row to all remaining shares of period 15, so paying sells the period
		// out.
		num.getText().replace(0, num.length(), "" + full.remaining()); // buys the whole rest of the period
		openPayments(cart).findViewById(R.id.btn_okay).performClick();
		toastSoon("支付成功");
		// Selling out draws a winner and starts the next phase with no one joined.
		assertNotNull(full.win);
		assertEquals(full.phase + 1, period("15").phase);
		assertEquals(0, period("15").joined);

		CloudOrders orders = Robolectric.buildActivity(CloudOrders.class).setup().get();
		// The won row shows the goods title, the lucky number and the winner's nickname.
		final String goingRow = going.goods.title, wonRow = full.goods.title + " | 幸运缘购码：" + full.winNumber + " | 获奖者："
				+ full.win.user.nickname;
		// The all tab must list both the ongoing period and the drawn one.
		TestUtil.waitFor("all tab", 8000, () -> screen(orders, CloudAllFragment.class).contains(goingRow)
				&& screen(orders, CloudAllFragment.class).contains(wonRow));
		orders.findViewById(R.id.going).performClick();
		TestUtil.waitFor("going tab", 8000, () -> screen(orders, CloudGoingFragment.class).contains(goingRow));
		assertFalse(screen(orders, CloudGoingFragment.class).contains(wonRow));
		orders.findViewById(R.id.announced).performClick();
		TestUtil.waitFor("announced tab", 8000, () -> screen(orders, CloudAnnouncedFragment.class).startsWith(wonRow));
		assertFalse(screen(orders, CloudAnnouncedFragment.class).contains(goingRow));

		list(orders, CloudAnnouncedFragment.class).performItemClick(null, 1, 1); // the header row comes first
		Intent next = TestUtil.waitForNext(orders, 2000);
		assertEquals(LatestDetail.class.getName(), next.getComponent().getClassName());
		// The announced row opens LatestDetail with the drawn period's id and its phase as a
		// string.
		assertEquals(full.id, next.getStringExtra("id"));
		assertEquals("" + full.phase, next.getStringExtra("period"));
		orders.findViewById(R.id.going).performClick();
		// Position 1 again skips the header, and an ongoing row opens the goods screen instead.
		list(orders, CloudGoingFragment.class).performItemClick(null, 1, 1);
		assertEquals(DetailActivity.class.getName(), TestUtil.waitForNext(orders, 2000).getComponent().getClassName());
		// The single share bought in period 12 is still recorded for the user.
		assertEquals(1, going.countOf(u));
	}
}
