/*
 * Shows two paged ranking lists, one requested with gender=0 (the god list, backed by wishranks0)
 * and one with gender=1 (the goddess list, backed by wishranks1), and switches between them with
 * two title tabs. onCreate builds the views, then LogicProcess attaches pull-to-refresh listeners
 * and, when online, requests the first page of both lists. Each fetch builds a GET URL from its
 * own page counter and queues it on the shared request queue. A successful reply replaces the list
 * on page 1 or appends to it on later pages, then creates or refreshes that list's adapter. Both
 * lists share one wait dialog, and the static titletype picks which tab is shown first.
 */
package com.taldavex.yungou.activity.wish;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.BaseActivity;
import com.taldavex.yungou.activity.LatestDetail;
import com.taldavex.yungou.bean.result.WishRankInfo;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.WishrankListApdapter1;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 许愿排行榜
 */
public class WishRankMain extends BaseActivity implements View.OnClickListener {
	private TextView wishrank_title_goddess, wishrank_title_god = null;
	private View wishrank_title_goddessl, wishrank_title_godl = null;
	private PullToRefreshListView wishrank_goddess_list, wishrank_god_list;
	WishRankMain CTWRM = WishRankMain.this;
	private WWaitDialog waitDialog;
	/**
	 * Static, so the last chosen tab carries over to later instances in the same process; onClick
	 * writes it and initUIs reads it.
	 */
	public static int titletype = 1;// 获取底部选中标签添，1为女神榜，0为男神榜
	/**
	 * The 720 default holds only until initUIs replaces it with the measured screen width.
	 */
	public static int phonewidth = 720;// 手机宽度像素
	/**
	 * Paging for the gender=0 list; index 1 means the next reply replaces the list instead of
	 * appending.
	 */
	private int page_index0 = 1;
	private int page_size0 = 15;

