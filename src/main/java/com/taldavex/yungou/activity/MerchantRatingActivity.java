/*
 * Lets the user rate the shop named by the "shop" intent extra on price, service and environment.
 * A background task then submits the three scores, and the screen closes on success. onCreate
 * finishes at once when the extra is missing or empty, so the rating bars and button listener are
 * set up only for a usable shop id. On KitKat and later it makes the status bar translucent and
 * pads the root layout by the system bar insets.
 */
package com.taldavex.yungou.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.Toast;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.Result;
import com.taldavex.yungou.http.protocol.MerchantRatingProtocol;
import com.taldavex.yungou.utils.SystemBarTintManager;
import com.taldavex.yungou.views.WWaitDialog;

public class MerchantRatingActivity extends Activity implements View.OnClickListener {

	private String mShopId;
	private RatingBar mUIRatingPrice, mUIRatingService, mUIRatingEnvironment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_rating);

		// 沉浸式状态栏 Android 4.4 以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.gray_9);
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			findViewById(R.id.ll_base).setPadding(0, config.getPixelInsetTop(false), 0, config.getPixelInsetBottom());
		}

		// finish() only schedules closing; onCreate still returns normally, with the rating bars
		// null and no click listener set.
		mShopId = getIntent().getStringExtra("shop");
		if (TextUtils.isEmpty(mShopId)) {
			finish();
		} else {
			mUIRatingPrice = (RatingBar) findViewById(R.id.price_rating);
			mUIRatingService = (RatingBar) findViewById(R.id.service_rating);
			mUIRatingEnvironment = (RatingBar) findViewById(R.id.env_rating);
			findViewById(R.id.btn_rate).setEnabled(true);
			findViewById(R.id.btn_rate).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rate:
			float priceRating = mUIRatingPrice.getRating();
			float serviceRating = mUIRatingService.getRating();
			float envRating = mUIRatingEnvironment.getRating();

			// At least one non-zero rating is required; for example, 0, 0 and 2 stars are sent.
			if (priceRating == 0 && serviceRating == 0 && envRating == 0) {
				Toast.makeText(this, "请对本次消费进行打分", Toast.LENGTH_SHORT).show();
			} else {
				// Each star value is doubled and sent as text; for example, 3.5 stars becomes
				// "7.0" and 5 becomes "10.0".
				rate(String.valueOf(priceRating * 2f), String.valueOf(serviceRating * 2),
						String.valueOf(envRating * 2));
			}

			break;

		default:
			break;
		}
	}

	private void rate(final String price, final String service, final String env) {
		// 对象初始化
		final WWaitDialog waitDialog = new WWaitDialog(this);
		waitDialog.setMessage("正在提交");
		waitDialog.setCancelable(false);

		// Shows the dialog, calls the protocol off the UI thread and reports the outcome back on
		// the UI thread.
		AsyncTask<Void, Void, Result> ratingTask = new AsyncTask<Void, Void, Result>() {

			@Override
			protected void onPreExecute() {
				waitDialog.show();
			};

			@Override
			protected Result doInBackground(Void... params) {
				MerchantRatingProtocol protocol = new MerchantRatingProtocol(MerchantRatingActivity.this);
				return protocol.rate(mShopId, price, service, env);
			}

			@Override
			protected void onPostExecute(Result result) {
				// null means the request failed. Any other result without status 1 just closes the
				// dialog, leaving the user on this screen to submit again.
				if (result == null) {
					waitDialog.dismiss();
					Toast.makeText(MerchantRatingActivity.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
				} else {
					if (result != null && result.isStatus() == 1) {
						Toast.makeText(MerchantRatingActivity.this, "评分成功，感谢参与", Toast.LENGTH_SHORT).show();
						finish();
					}
					waitDialog.dismiss();
				}
			}
		};
		ratingTask.execute();
	}

	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS in the window attributes; onCreate calls it only with
	 * true, on API 19 and later.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
