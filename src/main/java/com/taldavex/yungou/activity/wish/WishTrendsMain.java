/*
 * Shows a paged list of wish-pool trend entries fetched from the server, reloaded by pulling down
 * and extended by pulling up. onCreate builds the screen, then LogicProcess wires the pull
 * listeners and sends the first request if the network is up. Every request goes through
 * getWishInfo, which puts page_index and page_size into a GET URL and queues it on the shared
 * RequestNetQueue. The Volley callbacks merge the page into wishlist, pass it to the adapter, and
 * close both the wait dialog and the pull indicator. page_index is shared state: pull-down resets
 * it to 1, pull-up raises it before the request, and a failed request lowers it again.
 */
package com.taldavex.yungou.activity.wish;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.BaseActivity;
import com.taldavex.yungou.activity.LatestDetail;
import com.taldavex.yungou.bean.result.WishTrendsInfo;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.WishtrendsListApdapter2;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 许愿池即时动态
 */
@SuppressWarnings("rawtypes")
public class WishTrendsMain extends BaseActivity implements View.OnClickListener {

	/**
	 * Lets the anonymous listeners below pass this activity as a Context.
	 */
	WishTrendsMain activity = this;
	private PullToRefreshListView wishtrends_list;
	private WishtrendsListApdapter2 wishadapter;
	private AppApplication myapplication;
	private RequestNetQueue qnq;
	private WWaitDialog waitDialog;
	private String token;
	/**
	 * page_index is 1-based, and each request asks for a fixed 15 rows.
	 */
	private int page_index = 1, page_size = 15;
	private ArrayList<WishTrendsInfo> wishlist = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.activity_wishtrends_main);
		super.showPageTitle(true);
		super.setPageTitle("许愿池即时动态");
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		mShowPageTitle.setBackgroundResource(R.color.tab_red_dark);

		initUIs();
		LogicProcess();
	}

	private void initUIs() {
		wishtrends_list = (PullToRefreshListView) findViewById(R.id.wishtrends_list);
		
		// BOTH turns on pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		wishtrends_list.setMode(PullToRefreshBase.Mode.BOTH);

		waitDialog = new WWaitDialog(activity);
		waitDialog.setMessage("正在加载");
		// Not cancelable, so it stays up until a response or error callback dismisses it.
		waitDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {

	}

	private void LogicProcess() {
		qnq = RequestNetQueue.getQueenInstance();
		myapplication = (AppApplication) getApplication();
		token = myapplication.getToken();

		wishlist = new ArrayList<WishTrendsInfo>();
		
		wishtrends_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reset before the connectivity check, so even when offline the next pull-up asks
				// for page 2.
				page_index = 1;
				if (PhoneDeviceData.isConnNET(activity)) {
					if (waitDialog != null) {
						waitDialog.show();
					}

					getWishInfo();
				} else {
					// With no network nothing is sent, so the spinning indicator has to be stopped
					// here.
					wishtrends_list.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (PhoneDeviceData.isConnNET(activity)) {
					// Raised before the request. The error listener lowers it again, so a failed
					// request for page 3 leaves page_index at 2.
					page_index++;
					if (waitDialog != null) {
						waitDialog.show();
					}

					getWishInfo();
				} else {
					wishtrends_list.onRefreshComplete();
				}
			}
		});

		// The first load happens only when connected. Offline, the list stays empty until the user
		// pulls.
		if (PhoneDeviceData.isConnNET(activity)) {
			if (waitDialog != null) {
				waitDialog.show();
			}
			getWishInfo();
		}
	}

	@Override
	protected void goBack() {
		this.finish();
	}

	@Override
	protected void onSearch() {
		super.onSearch();

		Intent intent = new Intent(activity, WishSearchMain.class);
		startActivity(intent);
	}

	/**
	 * 获取数据
	 */
	@SuppressWarnings("unchecked")
	private void getWishInfo() {
		// For example, page_index 2 ends the query with "&page_index=2&page_size=15".
		Uri uri = Uri.parse("http://www.shop.example/?api" + ConstantCache.Wish_Trends + "&page_index=" + page_index + "&page_size=" + page_size);
		Uri.Builder builder = uri.buildUpon();

		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				if (response != null && !TextUtils.isEmpty(response.toString())) {
					try {
						// getInt and getString throw JSONException when a key is missing, which
						// the catch below handles.
						int status = response.getInt("status");
						response.getString("message");
						String data = response.getString("data");
						// Any status other than 1 leaves both the list and the adapter unchanged.
						if (1 == status) {
							ArrayList<WishTrendsInfo> wishranks = (ArrayList<WishTrendsInfo>) JSON.parseArray(data, WishTrendsInfo.class);

							// Page 1 replaces the whole list, with an empty list if data parses to
							// null. Later pages are appended, and a null page is skipped.
							if (page_index == 1) {
								wishlist = wishranks != null ? wishranks : new ArrayList<WishTrendsInfo>();
							} else {
								if (wishranks != null) {
									wishlist.addAll(wishranks);
								}
							}

							// The adapter is created on the first non-empty list and reused after
							// that. An empty list neither creates nor updates it.
							if (wishlist != null && wishlist.size() > 0) {
								if (wishadapter == null) {
									wishadapter = new WishtrendsListApdapter2(wishlist, activity);
									wishtrends_list.setAdapter(wishadapter);
								} else {
									wishadapter.setmList(wishlist);
								}
							}
						}

					} catch (JSONException e) {
						if (waitDialog != null) {
							waitDialog.dismiss();
						}
						wishtrends_list.onRefreshComplete();
					}
				}

				// Runs after both the success path and the caught exception, so every response
				// ends the dialog and the indicator.
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				wishtrends_list.onRefreshComplete();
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
				wishtrends_list.onRefreshComplete();
			}
		};

		JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten, errorlisten);
		// Turns off Volley's response cache, so each pull reaches the server.
		jsonre.setShouldCache(false);
		qnq.addTask(activity, jsonre);
	}

	class OnItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(activity, LatestDetail.class);
			startActivity(intent);
		}
	}

}
