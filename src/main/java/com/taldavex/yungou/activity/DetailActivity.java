/*
 * Product detail page for one running period. onCreate hides the announced-result views and wires
 * the click targets. An AsyncTask then loads the detail by the "id" extra and the optional
 * "period" extra, and bind() fills the texts, progress bar and image carousel. The loaded
 * Commodity3 is kept in a field that every click needs, so clicks before the load finishes are
 * ignored. Buying and adding to the cart go through add2cart(), which appends to the shared
 * ConstantCache.goodsPurList, saves it and posts the new count on the default EventBus.
 */
package com.taldavex.yungou.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.wish.WishGoodsrankMain;
import com.taldavex.yungou.activity.wish.WishGoodswishMain;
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

import java.util.Arrays;

/**
 * 商品详细（进行中的一期）：轮播图、期号、进度，立即购买 / 加入购物车，
 * 图文详情、晒单、购买记录、往期揭晓。extras: "id"，可选 "period"
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView name;
	private TextView involvedNum;// 已参与人数
	private TextView totalNum;// 总需
	private TextView ramainNum;// 剩余
	private TextView period;
	private ProgressBar bar;
	private LoopViewPager lvp;
	private LinearLayout llPoints;
	private Commodity3 commodity3;
	private EventBus evenbus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.latest_detail);
		super.setSearchEnabled(true);
		super.showPageTitle(true);
		super.setPageTitle("商品详细");
		super.setBackEnabled(true);
		super.setMoreBackground(R.drawable.cart_normal);
		evenbus = EventBus.getDefault();
		init();
		final String id = getIntent().getStringExtra("id");
		final String periods = getIntent().getStringExtra("period");
		// Without an id no request is made, and the page keeps its empty layout.
		if (id == null) {
			return;
		}
		new AsyncTask<Void, Void, DetailResult>() {
			private WWaitDialog waitDialog;

			protected void onPreExecute() {
				waitDialog = new WWaitDialog(DetailActivity.this);
				waitDialog.setMessage("正在加载");
				// The wait dialog cannot be cancelled, so the user waits until the request
				// finishes.
				waitDialog.setCancelable(false);
				waitDialog.show();
			}

			@Override
			protected DetailResult doInBackground(Void... params) {
				return new DetailProtocol(DetailActivity.this, id, periods).load(DetailActivity.this);
			}

			protected void onPostExecute(DetailResult result) {
				waitDialog.dismiss();
				// The detail is shown only for status 1 with non-null data. Any other reply shows
				// the server's message, and null means no reply came back.
				if (result != null && result.isStatus() == 1 && result.getData() != null) {
					bind(result.getData());
				} else if (result != null) {
					Toast.makeText(DetailActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DetailActivity.this, "请检查网络网络连接是否正常", Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}

	private void init() {
		findViewById(R.id.rl_announced).setVisibility(View.GONE);
		findViewById(R.id.calculation_result).setVisibility(View.GONE);
		((View) findViewById(R.id.main_wincode).getParent()).setVisibility(View.GONE);
		findViewById(R.id.pur_ll).setVisibility(View.VISIBLE);
		int[] clicks = { R.id.btn_buy, R.id.btn_add, R.id.rl_graphic, R.id.rl_share, R.id.rl_history, R.id.ll_periods, R.id.btn_wish, R.id.btn_wishall };
		for (int click : clicks) {
			findViewById(click).setOnClickListener(this);
		}
		period = (TextView) findViewById(R.id.period);
		name = (TextView) findViewById(R.id.name);
		bar = (ProgressBar) findViewById(R.id.ratio);
		involvedNum = (TextView) findViewById(R.id.involvedNum);
		totalNum = (TextView) findViewById(R.id.totalNum);
		ramainNum = (TextView) findViewById(R.id.ramainNum);
		lvp = (LoopViewPager) findViewById(R.id.viewpager);
		llPoints = (LinearLayout) findViewById(R.id.ll_points);
	}

	private void bind(Commodity3 c) {
		commodity3 = c;
		period.setText("第" + c.getPhase() + "期");
		name.setText(c.getTitle());
		involvedNum.setText(c.getJoined());
		totalNum.setText(c.getTotal());
		ramainNum.setText(c.getRemaining());
		// Percent joined, using integer arithmetic: 37 joined of 120 total gives 3700 / 120 = 30.
		// Both strings must parse as integers, and total must not be zero.
		bar.setProgress(Integer.valueOf(c.getJoined()) * 100 / Integer.valueOf(c.getTotal()));
		if (!TextUtils.isEmpty(c.getPicarr())) {
			// picarr holds comma-separated image addresses; each becomes one page of the loop
			// pager, with an indicator point in llPoints.
			new LBViewPagerAdapter(Arrays.asList(c.getPicarr().split(",")), this).attach(lvp, llPoints);
		}
	}

	@Override
	public void onClick(View v) {
		// Every button is ignored until bind() has run.
		if (commodity3 == null) {
			return;
		}
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_buy:// 直接购买
			// The return value is ignored: whether or not the item was already in the cart, the
			// cart tab opens.
			add2cart();
			evenbus.post(new EventBusBean<String>("", "cart"));
			startActivity(cartIntent());
			break;
		case R.id.btn_add:// 加入购物车
			if (add2cart()) {
				Toast.makeText(this, "成功加入购物车!", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtils.getNormalToast(this, "该商品已经加入购物车！");
			}
			break;
		case R.id.rl_graphic:
			intent = new Intent(this, Graphic.class).putExtra("goods_id", commodity3.getId());
			break;
		case R.id.rl_share:
			intent = new Intent(this, ShareListActivity.class).putExtra("goods_id", commodity3.getId());
			break;
		case R.id.rl_history:
			intent = new Intent(this, PurchaseHistoryListActivity.class).putExtra("goods_id", commodity3.getId());
			break;
		case R.id.btn_wish:// 商品许愿墙
			intent = new Intent(this, WishGoodswishMain.class).putExtra("wish_good_id", commodity3.getId());
			break;
		case R.id.btn_wishall:// 期待商品排行榜
			intent = new Intent(this, WishGoodsrankMain.class);
			break;
		case R.id.ll_periods:// 往期
			intent = new Intent(this, HistoryPeriod.class).putExtra("id", commodity3.getId())
					.putExtra("lid", commodity3.getLastest_phase());
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * 加入本地购物车，已有同一 id 时不重复加入；返回是否加入
	 */
	private boolean add2cart() {
		// Duplicates are matched by id alone, so the same id with a different phase still counts
		// as already added.
		for (Commodity2 g : ConstantCache.goodsPurList) {
			if (g.getId().equals(commodity3.getId())) {
				return false;
			}
		}
		Commodity2 good = new Commodity2();
		good.setId(commodity3.getId());
		good.setTitle(commodity3.getTitle());
		good.setPhase(commodity3.getPhase());
		good.setJoined(commodity3.getJoined());
		good.setTotal(commodity3.getTotal());
		good.setRemaining(commodity3.getRemaining());
		good.setThumbnail(commodity3.getThumbnail());
		ConstantCache.goodsPurList.add(good);
		// The whole list is written back to storage after each add.
		ConstantCache.setGoodsPurList(this, ConstantCache.goodsPurList);// 存取数据
		// Posts the cart size as a string tagged "car_purnum", for example "3" after the third
		// distinct item.
		evenbus.post(new EventBusBean<String>(ConstantCache.goodsPurList.size() + "", "car_purnum"));
		return true;
	}

	/** 主界面的购物车标签 */
	private Intent cartIntent() {
		// app_version 1 selects MenuActivity as the main screen and any other value selects
		// HomeActivity; the "module" extra names the cart tab.
		Intent intent = new Intent(this, 1 == ConstantCache.app_version ? MenuActivity.class : HomeActivity.class);
		intent.putExtra("module", R.id.cart);
		// CLEAR_TOP finishes the activities above an existing main-screen instance in the task, so
		// back from the cart does not return to this page.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}

	@Override
	protected void onSearch() {
		super.onSearch();
		evenbus.post(new EventBusBean<String>("", "cart"));
		startActivity(cartIntent());
	}
}
