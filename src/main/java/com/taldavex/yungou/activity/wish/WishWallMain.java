/*
 * Shows one wish item's header (image, title, remark) above a paged list of its entries, loaded
 * from one of two endpoints chosen by the static type. LogicProcess reads wid from the launching
 * intent's "wish_wish_id" extra and sends it with every request. Each response's data is parsed
 * into one WishWallInfo; setUIs rewrites the header from it and merges its frominfo rows into
 * wishlist. Paging follows the pull gestures: pull-down resets page_index to 1, pull-up raises it
 * before the request, and the error listener lowers it again.
 */
package com.taldavex.yungou.activity.wish;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.BaseActivity;
import com.taldavex.yungou.bean.result.WishWallInfo;
import com.taldavex.yungou.bean.result.WishWallInfoC1;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.WishWallListApdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品还愿墙
 */
@SuppressWarnings("rawtypes")
public class WishWallMain extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Static, so one value is shared by every instance and stays set after this screen closes.
	 * onCreate and each getWishInfo call read it.
	 */
	public static int type = 0;//0 requests Wish_Wall, anything else Wish_WallBFB
	WishWallMain activity = this;
	private ImageView wishwall_image;
	private TextView wishwall_name,wishwall_remark;
	private PullToRefreshListView wishwall_list;
	private WishWallListApdapter wishadapter;
	private AppApplication myapplication;
	private RequestNetQueue qnq;
	private WWaitDialog waitDialog;
	private String token;
	private int page_index = 1, page_size = 15;
	/**
	 * Holds the rows gathered across pages, which setUIs replaces or extends.
	 */
	private ArrayList<WishWallInfoC1> wishlist = null;
	/**
	 * Holds the most recent parsed response, which setUIs reads.
	 */
	private WishWallInfo wishinfo = null;
	private String wid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.activity_wishwall_main);
		super.showPageTitle(true);
		if (type == 0) {
			super.setPageTitle("商品还愿墙");
		} else {
			super.setPageTitle("商品还愿墙");
		}
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		mShowPageTitle.setBackgroundResource(R.color.tab_red_dark);

		initUIs();
		LogicProcess();
	}

	private void initUIs() {
		wishwall_image = (ImageView) findViewById(R.id.wishwall_image);
		wishwall_name = (TextView) findViewById(R.id.wishwall_name);
		wishwall_remark = (TextView) findViewById(R.id.wishwall_remark);
		wishwall_list = (PullToRefreshListView) findViewById(R.id.wishwall_list);
		
		wishwall_list.setMode(PullToRefreshBase.Mode.BOTH);

		waitDialog = new WWaitDialog(activity);
		waitDialog.setMessage("正在加载");
		waitDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {

	}

	private void LogicProcess() {
		qnq = RequestNetQueue.getQueenInstance();
		myapplication = (AppApplication) getApplication();
		token = myapplication.getToken();

		wishlist = new ArrayList<WishWallInfoC1>();
		// Read once here and reused for every page request.
		wid = getIntent().getStringExtra("wish_wish_id");
		wishwall_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reset even when offline, so a later pull-up asks for page 2.
				page_index = 1;
				if (PhoneDeviceData.isConnNET(activity)) {
					if (waitDialog != null) {
						waitDialog.show();
					}

					getWishInfo(wid);
				} else {
					// With no network nothing is sent, so the indicator has to be stopped here.
					wishwall_list.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (PhoneDeviceData.isConnNET(activity)) {
					// Raised before the request, and lowered again by the error listener if the
					// request fails.
					page_index++;
					if (waitDialog != null) {
						waitDialog.show();
					}

					getWishInfo(wid);
				} else {
					wishwall_list.onRefreshComplete();
				}
			}
		});

		// The first load happens only when connected. Offline, the header and list stay empty
		// until the user pulls.
		if (PhoneDeviceData.isConnNET(activity)) {
			if (waitDialog != null) {
				waitDialog.show();
			}
			getWishInfo(wid);
		}
	}

	@Override
	protected void goBack() {
		this.finish();
	}

	@Override
	protected void onSearch() {
		super.onSearch();
	}

	/**
	 * 获取数据
	 */
	private void getWishInfo(String wid) {

		String url = "";
		// For example, type 1 builds the URL from Wish_WallBFB.
		if (type == 0) {
			url = "http://www.shop.example/?api" + ConstantCache.Wish_Wall;
		} else {
			url = "http://www.shop.example/?api" + ConstantCache.Wish_WallBFB;
		}
		// For example, wid "8" on page 2 yields "&wid=8&page_index=2&page_size=15".
		Uri uri = Uri.parse(url + "&wid=" + wid + "&page_index=" + page_index + "&page_size=" + page_size);
		Uri.Builder builder = uri.buildUpon();

		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				if (response != null && !TextUtils.isEmpty(response.toString())) {
					try {
						int status = response.getInt("status");
						response.getString("message");
						String data = response.getString("data");
						// Any status other than 1 leaves the header and the list untouched.
						if (1 == status) {
							// data is parsed as a single object rather than an array. A null
							// result skips setUIs.
							wishinfo = JSON.parseObject(data, WishWallInfo.class);

							if(wishinfo != null){
								// Called for every page, so each page's response also rewrites the
								// header.
								setUIs();
							}
						}

					} catch (JSONException e) {
						if (waitDialog != null) {
							waitDialog.dismiss();
						}
						wishwall_list.onRefreshComplete();
					}
				}

				// Runs after both the success path and the caught exception, so every response
				// ends the dialog and the indicator.
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				wishwall_list.onRefreshComplete();
			}
		};

		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Undoes the pull-up increment, and never takes page_index below 1.
				if (page_index > 1) {
					page_index--;
				}
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				wishwall_list.onRefreshComplete();
			}
		};

		JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten, errorlisten);
		// Turns off Volley's response cache, so each pull reaches the server.
		jsonre.setShouldCache(false);
		qnq.addTask(activity, jsonre);
	}
	
	/**设置UI*/
	private void setUIs() {
		// Shows default_icon_170 while the image loads and if loading fails. DiskCacheStrategy.ALL
		// keeps the image in Glide's disk cache.
		Glide.with(activity).load(wishinfo.getThumb()).placeholder(R.drawable.default_icon_170)
				.error(R.drawable.default_icon_170).diskCacheStrategy(DiskCacheStrategy.ALL).into(wishwall_image);
		wishwall_name.setText(wishinfo.getTitle());
		wishwall_remark.setText(wishinfo.getRemark());
		
		// Page 1 replaces the list with frominfo, or with an empty list when it is null. Later
		// pages append, and a null frominfo is skipped.
		if (page_index == 1) {
			wishlist = wishinfo.getFrominfo() != null ? wishinfo.getFrominfo() : new ArrayList<WishWallInfoC1>();
		} else {
			if (wishinfo.getFrominfo() != null) {
				wishlist.addAll(wishinfo.getFrominfo());
			}
		}

		// The adapter is created on the first non-empty list and reused after that. An empty list
		// neither creates nor updates it.
		if (wishlist != null && wishlist.size() > 0) {
			if (wishadapter == null) {
				wishadapter = new WishWallListApdapter(wishlist, activity);
				wishwall_list.setAdapter(wishadapter);
			} else {
				wishadapter.setmList(wishlist);
			}
		}
	}

}
