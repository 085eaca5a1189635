package com.taldavex.yungou.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.DetailActivity;
import com.taldavex.yungou.activity.LatestDetail;
import com.taldavex.yungou.activity.LatestLottery;
import com.taldavex.yungou.activity.MainLatestistActivity;
import com.taldavex.yungou.activity.MainBeingListActivity;
import com.taldavex.yungou.activity.MainHotListActivity;
import com.taldavex.yungou.activity.MainNewListActivity;
import com.taldavex.yungou.activity.sing.SingMainActivity;
import com.taldavex.yungou.activity.wish.WishRankMain;
import com.taldavex.yungou.activity.wish.WishTrendsMain;
import com.taldavex.yungou.bean.Carousel;
import com.taldavex.yungou.bean.result.GoodListResult;
import com.taldavex.yungou.bean.result.LatestResult;
import com.taldavex.yungou.http.protocol.GoodListProtocol;
import com.taldavex.yungou.http.protocol.LatestListProtocol;
import com.taldavex.yungou.http.protocol.ViewPagerProtocol;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.views.adapter.GridAdapter;
import com.taldavex.yungou.views.adapter.LBViewPagerAdapter;
import com.taldavex.yungou.views.adapter.MainGridApdapter;
import com.taldavex.yungou.views.loopviewpager.LoopViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 首页：轮播图，热门 / 最新 / 即将揭晓 / 最新开奖 / 愿望达成入口，最新开奖横条（倒计时），商品列表
 */
public class MainFragment_3 extends BaseFragment implements View.OnClickListener {
	/** 最新开奖横条的高度，GridAdapter 按它排列图片和文字 */
	public static int hlv_height;
	private LoopViewPager lvp;
	private LinearLayout llPoints;
	private GridView latestGrid;
	protected GridView goodsGrid;
	private int cellWidth;
	private ArrayList<LatestResult.Latest> latestList;
	private ArrayList<GoodListResult.ListGood> goodsList;

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_main3, container, false);
		lvp = (LoopViewPager) view.findViewById(R.id.lb_viewpager);
		llPoints = (LinearLayout) view.findViewById(R.id.ll_points1);
		int[] entries = { R.id.ll_hot, R.id.ll_new, R.id.ll_being, R.id.ll_latest, R.id.ll_latest_1, R.id.ad_img1, R.id.ll_wish, R.id.homepage_wish_tv };
		for (int entry : entries) {
			view.findViewById(entry).setOnClickListener(this);
		}
		cellWidth = PhoneDeviceData.getScreenWidth(getActivity()) / 3;
		hlv_height = (cellWidth - 5) * 7 / 5;
		latestGrid = (GridView) view.findViewById(R.id.latest_grid);
		latestGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				LatestResult.Latest item = latestList.get(position);
				Intent intent = new Intent(getActivity(), LatestDetail.class);
				intent.putExtra("id", item.getId());
				intent.putExtra("period", item.getPeriod());
				try {// 未到揭晓时间时倒计时
					long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item.getEnd_time()).getTime();
					intent.putExtra("time", time - System.currentTimeMillis());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
		goodsGrid = (GridView) view.findViewById(R.id.lv_hot);
		goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), DetailActivity.class);
				intent.putExtra("id", goodsList.get(position).getId());
				intent.putExtra("period", goodsList.get(position).getPhase());
				startActivity(intent);
			}
		});
		new LoadTask(true).execute();
		return view;
	}

	/** 商品列表的适配器 */
	protected BaseAdapter goodsAdapter(ArrayList<GoodListResult.ListGood> list) {
		return new MainGridApdapter(list, getActivity());
	}

	/** 重新加载最新开奖和商品列表 */
	public void refreshdata() {
		if (getActivity() != null) {
			new LoadTask(false).execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_hot:
			startActivity(new Intent(getActivity(), MainHotListActivity.class));
			break;
		case R.id.ll_new:
			startActivity(new Intent(getActivity(), MainNewListActivity.class));
			break;
		case R.id.ll_being:
			startActivity(new Intent(getActivity(), MainBeingListActivity.class));
			break;
		case R.id.ll_latest:
			startActivity(new Intent(getActivity(), MainLatestistActivity.class));
			break;
		case R.id.ll_latest_1:
			startActivity(new Intent(getActivity(), LatestLottery.class));
			break;
		case R.id.ad_img1:// 唱响锦州
			startActivity(new Intent(getActivity(), SingMainActivity.class));
			break;
		case R.id.ll_wish:// 许愿池排行榜
			startActivity(new Intent(getActivity(), WishRankMain.class));
			break;
		case R.id.homepage_wish_tv:// 许愿池即时动态
			startActivity(new Intent(getActivity(), WishTrendsMain.class));
			break;
		default:
			break;
		}
	}

	class LoadTask extends AsyncTask<Void, Void, Void> {
		private boolean banner;
		private Context ctx;
		private ArrayList<Carousel> carousels;
		private LatestResult latest;
		private GoodListResult goods;

		LoadTask(boolean banner) {
			this.banner = banner;
			ctx = getActivity().getApplicationContext();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (banner) {
				carousels = new ViewPagerProtocol(ctx).load(ctx);
			}
			latest = new LatestListProtocol(ctx, 1, 15).load(ctx);
			goods = new GoodListProtocol(ctx).load(ctx);
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			if (getActivity() == null) {
				return;
			}
			if (carousels != null) {
				ArrayList<String> urls = new ArrayList<String>();
				for (Carousel c : carousels) {
					urls.add(c.getImage_url());
				}
				new LBViewPagerAdapter(urls, getActivity()).attach(lvp, llPoints);
			}
			if (latest != null && latest.getData() != null) {
				latestList = latest.getData();
				// 横向排成一行，每格三分之一屏宽
				latestGrid.setNumColumns(latestList.size());
				latestGrid.setColumnWidth(cellWidth - 5);
				latestGrid.setLayoutParams(new LinearLayout.LayoutParams(cellWidth * latestList.size(), hlv_height));
				latestGrid.setAdapter(new GridAdapter(getActivity(), latestList));
			}
			if (goods != null && goods.getData() != null) {
				goodsList = goods.getData();
				goodsGrid.setAdapter(goodsAdapter(goodsList));
			}
		}
	}
}
