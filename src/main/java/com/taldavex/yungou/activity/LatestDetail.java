/*
 * Shows one item's detail page: onCreate reads the "id" and "period" extras, loads a DetailResult
 * on a background task behind a modal wait dialog, then fills the winner block, image carousel,
 * counts and progress bar from the returned Commodity3. A positive "time" extra hides the winner
 * block and calculation button and starts a TimeCount that writes the countdown into the
 * winning-code view, then shows both again when it ends. Every click handler except buy does
 * nothing until commodity3 has loaded. The carousel advances through a Handler runnable, and
 * onDestroy stops it along with the countdown.
 */
package com.taldavex.yungou.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.Commodity2;
import com.taldavex.yungou.bean.Commodity3;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.result.DetailResult;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.http.protocol.DetailProtocol;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.LBViewPagerAdapter;
import com.taldavex.yungou.views.loopviewpager.LoopViewPager;
import com.ypy.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class LatestDetail extends BaseActivity implements View.OnClickListener {

	private LinearLayout pur_ll;
	private View rl_announced;
	/**
	 * Refers to this activity so the anonymous task and listeners can pass it as a Context, where
	 * a plain this would mean the inner object.
	 */
	LatestDetail CTLD = this;

	private TextView name;
	private TextView involvedNum;// 已参与人数
	private TextView totalNum;// 总需
	private TextView ramainNum;// 剩余
	private ProgressBar bar;
	private Commodity3 commodity3;
	private TextView period;
	private ImageView image;
	private LBViewPagerAdapter adapter;
	private LinearLayout llPoints;
	private ImageView ivPoint;
	private LoopViewPager lvp;
	private Runnable loopViewPagerRunnable;
	private ImageView[] pointArr;
	/**
	 * Index of the carousel page shown, kept between 0 and the image count minus one; the
	 * auto-advance runnable, the page listener and the dot setup all read or write it.
	 */
	private int currentPos = 0;
	/**
	 * Gates the auto-advance runnable; onDestroy clears it so a run that is already queued stops
	 * reposting itself.
	 */
	private boolean isLoop = false;
	/**
	 * Delay in milliseconds between automatic carousel moves.
	 */
	private static final int TIME = 3000;
	private List<String> imglist = null;
	private Button calculationResult;

	private TextView main_winner;// 中奖者
	private ImageView main_winicon;// 中奖者头像
	private TextView main_purnums;// 购买次数
	private TextView main_purtime;// 购买时间
	private TextView main_publishtime;// 揭晓时间
	private TextView main_wincode;// 幸运购码

	private EventBus evenbus;
	private Handler mHandler = null;
	private String id;// 该对象id
	private String periods;// 该对象期数
	/**
	 * Countdown length in milliseconds from the "time" extra; 0 or absent means the result is
	 * already announced.
	 */
	private long time;
	private TimeCount count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.latest_detail);
		super.setSearchEnabled(true);
		super.showPageTitle(true);
		super.setPageTitle("商品详细");
		super.setBackEnabled(true);
		super.setMoreBackground(R.drawable.cart_normal);

		init();
		evenbus = EventBus.getDefault();
		this.id = this.getIntent().getStringExtra("id");
		this.periods = this.getIntent().getStringExtra("period");
		// Without an id no request is made and the views keep their layout defaults.
		if (id != null) {
			new AsyncTask<Void, Void, DetailResult>() {
				private DetailProtocol protocol;
				private WWaitDialog waitDialog;

				protected void onPreExecute() {
					super.onPreExecute();
					waitDialog = new WWaitDialog(CTLD);
					waitDialog.setMessage("正在加载");
					waitDialog.setCancelable(false);
					waitDialog.show();
					protocol = new DetailProtocol(CTLD, id, periods);
				};

				@Override
				protected DetailResult doInBackground(Void... params) {
					return protocol.load(CTLD);
				}

				protected void onPostExecute(DetailResult result) {
					// Status 1 means success; a non-null result with another status only shows its
					// message, and a null result is treated as a network failure.
					if (result != null && result.isStatus() == 1) {
						commodity3 = result.getData();
						// The dialog is dismissed here because this early return skips the dismiss
						// at the end.
						if (commodity3 == null) {
							Toast.makeText(CTLD, result.getMessage(),
									Toast.LENGTH_SHORT).show();
							waitDialog.dismiss();
							return;
						}
						time = LatestDetail.this.getIntent().getLongExtra(
								"time", 0);
						// For example time=90000 gives a 90 second countdown that ticks every 10
						// ms, with the winner block and calculation button hidden until it ends.
						if (time > 0) {
							rl_announced.setVisibility(View.GONE);
							calculationResult.setVisibility(View.GONE);// 隐藏计算结果
							// The timer writes into main_wincode, so that view shows the countdown
							// in place of the winning code until onFinish restores it.
							count = new TimeCount(time, 10,
									main_wincode);
							count.start();
						} else {
							rl_announced.setVisibility(View.VISIBLE);
							calculationResult.setVisibility(View.VISIBLE);// 显示计算结果
						}
						com.bumptech.glide.Glide
								.with(CTLD)
								.load(commodity3.getWinner().getAvatar())
								.placeholder(R.drawable.user136)
								.error(R.drawable.user136)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.into(main_winicon);
						if (!TextUtils.isEmpty(commodity3.getPicarr())) {
							String imgstr = commodity3.getPicarr();
							if (imgstr != null && !"".equals(imgstr)) {
								// "a.jpg,b.jpg" splits into two image entries, while a value with
								// no comma becomes a one-item list.
								if (imgstr.contains(",")) {
									imglist = Arrays.asList(imgstr.split(","));
								} else {
									imglist = new ArrayList<String>();
									imglist.add(imgstr);
								}
								if (imglist != null && imglist.size() > 0) {
									adapter = new LBViewPagerAdapter(imglist,
											CTLD);
									lvp.setAdapter(adapter);
									lvp.setCurrentItem(currentPos);
									// initRunnable only posts a delayed run, so prepareData, which
									// runs right after on the same thread, has built pointArr
									// before the runnable first reads its length.
									initRunnable();
									prepareData();
								}
							}
						}
						main_winner.setText("奖品获得者："
								+ commodity3.getWinner().getNickname());
						main_purnums.setText(commodity3.getWinning()
								.getPurchased_count() + "次");
						main_purtime.setText("购买时间："
								+ commodity3.getWinning().getPurchased_time());
						main_publishtime.setText("揭晓时间："
								+ commodity3.getWinning().getWinning_time());
						main_wincode.setText("幸运缘购码："
								+ commodity3.getWinning().getWinning_number());

						period.setText("第" + commodity3.getPhase() + "期");
						name.setText(commodity3.getTitle());
						involvedNum.setText(commodity3.getJoined());
						totalNum.setText(commodity3.getTotal());
						ramainNum.setText(commodity3.getRemaining());
						// joined and total must be numeric strings, since Integer.valueOf throws
						// on anything else.
						int involved = Integer.valueOf(commodity3.getJoined());
						int total = Integer.valueOf(commodity3.getTotal());
						// For example 30 joined out of 120 gives 25.0, and the bar is set to 25.
						double ratio = involved * 1.0 / total * 100;
						bar.setProgress((int) ratio);
					} else if (result != null) {
						Toast.makeText(CTLD, result.getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CTLD, "请检查网络网络连接是否正常",
								Toast.LENGTH_LONG).show();
					}
					// Reached on every branch except the empty-data return above, so the dialog
					// closes whether the load succeeded or not.
					waitDialog.dismiss();
				};
			}.execute();
		}
	}

	private void init() {
		rl_announced = findViewById(R.id.rl_announced);
		pur_ll = (LinearLayout) findViewById(R.id.pur_ll);
		pur_ll.setVisibility(View.GONE);
		calculationResult = (Button) findViewById(R.id.calculation_result);
		calculationResult.setOnClickListener(this);
		Button btn_buy = (Button) findViewById(R.id.btn_buy);
		Button btn_add = (Button) findViewById(R.id.btn_add);
		btn_buy.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		RelativeLayout rl_graphic = (RelativeLayout) findViewById(R.id.rl_graphic);
		RelativeLayout rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		RelativeLayout rl_history = (RelativeLayout) findViewById(R.id.rl_history);
		rl_graphic.setOnClickListener(this);
		rl_share.setOnClickListener(this);
		rl_history.setOnClickListener(this);
		LinearLayout ll_periods = (LinearLayout) findViewById(R.id.ll_periods);
		ll_periods.setOnClickListener(this);
		image = (ImageView) findViewById(R.id.image);
		period = (TextView) findViewById(R.id.period);
		name = (TextView) findViewById(R.id.name);
		bar = (ProgressBar) findViewById(R.id.ratio);
		involvedNum = (TextView) findViewById(R.id.involvedNum);
		totalNum = (TextView) findViewById(R.id.totalNum);
		ramainNum = (TextView) findViewById(R.id.ramainNum);
		main_winner = (TextView) findViewById(R.id.main_winner);
		main_purnums = (TextView) findViewById(R.id.main_purnums);
		main_purtime = (TextView) findViewById(R.id.main_purtime);
		main_publishtime = (TextView) findViewById(R.id.main_publishtime);
		main_wincode = (TextView) findViewById(R.id.main_wincode);
		main_winicon = (ImageView) findViewById(R.id.main_winicon);
		lvp = (LoopViewPager) findViewById(R.id.viewpager);
		llPoints = (LinearLayout) findViewById(R.id.ll_points);
		// Created on the main thread in onCreate, so the carousel runnable it posts touches views
		// on the UI thread.
		mHandler = new Handler();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_periods:// 往期
			if (commodity3 != null) {
				Intent intent1 = new Intent(CTLD, HistoryPeriod.class);
				intent1.putExtra("id", commodity3.getId());
				intent1.putExtra("lid", commodity3.getLastest_phase());
				startActivity(intent1);
			}
			break;
		// If the item is already in the cart this toasts and returns without navigating; otherwise
		// it appends and saves, then opens the cart. When commodity3 is null nothing is added but
		// the cart still opens.
		case R.id.btn_buy:// 直接购买
			if (commodity3 != null) {
				// The cart list holds Commodity2 objects, so the needed fields are copied over
				// from the loaded Commodity3.
				Commodity2 good = new Commodity2();
				good.setId(commodity3.getId());
				good.setTitle(commodity3.getTitle());
				good.setPhase(commodity3.getPhase());
				good.setJoined(commodity3.getJoined());
				good.setTotal(commodity3.getTotal());
				good.setRemaining(commodity3.getRemaining());
				good.setThumbnail(commodity3.getThumbnail());
				// Duplicates are detected by id. If goodsPurList is null nothing is added, yet
				// navigation below still happens.
				if (ConstantCache.goodsPurList != null) {
					for (int i = 0; i < ConstantCache.goodsPurList.size(); i++) {
						if (good.getId().equals(
								ConstantCache.goodsPurList.get(i).getId())) {
							ToastUtils.getNormalToast(this, "该商品已经加入购物车！");
							return;
						}
					}
					ConstantCache.goodsPurList.add(good);
					ConstantCache.setGoodsPurList(this,
							ConstantCache.goodsPurList);// 存取数据
				}
			}
			// Posts a "cart" event on the default EventBus before opening the main screen.
			evenbus.post(new EventBusBean<String>("", "cart"));
			// app_version picks the main screen that hosts the cart: 1 opens MenuActivity and 2
			// opens HomeActivity.
			if (1 == ConstantCache.app_version) {
				intent = new Intent(this, MenuActivity.class);
			} else if (2 == ConstantCache.app_version) {
				intent = new Intent(this, HomeActivity.class);
			}
			// The "module" extra names the cart view to show, and FLAG_ACTIVITY_CLEAR_TOP clears
			// the activities above an existing instance so it comes to the front.
			intent.putExtra("module", R.id.cart);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		// Same duplicate check and save as buy, but stays on this page. The success toast appears
		// even when goodsPurList is null and nothing was added.
		case R.id.btn_add:// 加入购物车
			if (commodity3 != null) {
				Commodity2 good = new Commodity2();
				good.setId(commodity3.getId());
				good.setTitle(commodity3.getTitle());
				good.setPhase(commodity3.getPhase());
				good.setJoined(commodity3.getJoined());
				good.setTotal(commodity3.getTotal());
				good.setRemaining(commodity3.getRemaining());
				good.setThumbnail(commodity3.getThumbnail());
				if (ConstantCache.goodsPurList != null) {
					for (int i = 0; i < ConstantCache.goodsPurList.size(); i++) {
						if (good.getId().equals(
								ConstantCache.goodsPurList.get(i).getId())) {
							ToastUtils.getNormalToast(this, "该商品已经加入购物车！");
							return;
						}
					}
					ConstantCache.goodsPurList.add(good);
					ConstantCache.setGoodsPurList(this,
							ConstantCache.goodsPurList);// 存取数据
				}
				Toast.makeText(CTLD, "成功加入购物车!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_graphic:
			if (commodity3 != null) {
				Intent intent1 = new Intent(CTLD, Graphic.class);
				intent1.putExtra("goods_id", commodity3.getId());
				startActivity(intent1);
			}
			break;
		case R.id.rl_share:
			if (commodity3 != null) {
				Intent intent1 = new Intent(CTLD, ShareListActivity.class);
				intent1.putExtra("goods_id", commodity3.getId());
				startActivity(intent1);
			}
			break;
		case R.id.rl_history:
			if (commodity3 != null) {
				Intent intent1 = new Intent(CTLD,
						PurchaseHistoryListActivity.class);
				intent1.putExtra("goods_id", commodity3.getId());
				startActivity(intent1);
			}
			break;
		case R.id.calculation_result:
			if (commodity3 != null) {
				Intent intent1 = new Intent(CTLD, CalculationActivity.class);
				intent1.putExtra("id", commodity3.getId());
				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}

	protected void goBack() {
		super.goBack();
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer and the carousel here keeps their callbacks from updating views after
		// the activity is gone.
		if (count != null) {
			count.cancel();
		}
		isLoop = false;
		if (loopViewPagerRunnable != null) {
			mHandler.removeCallbacks(loopViewPagerRunnable);
		}
		super.onDestroy();
	}

	@Override
	protected void onSearch() {
		super.onSearch();
		evenbus.post(new EventBusBean<String>("", "cart"));
		Intent intent = null;
		if (1 == ConstantCache.app_version) {
			intent = new Intent(this, MenuActivity.class);
		} else if (2 == ConstantCache.app_version) {
			intent = new Intent(this, HomeActivity.class);
		}
		intent.putExtra("module", R.id.cart);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void initRunnable() {
		isLoop = true;
		loopViewPagerRunnable = new Runnable() {
			@Override
			public void run() {
				if (isLoop) {
					// Wraps around the image count; with 3 images, position 2 moves to 0.
					currentPos = (currentPos + 1) % pointArr.length;
					lvp.setCurrentItem(currentPos);
					// Reposts itself every TIME ms for as long as isLoop stays true.
					mHandler.postDelayed(loopViewPagerRunnable, TIME);
				}
			}
		};
		mHandler.postDelayed(loopViewPagerRunnable, TIME);
	}

	private void prepareData() {
		// 实现一个OnPageChangeListener监听器，当页面选中时，将相应的图标变为高亮
		lvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				// Reduces the pager position modulo the image count to get a dot index, so with 3
				// images position 4 selects dot 1.
				int newPos = position % pointArr.length;
				for (int i = 0; i < pointArr.length; i++) {
					pointArr[newPos].setSelected(true);
					if (newPos != i) {
						pointArr[i].setSelected(false);
					}
				}
				// Storing the chosen page lets the auto-advance continue from a page the user
				// swiped to.
				currentPos = newPos;
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int status) {
			}
		});

		// 根据LoopViewPager资源的图片数量添加相应个数的小圆点
		int pagerSize = imglist.size();
		pointArr = new ImageView[pagerSize];
		// Clears any dots already in the container before the new set is added.
		llPoints.removeAllViews();
		for (int i = 0; i < pagerSize; i++) {
			ivPoint = new ImageView(CTLD);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are given in raw pixels.
			layoutParams.setMargins(6, 5, 6, 5);
			ivPoint.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			ivPoint.setLayoutParams(layoutParams);
			pointArr[i] = ivPoint;
			// dot_selector draws each dot according to its selected state, which the loop below
			// and onPageSelected toggle.
			pointArr[i].setBackgroundResource(R.drawable.dot_selector);
			// 当前位置对应的小圆点处于高亮状态
			if (i == currentPos) {
				pointArr[i].setSelected(true);
			} else {
				pointArr[i].setSelected(false);
			}
			llPoints.addView(pointArr[i]);
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * View whose text, colour and background the countdown rewrites.
		 */
		private TextView time;

		public TimeCount(long millisInFuture, long countDownInterval,
				TextView time) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			this.time = time;
			// Starts with white text; each tick switches the view to red on the timer background.
			time.setTextColor(getResources().getColor(R.color.bg_white));
		}

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the plain look the ticks changed, replaces the countdown text with the
			// winning number and shows the winner block and the calculation button again.
			time.setTextColor(getResources().getColor(R.color.bg_white));
			time.setBackgroundResource(0);
			time.setText("幸运缘购码："
					+ commodity3.getWinning().getWinning_number());
			calculationResult.setVisibility(View.VISIBLE);
			rl_announced.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Renders the remaining milliseconds as minutes, seconds and milliseconds; 65432 ms
			// shows as "01:05.432".
			SimpleDateFormat sdf = new SimpleDateFormat("mm:ss.SSS");
			time.setBackgroundResource(R.drawable.bg_timer);
			time.setTextColor(getResources().getColor(R.color.tab_red));
			time.setText("揭晓倒计时：" + sdf.format(new Date(millisUntilFinished)));
			// If a tick reports no time left, this shows the winning code and the hidden views at
			// once, without waiting for onFinish.
			if (millisUntilFinished <= 0) {
				time.setText("幸运缘购码："
						+ commodity3.getWinning().getWinning_number());
				calculationResult.setVisibility(View.VISIBLE);
				rl_announced.setVisibility(View.VISIBLE);
			}
		}
	}
}
