/*
 * Tests recharge, bills, merchant payment records and withdrawals against the stub server, each
 * with a fresh logged-in user. Its static helpers are also imported by other test classes. They
 * create a user with set balances and a token, wait for a toast while reporting the last one on
 * timeout, and return the text of an activity's fragment of a given class. Money movements are
 * checked both on screen and in the Db user's balances.
 */
package com.taldavex.yungou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.taldavex.yungou.activity.BillDetail;
import com.taldavex.yungou.activity.CollectionRecord;
import com.taldavex.yungou.activity.ConsumptionRecord;
import com.taldavex.yungou.activity.Recharge;
import com.taldavex.yungou.activity.WithdrawalList;
import com.taldavex.yungou.activity.Withdrawals;
import com.taldavex.yungou.fragment.RechargeDetailFragment;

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
import stubserver.CartRoutes;
import stubserver.Db;
import stubserver.Json;

/** Recharge, bills, merchant spending/income records and withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	@Rule
	public TestRule https = TestUtil.overHttpsOnly();
	/**
	 * A counter mixed into generated phone numbers so that users created in one run differ.
	 */
	private static int serial;

	@Before
	public void setUp() {
		AppServer.start();
	}

	/** A fresh user with these balances, logged in as the app keeps it (token). */
	static Db.User login(double lx, double fx) {
		// The phone number is 1370000 plus a four-digit field made from the counter plus nanoTime
		// mod 9000. For example, counter 1 and remainder 42 give 13700000043.
		Db.User u = Db.addUser("1370000" + String.format("%04d", ++serial + (int) (System.nanoTime() % 9000)), "x");
		u.lx_balance = lx;
		u.fx_balance = fx;
		// Storing a token the server issued for u is what makes the app's requests act as this
		// user.
		AppApplication.getApplication().setToken(Db.newToken(u));
		return u;
	}

	static String toastSoon(String expected) throws Exception {
		try {
			// Polls for up to 8 seconds until the latest toast equals expected.
			TestUtil.waitFor("toast " + expected, 8000, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			// Rethrows with the last toast's text, so a wrong message shows up in the failure.
			throw new AssertionError(e.getMessage() + ", last toast: " + ShadowToast.getTextOfLatestToast());
		}
		return expected;
	}

	static String screen(FragmentActivity a, Class<? extends Fragment> tab) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// Skips matching fragments whose view is not created, and returns an empty string when
			// none match.
			if (tab.isInstance(f) && f.getView() != null) {
				return TestUtil.texts(f.getView());
			}
		}
		return "";
	}

	@Test
	public void rechargeIsCreditedOnlyWhenThePayChannelPays() throws Exception {
		final Db.User u = login(0, 0);
		BillDetail bill = Robolectric.buildActivity(BillDetail.class).setup().get();
		bill.findViewById(R.id.recharge_now).performClick();
		final Recharge recharge = TestUtil.start(TestUtil.waitForNext(bill, 2000));
		GridView grid = (GridView) recharge.findViewById(R.id.recharge_grid);
		grid.performItemClick(null, 2, 2); // 50元
		// Chooses the pay_ali channel before paying.
		recharge.findViewById(R.id.pay_ali).performClick();
		recharge.findViewById(R.id.btn_recharge).performClick();
		// With setPaid off, the channel does not pay and the balance stays at 0.
		toastSoon("支付未完成，充值未到账");
		assertEquals(0, u.lx_balance, 0);

		PayClient.setPaid(true);
		try {
			recharge.findViewById(R.id.btn_recharge).performClick();
			TestUtil.waitFor("paid", 8000, () -> recharge.isFinishing());
		} finally {
			PayClient.setPaid(false);
		}
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		// The 50元 recharge is credited as 50 coins.
		assertEquals(50, u.lx_balance, 0);
		final BillDetail again = Robolectric.buildActivity(BillDetail.class).setup().get();
		// A new BillDetail shows the recharge row on the tab it opens with, without any click.
		TestUtil.waitFor("recharge row", 8000, () -> screen(again, RechargeDetailFragment.class).contains("50.00缘购币"));
	}

	@Test
	public void spendingAndIncomeRecordsShowMerchantPayments() throws Exception {
		Db.User merchant = login(0, 0);
		merchant.nickname = "张老板";
		merchant.is_biz = 1;
		Db.User payer = login(100, 0);
		CartRoutes.addMerchantPay(payer, merchant, "张记面馆", 30); // what the merchant area's shoppayfee records

		// The token is still the payer's because login set it last, so this screen lists the
		// payer's spending.
		final ConsumptionRecord out = Robolectric.buildActivity(ConsumptionRecord.class).setup().get();
		TestUtil.waitFor("spending row", 8000, () -> TestUtil.texts(out.findViewById(R.id.list))
				.contains("张记面馆 | 已支付 | 金额：30.00缘购币 | 商家：张老板"));

		// Switches to the merchant's token so the income screen lists what the merchant received.
		AppApplication.getApplication().setToken(Db.newToken(merchant));
		final CollectionRecord in = Robolectric.buildActivity(CollectionRecord.class).setup().get();
		TestUtil.waitFor("income row", 8000, () -> TestUtil.texts(in.findViewById(R.id.list))
				.contains("张记面馆 | 已支付 | 金额：30.00缘购币 | 消费用户：" + payer.nickname));
	}

	@Test
	public void merchantWithdrawsBelowTheBalanceToTheStoredCard() throws Exception {
		Db.User u = login(100, 0);
		u.is_biz = 1;
		// The stored card details that the withdrawal form displays.
		u.ext.put("bank", Json.map("bankname", "中国银行", "banknumber", "6216600000000001", "account_name", "李四"));
		ActivityController<WithdrawalList> listCtrl = Robolectric.buildActivity(WithdrawalList.class).setup();
		final WithdrawalList list = listCtrl.get();
		// The empty withdrawal list shows a no-more-data toast.
		toastSoon("没有更多数据了！");
		list.findViewById(R.id.withdrawal).performClick();
		final Withdrawals form = TestUtil.start(TestUtil.waitForNext(list, 2000));
		TestUtil.waitFor("card and balance", 8000, () -> TestUtil.texts(form.findViewById(R.id.commit).getRootView())
				.contains("您的缘购币余额为：100.00缘购币 | 开户银行 | 中国银行 | 银行卡号 | 6216600000000001 | 开户人 | 李四"));

		form.findViewById(R.id.commit).performClick(); // empty amount: the server refuses it
		toastSoon("请输入正确的提现金额");
		EditText money = (EditText) form.findViewById(R.id.money);
		money.setText("99999999999"); // too long for a number: refused with a message
		form.findViewById(R.id.commit).performClick();
		assertEquals("输入金额不正确！", ShadowToast.getTextOfLatestToast());
		money.setText("100"); // not below the balance
		form.findViewById(R.id.commit).performClick();
		// 100 equals the balance and is refused as well.
		assertEquals("输入金额不正确！", ShadowToast.getTextOfLatestToast());
		money.setText("30");
		form.findViewById(R.id.commit).performClick();
		toastSoon("提现申请已提交");
		assertTrue(form.isFinishing());
		// The 30 is deducted when the request is submitted, while it is still under review: 100
		// minus 30 leaves 70.
		assertEquals(70, u.lx_balance, 0);

		// Pausing and resuming the list reloads it, and it then shows the pending withdrawal row.
		listCtrl.pause().resume();
		TestUtil.waitFor("withdrawal row", 8000, () -> TestUtil.texts(list.findViewById(R.id.list))
				.contains("中国银行 | 6216600000000001 | 审核中 | 提现金额： | 30缘购币"));
	}
}
