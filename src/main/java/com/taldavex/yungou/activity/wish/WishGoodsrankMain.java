/*
 * Shows a paged ranking of wished-for goods and lets the user praise an entry. onCreate sets up
 * the title bar, then initUIs builds the pull-to-refresh list and wait dialog, and LogicProcess
 * reads the token, registers on the EventBus, wires the pull listeners and fires the first load,
 * so initUIs must run first. getWishInfo fetches one page by page_index and either replaces or
 * extends wishlist, which the adapter displays. A praise event posted on the bus leads to
 * wishPraise, which updates the same list in place. Each load or praise needs a network connection
 * and a non-empty token.
 */
package com.taldavex.yungou.activity.wish;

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
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.result.WishGoodsrankInfo;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.WishGoodsrankListApdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 期待商品排行榜
 */
public class WishGoodsrankMain extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a named reference so the anonymous listeners below can pass the activity as Context
     * and as the EventBus subscriber; inside them plain this would be the listener object.
     */
    WishGoodsrankMain CTWRM = this;

    private RequestNetQueue qnq;

    private AppApplication myapplication;

    private String token;

    private PullToRefreshListView wishtrends_list;

    /**
     * 1-based page requested next: reset to 1 on pull-down, raised on pull-up and lowered again
     * when that load cannot start or fails, so it names the page last asked for.
     */
    private int page_index = 1;

    /**
     * Number of entries requested per page, sent as page_size with every list request.
     */
    private int page_size = 15;

    /**
     * All pages loaded so far: replaced wholesale when page 1 arrives, appended to for later
     * pages, and indexed by position in wishPraise.
     */
    private ArrayList<WishGoodsrankInfo> wishlist = null;

    /**
     * Created lazily on the first non-empty result, so it stays null while no data has ever been
     * shown.
     */
    private WishGoodsrankListApdapter wishadapter;

    // 提示框
    private WWaitDialog waitDialog;

    private EventBus eventbus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.addView(R.layout.activity_wishtrends_main);
        super.showPageTitle(true);
        super.setPageTitle("期待商品排行榜");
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
        wishtrends_list = (PullToRefreshListView) findViewById(R.id.wishtrends_list);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        wishtrends_list.setMode(PullToRefreshBase.Mode.BOTH);
        waitDialog = new WWaitDialog(CTWRM);
        waitDialog.setMessage("正在加载");
        // Not cancelable, so it stays up until a response or error callback dismisses it.
        waitDialog.setCancelable(false);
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
        wishlist = new ArrayList<WishGoodsrankInfo>();

        eventbus = EventBus.getDefault();
        // Registered here and unregistered in onDestroy; praise taps arrive through
        // onEventMainThread.
        eventbus.register(CTWRM);

        wishtrends_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉操作
                page_index = 1;
                // Restart from the first page. Without a connection or token the refresh animation
                // is simply ended so the list does not stay stuck refreshing.
                if (PhoneDeviceData.isConnNET(CTWRM) && !TextUtils.isEmpty(token)) {
                    if (waitDialog != null) {
                        waitDialog.show();
                    }
                    getWishInfo();
                } else {
                    wishtrends_list.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉操作
                page_index++;
                // page_index was already raised, so the else branch lowers it back; otherwise the
                // next pull-up would skip a page. Example: offline at page 2, it goes to 3 and
                // returns to 2.
                if (PhoneDeviceData.isConnNET(CTWRM) && !TextUtils.isEmpty(token)) {
                    if (waitDialog != null) {
                        waitDialog.show();
                    }
                    getWishInfo();
                } else {
                    page_index--;
                    wishtrends_list.onRefreshComplete();
                }
            }
        });

        // Initial load of page 1; with no connection or an empty token the list stays empty until
        // a later pull succeeds.
        if (PhoneDeviceData.isConnNET(CTWRM) && !TextUtils.isEmpty(token)) {
            if (waitDialog != null) {
                waitDialog.show();
            }
            getWishInfo();
        }
    }

    //订阅EVENT
    public void onEventMainThread(EventBusBean<String> actiontag) {
        // EventBus calls this on the main thread for each posted EventBusBean<String>; only the
        // praise tag is handled, passing objact as the pid and position as the index into
        // wishlist.
        if ("wish_goodsrank_praise".equals(actiontag.getMsgtag())) {
            if (PhoneDeviceData.isConnNET(CTWRM) && !TextUtils.isEmpty(token)) {
                waitDialog.show();
                wishPraise(actiontag.getObjact(), actiontag.getPosition());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the register call from LogicProcess so the bus stops holding and notifying this
        // activity once it is destroyed.
        eventbus.unregister(CTWRM);
        super.onDestroy();
    }

    @Override
    protected void goBack() {
        finish();
    }


    @Override
    protected void onSearch() {
        super.onSearch();
    }

    /**
     * 获取心愿单列表
     */
    private void getWishInfo() {
        // The token, page index and page size are concatenated into the query string after
        // ConstantCache.Wish_WishGoods.
        Uri u = Uri.parse("https://www.api.example/?api" + ConstantCache.Wish_WishGoods + "&token=" + token + "&page_index=" + page_index + "&page_size=" + page_size);
        Uri.Builder builder = u.buildUpon();
        Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response && !TextUtils.isEmpty(response.toString())) {
                    try {
                        int status = response.getInt("status");
                        String message = response.getString("message");
                        String data = response.getString("data");
                        // Only status 1 changes the list; any other status falls through to
                        // dismissing the dialog and ending the refresh, leaving the shown entries
                        // as they were.
                        if (1 == status) {
                            ArrayList<WishGoodsrankInfo> wishranks = (ArrayList<WishGoodsrankInfo>) JSON.parseArray(data, WishGoodsrankInfo.class);
                            if (wishranks != null && wishranks.size() > 0) {
                                // Copies each entry's integer isfinish into its boolean praise
                                // flag; isfinish 1 gives praise true, and 0 or any other value
                                // gives false.
                                for (int i = 0; i < wishranks.size(); i++) {
                                    // 解析自定义的持久属性是整型的数据呈现方式是：0 表示false 1表示true
                                    if (1 == wishranks.get(i).getIsfinish()) {
                                        wishranks.get(i).setPraise(true);
                                    } else {
                                        wishranks.get(i).setPraise(false);
                                    }
                                }
                            }
                            // Page 1 replaces the list, with a null parse becoming an empty list;
                            // later pages append, and a null later page leaves the list unchanged.
                            if (page_index == 1) {
                                wishlist = wishranks != null ? wishranks : new ArrayList<WishGoodsrankInfo>();
                            } else {
                                if (wishranks != null) {
                                    wishlist.addAll(wishranks);
                                }
                            }
                            // The adapter is created only once there is data, but once it exists
                            // it is updated even with an empty list, so a pull-down that returns
                            // nothing clears the shown entries.
                            if (wishlist != null && (wishlist.size() > 0 || wishadapter != null)) {
                                if (wishadapter == null) {
                                    wishadapter = new WishGoodsrankListApdapter(wishlist, CTWRM);
                                    // Shares this activity's bus with the adapter.
                                    wishadapter.setEventbus(eventbus);
                                    wishtrends_list.setAdapter(wishadapter);
                                } else {
                                    // Hands over the current list; needed after page 1 because
                                    // wishlist may now be a different object from the one the
                                    // adapter holds.
                                    wishadapter.setmList(wishlist);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A missing status, message or data key lands here; the dialog and refresh
                        // are closed, and the lines after the try close them as well.
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                        wishtrends_list.onRefreshComplete();
                    }
                }
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                wishtrends_list.onRefreshComplete();
            }
        };
        Response.ErrorListener errorlisten = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Rolls back a failed pull-up so the same page is requested next time; page 1 is
                // never lowered below 1.
                if (page_index > 1) {
                    page_index--;
                }
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                wishtrends_list.onRefreshComplete();
            }
        };

        // json数据请求
        JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten, errorlisten);
        // Caching is off so each pull fetches a fresh response instead of a stored one.
        jsonre.setShouldCache(false);
        // Hands the request to the shared queue together with this activity.
        qnq.addTask(CTWRM, jsonre);
    }

    // 点赞操作
    private void wishPraise(String pid, final int position) {
        // The entry is named by pid. position is final so the callback can use it to find the
        // local item.
        Uri u = Uri.parse("https://www.api.example/?api" + ConstantCache.Wish_Praise + "&token=" + token + "&pid=" + pid);
        Uri.Builder builder = u.buildUpon();
        Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response && !TextUtils.isEmpty(response.toString())) {
                    try {
                        int status = response.getInt("status");
                        String message = response.getString("message");
                        if (1 == status) {
                            if (waitDialog != null) {
                                waitDialog.dismiss();
                            }
                            // On success the entry at position is marked praised locally instead
                            // of reloading the page; the size check skips the update if the list
                            // has shrunk since the tap.
                            if (wishlist != null && wishlist.size() > 0) {
                                if (position < wishlist.size()) {
                                    // 置为已点赞
                                    wishlist.get(position).setIsfinish(1);
                                    wishlist.get(position).setPraise(true);
                                    wishadapter.setmList(wishlist);
                                }
                            }
                            ToastUtils.getNormalToast(CTWRM, message);
                            // Returns early because the dialog was already dismissed above.
                            return;
                        } else {
                            // Any other status shows the server's message and then falls through
                            // to the dismiss below, leaving the entry unpraised.
                            ToastUtils.getNormalToast(CTWRM, message);
                        }
                    } catch (JSONException e) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                    }
                }
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }
        };
        Response.ErrorListener errorlisten = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog; the entry keeps its earlier praise
                // state.
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }
        };

        // json数据请求
        JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten, errorlisten);
        jsonre.setShouldCache(false);
        qnq.addTask(CTWRM, jsonre);
    }
}
