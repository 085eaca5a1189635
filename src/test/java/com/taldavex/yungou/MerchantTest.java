package com.taldavex.yungou;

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

import com.taldavex.yungou.activity.ConsumePayment;
import com.taldavex.yungou.activity.MerchantRatingActivity;
import com.taldavex.yungou.activity.CollectionRecord;
import com.taldavex.yungou.activity.ConsumptionRecord;
import com.taldavex.yungou.bean.result.MerchantDetailResult;
import com.taldavex.yungou.http.protocol.MerchantDetailProtocol;
import com.taldavex.yungou.utils.StringUtils;
import com.taldavex.zxing.CaptureActivity;
import com.taldavex.zxing.encode.EncodingHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import stubserver.Db;

/** Merchants: scanning a merchant's QR code, paying a merchant, rating the shop; the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {
	private static int serial;
	private AppApplication app;

	@Before
	public void setUp() {
		AppServer.start();
		app = (AppApplication) RuntimeEnvironment.getApplication();
	}

	/** A fresh user (password 123456) with this balance, logged in as the app keeps it (token). */
	private Db.User login(double balance) {
		Db.User u = Db.addUser("1360000" + (1000 + ++serial), StringUtils.getMD5("123456"));
		u.nickname = "顾客" + serial;
		u.lx_balance = balance;
		app.setToken(Db.newToken(u));
		return u;
	}

	private void waitToast(final String text) throws Exception {
		TestUtil.waitFor("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The Y plane of a camera frame that shows the bitmap. */
	private static byte[] frame(Bitmap b) {
		byte[] y = new byte[b.getWidth() * b.getHeight()];
		for (int i = 0; i < y.length; i++) {
			int c = b.getPixel(i % b.getWidth(), i / b.getWidth());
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
		assertTrue(capture.decode(frame(qr), qr.getWidth(), qr.getHeight()));
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals(content, shadowOf(capture).getResultIntent().getStringExtra("result"));
		assertTrue(capture.isFinishing());
	}

	private ConsumePayment payScreen(String bizId, String name) throws Exception {
		Intent intent = new Intent(app, ConsumePayment.class).putExtra("id", bizId).putExtra("name", name);
		return Robolectric.buildActivity(ConsumePayment.class, intent).setup().get();
	}

	private void pay(Activity screen, String money, String password) {
		((EditText) screen.findViewById(R.id.money)).setText(money);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		screen.findViewById(R.id.btn_payment).performClick();
	}

	@Test
	public void payAMerchantFromItsQrCodeThenRateTheShop() throws Exception {
		Db.User payer = login(100), merchant = Db.byLogin("13800000002");
		double merchantBefore = merchant.lx_balance;
		final ConsumePayment screen = payScreen("2", "老王");
		assertEquals("老王", ((TextView) screen.findViewById(R.id.tv_merchant_name)).getText().toString());
		// the dropdown lists this merchant's shops; pick the first
		TestUtil.waitFor("shops", 10000, () -> {
			screen.findViewById(R.id.shop_name).performClick();
			PopupWindow pop = shadowOf(app).getLatestPopupWindow();
			return pop != null && ((ListView) pop.getContentView().findViewById(R.id.classy_list)).getCount() > 0;
		});
		ListView shops = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.classy_list);
		assertEquals("老王小吃(朝阳店)", shops.getItemAtPosition(0));
		shops.performItemClick(null, 0, 0);
		assertEquals("老王小吃(朝阳店)", ((TextView) screen.findViewById(R.id.tv_shopname)).getText().toString());
		pay(screen, "30", "123456");
		Intent next = TestUtil.waitForNext(screen, 10000);
		waitToast("支付成功");
		assertEquals(70, payer.lx_balance, 0.001);
		assertEquals(merchantBefore + 30, merchant.lx_balance, 0.001);
		// the payment is in the payer's spending records and in the merchant's income records
		final ConsumptionRecord out = Robolectric.buildActivity(ConsumptionRecord.class).setup().get();
		TestUtil.waitFor("spending row", 10000, () -> TestUtil.texts(out.findViewById(R.id.list))
				.contains("老王小吃(朝阳店) | 已支付 | 金额：30.00缘购币 | 商家：老王"));
		String payerToken = app.getToken();
		app.setToken(Db.newToken(merchant));
		final CollectionRecord in = Robolectric.buildActivity(CollectionRecord.class).setup().get();
		TestUtil.waitFor("income row", 10000, () -> TestUtil.texts(in.findViewById(R.id.list))
				.contains("老王小吃(朝阳店) | 已支付 | 金额：30.00缘购币 | 消费用户：" + payer.nickname));
		app.setToken(payerToken);

		MerchantRatingActivity rate = TestUtil.start(next);
		rate.findViewById(R.id.btn_rate).performClick();
		assertEquals("请对本次消费进行打分", ShadowToast.getTextOfLatestToast());
		MerchantDetailResult.Detail before = new MerchantDetailProtocol(app, "1", null).load(app).getData();
		((RatingBar) rate.findViewById(R.id.price_rating)).setRating(1);
		((RatingBar) rate.findViewById(R.id.service_rating)).setRating(1);
		((RatingBar) rate.findViewById(R.id.env_rating)).setRating(1);
		rate.findViewById(R.id.btn_rate).performClick();
		TestUtil.waitFor("rated", 10000, rate::isFinishing);
		assertEquals("评分成功，感谢参与", ShadowToast.getTextOfLatestToast());
		MerchantDetailResult.Detail after = new MerchantDetailProtocol(app, "1", null).load(app).getData();
		assertTrue(after.getPrice_rating() < before.getPrice_rating());
		assertTrue(after.getRating() < before.getRating());
	}

	@Test
	public void wrongPasswordAndTooSmallBalanceAreRefused() throws Exception {
		Db.User payer = login(50);
		Intent intent = new Intent(app, ConsumePayment.class).putExtra("id", "2").putExtra("name", "老王")
				.putExtra("sname", "老王烤鸭").putExtra("shop", "7");
		ConsumePayment screen = Robolectric.buildActivity(ConsumePayment.class, intent).setup().get();
		pay(screen, "10", "654321");
		waitToast("支付失败");
		ShadowToast.reset();
		pay(screen, "51", "123456");
		waitToast("支付失败");
		assertFalse(screen.isFinishing());
		assertEquals(50, payer.lx_balance, 0.001);
	}
}
