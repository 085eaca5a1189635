/*
 * Checks the drawn-period screens against the seeded goods: the lists of latest and announced
 * draws, the period detail with its countdown, and how the shown winning number and winner follow
 * from the calculation and the purchase records. Helpers shared with GoodsTest open list rows,
 * read their text and return the intent a click starts. TestUtil.start opens the screen for such
 * an intent. Each test starts the stub server first and waits with waitFor, up to W, for
 * asynchronous loads.
 */
package com.taldavex.yungou;

import static com.taldavex.yungou.GoodsTest.W;
import static com.taldavex.yungou.GoodsTest.click;
import static com.taldavex.yungou.GoodsTest.list;
import static com.taldavex.yungou.GoodsTest.rowText;
import static com.taldavex.yungou.GoodsTest.text;
import static com.taldavex.yungou.GoodsTest.wrapped;
import static com.taldavex.yungou.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.taldavex.yungou.activity.CalculationActivity;
import com.taldavex.yungou.activity.DetailActivity;
import com.taldavex.yungou.activity.HistoryPeriod;
import com.taldavex.yungou.activity.LatestDetail;
import com.taldavex.yungou.activity.LatestLottery;
import com.taldavex.yungou.activity.MainLatestistActivity;
import com.taldavex.yungou.activity.PurchaseHistoryListActivity;
import com.taldavex.yungou.bean.result.LatestLotteryResult;
import com.taldavex.yungou.http.protocol.LattestLotteryProtocol;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.AppServer;
import stubserver.GoodsRoutes;

