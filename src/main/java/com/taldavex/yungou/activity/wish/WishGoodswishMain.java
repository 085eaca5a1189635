/*
 * Shows a paged list of wishes for one product, identified by the wish_good_id extra in the
 * launching Intent. onCreate runs initUIs to build the pull-to-refresh list and wait dialog, then
 * LogicProcess reads that id, wires the pull listeners and loads page 1. getWishInfo requests one
 * page for the id and replaces or extends wishs, which the adapter shows. Nothing is loaded
 * without a network connection or a non-empty id.
 */
package com.taldavex.yungou.activity.wish;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.BaseActivity;
import com.taldavex.yungou.bean.result.WishRankInfo;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.WishGoodswishListApdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品许愿墙
 */
public class WishGoodswishMain extends BaseActivity implements View.OnClickListener {

    /**
     * Named reference so the anonymous listeners can pass the activity as Context, where plain
     * this would be the listener.
     */
    WishGoodswishMain CTWRM = this;

    private RequestNetQueue qnq;

    private AppApplication myapplication;

    private String token;

    private PullToRefreshListView wish_search_list;

    /**
     * 1-based page requested next: reset on pull-down, raised on pull-up, lowered again if that
     * request fails.
     */
    private int page_index = 1;

    private int page_size = 15;

    /**
     * All pages loaded so far; page 1 replaces it and later pages append to it.
     */
    private ArrayList<WishRankInfo> wishs = null;

    /**
     * Stays null until the first non-empty page arrives.
     */
    private WishGoodswishListApdapter wishadapter = null;

    // 提示框
    private WWaitDialog waitDialog;

    //商品id
    private String goodsID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.addView(R.layout.activity_wishgoods_main);
        super.showPageTitle(true);
        super.setPageTitle("商品许愿墙");
        super.setBackEnabled(true);
        super.setSearchEnabled(false);
        mShowPageTitle.setBackgroundResource(R.color.tab_red_dark);
        initUIs();
        LogicProcess();
    }

    /**
     * function ： 创建UI(初始化控件)
     */
    private void initUIs() {
        wish_search_list = (PullToRefreshListView) findViewById(R.id.wish_search_list);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        wish_search_list.setMode(PullToRefreshBase.Mode.BOTH);

        waitDialog = new WWaitDialog(CTWRM);
        waitDialog.setMessage("正在加载");
        // Not cancelable, so it stays up until a response or error callback dismisses it.
        waitDialog.setCancelable(false);
    }


    @Override
    protected void onSearch() {
        super.onSearch();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * function： 创建LOGIC(初始化逻辑)
     */
    private void LogicProcess() {
        qnq = RequestNetQueue.getQueenInstance();
        myapplication = (AppApplication) getApplication();
        token = myapplication.getToken();
        wishs = new ArrayList<WishRankInfo>();

        Intent acceptIntent = getIntent();
        // TextUtils.isEmpty treats null as empty, so if the extra is absent, every load below is
        // skipped.
        goodsID = acceptIntent.getStringExtra("wish_good_id");

        wish_search_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉操作
                page_index = 1;
                // Reloads from page 1; without a connection or id the refresh animation is just
                // ended.
                if (PhoneDeviceData.isConnNET(CTWRM) && !TextUtils.isEmpty(goodsID)) {
                    if (waitDialog != null) {
                        waitDialog.show();
                    }
                    getWishInfo(goodsID);
                } else {
                    wish_search_list.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉操作
                if (PhoneDeviceData.isConnNET(CTWRM) && !TextUtils.isEmpty(goodsID)) {
                    // page_index is raised only after the checks pass, so an offline pull-up needs
                    // no rollback; only the error listener lowers it.
                    page_index++;
                    if (waitDialog != null) {
                        waitDialog.show();
                    }
                    getWishInfo(goodsID);
                } else {
                    wish_search_list.onRefreshComplete();
                }
            }
        });

        // Initial load of page 1 for the given product.
        if (PhoneDeviceData.isConnNET(CTWRM) && !TextUtils.isEmpty(goodsID)) {
            if (waitDialog != null) {
                waitDialog.show();
            }
            getWishInfo(goodsID);
        }
    }

    @Override
    protected void goBack() {
        finish();
    }

    /**
     * 获取心愿单列表
     */
    private void getWishInfo(String shop_id) {
        // Unlike the ranking screen, this request uses http, passes the product id as shop_id and
        // sends no token.
        Uri u = Uri.parse("http://www.api.example/?api" + ConstantCache.Wish_Rank + "&shop_id=" + shop_id + "&page_index=" + page_index + "&page_size=" + page_size);
        Uri.Builder builder = u.buildUpon();
        Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response && !TextUtils.isEmpty(response.toString())) {
                    try {
                        int status = response.getInt("status");
                        String message = response.getString("message");
                        String data = response.getString("data");
                        // Only status 1 changes the list; other statuses just close the dialog and
                        // end the refresh.
                        if (1 == status) {
                            ArrayList<WishRankInfo> wishranks = (ArrayList<WishRankInfo>) JSON.parseArray(data, WishRankInfo.class);
                            // Page 1 replaces the list, with a null parse becoming an empty list;
                            // later pages append, and a null later page changes nothing.
                            if (page_index == 1) {
                                wishs = wishranks != null ? wishranks : new ArrayList<WishRankInfo>();
                            } else {
                                if (wishranks != null) {
                                    wishs.addAll(wishranks);
                                }
                            }
                            // The adapter is created on the first non-empty result; after that it
                            // also receives an empty list, so a reload returning nothing clears
                            // the view.
                            if (wishs != null && wishs.size() > 0) {
                                if (wishadapter == null) {
                                    wishadapter = new WishGoodswishListApdapter(wishs, CTWRM);
                                    wish_search_list.setAdapter(wishadapter);
                                } else {
                                    wishadapter.setmList(wishs);
                                }
                            } else {
                                if (wishadapter != null) {
                                    wishadapter.setmList(wishs);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A missing status, message or data key lands here; the dialog and refresh
                        // are closed, and the lines after the try close them as well.
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                        wish_search_list.onRefreshComplete();
                    }
                }
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                wish_search_list.onRefreshComplete();
            }
        };
        Response.ErrorListener errorlisten = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Rolls back a failed pull-up so the same page is asked for next time; page 1
                // stays at 1.
                if (page_index > 1) {
                    page_index--;
                }
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                wish_search_list.onRefreshComplete();
            }
        };

        // json数据请求
        JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten, errorlisten);
        // Caching is off so each pull fetches a fresh response.
        jsonre.setShouldCache(false);
        // Hands the request to the shared queue together with this activity.
        qnq.addTask(CTWRM, jsonre);
    }
}
