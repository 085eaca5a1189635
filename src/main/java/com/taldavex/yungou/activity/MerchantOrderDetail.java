/*
 * Shows one merchant's details, fetched by the "id" extra, and lets the user pay there, call it or
 * see it on a map. onCreate sizes the image area, wires the views and starts an AsyncTask that
 * loads the merchant through MerchantDetailProtocol behind a blocking wait dialog. On success it
 * builds an auto-advancing image carousel with one indicator dot per thumbnail, fills the text and
 * rating views, and caches the phone, ids, names and coordinates that onClick later needs. The
 * carousel state (currentPos, pointArr, isLoop) is shared by the timer runnable, the page listener
 * and onDestroy.
 */
package com.taldavex.yungou.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.MerchantDetailResult;
import com.taldavex.yungou.http.protocol.MerchantDetailProtocol;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.SJViewPager2Adapter;
import com.taldavex.yungou.views.loopviewpager.LoopViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MerchantOrderDetail extends BaseActivity implements
		OnClickListener {
	private TextView ratings;
	private RatingBar rating;
	private TextView name, nickname, location;
	private int currentPos = 0;// 当前页面的位置
	private SJViewPager2Adapter adapter;
	private LoopViewPager lvp;
	private LinearLayout llPoints;
	private ImageView ivPoint;
	private RelativeLayout viewpager_rl;
	private ImageView pointArr[];// 圆点

	/**
	 * Re-posts itself every TIME milliseconds while isLoop is true, so clearing isLoop and
	 * removing pending callbacks together stop it.
	 */
	private Runnable loopViewPagerRunnable;
	private boolean isLoop = false;
	private final static int TIME = 3000;// 消息的执行间隔

	private List<String> imglist = null;
	private Handler mHandler = null;

	/**
	 * These stay null until a load succeeds, so the click handlers check them and return early
	 * before then.
	 */
	private String mPhone;
	private String mMerchantId;
	private String mMerchantName;
	private Double mLatitude;
	private Double mLongitude;
	private String mShopName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.merchant_orders_detail);
		super.showPageTitle(true);
		super.setPageTitle("商家消费");
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		
		Button btn_pay = (Button) findViewById(R.id.btn_payment);
		btn_pay.setOnClickListener(this);

		viewpager_rl = (RelativeLayout) findViewById(R.id.viewpager_rl);

		lvp = (LoopViewPager) findViewById(R.id.viewpager);
		llPoints = (LinearLayout) findViewById(R.id.ll_points);
		mHandler = new Handler();

		LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The image area is a square five sixths of the screen width, e.g. a width of 720 gives a
		// 600 by 600 area.
		lpimg.height = AppApplication.phowidth * 5 / 6;
		lpimg.width = AppApplication.phowidth * 5 / 6;
		lpimg.gravity = Gravity.CENTER_HORIZONTAL;
		lpimg.setMargins(0, 20, 0, 20);
		viewpager_rl.setLayoutParams(lpimg);

		name = (TextView) findViewById(R.id.name);
		nickname = (TextView) findViewById(R.id.nickname);
		location = (TextView) findViewById(R.id.address_location);
		ratings = (TextView) findViewById(R.id.ratings);
		rating = (RatingBar) findViewById(R.id.rb_merchant_rating);
		findViewById(R.id.ibtn_dial).setOnClickListener(this);
		findViewById(R.id.ll_location).setOnClickListener(this);
		// Returning true consumes every touch, so the rating bar shows the score but cannot be
		// changed by the user.
		rating.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});

		// Without this extra no load is started, and the screen keeps its empty views.
		final String id = getIntent().getStringExtra("id");
		AppApplication application = (AppApplication) getApplication();
		final String token = application.getToken();

		if (id != null) {
			new AsyncTask<Void, Void, MerchantDetailResult>() {
				private WWaitDialog waitDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					waitDialog = new WWaitDialog(MerchantOrderDetail.this);
					waitDialog.setMessage("正在加载");
					waitDialog.setCancelable(false);
					waitDialog.show();
				}

				@Override
				protected MerchantDetailResult doInBackground(Void... params) {
					MerchantDetailProtocol protocol = new MerchantDetailProtocol(
							MerchantOrderDetail.this, id, token);

					return protocol.load(MerchantOrderDetail.this);
				}

				@Override
				protected void onPostExecute(MerchantDetailResult result) {
					// A null result is treated as a connection failure; each branch dismisses the
					// dialog itself because it was made non-cancelable.
					if (result == null) {
						waitDialog.dismiss();
						Toast.makeText(MerchantOrderDetail.this, "请检查网络连接是否正常",
								Toast.LENGTH_LONG).show();
					} else {
						// Data is missing but a response arrived, so the server's message is shown
						// instead.
						if (result.getData() == null) {
							waitDialog.dismiss();
							Toast.makeText(MerchantOrderDetail.this,
									result.getMessage(), Toast.LENGTH_LONG).show();
						} else {
							if (result.getData() != null
									&& result.getData().getThumbnail() != null) {
								String imgstr = result.getData().getThumbnail();
								if (imgstr != null && !"".equals(imgstr)) {

									// The thumbnail field holds image addresses separated by
									// commas, e.g. "a,b,c" gives three pages and a value without a
									// comma gives one.
									if (imgstr.contains(",")) {
										imglist = Arrays.asList(imgstr.split(","));
									} else {
										imglist = new ArrayList<>();
										imglist.add(imgstr);
									}

									if (imglist != null && imglist.size() > 0) {
										adapter = new SJViewPager2Adapter(imglist,
												MerchantOrderDetail.this);
										lvp.setAdapter(adapter);
										lvp.setCurrentItem(currentPos);

										// initRunnable runs before prepareData fills pointArr,
										// which works because the first tick is delayed by TIME.
										initRunnable();
										prepareData();
									}
								}
							}
							name.setText(result.getData().getName());
							nickname.setText(result.getData().getBiz()
									.getNickname());
							location.setText(result.getData().getAddress());
							ratings.setText(String.format("价格：%s　 服务：%s　 环境：%s",
									result.getData().getPrice_rating(), result
											.getData().getService_rating(), result
											.getData().getEnv_rating()));
							// The server rating is halved for the bar, e.g. 7 shows as 3.5 stars.
							rating.setRating(result.getData().getRating() / 2f);

							// Cached for onClick; the merchant id and name come from the nested
							// biz object, the shop name from the top level.
							mPhone = result.getData().getPhone();
							mMerchantId = result.getData().getBiz().getId();
							mMerchantName = result.getData().getBiz().getNickname();
							mShopName = result.getData().getName();// 店名
							mLatitude = result.getData().getLatitude();
							mLongitude = result.getData().getLongitude();

							waitDialog.dismiss();
						}
					}
				}
			}.execute();
		}

	}

	/**
	 * Starts the auto-advance loop; it must be called only after imglist is set, since each tick
	 * divides by pointArr.length.
	 */
	private void initRunnable() {
		this.isLoop = true;
		loopViewPagerRunnable = new Runnable() {

			@Override
			public void run() {
				if (isLoop) {
					// Wraps back to the first page after the last, e.g. with 3 images position 2
					// advances to 0.
					currentPos = (currentPos + 1) % pointArr.length;

					lvp.setCurrentItem(currentPos);

					mHandler.postDelayed(loopViewPagerRunnable, TIME);
				}
			}
		};
		mHandler.postDelayed(loopViewPagerRunnable, TIME);
	}

	/**
	 * 为ViewPager准备的数据
	 **/
	private void prepareData() {
		// Keeps the dots and currentPos in step with manual swipes as well as timer moves, so the
		// timer continues from the page the user chose.
		lvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Folds whatever position the pager reports into the dot range before indexing
				// pointArr.
				position = position % pointArr.length;

				for (int i = 0; i < pointArr.length; i++) {
					// Marks the chosen dot on every pass and clears every other one, leaving
					// exactly one dot selected.
					pointArr[position].setSelected(true);
					if (position != i) {
						pointArr[i].setSelected(false);
					}
				}
				currentPos = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 存放图片的点point的数组
		int pagerSize = imglist.size();
		// One dot per image, rebuilt from scratch; removeAllViews drops dots from any earlier
		// call.
		pointArr = new ImageView[pagerSize];

		llPoints.removeAllViews();
		for (int i = 0; i < pagerSize; i++) {

			ivPoint = new ImageView(this);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(6, 5, 6, 5);
			ivPoint.setScaleType(ScaleType.CENTER_INSIDE);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;

			ivPoint.setLayoutParams(layoutParams);
			pointArr[i] = ivPoint;

			pointArr[i].setBackgroundResource(R.drawable.dot_selector);

			// The dot matching the page set on the pager starts selected so the indicator matches
			// before any page change.
			if (i == currentPos) {
				pointArr[i].setSelected(true);
			} else {
				pointArr[i].setSelected(false);
			}
			llPoints.addView(pointArr[i]);
		}
	}

	@Override
	protected void goBack() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag and removing queued callbacks keeps the runnable from touching the
		// pager after the activity is gone.
		isLoop = false;
		mHandler.removeCallbacks(loopViewPagerRunnable);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Payment needs the merchant id from a finished load; a null token sends the user to login
		// instead of ConsumePayment.
		case R.id.btn_payment:

			// 消费，调转至消费页面，即ConsumePayment
			if (TextUtils.isEmpty(mMerchantId)) {
				return;
			}
			if (AppApplication.getApplication().getToken() == null) {
				Intent intent = new Intent(MerchantOrderDetail.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(MerchantOrderDetail.this,
						ConsumePayment.class);
				intent.putExtra("id", mMerchantId);
				intent.putExtra("name", mMerchantName);
				intent.putExtra("sname", mShopName);
				// The shop extra passes on the same id this screen was opened with, not the
				// merchant id.
				intent.putExtra("shop", getIntent().getStringExtra("id"));

				startActivity(intent);
			}

			break;
		case R.id.ibtn_dial:
			// Dials directly with ACTION_CALL using a tel: URI built from the loaded phone number.
			if (TextUtils.isEmpty(mPhone)) {
				return;
			}
			Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mPhone));
			startActivity(dialIntent);
			break;
		case R.id.ll_location:
			// Both coordinates must be loaded and strictly positive, so zero or negative values
			// never open the map screen.
			if (mLatitude == null || mLongitude == null || mLatitude <= 0.0
					|| mLongitude <= 0.0) {
				return;
			}
			Intent locIntent = new Intent(this, LocationActivity.class);
			locIntent.putExtra("latitude", mLatitude);
			locIntent.putExtra("longitude", mLongitude);
			startActivity(locIntent);
			break;

		default:
			break;
		}

	}
}
