/*
 * Robolectric tests that drive the merchant shop screens against a stub server, which is started
 * before each test. The cases cover a paged shop list filtered through wheel dialogs, a keyword
 * search with its history list, a shop's detail page, and a payment started from that page. The
 * helpers unwrap the header-wrapped list adapter to count data rows, tap rows past the header,
 * fake a pull-up gesture and work the latest dialog's wheels. Server replies arrive
 * asynchronously, so each check polls with waitFor for up to W milliseconds. W, text, login and
 * pay come from MerchantTest.
 */
package com.taldavex.yungou;

import static com.taldavex.yungou.MerchantTest.W;
import static com.taldavex.yungou.MerchantTest.text;
import static com.taldavex.yungou.TestUtil.waitFor;
import static com.taldavex.yungou.TestUtil.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taldavex.yungou.activity.ConsumePayment;
import com.taldavex.yungou.activity.LocationActivity;
import com.taldavex.yungou.activity.MerchantOrderDetail;
import com.taldavex.yungou.activity.MerchantOrders;
import com.taldavex.yungou.activity.MerchantRatingActivity;
import com.taldavex.yungou.activity.SearchMerchant;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;
import com.taldavex.yungou.views.wheelview.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;
import stubserver.Db;

/** Merchant shops: by category and area, search, a shop's detail, call it, its place, pay it. */
@RunWith(RobolectricTestRunner.class)
public class MerchantShopsTest {
	@Rule
	public TestRule https = TestUtil.overHttpsOnly();

	@Before
	public void setUp() {
		// Runs before each test so that every screen built below has a server to load from; the
		// stub Db supplies the counts and names asserted here.
		AppServer.start();
	}

	private static ListAdapter rows(ListView list) {
		// The header row makes the ListView wrap its adapter in a HeaderViewListAdapter, and the
		// inner adapter holds only data rows. Before the screen sets an adapter this returns null,
		// so count reports 0 and waitFor keeps polling instead of throwing.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static int count(ListView list) {
		return rows(list) == null ? 0 : rows(list).getCount();
	}

	/** Taps data row i (one header row comes first). */
	private static void tap(ListView list, int i) {
		// Position and id are i + 1 because position 0 is the header; for example, tap(list, 0)
		// clicks position 1, the first shop.
		list.performItemClick(null, i + 1, i + 1);
	}

