/*
 * Drives the goods screens under Robolectric against the stub server's seeded catalogue: keyword
 * search and its history, the hot, new and nearly-full lists, paging by pull-up, a current
 * period's detail screen with its cart buttons, purchase records and picture-and-text page, and a
 * draw's calculation. Each test builds real activities and waits for loads that finish later with
 * waitFor or waitForNext, using the limit W. Rows are read through list, wrapped, rowText and
 * click, which unwrap the pull-to-refresh view and its header adapter so that indices count data
 * rows only. The cart is the static ConstantCache.goodsPurList, which setUp replaces before each
 * test after starting the server.
 */
package com.taldavex.yungou;

import static com.taldavex.yungou.TestUtil.waitFor;
import static com.taldavex.yungou.TestUtil.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.taldavex.yungou.activity.CalculationActivity;
import com.taldavex.yungou.activity.DetailActivity;
import com.taldavex.yungou.activity.Graphic;
import com.taldavex.yungou.activity.MainBeingListActivity;
import com.taldavex.yungou.activity.MainHotListActivity;
import com.taldavex.yungou.activity.MainNewListActivity;
import com.taldavex.yungou.activity.PurchaseHistoryListActivity;
import com.taldavex.yungou.activity.Search;
import com.taldavex.yungou.bean.Commodity2;
import com.taldavex.yungou.bean.result.CalculationResult;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.views.adapter.FragmentAllAdapter;
import com.taldavex.yungou.views.adapter.SearchHistoryAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.AppServer;

