/*
 * Shows a searchable, paged list of wish ranking entries. A filter panel collects a keyword plus
 * optional gender, age range, blood type, constellation and area, and onClick turns them into a
 * query suffix kept in searchcontent. getWishInfo sends that suffix with page_index and page_size
 * as a GET through the shared request queue; page 1 replaces the list and later pages append to
 * it, while pull-down resets to page 1 and pull-up advances a page. After each wish response,
 * getAreas fetches the region tree and builds the area picker, and on that path its callbacks are
 * what close the loading dialog.
 */
package com.taldavex.yungou.activity.wish;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.taldavex.yungou.bean.WishSearchSelect;
import com.taldavex.yungou.bean.result.AreaType1Bean;
import com.taldavex.yungou.bean.result.AreaType2Bean;
import com.taldavex.yungou.bean.result.AreaType3Bean;
import com.taldavex.yungou.bean.result.WishRankInfo;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.views.DialogAreaSelect;
import com.taldavex.yungou.views.DialogSiglewheelSelect;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.WishrankListApdapter1;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WishSearchMain extends BaseActivity implements View.OnClickListener{
	/**
	 * Explicit reference to the activity, so anonymous listeners can pass it as the Context and as
	 * the click handler.
	 */
	WishSearchMain activity = this;

	private EditText wish_search_key = null;
	private ImageButton wish_search_butn = null;
	private ImageButton wish_search_del = null;
	private Button wish_search_sure = null;
	private TextView wish_search_sex = null;
	private TextView wish_search_age = null;
	private TextView wish_search_blood = null;
	private TextView wish_search_star = null;
	private TextView wish_search_area = null;
	private PullToRefreshListView wish_search_list = null;
	private LinearLayout wish_search_ll = null;

	//网络请求队列
	private RequestNetQueue qnq = null;
	private AppApplication myapplication = null;
	private String token = null;

	/**
	 * One-based page requested next. A new search or a pull-down resets it to 1, a pull-up raises
	 * it, and a failed request above page 1 rolls it back by one.
	 */
	private int page_index = 1;
	private int page_size = 15;
	/**
	 * Rows shown by the adapter. Page 1 results replace them and later pages extend them.
	 */
	private ArrayList<WishRankInfo>  wishs = null;
	private WishrankListApdapter1 wishadapter = null;

	private ArrayList<AreaType1Bean> areaTypes ;
	/**
	 * Area picker. It stays null until a getAreas response carries at least one top-level entry,
	 * so taps on the area field do nothing before that.
	 */
	private DialogAreaSelect dialog = null;

	//加载等待框
	private WWaitDialog waitDialog = null;

	/**
	 * Mirrors whether the filter panel is visible, so onSearch knows whether to hide it or to
	 * reset and reopen it.
	 */
	private boolean isShow = false;

	private ArrayList<WishSearchSelect> sexlist = null;
	private ArrayList<WishSearchSelect> agelist = null;
	private ArrayList<WishSearchSelect> bloodlist = null;
	private ArrayList<WishSearchSelect> starlist = null;
	private DialogSiglewheelSelect dialogsex = null;
	private DialogSiglewheelSelect dialogage = null;
	private DialogSiglewheelSelect dialogblood = null;
	private DialogSiglewheelSelect dialogstar = null;

	/**
	 * Selected filter values as sent to the server: keyet is the URL-encoded keyword, sex, age,
	 * blood and star hold the codes from setElsedata, and area holds the raw area name. A null
	 * value means that filter is left out.
	 */
	private String keyet = null;
	private String sex = null;
	private String age = null;
	private String blood = null;
	private String star = null;
	private String area = null;
	/**
	 * Query suffix from the last submit. Pull-down and pull-up reuse it unchanged, so paging keeps
	 * the same filters; an empty suffix requests the unfiltered list.
	 */
	String searchcontent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.activity_wishsearch_main);
		super.showPageTitle(true);
		super.setPageTitle("许愿池搜索");
		super.setBackEnabled(true);
		super.setSearchEnabled(true);
		mShowPageTitle.setBackgroundResource(R.color.tab_red_dark);
		mBtnSearch.setImageResource(R.drawable.ic_search_blue);
		// initUIs must run first, because LogicProcess attaches the refresh listener to the list
		// view that initUIs looks up.
		initUIs();
		LogicProcess();
	}

	private void initUIs(){
		wish_search_ll = (LinearLayout) findViewById(R.id.wish_search_ll);
		wish_search_key = (EditText) findViewById(R.id.wish_search_key);
		wish_search_sure = (Button) findViewById(R.id.wish_search_sure);
		wish_search_butn = (ImageButton) findViewById(R.id.wish_search_butn);
		wish_search_del = (ImageButton) findViewById(R.id.wish_search_del);
		wish_search_sex = (TextView) findViewById(R.id.wish_search_sex);
		wish_search_age = (TextView) findViewById(R.id.wish_search_age);
		wish_search_blood = (TextView) findViewById(R.id.wish_search_blood);
		wish_search_star = (TextView) findViewById(R.id.wish_search_star);
		wish_search_area = (TextView) findViewById(R.id.wish_search_area);
		wish_search_list = (PullToRefreshListView) findViewById(R.id.wish_search_list);
		wish_search_list.setMode(PullToRefreshBase.Mode.BOTH);//设置上拉刷新和下拉加载

		waitDialog = new WWaitDialog(activity);
		waitDialog.setMessage("正在加载");
		// Not cancelable by the user; it is dismissed by the area callbacks or by the error
		// callback.
		waitDialog.setCancelable(false);
		wish_search_sure.setOnClickListener(activity);
		wish_search_butn.setOnClickListener(activity);
		wish_search_del.setOnClickListener(activity);
		wish_search_sex.setOnClickListener(activity);
		wish_search_age.setOnClickListener(activity);
		wish_search_blood.setOnClickListener(activity);
		wish_search_star.setOnClickListener(activity);
		wish_search_area.setOnClickListener(activity);

		// The panel starts open, matching isShow = true.
		wish_search_ll.setVisibility(View.VISIBLE);
		isShow = true;
	}


	/**
	 * 子View 重写此方法响应底部状态搜索按钮事件
	 */
	@Override
	protected void onSearch() {
		super.onSearch();
		// The first press hides the panel and keeps the current selections. The next press clears
		// every filter and label before reopening the panel, but searchcontent keeps the old query
		// until the user submits again.
		if(isShow){
			wish_search_ll.setVisibility(View.INVISIBLE);
			isShow = false;
		} else {
			keyet = null;
			sex = null;
			age = null;
			blood = null;
			star = null;
			area = null;

			wish_search_key.setText("");
			wish_search_sex.setText("点击滑动筛选");
			wish_search_age.setText("点击滑动筛选");
			wish_search_blood.setText("点击滑动筛选");
			wish_search_star.setText("点击滑动筛选");
			wish_search_area.setText("点击滑动筛选");
			wish_search_ll.setVisibility(View.VISIBLE);
			isShow = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.wish_search_del:
			keyet = null;
			wish_search_key.setText("");
			break;
		case R.id.wish_search_sex:
			// The null check ignores the tap if the picker was never built, and isShowing prevents
			// a second show while it is open.
			if(dialogsex != null && !dialogsex.isShowing()){
				dialogsex.show();
			}
			break;
		case R.id.wish_search_age:
			if(dialogage != null && !dialogage.isShowing()){
				dialogage.show();
			}
			break;
		case R.id.wish_search_blood:
			if(dialogblood != null && !dialogblood.isShowing()){
				dialogblood.show();
			}
			break;
		case R.id.wish_search_star:
			if(dialogstar != null && !dialogstar.isShowing()){
				dialogstar.show();
			}
			break;
		case R.id.wish_search_area:
			// dialog exists only after a successful area fetch.
			if(dialog != null && !dialog.isShowing()){
				dialog.show();
			}
			break;
		// Both the icon and the confirm button run the same search.
		case R.id.wish_search_butn:
		case R.id.wish_search_sure:
			keyet = wish_search_key.getText().toString();
			searchcontent = "";
			// A new search always starts from the first page.
			page_index = 1;
			// A keyword that is only whitespace is dropped. Otherwise the text is URL-encoded as
			// UTF-8, and if that encoding is refused the raw text is used instead.
			if(!TextUtils.isEmpty(keyet.trim())){
				try {
					keyet = URLEncoder.encode(keyet,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					keyet = wish_search_key.getText().toString();
				}
				searchcontent = "&keyword="+keyet.trim();
			}
			// Each non-empty filter appends one parameter. For example, gender 1 and age 21_25
			// with no keyword give &gender=1&age_range=21_25.
			if(!TextUtils.isEmpty(sex)){
				searchcontent += "&gender="+sex;
			}
			if(!TextUtils.isEmpty(age)){
				searchcontent += "&age_range="+age;
			}
			if(!TextUtils.isEmpty(blood)){
				searchcontent += "&blood_type="+blood;
			}
			if(!TextUtils.isEmpty(star)){
				searchcontent += "&constellation="+star;
			}
			// Area names come from server data and are encoded here, because they are the only
			// filter not taken from the fixed code lists. If encoding fails, an empty area
			// parameter is still sent.
			if(!TextUtils.isEmpty(area)){
				String encodedArea;
				try {
					encodedArea = URLEncoder.encode(area,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					encodedArea = "";
				}
				searchcontent += "&area="+encodedArea;
			}
			wish_search_ll.setVisibility(View.INVISIBLE);
			isShow = false;
			// Without a connection the panel still closes, but no request is sent.
			if(PhoneDeviceData.isConnNET(activity)){
				if(waitDialog!=null){
					waitDialog.show();
				}
				getWishInfo(searchcontent);
			}
			break;
		}
	}

	/**
	 * Must run after initUIs. Gets the request queue and application, builds the wheel pickers,
	 * wires pull-to-refresh and loads the first page with the still-empty query.
	 */
	private void LogicProcess(){
		qnq = RequestNetQueue.getQueenInstance();
		myapplication = (AppApplication) getApplication();
		token = myapplication.getToken();
		wishs = new ArrayList<WishRankInfo>();
		setElsedata();
		areaTypes = new ArrayList<AreaType1Bean>();

		wish_search_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page 1 with the current filters. When offline, the refresh
				// spinner is stopped straight away.
				page_index = 1;
				if(PhoneDeviceData.isConnNET(activity)){
					if(waitDialog!=null){
						waitDialog.show();
					}
					getWishInfo(searchcontent);
				} else {
					wish_search_list.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(PhoneDeviceData.isConnNET(activity)){
					// page_index is advanced only when online, so an offline pull-up does not skip
					// a page.
					page_index += 1;
					if(waitDialog!=null){
						waitDialog.show();
					}
					getWishInfo(searchcontent);
				} else {
					wish_search_list.onRefreshComplete();
				}
			}
		});
		if(PhoneDeviceData.isConnNET(activity)){
			if(waitDialog!=null){
				waitDialog.show();
			}
			getWishInfo(searchcontent);
		}
	}

	@Override
	protected void goBack() {
		finish();
	}

	/**
	 * The URL is built from the API base, the endpoint constant, the given filter suffix and the
	 * current page fields, so page_index must be set before this is called. Caching is turned off
	 * for this request.
	 */
	private void getWishInfo(String content){
		Uri.Builder builder = Uri.parse("http://www.shop.example/?api"+ConstantCache.Wish_Rank
				+content+"&page_index="+page_index+"&page_size="+page_size).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			//onResponse接收JSONObject类型,所以使用JsonObjectRequest类的时候,JSON格式起始为 {
			public void onResponse(JSONObject response) {
				// A status of 1 marks success. In that case data is a JSON array string, parsed
				// into WishRankInfo rows.
				if(response!=null && !TextUtils.isEmpty(response.toString())){
					try {
						int status = response.getInt("status");
						response.getString("message");
						String dataString = response.getString("data");
						if(1 == status){
							ArrayList<WishRankInfo> wishranks = (ArrayList<WishRankInfo>) JSON.parseArray(dataString, WishRankInfo.class);
							// Page 1 replaces the list. Later pages append to it, and a null page
							// leaves the list unchanged.
							if(page_index == 1){
								wishs = wishranks;
							}else{
								if(wishs == null){
									wishs = wishranks;
								} else if(wishranks != null){
									wishs.addAll(wishranks);
								}
							}
							// The adapter is created on the first non-empty result. An empty or
							// null result is still passed to an existing adapter, so rows from an
							// earlier search are cleared.
							if(wishs!=null && wishs.size() > 0){
								if(wishadapter == null){
									wishadapter = new WishrankListApdapter1(wishs, activity, 0);
									wish_search_list.setAdapter(wishadapter);
								} else {
									wishadapter.setmList(wishs);
								}
							}else {
								if(wishadapter != null){
									wishadapter.setmList(wishs);
								}
							}
						}
					} catch (JSONException e) {
						if(waitDialog!=null){
							waitDialog.dismiss();
						}
						wish_search_list.onRefreshComplete();
					}
				}
				// Reached after every response, including parse failures. On this path, the wait
				// dialog is closed by the area request's callbacks.
				getAreas();
				wish_search_list.onRefreshComplete();
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Undoes the page advance, so the next pull-up retries the same page.
				if(page_index > 1){
					page_index--;
				}
				if(waitDialog!=null){
					waitDialog.dismiss();
				}
				wish_search_list.onRefreshComplete();
			}
		};
		JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET,builder.toString(),null, requestlisten, errorlisten);
		jsonre.setShouldCache(false);
		qnq.addTask(activity, jsonre);
	}

	//获取地区
	private void getAreas(){
		// Loads a three-level region tree, where top entries hold cities and cities hold areas,
		// from a fixed endpoint. Builds the area picker from it and closes the wait dialog
		// whatever the outcome.
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					try {
						int status = response.getInt("status");
						String dataString = response.getString("data");
						if(1 == status && dataString != null){
							areaTypes = (ArrayList<AreaType1Bean>) JSON.parseArray(dataString, AreaType1Bean.class);
							if(areaTypes != null && areaTypes.size() > 0){
								for (int i = 0; i < areaTypes.size(); i++) {
									// Each city with at least one area gets an extra entry at
									// index 0, so the picker offers it first. Cities with an empty
									// or null area list are left as they are.
									if(areaTypes.get(i).getCity() != null && areaTypes.get(i).getCity().size()>0 ){
										for (int j = 0; j < areaTypes.get(i).getCity().size(); j++) {
											if(areaTypes.get(i).getCity().get(j).getArea()!= null 
													&& areaTypes.get(i).getCity().get(j).getArea().size()>0){
												areaTypes.get(i).getCity().get(j).getArea().add(0,new AreaType3Bean("全部"));
											}
										}
									}
								}

								// A new picker replaces the previous one on every successful
								// fetch. Confirming sets area to the chosen name, and cancelling
								// clears it.
								dialog = new DialogAreaSelect(activity, areaTypes);
								dialog.setClicklistener(new DialogAreaSelect.AreaClickListener(){
									@Override
									public void doConfirm(String areaname) {
										area = areaname;
										wish_search_area.setText(area);
										dialog.dismiss();
									}

									@Override
									public void doCancel() {
										area = null;
										wish_search_area.setText("");
										dialog.dismiss();
									}
								});
							}
						}
					} catch (JSONException e) {
						if(waitDialog!=null){
							waitDialog.dismiss();
						}
					}
				}
				// Runs after both success and parse failure, so the dialog closes once per area
				// response.
				if(waitDialog!=null){
					waitDialog.dismiss();
				}
			}
		};

		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(waitDialog!=null){
					waitDialog.dismiss();
				}
			}
		};

		// This request does not call setShouldCache(false), so it keeps Volley's default caching,
		// unlike the wish request.
		JsonObjectRequest jsonnet = new JsonObjectRequest(Request.Method.GET,
				"http://www.shop.example/?api/information/putdata", null, requestlisten, errorlisten);
		qnq.addTask(activity, jsonnet);
	}

	/**
	 * Builds the fixed choices for the four wheel pickers, each pairing a display label with the
	 * code sent to the server. Confirming a picker stores the code and shows the label; cancelling
	 * clears both.
	 */
	private void setElsedata(){
		sexlist = new ArrayList<WishSearchSelect>();
		sexlist.add(new WishSearchSelect("男","0"));
		sexlist.add(new WishSearchSelect("女","1"));

		agelist = new ArrayList<WishSearchSelect>();
		// Age codes are lower_upper pairs, sent unchanged as age_range.
		agelist.add(new WishSearchSelect("20岁以下","1_20"));
		agelist.add(new WishSearchSelect("21_25岁","21_25"));
		agelist.add(new WishSearchSelect("26_30岁","26_30"));
		agelist.add(new WishSearchSelect("31_35岁","31_35"));
		agelist.add(new WishSearchSelect("35岁以上","35_100"));

		bloodlist = new ArrayList<WishSearchSelect>();
		bloodlist.add(new WishSearchSelect("A型","0"));
		bloodlist.add(new WishSearchSelect("B型","1"));
		bloodlist.add(new WishSearchSelect("O型","2"));
		bloodlist.add(new WishSearchSelect("AB型","3"));

		starlist = new ArrayList<WishSearchSelect>();
		starlist.add(new WishSearchSelect("白羊座","0"));
		starlist.add(new WishSearchSelect("金牛座","1"));
		starlist.add(new WishSearchSelect("双子座","2"));
		starlist.add(new WishSearchSelect("巨蟹座","3"));
		starlist.add(new WishSearchSelect("狮子座","4"));
		starlist.add(new WishSearchSelect("处女座","5"));
		starlist.add(new WishSearchSelect("天秤座","6"));
		starlist.add(new WishSearchSelect("天蝎座","7"));
		starlist.add(new WishSearchSelect("射手座","8"));
		starlist.add(new WishSearchSelect("摩羯座","9"));
		starlist.add(new WishSearchSelect("水瓶座","10"));
		starlist.add(new WishSearchSelect("双鱼座","11"));

		dialogsex = new DialogSiglewheelSelect(activity,sexlist);
		dialogsex.setClicklistener(new DialogSiglewheelSelect.ClickListenerInterface(){
			@Override
			public void doConfirm(String value, String name) {
				sex = value;
				wish_search_sex.setText(name);
				dialogsex.dismiss();
			}

			@Override
			public void doCancel() {
				sex = null;
				wish_search_sex.setText("");
				dialogsex.dismiss();
			}

		});

		dialogage = new DialogSiglewheelSelect(activity,agelist);
		dialogage.setClicklistener(new DialogSiglewheelSelect.ClickListenerInterface(){
			@Override
			public void doConfirm(String value, String name) {
				age = value;
				wish_search_age.setText(name);
				dialogage.dismiss();
			}

			@Override
			public void doCancel() {
				age = null;
				wish_search_age.setText("");
				dialogage.dismiss();
			}

		});

		dialogblood = new DialogSiglewheelSelect(activity,bloodlist);
		dialogblood.setClicklistener(new DialogSiglewheelSelect.ClickListenerInterface(){
			@Override
			public void doConfirm(String value, String name) {
				blood = value;
				wish_search_blood.setText(name);
				dialogblood.dismiss();
			}

			@Override
			public void doCancel() {
				blood = null;
				wish_search_blood.setText("");
				dialogblood.dismiss();
			}

		});

		dialogstar = new DialogSiglewheelSelect(activity,starlist);
		dialogstar.setClicklistener(new DialogSiglewheelSelect.ClickListenerInterface(){
			@Override
			public void doConfirm(String value, String name) {
				star = value;
				wish_search_star.setText(name);
				dialogstar.dismiss();
			}

			@Override
			public void doCancel() {
				star = null;
				wish_search_star.setText("");
				dialogstar.dismiss();
			}

		});
	}
}