/**
 * Drawn periods: latest and announced draws, the detail with its countdown, the calculation, purchase
 * records and past periods (seeded: goods "iPhone", 5 shares a period, has periods 1 and 2 drawn;
 * period id "1" is its first).
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDrawTest {
	/**
	 * Keeps the app's network traffic on HTTPS only, as TestUtil sets it up.
	 */
	@Rule
	public TestRule https = TestUtil.overHttpsOnly();
	@Before
	public void setUp() {
		AppServer.start();
	}

	@Test
	public void latestAndAnnouncedDrawsShowTheWinnerAndOpenThePeriod() throws Exception {
		MainLatestistActivity latest = Robolectric.buildActivity(MainLatestistActivity.class).setup().get();
		AbsListView rows = list(latest, R.id.list);
		// The list's adapter is wrapped, so its count is read through wrapped().
		waitFor("latest draws", W, () -> wrapped(rows).getCount() > 0);
		assertTrue(rowText(rows, 0).contains("恭喜："));
		Intent open = click(latest, rows, 0);
		assertEquals(LatestDetail.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("period") != null);

		LatestLottery announced = Robolectric.buildActivity(LatestLottery.class).setup().get();
		AbsListView lots = list(announced, R.id.latest_list);
		waitFor("announced draws", W, () -> wrapped(lots).getCount() > 0);
		// The row must show an eight-digit lucky code starting with 1, the winner and the draw
		// time.
		assertTrue(rowText(lots, 0).matches(".*幸运缘购码：1\\d{7} \\| 获奖者：.+ \\| 开奖时间：.*"));
		assertEquals(LatestDetail.class.getName(), click(announced, lots, 0).getComponent().getClassName());

		// A goods whose winner comes as an empty list, as in the bean's sample, still parses.
		LatestLotteryResult parsed = ReflectionHelpers.callInstanceMethod(new LattestLotteryProtocol(announced), "parseFromJson",
				ClassParameter.from(String.class, "{\"status\":1,\"data\":[{\"goods\":{\"id\":\"8\",\"numbers\":[],\"winner\":[]}}]}"));
		// parseFromJson is reached by reflection, and an empty winner array must come out as an
		// empty string.
		assertEquals("", parsed.getData().get(0).getGoods().getWinner());
	}

	@Test
	public void countdownEndsInTheWinnerBlockAndTheCalculationButton() throws Exception {
		// Passing a time of 1500 makes the detail count down instead of showing a drawn result.
		LatestDetail detail = Robolectric.buildActivity(LatestDetail.class,
				new Intent().putExtra("id", "1").putExtra("time", 1500L)).setup().get();
		waitFor("countdown", W, () -> text(detail, R.id.main_wincode).startsWith("揭晓倒计时"));
		assertEquals(View.GONE, detail.findViewById(R.id.rl_announced).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.calculation_result).getVisibility());
		// Running the main looper for 2 seconds of clock time outlasts the 1500 passed as time;
		// after that the winner block and the calculation button must be visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(text(detail, R.id.main_wincode).matches("幸运缘购码：1000000\\d"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_announced).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.calculation_result).getVisibility());
	}

	@Test
	public void drawnPeriodWinnerFollowsTheFormulaAndTheNextPeriodOpens() throws Exception {
		LatestDetail detail = Robolectric.buildActivity(LatestDetail.class, new Intent().putExtra("id", "1")).setup().get();
		waitFor("drawn detail", W, () -> text(detail, R.id.main_wincode).startsWith("幸运缘购码："));
		assertEquals("第1期", text(detail, R.id.period));
		// substring(6) drops the six-character label in front of the number.
		long winning = Long.parseLong(text(detail, R.id.main_wincode).substring(6));

		// The lucky number is the calculation's remainder plus the baseline.
		detail.findViewById(R.id.calculation_result).performClick();
		CalculationActivity calc = TestUtil.start(shadowOf(detail).getNextStartedActivity());
		AbsListView records = list(calc, R.id.list1);
		waitFor("calculation", W, () -> records.getAdapter() != null);
		String formula = null;
		// The formula row is the one whose adapter item is null; if there are several, the last
		// one is kept.
		for (int i = 0; i < records.getAdapter().getCount(); i++) {
			formula = records.getAdapter().getItem(i) == null ? rowText(records, i) : formula;
		}
		// The remainder is the winning number minus the baseline: with winning = BASELINE + 3, the
		// number before 【余数】 must be 3.
		assertTrue(formula, formula.endsWith("3、计算结果" + (winning - GoodsRoutes.BASELINE) + "【余数】+10000001"));

		// The winner holds that number: numbers go out from the baseline in purchase order.
		detail.findViewById(R.id.rl_history).performClick();
		PurchaseHistoryListActivity buys = TestUtil.start(shadowOf(detail).getNextStartedActivity());
		AbsListView rows = list(buys, R.id.history_list);
		waitFor("purchase records", W, () -> wrapped(rows).getCount() > 0);
		String holder = null;
		long next = GoodsRoutes.BASELINE;
		// Walks the rows from the last one upward, so the earliest purchase comes first, and each
		// row takes its count of numbers from the baseline onward. With a first row of 3 and a
		// second row of 2, the first holds BASELINE to BASELINE+2 and the second holds BASELINE+3
		// to BASELINE+4. A winning BASELINE+4 therefore stops at the second row, where next
		// becomes BASELINE+5.
		for (int i = wrapped(rows).getCount() - 1; i >= 0 && holder == null; i--) {
			String[] cells = rowText(rows, i).split(" \\| "); // nickname | N人次 | time
			next += Integer.parseInt(cells[1].replace("人次", ""));
			holder = winning < next ? cells[0] : null;
		}
		assertEquals("奖品获得者：" + holder, text(detail, R.id.main_winner));

		// Past periods: the drawn ones open LatestDetail, the ongoing one DetailActivity.
		detail.findViewById(R.id.ll_periods).performClick();
		HistoryPeriod periods = TestUtil.start(shadowOf(detail).getNextStartedActivity());
		AbsListView grid = list(periods, R.id.history_period_grid);
		waitFor("periods", W, () -> grid.getAdapter() != null);
		int last = grid.getAdapter().getCount() - 1;
		// Periods 1 and 2 are drawn and one more is ongoing, so the grid has at least three
		// entries.
		assertTrue(last >= 2);
		assertEquals("第1期", rowText(grid, 0));
		assertTrue(rowText(grid, last).endsWith("进行中"));
		Intent past = click(periods, grid, 0);
		assertEquals(LatestDetail.class.getName(), past.getComponent().getClassName());
		// The drawn period opens its detail with the period id "1".
		assertEquals("1", past.getStringExtra("period"));
		assertEquals(DetailActivity.class.getName(), click(periods, grid, last).getComponent().getClassName());
	}
}
