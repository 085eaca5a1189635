// Stand-in for the pay channels the recharge screen offers (JD Pay, WeChat Pay, Alipay): billing
// services that aren't rebuilt here. It answers unpaid. Only a test's own call to setPaid(true)
// makes it pay; it then confirms the order to the order's notify URL, as a channel's server would.
package paychannel;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class PayClient {
	public interface Callback {
		void onPayResult(boolean paid);
	}

	private static volatile boolean paid;

	/** For tests only: whether the next payments go through. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/** Pays an order; the callback runs on the main thread. */
	public static void pay(final String channel, final String orderNo, final String money, final String notifyUrl,
			final Callback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = paid && confirm(notifyUrl, "order_no=" + enc(orderNo) + "&channel=" + enc(channel)
						+ "&money=" + enc(money) + "&trade_status=SUCCESS");
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onPayResult(ok);
					}
				});
			}
		}).start();
	}

	private static boolean confirm(String url, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
			try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
				return sc.useDelimiter("\\A").next().replace(" ", "").contains("\"status\":1");
			}
		} catch (Exception e) {
			return false;
		}
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