	/**
	 * Paging for the gender=1 list, with the same rule for index 1.
	 */
	private int page_index1 = 1;
	private int page_size1 = 15;
	private String token;
	private AppApplication myapplication;
	/**
	 * On a page-1 reply the field is pointed at the freshly parsed list, and the adapter is then
	 * handed that new reference through setmList.
	 */
	private ArrayList<WishRankInfo> wishranks0 = null;
	private ArrayList<WishRankInfo> wishranks1 = null;
	private RequestNetQueue qnq;
	/**
	 * Created lazily on the first non-empty reply; the last argument (0 or 1) matches the gender
	 * of the list.
	 */
	private WishrankListApdapter1 wishadapter0 = null;
	private WishrankListApdapter1 wishadapter1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.activity_wishrank_main);
		super.showPageTitle(true);
		super.setPageTitle("许愿池排行榜");
		super.setBackEnabled(true);
		super.setSearchEnabled(true);
		mShowPageTitle.setBackgroundResource(R.color.tab_red_dark);
		mBtnSearch.setImageResource(R.drawable.ic_search_white);
		// initUIs must run first because LogicProcess attaches listeners to the list views it
		// looks up.
		initUIs();
		LogicProcess();
	}

	@SuppressWarnings("deprecation")
	private void initUIs() {
		wishrank_title_goddess = (TextView) findViewById(R.id.wishrank_title_goddess);
		wishrank_title_god = (TextView) findViewById(R.id.wishrank_title_god);
		wishrank_title_goddessl = findViewById(R.id.wishrank_title_goddessl);
		wishrank_title_godl = findViewById(R.id.wishrank_title_godl);
		wishrank_goddess_list = (PullToRefreshListView) findViewById(R.id.wishrank_goddess_list);
		wishrank_god_list = (PullToRefreshListView) findViewById(R.id.wishrank_god_list);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		wishrank_goddess_list.setMode(PullToRefreshBase.Mode.BOTH);
		wishrank_god_list.setMode(PullToRefreshBase.Mode.BOTH);
		// Restores the tab from the static titletype; any value other than 0 shows the goddess
		// list.
		if (titletype == 0) {
			godpress();
		} else {
			goddesspress();
		}
		wishrank_title_goddess.setOnClickListener(CTWRM);
		wishrank_title_god.setOnClickListener(CTWRM);
		waitDialog = new WWaitDialog(CTWRM);
		waitDialog.setMessage("正在加载");
		waitDialog.setCancelable(false);
		phonewidth = PhoneDeviceData.getScreenWidth(CTWRM);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wishrank_title_goddess:
			titletype = 1;
			goddesspress();
			break;
		case R.id.wishrank_title_god:
			titletype = 0;
			godpress();
			break;
		default:
			break;
		}
	}

	private void LogicProcess() {
		qnq = RequestNetQueue.getQueenInstance();
		myapplication = (AppApplication) getApplication();
		token = myapplication.getToken();
		wishranks0 = new ArrayList<WishRankInfo>();
		wishranks1 = new ArrayList<WishRankInfo>();
		wishrank_god_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes the reply replace the list rather than append to it.
				page_index0 = 1;
				if (PhoneDeviceData.isConnNET(CTWRM)) {
					if (waitDialog != null)
						waitDialog.show();
					getWish0Info();
				} else {
					wishrank_god_list.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The index is raised before the request so the URL asks for the next page;
				// offline it is lowered again, e.g. 3 goes to 4 and back to 3.
				page_index0++;
				if (PhoneDeviceData.isConnNET(CTWRM)) {
					if (waitDialog != null)
						waitDialog.show();
					getWish0Info();
				} else {
					page_index0--;
					wishrank_god_list.onRefreshComplete();
				}
			}
		});

		wishrank_goddess_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page_index1 = 1;
				if (PhoneDeviceData.isConnNET(CTWRM)) {
					if (waitDialog != null)
						waitDialog.show();
					getWish1Info();
				} else {
					wishrank_goddess_list.onRefreshComplete();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page_index1++;
				if (PhoneDeviceData.isConnNET(CTWRM)) {
					if (waitDialog != null)
						waitDialog.show();
					getWish1Info();
				} else {
					page_index1--;
					wishrank_goddess_list.onRefreshComplete();
				}
			}
		});
		// Both first pages are requested together under the one shared dialog; offline, both lists
		// stay empty until the user pulls.
		if (PhoneDeviceData.isConnNET(CTWRM)) {
			if (waitDialog != null)
				waitDialog.show();
			getWish0Info();
			getWish1Info();
		}

	}

	@SuppressWarnings("deprecation")
	private void goddesspress() {
		wishrank_goddess_list.setVisibility(View.VISIBLE);
		wishrank_god_list.setVisibility(View.INVISIBLE);
		// The underline of the selected tab turns blue and the other turns gray.
		wishrank_title_goddessl.setBackgroundResource(R.color.blue_light);
		wishrank_title_godl.setBackgroundResource(R.color.gray_8);
	}

	@SuppressWarnings("deprecation")
	private void godpress() {
		wishrank_goddess_list.setVisibility(View.INVISIBLE);
		wishrank_god_list.setVisibility(View.VISIBLE);
		wishrank_title_goddessl.setBackgroundResource(R.color.gray_8);
		wishrank_title_godl.setBackgroundResource(R.color.blue_light);
	}

	/**
	 * 获取男神榜数据
	 */
	private void getWish0Info() {
		// With page_index0 = 2 the query ends in "&gender=0&page_index=2&page_size=15", after the
		// Wish_Rank fragment is appended to "?api".
		Uri.Builder builder = Uri.parse(
				"http://www.shop.example/?api" + ConstantCache.Wish_Rank + "&gender=0&page_index=" + page_index0 + "&page_size=" + page_size0)
				.buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Only status 1 changes the data; any other status leaves the lists as they were
				// but still closes the dialog below.
				if (response != null && !TextUtils.isEmpty(response.toString())) {
					try {
						int status = response.getInt("status");
						response.getString("message");
						String data = response.getString("data");
						if (1 == status) { // 成功
							// fastjson turns the "data" string into WishRankInfo objects; on page
							// 1 a null result becomes an empty list.
							ArrayList<WishRankInfo> wishranks = (ArrayList<WishRankInfo>) JSON.parseArray(data, WishRankInfo.class);
							if (page_index0 == 1) {
								wishranks0 = wishranks != null ? wishranks : new ArrayList<WishRankInfo>();
							} else {
								if (wishranks != null)
									wishranks0.addAll(wishranks);
							}
							// The adapter is created or updated only when the list has at least
							// one item.
							if (wishranks0 != null && wishranks0.size() > 0) {
								if (wishadapter0 == null) {
									wishadapter0 = new WishrankListApdapter1(wishranks0, CTWRM, 0);
									wishrank_god_list.setAdapter(wishadapter0);
								} else {
									wishadapter0.setmList(wishranks0);
								}
							}

						}
					} catch (JSONException e) {
						// A missing "status" or "data" key rolls the page back as the error
						// listener does, never going below 1.
						if (page_index0 > 1)
							page_index0--;
						if (waitDialog != null)
							waitDialog.dismiss();
						wishrank_god_list.onRefreshComplete();
					}
				}
				// Runs after success and after a caught exception alike, so the dialog and the
				// refresh indicator close on both paths.
				if (waitDialog != null)
					waitDialog.dismiss();
				wishrank_god_list.onRefreshComplete();
			}
		};
		// 定义错误回弹
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Undoes the pull-up increment when the request fails; page 1 stays at 1.
				if (page_index0 > 1)
					page_index0--;
				if (waitDialog != null)
					waitDialog.dismiss();
				wishrank_god_list.onRefreshComplete();
			}
		};
		// 初始化requet请求类
		JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten, errorlisten);
		// Caching is off, so every pull asks the server for fresh rankings.
		jsonre.setShouldCache(false);
		qnq.addTask(CTWRM, jsonre);
	}

	/**
	 * 获取女神榜数据
	 */
	private void getWish1Info() {
		// Same flow as getWish0Info, but with gender=1 and page_index1, feeding the goddess list.
		Uri.Builder builder = Uri.parse(
				"http://www.shop.example/?api" + ConstantCache.Wish_Rank + "&gender=1&page_index=" + page_index1 + "&page_size=" + page_size1)
				.buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null && !TextUtils.isEmpty(response.toString())) {
					try {
						int status = response.getInt("status");
						response.getString("message");
						String data = response.getString("data");
						if (1 == status) { // 成功
							// The parsed page replaces wishranks1 when page_index1 is 1 and is
							// appended to it otherwise.
							ArrayList<WishRankInfo> wishranks = (ArrayList<WishRankInfo>) JSON.parseArray(data, WishRankInfo.class);
							if (page_index1 == 1) {
								wishranks1 = wishranks != null ? wishranks : new ArrayList<WishRankInfo>();
							} else {
								if (wishranks != null)
									wishranks1.addAll(wishranks);
							}
							if (wishranks1 != null && wishranks1.size() > 0) {
								if (wishadapter1 == null) {
									wishadapter1 = new WishrankListApdapter1(wishranks1, CTWRM, 1);
									wishrank_goddess_list.setAdapter(wishadapter1);
								} else {
									wishadapter1.setmList(wishranks1);
								}
							}

						}
					} catch (JSONException e) {
						if (page_index1 > 1)
							page_index1--;
						if (waitDialog != null)
							waitDialog.dismiss();
						wishrank_goddess_list.onRefreshComplete();
					}
				}
				if (waitDialog != null)
					waitDialog.dismiss();
				wishrank_goddess_list.onRefreshComplete();
			}
		};
		// 定义错误回弹
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Rolls back the pull-up increment for the gender=1 list after a failed request.
				if (page_index1 > 1)
					page_index1--;
				if (waitDialog != null)
					waitDialog.dismiss();
				wishrank_goddess_list.onRefreshComplete();
			}
		};
		// 初始化requet请求类
		JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten, errorlisten);
		jsonre.setShouldCache(false);
		qnq.addTask(CTWRM, jsonre);
	}

	/**
	 * Opens LatestDetail without passing the clicked position or item.
	 */
	class OnItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(CTWRM, LatestDetail.class);
			startActivity(intent);
		}
	}

	@Override
	protected void goBack() {
		// Back closes this activity directly.
		finish();
	}

	@Override
	protected void onSearch() {
		// Runs the base search handling, then opens WishSearchMain.
		super.onSearch();
		Intent intent = new Intent(CTWRM, WishSearchMain.class);
		startActivity(intent);
	}
}