/**
 * Goods: search, the lists of current periods, paging, the detail of a current period with the
 * cart and its purchase records, the calculation of a draw, against the server replacement's seeded
 * catalogue (16 goods; goods "iPhone", 5 shares a period, has periods 1 and 2 drawn, period id "1"
 * is its first).
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
	@Rule
	public TestRule https = TestUtil.overHttpsOnly();
	/**
	 * Limit in milliseconds for every wait in this class: each waitFor and waitForNext here passes
	 * it, and 20000 is 20 seconds.
	 */
	static final long W = 20000;

	@Before
	public void setUp() {
		AppServer.start();
		// The cart list is static and outlives a test, so replacing it keeps size checks such as
		// the single-item assertions independent of test order.
		ConstantCache.goodsPurList = new ArrayList<Commodity2>();
	}

	@Test
	public void searchWithSpaceFindsGoodsKeepsHistoryAndClearsIt() throws Exception {
		Search search = Robolectric.buildActivity(Search.class).setup().get();
		((EditText) search.findViewById(R.id.activity_search_et_keyword)).setText("iPhone 手机");
		search.findViewById(R.id.text_search).performClick();
		AbsListView list = list(search, R.id.activity_search_listview);
		// Before results arrive the list holds a SearchHistoryAdapter, as a fresh screen shows
		// below, so the wait checks the adapter type rather than a row count that history rows
		// could also satisfy.
		waitFor("results", W, () -> wrapped(list) instanceof FragmentAllAdapter);
		assertEquals(1, wrapped(list).getCount());
		assertTrue(rowText(list, 0).contains("苹果 iPhone 手机 64G"));
		Intent detail = click(search, list, 0);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());

		// A new search screen lists the keyword; its row searches again.
		Search again = Robolectric.buildActivity(Search.class).setup().get();
		// A new Search instance still shows the keyword, so the history is kept beyond the
		// activity that searched.
		AbsListView history = list(again, R.id.activity_search_listview);
		assertTrue(wrapped(history) instanceof SearchHistoryAdapter);
		assertEquals("iPhone 手机", rowText(history, 0));
		// The literal position 1 reaches the first history row only when one header view precedes
		// it, the offset that click() computes with headers().
		history.performItemClick(null, 1, 1);
		waitFor("results again", W, () -> wrapped(history) instanceof FragmentAllAdapter);

		Search third = Robolectric.buildActivity(Search.class).setup().get();
		third.findViewById(R.id.activity_search_btn_clear).performClick();
		// After clearing, a third screen shows an empty list and hides the clear button.
		assertEquals(0, wrapped(list(third, R.id.activity_search_listview)).getCount());
		assertEquals(View.GONE, third.findViewById(R.id.activity_search_btn_clear).getVisibility());
	}

	@Test
	public void hotNewAndBeingListsAddToTheCartAndOpenTheCurrentPeriod() throws Exception {
		// Each of the three screens is built fresh and gets the same open-detail check; the
		// if-chain then adds one check specific to that class.
		for (Class<? extends Activity> cls : new Class[] { MainHotListActivity.class, MainNewListActivity.class, MainBeingListActivity.class }) {
			Activity a = Robolectric.buildActivity(cls).setup().get();
			AbsListView list = list(a, R.id.list);
			waitFor(cls.getSimpleName(), W, () -> wrapped(list).getCount() > 0);
			Commodity2 first = (Commodity2) wrapped(list).getItem(0);
			Intent detail = click(a, list, 0);
			assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
			// The detail intent carries the goods id as the string extra "id", which must match
			// the adapter's first Commodity2.
			assertEquals(first.getId(), detail.getStringExtra("id"));
			if (cls == MainHotListActivity.class) { // a row's cart icon adds it once
				// getView with a null convertView inflates a new row bound to item 0, so its cart
				// icon acts on that goods without the row being on screen.
				View row = wrapped(list).getView(0, null, list);
				row.findViewById(R.id.cart).performClick();
				assertEquals("成功加入购物车!", ShadowToast.getTextOfLatestToast());
				// A second tap on the same goods shows a different toast and the cart keeps one
				// entry, so a duplicate id is not added.
				row.findViewById(R.id.cart).performClick();
				assertEquals("该商品已添加到购物车!", ShadowToast.getTextOfLatestToast());
				assertEquals(first.getId(), ConstantCache.goodsPurList.get(0).getId());
				assertEquals(1, ConstantCache.goodsPurList.size());
			} else if (cls == MainNewListActivity.class) { // newest goods first
				assertEquals("茅台 白酒 500ml", first.getTitle());
			} else if (cls == MainBeingListActivity.class) { // closest to full first
				// Checks the remaining shares pairwise in ascending order: values 2, 5, 5 pass,
				// while 5 followed by 2 fails. getRemaining returns a string, so each value is
				// parsed as an int.
				for (int i = 1; i < wrapped(list).getCount(); i++) {
					Commodity2 prev = (Commodity2) wrapped(list).getItem(i - 1), row = (Commodity2) wrapped(list).getItem(i);
					assertTrue(Integer.parseInt(prev.getRemaining()) <= Integer.parseInt(row.getRemaining()));
				}
			}
		}
	}

	@Test
	public void pagingAppendsThenEndsOnAnEmptyPage() throws Exception {
		MainHotListActivity hot = Robolectric.buildActivity(MainHotListActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) hot.findViewById(R.id.list);
		// Adapter counts are read on the inner list, where the pull-to-refresh header adapter
		// wraps the app's adapter.
		AbsListView list = pull.getRefreshableView();
		// The first page holds 15 rows; with 16 seeded goods the second page adds exactly one, and
		// the third is empty.
		waitFor("page 1", W, () -> wrapped(list).getCount() == 15);
		// Moves to the last row and runs pending main-looper work, so the drag below starts from
		// the bottom of a laid-out list.
		list.setSelection(15);
		shadowOf(Looper.getMainLooper()).idle();
		pull(pull, -400);
		waitFor("page 2", W, () -> wrapped(list).getCount() == 16);
		list.setSelection(16);
		shadowOf(Looper.getMainLooper()).idle();
		pull(pull, -400);
		// The empty third page shows a toast and leaves the count at 16.
		waitFor("empty page 3", W, () -> "没有更多数据了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(16, wrapped(list).getCount());
	}

	@Test
	public void detailAddsToTheCartOnceAndBuyNowOpensTheCart() throws Exception {
		MainNewListActivity news = Robolectric.buildActivity(MainNewListActivity.class).setup().get();
		AbsListView list = list(news, R.id.list);
		waitFor("new goods", W, () -> wrapped(list).getCount() > 0);
		DetailActivity detail = TestUtil.start(click(news, list, 0));
		// The name stays empty until the detail has loaded, and that is what the wait detects.
		waitFor("detail", W, () -> text(detail, R.id.name).length() > 0);
		assertEquals("茅台 白酒 500ml", text(detail, R.id.name));
		// For a current period the purchase panel shows and the announced panel is gone.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pur_ll).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.rl_announced).getVisibility());

		detail.findViewById(R.id.btn_add).performClick();
		assertEquals("成功加入购物车!", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.btn_add).performClick();
		// The detail screen's duplicate toast is worded differently from the one a list row's cart
		// icon shows.
		assertEquals("该商品已经加入购物车！", ShadowToast.getTextOfLatestToast());
		// Buy now with the goods already in the cart keeps one entry and starts HomeActivity with
		// "module" set to R.id.cart.
		detail.findViewById(R.id.btn_buy).performClick();
		assertEquals(1, ConstantCache.goodsPurList.size());
		Intent cart = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.taldavex.yungou.activity.HomeActivity", cart.getComponent().getClassName());
		assertEquals(R.id.cart, cart.getIntExtra("module", 0));

		detail.findViewById(R.id.rl_history).performClick();
		PurchaseHistoryListActivity buys = TestUtil.start(shadowOf(detail).getNextStartedActivity());
		AbsListView rows = list(buys, R.id.history_list);
		waitFor("purchase records", W, () -> wrapped(rows).getCount() > 0);
		// The last record row is checked against the seeded purchase of 20 shares.
		assertTrue(rowText(rows, wrapped(rows).getCount() - 1).startsWith("小明 | 20人次 | "));

		detail.findViewById(R.id.rl_graphic).performClick();
		Graphic graphic = TestUtil.start(shadowOf(detail).getNextStartedActivity());
		ShadowWebView web = shadowOf((WebView) graphic.findViewById(R.id.webview));
		// The picture-and-text screen passes its HTML to loadDataWithBaseURL; the shadow keeps the
		// last such call and returns null until one happens.
		waitFor("picture-and-text details", W, () -> web.getLastLoadDataWithBaseURL() != null);
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("茅台"));
	}

	@Test
	public void calculationSumsTheLastPurchaseTimesThenTakesTheRemainder() throws Exception {
		// Period id "1" is the first period of the seeded goods with 5 shares a period, which is
		// why the modulus below is 5.
		CalculationActivity calc = Robolectric.buildActivity(CalculationActivity.class, new Intent().putExtra("id", "1")).setup().get();
		AbsListView records = list(calc, R.id.list1);
		waitFor("calculation", W, () -> records.getAdapter() != null);
		long sum = 0;
		String formula = null;
		// Rows backed by a Calculation item hold one purchase time each, and the row whose item is
		// null is the formula text. The sum is a long, so many large values cannot overflow an
		// int.
		for (int i = 0; i < records.getAdapter().getCount(); i++) {
			Object row = records.getAdapter().getItem(i);
			if (row == null) {
				formula = rowText(records, i);
			} else {
				sum += Long.parseLong(((CalculationResult.Calculation) row).getPurchased_number());
			}
		}
		// Worked example: purchase numbers summing to 123 give 123 % 5 = 3, so the text must start
		// with the sum 123 and end with the remainder 3 added to 10000001. The formula is the
		// assertion message, so a failure prints it.
		assertTrue(formula, formula.startsWith("1、求和：" + sum + " | 2、取余：" + sum));
		assertTrue(formula, formula.endsWith("=" + sum % 5 + " | 3、计算结果" + sum % 5 + "【余数】+10000001"));
	}

	static AbsListView list(Activity a, int id) {
		View v = a.findViewById(id);
		// A pull-to-refresh view is replaced by its inner list; any other view must already be an
		// AbsListView, or the cast throws.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (AbsListView) v;
	}

	/** The app's adapter (a pull-to-refresh list wraps it for its header row). */
	static ListAdapter wrapped(AbsListView list) {
		ListAdapter a = list.getAdapter();
		// When a list has header or footer views it wraps the app's adapter in a
		// HeaderViewListAdapter; unwrapping it makes positions count data rows only.
		return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int headers(AbsListView list) {
		// Only a ListView holds header views; a GridView or any other AbsListView counts as having
		// none.
		return list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
	}

	/** The texts of data row i, as the adapter binds them. */
	static String rowText(AbsListView list, int i) {
		// TestUtil.texts joins texts with a trailing " |", the form shown in MeTest's assertions.
		// The regex drops that last separator, so a row with one text reads as that text alone.
		return TestUtil.texts(wrapped(list).getView(i, null, list)).replaceAll(" \\|$", "");
	}

	/** Taps data row i and returns the screen it starts. */
	static Intent click(Activity a, AbsListView list, int i) throws Exception {
		// performItemClick takes list positions, which include headers, so data index i is shifted
		// by the header count, and the row view is built from the list's own wrapping adapter.
		int pos = i + headers(list);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		return waitForNext(a, W);
	}

	/** Drags the list by dy pixels and lets go (negative: pull up for the next page). */
	private static void pull(PullToRefreshListView view, float dy) {
		long t = SystemClock.uptimeMillis();
		// A pull up starts low at y 450 and a pull down starts near the top at 10. With dy -400
		// the finger moves from 450 to 250 to 50 and lifts at 50, with events 10 ms apart.
		float y = dy < 0 ? 450 : 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
