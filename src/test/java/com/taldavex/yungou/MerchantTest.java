/*
 * Robolectric tests for paying merchants against the stub server. The cases cover a QR code
 * encoded and then decoded by the scanner, a payment to a scanned merchant through to rating the
 * shop and both parties' records, and refused payments. Users are created directly in the stub Db
 * and their tokens set on the application, so no login screen is driven. Balances are read back
 * from the same Db.User objects after each payment. The static helpers here (W, login, waitToast,
 * text, pay) are also used by MerchantShopsTest.
 */
package com.taldavex.yungou;

import static com.taldavex.yungou.TestUtil.waitFor;
import static com.taldavex.yungou.TestUtil.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taldavex.yungou.activity.CollectionRecord;
import com.taldavex.yungou.activity.ConsumePayment;
import com.taldavex.yungou.activity.ConsumptionRecord;
import com.taldavex.yungou.activity.MerchantRatingActivity;
import com.taldavex.yungou.bean.result.MerchantDetailResult;
import com.taldavex.yungou.http.protocol.MerchantDetailProtocol;
import com.taldavex.yungou.utils.StringUtils;
import com.taldavex.zxing.CaptureActivity;
import com.taldavex.zxing.encode.EncodingHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import stubserver.Db;

/** Merchants: the merchant's QR code and the scanner, paying a merchant and rating the shop; the payment rules. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {
	@Rule
	public TestRule https = TestUtil.overHttpsOnly();
	/**
	 * Timeout in milliseconds for every waitFor and waitForNext in both test classes.
	 */
	static final long W = 10000;
	/**
	 * Static, so it keeps counting across all logins in the JVM and gives each user a distinct
	 * phone number and nickname.
	 */
	private static int serial;

	@Before
	public void setUp() {
		AppServer.start();
	}

	/** A fresh user (password 123456) with this balance, logged in as the app keeps it (token). */
	static Db.User login(double balance) {
		// For the first call serial becomes 1, so the phone is "1360000" + 1001 = "13600001001".
		// The password is stored as the MD5 of 123456, which is what pay enters.
		Db.User u = Db.addUser("1360000" + (1000 + ++serial), StringUtils.getMD5("123456"));
		u.nickname = "顾客" + serial;
		u.lx_balance = balance;
		// Requests act as whichever user holds the token; setting another token switches users, as
		// the merchant switch below does.
		AppApplication.getApplication().setToken(Db.newToken(u));
		return u;
	}

	static void waitToast(final String text) throws Exception {
		// Polls until the latest toast's text equals the given one.
		waitFor("toast " + text, W, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void pay(Activity screen, String money, String password) {
		((EditText) screen.findViewById(R.id.money)).setText(money);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		// Only clicks and does not wait; callers then wait for a toast or for the next intent.
		screen.findViewById(R.id.btn_payment).performClick();
	}

	/** The Y plane of a camera frame that shows the bitmap. */
	private static byte[] frame(Bitmap b) {
		// One byte per pixel in row-major order, so index i maps to x = i % width and y = i /
		// width.
		byte[] y = new byte[b.getWidth() * b.getHeight()];
		for (int i = 0; i < y.length; i++) {
			int c = b.getPixel(i % b.getWidth(), i / b.getWidth());
			// Brightness is the plain average of red, green and blue, so black gives 0 and white
			// (255·3)/3 = 255.
			y[i] = (byte) (((c >> 16 & 0xff) + (c >> 8 & 0xff) + (c & 0xff)) / 3);
		}
		return y;
	}

	@Test
	public void merchantQrCodeIsReadBackByTheScanner() throws Exception {
		String content = "pay_for=2;biz_name=老王小吃";
		Bitmap qr = EncodingHandler.createQRCode(content, 432);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		assertFalse(capture.decode(new byte[100 * 100], 100, 100)); // a frame without a code: scanning goes on
		assertFalse(capture.isFinishing());
		// On a successful read, decode returns true, sets RESULT_OK with the decoded text under
		// "result", and finishes the activity.
		assertTrue(capture.decode(frame(qr), qr.getWidth(), qr.getHeight()));
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals(content, shadowOf(capture).getResultIntent().getStringExtra("result"));
		assertTrue(capture.isFinishing());
	}

	private static MerchantDetailResult.Detail shop(String id) {
		AppApplication app = AppApplication.getApplication();
		// Fetches shop detail straight through the protocol rather than a screen, so ratings can
		// be compared before and after rating.
		return new MerchantDetailProtocol(app, id, null).load(app).getData();
	}

	@Test
	public void payAScannedMerchantBothRecordsShowItThenRateTheShop() throws Exception {
		AppApplication app = AppApplication.getApplication();
		Db.User payer = login(100), merchant = Db.byLogin("13800000002");
		// Kept so the test can check that the merchant gains exactly the 30 paid.
		double merchantBefore = merchant.lx_balance;
		// what the Mine tab opens for a scanned pay_for=2;biz_name=老王
		Intent intent = new Intent(app, ConsumePayment.class).putExtra("id", "2").putExtra("name", "老王");
		final ConsumePayment screen = Robolectric.buildActivity(ConsumePayment.class, intent).setup().get();
		assertEquals("老王", text(screen, R.id.tv_merchant_name));
		// The popup's list fills only after the merchant's shops load, so the click is repeated
		// until it shows 8.
		waitFor("the merchant's shops", W, () -> {
			screen.findViewById(R.id.shop_name).performClick();
			PopupWindow pop = shadowOf(app).getLatestPopupWindow();
			return ((ListView) pop.getContentView().findViewById(R.id.classy_list)).getCount() == 8;
		});
		ListView shops = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.classy_list);
		assertEquals("老王小吃(朝阳店)", shops.getItemAtPosition(0));
		// This list has no header, so position 0 is the first shop; picking it sets the shop name
		// on the screen.
		shops.performItemClick(null, 0, 0);
		assertEquals("老王小吃(朝阳店)", text(screen, R.id.tv_shopname));
		pay(screen, "30", "123456");
		MerchantRatingActivity rate = TestUtil.start(waitForNext(screen, W));
		waitToast("支付成功");
		// The payer has 100 − 30 = 70 left, and the merchant gains 30.
		assertEquals(70, payer.lx_balance, 0.001);
		assertEquals(merchantBefore + 30, merchant.lx_balance, 0.001);

		// With no bars set, the click is refused and a prompt toast is shown.
		rate.findViewById(R.id.btn_rate).performClick();
		assertEquals("请对本次消费进行打分", ShadowToast.getTextOfLatestToast());
		// A snapshot of shop 1 before it gets 1-star ratings, which must lower both the price
		// rating and the overall rating.
		MerchantDetailResult.Detail before = shop("1");
		((RatingBar) rate.findViewById(R.id.price_rating)).setRating(1);
		((RatingBar) rate.findViewById(R.id.service_rating)).setRating(1);
		((RatingBar) rate.findViewById(R.id.env_rating)).setRating(1);
		rate.findViewById(R.id.btn_rate).performClick();
		// The rating screen finishes once the rating succeeds.
		waitFor("rated", W, rate::isFinishing);
		assertEquals("评分成功，感谢参与", ShadowToast.getTextOfLatestToast());
		assertTrue(shop("1").getPrice_rating() < before.getPrice_rating());
		assertTrue(shop("1").getRating() < before.getRating());

		final ConsumptionRecord out = Robolectric.buildActivity(ConsumptionRecord.class).setup().get();
		// Rows are matched as the text that TestUtil.texts builds from the list.
		waitFor("spending row", W, () -> TestUtil.texts(out.findViewById(R.id.list))
				.contains("老王小吃(朝阳店) | 已支付 | 金额：30.00缘购币 | 商家：老王"));
		// With the merchant's token, the collection record shows the income row, which names the
		// payer by nickname.
		app.setToken(Db.newToken(merchant));
		final CollectionRecord in = Robolectric.buildActivity(CollectionRecord.class).setup().get();
		waitFor("income row", W, () -> TestUtil.texts(in.findViewById(R.id.list))
				.contains("老王小吃(朝阳店) | 已支付 | 金额：30.00缘购币 | 消费用户：" + payer.nickname));
	}

	@Test
	public void wrongPasswordAndTooSmallBalanceAreRefused() throws Exception {
		// The balance is 50, so a wrong password with 10 fails and so does 51 with the right
		// password.
		Db.User payer = login(50);
		Intent intent = new Intent(AppApplication.getApplication(), ConsumePayment.class).putExtra("id", "2")
				.putExtra("name", "老王").putExtra("sname", "老王烤鸭").putExtra("shop", "7");
		// The shop name and id come as extras, so no shop needs picking before paying.
		ConsumePayment screen = Robolectric.buildActivity(ConsumePayment.class, intent).setup().get();
		pay(screen, "10", "654321");
		waitToast("支付失败");
		// Clears the last toast so the second wait cannot pass on the first failure's toast.
		ShadowToast.reset();
		pay(screen, "51", "123456");
		waitToast("支付失败");
		assertFalse(screen.isFinishing());
		// Neither refusal takes money or closes the screen.
		assertEquals(50, payer.lx_balance, 0.001);
	}
}