	/** Pulls the list up at its end, for the next page. */
	private static void pullUp(PullToRefreshListView view) {
		// Selecting the index just past the last data row scrolls to the end, and idling the main
		// looper lets that settle, so the gesture starts at the list's end.
		view.getRefreshableView().setSelection(count(view.getRefreshableView()));
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			// Sends four events 10 ms apart: down at y=450, moves to 250 and then 50, and up at
			// 50, because Math.min caps the step at 2. That makes an upward drag of 400 px.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, 450 - Math.min(i, 2) * 200, 0));
		}
	}

	/** Turns a wheel of the dialog shown last to item i. */
	private static void wheel(int id, int i) {
		((WheelView) ShadowDialog.getLatestDialog().findViewById(id)).setCurrentItem(i);
	}

	private static void confirm() {
		// The category and area dialogs share this confirm button id, so one helper serves both.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_area_button_confirm).performClick();
	}

	@Test
	public void shopsByCategoryAndAreaFifteenAPage() throws Exception {
		final MerchantOrders screen = Robolectric.buildActivity(MerchantOrders.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.list);
		final ListView list = pull.getRefreshableView();
		// The first page holds 15 rows and the second pull adds just one more, 16 in all.
		waitFor("page 1", W, () -> count(list) == 15);
		pullUp(pull);
		waitFor("page 2", W, () -> count(list) == 16);

		screen.findViewById(R.id.title_shops_ll).performClick(); // 商铺分类: 全部 美食 休闲娱乐 丽人 …
		// Index 3 counts from 0, so it selects the fourth category.
		wheel(R.id.dialog_wheel, 3);
		confirm();
		waitFor("丽人", W, () -> count(list) == 4);
		assertEquals("丽人", text(screen, R.id.title_classy_shops));

		// The area dialog has a province wheel only once the area data has loaded, so the click is
		// repeated on each poll until the latest dialog shows one.
		waitFor("areas", W, () -> {
			screen.findViewById(R.id.title_area_ll).performClick();
			return ShadowDialog.getLatestDialog().findViewById(R.id.id_province) != null;
		});
		wheel(R.id.id_province, 2); // 广东省 广州市 全部
		confirm();
		// After province index 2 the list narrows to 2 shops, and the title shows province and
		// city without a district.
		waitFor("广州", W, () -> count(list) == 2);
		assertEquals("广东省 广州市", text(screen, R.id.title_classy_area));
		// The area data is loaded by now, so one click opens the dialog; only the district wheel
		// is turned.
		screen.findViewById(R.id.title_area_ll).performClick();
		wheel(R.id.id_district, 2); // 天河区
		confirm();
		waitFor("天河区", W, () -> count(list) == 1);
		// getView builds row 0 with the list as parent, so the shop name can be read from the row
		// as shown.
		assertEquals("阿香美容(天河店)", ((TextView) rows(list).getView(0, null, list).findViewById(R.id.name)).getText());
		tap(list, 0);
		// The tap starts the shop's detail with its id as a string extra, which waitForNext
		// returns as the next started intent.
		assertEquals("4", waitForNext(screen, W).getStringExtra("id"));
	}

	@Test
	public void searchShopsByKeywordsKeepsTheHistory() throws Exception {
		final SearchMerchant screen = Robolectric.buildActivity(SearchMerchant.class).setup().get();
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.activity_search_listview)).getRefreshableView();
		((EditText) screen.findViewById(R.id.activity_search_et_keyword)).setText("老王 朝阳"); // a space once crashed the search
		screen.findViewById(R.id.text_search).performClick();
		waitFor("results", W, () -> count(list) == 2);
		tap(list, 0);
		assertEquals("1", waitForNext(screen, W).getStringExtra("id"));

		// Closing the results shows the search history in the same ListView, where the first item
		// is the text as it was entered.
		screen.findViewById(R.id.activity_search_iv_close).performClick();
		assertEquals("老王 朝阳", rows(list).getItem(0));
		// Clearing empties the history and also hides the clear button itself.
		screen.findViewById(R.id.activity_search_btn_clear).performClick();
		assertEquals(0, count(list));
		assertEquals(View.GONE, screen.findViewById(R.id.activity_search_btn_clear).getVisibility());
	}

	private static MerchantOrderDetail detail(String id) throws Exception {
		Intent intent = new Intent(AppApplication.getApplication(), MerchantOrderDetail.class).putExtra("id", id);
		final MerchantOrderDetail screen = Robolectric.buildActivity(MerchantOrderDetail.class, intent).setup().get();
		// A non-empty name means the detail request has returned and filled the page.
		waitFor("shop " + id, W, () -> text(screen, R.id.name).length() > 0);
		return screen;
	}

	@Test
	public void shopDetailCallsTheShopAndShowsItsPlace() throws Exception {
		MerchantOrderDetail screen = detail("3");
		assertEquals("老王KTV", text(screen, R.id.name));
		assertEquals("老王", text(screen, R.id.nickname));
		assertEquals("东城区王府井大街20号", text(screen, R.id.address_location));
		// The three sub-ratings come as one formatted string; the RatingBar holds the overall
		// rating of 4, within 0.01.
		assertEquals("价格：8.0　 服务：9.0　 环境：7.0", text(screen, R.id.ratings));
		assertEquals(4f, ((RatingBar) screen.findViewById(R.id.rb_merchant_rating)).getRating(), 0.01);
		assertEquals(2, ((ViewGroup) screen.findViewById(R.id.ll_points)).getChildCount());
		screen.findViewById(R.id.ibtn_dial).performClick();
		Intent call = waitForNext(screen, W);
		// ACTION_CALL dials directly, with the shop's number as a tel: URI.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01065550003", call.getDataString());
		screen.findViewById(R.id.ll_location).performClick(); // this shop gave no place
		// For a shop without a place, the click starts no activity.
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen = detail("1");
		screen.findViewById(R.id.ll_location).performClick();
		// TestUtil.start launches the location screen from the started intent, so its fields can
		// be read.
		LocationActivity place = TestUtil.start(waitForNext(screen, W));
		assertEquals("纬度：39.91\n经度：116.46", text(place, R.id.bmapView));
	}

	@Test
	public void payRightFromTheShopShown() throws Exception {
		// A fresh user with balance 100; paying 20 leaves 100 − 20 = 80.
		Db.User payer = MerchantTest.login(100);
		MerchantOrderDetail shop = detail("7");
		shop.findViewById(R.id.btn_payment).performClick();
		ConsumePayment payment = TestUtil.start(waitForNext(shop, W));
		assertEquals("老王烤鸭", text(payment, R.id.tv_shopname));
		MerchantTest.pay(payment, "20", "123456"); // without opening the dropdown
		// A paid order opens the rating screen, carrying shop id 7 as the "shop" extra.
		Intent rate = waitForNext(payment, W);
		assertEquals(MerchantRatingActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals("7", rate.getStringExtra("shop"));
		assertEquals(80, payer.lx_balance, 0.001);
	}
}
