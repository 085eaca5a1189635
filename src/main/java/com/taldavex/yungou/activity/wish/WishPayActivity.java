/*
 * Runs the payment screen for a wish: it shows the wish owner and the goods passed in through the
 * Intent, lets the user pick how many times to buy within the remaining count, shows the coin
 * balance and submits the payment. onCreate builds the views with initUIs, then LogicProcess reads
 * the serialized WishPayInfo, paints it and, when a wish id, token and network are present,
 * refreshes it with one of two GET requests chosen by the static paytype. onResume reloads the
 * balance into lpay each time the screen returns. The text watcher, the plus and minus buttons and
 * both painters share purnum, lpay and payinfo, and the payment call runs off the main thread in
 * PayAsyncTask.
 */
package com.taldavex.yungou.activity.wish;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.BaseActivity;
import com.taldavex.yungou.activity.DetailActivity;
import com.taldavex.yungou.activity.LoginActivity;
import com.taldavex.yungou.activity.Recharge;
import com.taldavex.yungou.bean.WishPayInfo;
import com.taldavex.yungou.bean.result.LoginResult;
import com.taldavex.yungou.bean.result.Result;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.http.protocol.WishPayProtocol;
import com.taldavex.yungou.utils.CircleTransform;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class WishPayActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Holds this, so inner classes and callbacks can use it both as the Context and as the click
	 * listener.
	 */
	WishPayActivity activity = this;
	private Button wishpay_pay_butn;		//支付
	private Button wishpay_chart_butn;		//充值
	
	private ImageView numSub;			//数量减
	private ImageView numAdd;		//数量加
	
	private EditText prunum_et;		//购买人次
	
	private TextView wishpay_goods_name;		    //商品
	private TextView wishpay_goods_note;			//提示
	private TextView wishpay_goods_pall;			//购买
	private ImageView wishpay_goods_image;	 		//商品图片
	
	private TextView total;			//总共还愿人次
	private TextView wishpay_username;		//还愿用户名
	private TextView wishpay_user_wish;		// 还愿信息
	private ImageView wishpay_image;		// 用户头像
	private ImageView wishpay_image_vip;		// 用户vip
	
	private TextView remain;	//剩余人数
	
	private AppApplication myapplication;
	private RequestNetQueue requestQueue;
	private WWaitDialog waitDialog;
	/**
	 * Used only by the balance request, while waitDialog covers goods loading and payment; each
	 * request dismisses only its own dialog.
	 */
	private WWaitDialog waitDialog1;
	private LoginResult currentUser;
	private String token;
	
	/**
	 * Replaced in LogicProcess with the year from Calendar.
	 */
	private int cruyear = 2015;			//当前年份
	
	private WishPayInfo payinfo = null;
	/**
	 * Starts at 1 and is the count shown in the input field; every change is copied into payinfo
	 * through setPurnum.
	 */
	private int purnum = 1;			//购买数量
	/**
	 * Whole-coin balance set by getWishInfo; it stays 0 until that response arrives, so with
	 * purnum 1 the note first reads as insufficient.
	 */
	private int lpay = 0;		//缘购币余额
	/**
	 * Static, so the caller sets it before starting this activity; onCreate reads it for the title
	 * and LogicProcess reads it to choose the goods request.
	 */
	public static int paytype = 0;	//支付类型：0为还愿支付，其他为许愿百分百支付


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 自定义View
		super.addView(R.layout.activity_wishpay_main);
		super.showPageTitle(true);		//显示页面标题栏(默认是false) 
		if(paytype == 0){
			super.setPageTitle("还愿支付");
		}else{
			super.setPageTitle("许愿百分百支付");
		}
		super.setBackEnabled(true);		//设置是否显示返回按钮
		super.setSearchEnabled(false);	//设置是否显示搜索按钮
		//自定义页头样式
		mShowPageTitle.setBackgroundResource(R.color.tab_red_dark);
		// initUIs must run first, because LogicProcess paints the views and attaches a watcher to
		// prunum_et.
		initUIs();
		LogicProcess();
	}
	
	private void initUIs() {
			wishpay_pay_butn = (Button) findViewById(R.id.wishpay_pay_butn);
			wishpay_chart_butn = (Button) findViewById(R.id.wishpay_chart_butn);
			prunum_et = (EditText) findViewById(R.id.prunum);
			wishpay_goods_name = (TextView) findViewById(R.id.wishpay_goods_name);
			remain = (TextView) findViewById(R.id.remain);
			total = (TextView) findViewById(R.id.total);
			wishpay_goods_pall = (TextView) findViewById(R.id.wishpay_goods_total);
			wishpay_goods_note = (TextView) findViewById(R.id.wishpay_goods_note);
			wishpay_username = (TextView) findViewById(R.id.wishpay_username);
			wishpay_user_wish = (TextView) findViewById(R.id.wishpay_user_wish);
			
			wishpay_goods_image = (ImageView) findViewById(R.id.wishpay_goods_image);
			numSub = (ImageView) findViewById(R.id.numSub);
			numAdd = (ImageView) findViewById(R.id.numAdd);
			wishpay_image = (ImageView) findViewById(R.id.wishpay_image);
			wishpay_image_vip = (ImageView) findViewById(R.id.wishpay_image_vip);
			
			
			// Neither dialog can be cancelled, so the user waits until the request callback
			// dismisses it.
			waitDialog = new WWaitDialog(activity);
			waitDialog.setMessage("正在加载");
			waitDialog.setCancelable(false);
			waitDialog1 = new WWaitDialog(activity);
			waitDialog1.setMessage("正在加载");
			waitDialog1.setCancelable(false);
			
			wishpay_pay_butn.setOnClickListener(activity);
			wishpay_chart_butn.setOnClickListener(activity);
			numSub.setOnClickListener(activity);
			numAdd.setOnClickListener(activity);
			wishpay_goods_image.setOnClickListener(activity);
			wishpay_image.setOnClickListener(activity);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// The token and user are read again on every resume, so a login finished in LoginActivity
		// counts when the user comes back.
		myapplication = (AppApplication) getApplication();
		token = myapplication.getToken();
		currentUser = myapplication.getCurrentUser();
		
		// The balance is fetched only with a token and network; otherwise lpay keeps its last
		// value.
		if(!TextUtils.isEmpty(token) && PhoneDeviceData.isConnNET(activity)){
			waitDialog1.show();
			getWishInfo();
		}	
	}
	
	private void LogicProcess() {
		// Null when the extra is absent; in that case both the painting and the remote refresh
		// below are skipped.
		payinfo = (WishPayInfo) getIntent().getSerializableExtra("wish_wish_pay");
        // getWishInfo, called from onResume, relies on this queue; that holds because onResume
        // always follows onCreate.
        requestQueue = RequestNetQueue.getQueenInstance();
        myapplication = (AppApplication) getApplication();
        token = myapplication.getToken();
        currentUser = myapplication.getCurrentUser();
        Calendar cal = Calendar.getInstance();
		cruyear=cal.get(Calendar.YEAR);
		if(payinfo != null){
			setUIs();
		}
		//“如果获取商品详情”
		if(payinfo != null && payinfo.getWid() != null && !TextUtils.isEmpty(payinfo.getWid())
				&& PhoneDeviceData.isConnNET(activity) && !TextUtils.isEmpty(token)){
			if(waitDialog != null){
				waitDialog.show();
			}
			// paytype 0 loads the goods through getPayGoods; any other value uses getPayGoodsBFB,
			// which also works out the remaining count.
			if(paytype == 0){
				getPayGoods(payinfo.getWid());
			}else{
				getPayGoodsBFB(payinfo.getWid());
			}
		}
		
		//当前输入监听
		prunum_et.addTextChangedListener(new TextWatcher() {
			// Holds the text seen in beforeTextChanged; afterTextChanged parses it and compares it
			// with the remaining count.
			private CharSequence temp;// 监听前的文本
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = prunum_et.getSelectionStart();
				editEnd = prunum_et.getSelectionEnd();

				if (!TextUtils.isEmpty(temp.toString())) {
					// With remaining 20, when the checked text parses to 25 the character just
					// before the cursor is deleted, leaving "2", and the cursor moves back one
					// place.
					if (Integer.parseInt(temp.toString()) > payinfo.getRemaining()) {
						int tempSelection = editStart - 1;
						s.delete(editStart - 1, editEnd);
						// setText fires this watcher again with the shortened text, so the nested
						// pass checks it once more.
						prunum_et.setText(s);
						prunum_et.setSelection(tempSelection);
						ToastUtils.getNormalToast(activity,"购买数量不能大于剩余数量！");
						// When the deletion empties the field, purnum keeps its earlier value.
						purnum = s.length() > 0 ? Integer.parseInt(s.toString()) : purnum;
					} else {
						purnum = Integer.parseInt(s.toString());
					}
				} 
				//0判断
				if(!TextUtils.isEmpty(s.toString()) && Integer.parseInt(s.toString()) == 0 ){
					ToastUtils.getNormalToast(activity,"购买数量不能为0！");
					payinfo.setPurnum(1);
					prunum_et.setText("1");
				}
				payinfo.setPurnum(purnum);
				//设置UI数据
				total.setText("总共还愿" + purnum + "人次/1缘购币");
				wishpay_goods_pall.setText(purnum+"");
			}
		});
	}
	/**********************
	 * monclick button
	 *********************/
	@Override
	public void onClick(View v) {
		// The user is read again on each click, so a login made on another screen counts.
		currentUser = myapplication.getCurrentUser();
		switch (v.getId()) {
		case R.id.numSub:
			// The count never goes below 1: 3 becomes 2, while 1 or 0 becomes 1.
			if (purnum != 0 && 1 != purnum) {
				purnum--;
			} else {
				purnum = 1;
			}
			// setdataUI writes the input field, which runs the text watcher too.
			setdataUI();
			if(payinfo != null){
				payinfo.setPurnum(purnum);
			}
			break;
		case R.id.numAdd:
			// Capped at the remaining count: with remaining 5 and purnum 5 a toast appears and the
			// count stays 5.
			if (purnum + 1 > payinfo.getRemaining()) {
				ToastUtils.getNormalToast(activity,"购买数量不能大于剩余数量！");
			} else {
				purnum++;
			}
			setdataUI();
			if(payinfo != null){
				payinfo.setPurnum(purnum);
			}
			break;
		case R.id.wishpay_chart_butn:	//充值
			// Recharging needs a token and a user; otherwise the login screen opens.
			if(!TextUtils.isEmpty(token) && currentUser != null){
				Intent intent = new Intent(activity,Recharge.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(activity,LoginActivity.class);
        		startActivity(intent);
			}
			break;
		case R.id.wishpay_pay_butn:		//开始支付
			if(!TextUtils.isEmpty(token) && currentUser != null){
				// Without network or loaded goods, a logged-in tap does nothing.
				if(!TextUtils.isEmpty(token) && PhoneDeviceData.isConnNET(activity) && payinfo != null){
					// Only a negative count is rejected here; the watcher and the minus button
					// keep it at 1 or more.
					if(payinfo.getPurnum() < 0){
						ToastUtils.getNormalToast(activity,"购买商品数量非法！");
						return ;
					}else{
						waitDialog.show();
						new PayAsyncTask().execute();
					}
				}
			}else{
				Intent intent = new Intent(activity,LoginActivity.class);
        		startActivity(intent);
			}
			break;
		case R.id.wishpay_goods_image:		//商品详情
			Intent goodsIntent = new Intent(activity, DetailActivity.class);
			// The goods id goes to DetailActivity under the extra key "id".
			goodsIntent.putExtra("id", payinfo.getGoodsID());
			startActivity(goodsIntent);
			break;
		case R.id.wishpay_image:		//还愿用户信息
			Intent intent = new Intent(activity,WishUserInfoActivity.class);
			intent.putExtra("wish_user_id", payinfo.getUid());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	//搜索按钮
	@Override
	protected void onSearch() {
		super.onSearch();
	}
	@Override
	protected void goBack() {
		super.goBack();
		// The activity is closed after the base class has handled going back.
		this.finish();
	}
	
	//设置UI数据
	private void setUIs(){
		// Paints everything from payinfo; gender 0 chooses the text for "him", any other value the
		// text for "her".
		wishpay_username.setText(payinfo.getUsername());
		if(payinfo.getGender() == 0){
			wishpay_user_wish.setText("确定为他还愿");
		}else{
			wishpay_user_wish.setText("确定为她还愿");
		}
		//用户头像
		Glide.with(activity) //此处应该为activity/
		.load(payinfo.getUserIcon())
		.placeholder(R.drawable.user136)
		.error(R.drawable.user136)
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.transform(new CircleTransform(activity))
		.into(wishpay_image);
		//用户vip
		setVip(payinfo.getUserVip(),wishpay_image_vip);
		//商品名字
		wishpay_goods_name.setText(payinfo.getTitle());
		//剩余
		remain.setText("剩余"+payinfo.getRemaining()+"人次");
		//商品缩略图
		Glide.with(activity) //此处应该为activity/
		.load(payinfo.getThumbnail())
		.placeholder(R.drawable.user136)
		.error(R.drawable.user136)
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.into(wishpay_goods_image);
		
		// The note compares the count with the balance: with lpay 0 and purnum 1 it reports an
		// insufficient balance.
		total.setText("总共还愿" + purnum + "人次/1缘购币");
		wishpay_goods_pall.setText(purnum+"");
		if (purnum > lpay) {
			wishpay_goods_note.setText("您的缘购币余额不足 （余额："+lpay+"缘购币）");
		}else{
			wishpay_goods_note.setText("您的缘购币余额："+lpay+"缘购币");
		}
		// Setting the field runs the text watcher, which checks the count against the remaining
		// count.
		prunum_et.setText(purnum+"");
	}
	
	
	/**
	 * 设置数据到UI
	 */
	private void setdataUI() {
		// Repeats the count and balance part of setUIs without touching the goods or user views.
		total.setText("总共还愿" + purnum + "人次/1缘购币");
		wishpay_goods_pall.setText(purnum+"");
		if (purnum > lpay) {
			wishpay_goods_note.setText("您的缘购币余额不足 （余额："+lpay+"缘购币）");
		}else{
			wishpay_goods_note.setText("您的缘购币余额："+lpay+"缘购币");
		}
		prunum_et.setText(purnum+"");
	}

	/**余额获取
	 * 
	 */
	private void getWishInfo(){
		// The balance request carries the token as a query parameter.
		Uri.Builder builder = Uri.parse("https://www.shop.example/?api/information/account_blance/&token=" + token).buildUpon();

		//请求成功回调
		Response.Listener<String> requestlisten = new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					// The response is JSON with an integer status and a data string; only status 1
					// is read, and data holds nested JSON.
					if(result != null && !TextUtils.isEmpty(result)){
						JSONObject json = new JSONObject(result);
						int status = json.getInt("status");
						String data = json.getString("data");
						if (1 == status) {
							JSONObject jsondata = new JSONObject(data.trim());
							// The balance is parsed as a double and cut to an int, so "12.8" gives
							// 12.
							lpay = (int) Double.parseDouble(jsondata.getString("lx_balance"));
							if(purnum > lpay){
								wishpay_goods_note.setText("您的缘购币余额不足 （余额："+lpay+"缘购币）");
							}else{
								wishpay_goods_note.setText("您的缘购币余额："+lpay+"缘购币");
							}
						}
					}
				} catch (JSONException e) {
					// A malformed response sets the balance to 0 without changing the note already
					// shown.
					lpay = 0;
					if(waitDialog1 != null){
						waitDialog1.dismiss();
					}
				}
				// Dismissed after every success callback, including one that ended in the catch
				// block.
				if(waitDialog1 != null){
					waitDialog1.dismiss();
				}
			}
		};

		
		//请求错误回调
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(waitDialog1 != null){
					waitDialog1.dismiss();
				}
			}
		};
		// Caching is turned off so that each resume fetches the current balance.
		StringRequest jsonre = new StringRequest(Request.Method.GET, builder.toString(),requestlisten,errorlisten);
		jsonre.setShouldCache(false);
		requestQueue.addTask(activity, jsonre);
	}
	
	/**
	 * 设置vip
	 * @param viptype
	 * @param image_vip
	 */
	private void setVip(int viptype,ImageView image_vip){
		switch (viptype) {
		case 1:
			image_vip.setImageResource(R.drawable.icon_homewish_v1);
			break;
		case 2:
			image_vip.setImageResource(R.drawable.icon_homewish_v2);
			break;
		case 3:
			image_vip.setImageResource(R.drawable.icon_homewish_v3);
			break;
		case 4:
			image_vip.setImageResource(R.drawable.icon_homewish_v4);
			break;
		case 5:
			image_vip.setImageResource(R.drawable.icon_homewish_v5);
			break;
		default:
			break;
		}
	}
	
	/***
	 * 还愿商品信息
	 * @param wishid
	 */
	private void getPayGoods(String wishid){
		// The path comes from ConstantCache and the wish id is appended as a query parameter.
		Uri.Builder builder = Uri.parse("http://www.shop.example/?api" + ConstantCache.Wish_PayShops 
				+"&wishid="+wishid).buildUpon();

		//请求成功回调
		Response.Listener<String> requestlisten = new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					if(result != null && !TextUtils.isEmpty(result)){
						JSONObject json = new JSONObject(result);
						int status = json.getInt("status");
						String data = json.getString("data");
						if (1 == status) {
							// fastjson maps data onto WishPayInfo; payinfo's count is reset to 1,
							// while the field purnum keeps its value and setUIs paints that.
							WishPayInfo info = JSON.parseObject(data, WishPayInfo.class);
							if(info != null){
								payinfo = info;
								payinfo.setPurnum(1);
								if(payinfo != null){
									setUIs();
								}
							}
						}
					}
				} catch (JSONException e) {
					if(waitDialog != null){
						waitDialog.dismiss();
					}
				}
				if(waitDialog != null){
					waitDialog.dismiss();
				}
			}
		};

		
		//请求错误回调
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(waitDialog != null){
					waitDialog.dismiss();
				}
			}
		};
		StringRequest jsonre = new StringRequest(Request.Method.GET, builder.toString(),requestlisten,errorlisten);
		jsonre.setShouldCache(false);
		requestQueue.addTask(activity, jsonre);
	}
	/**
	 * 百分百商品信息
	 * @param wishid
	 */
	private void getPayGoodsBFB(String wishid){
		Uri.Builder builder = Uri.parse("http://www.shop.example/?api" + ConstantCache.Wish_PayShops_BFB 
				+"&wishid="+wishid).buildUpon();

		//请求成功回调
		Response.Listener<String> requestlisten = new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					if(result != null && !TextUtils.isEmpty(result)){
						JSONObject json = new JSONObject(result);
						int status = json.getInt("status");
						String data = json.getString("data");
						if (1 == status) {
							WishPayInfo info = JSON.parseObject(data, WishPayInfo.class);
							if(info != null){
								payinfo = info;
								payinfo.setPurnum(1);
								// Remaining is total minus the number already bought: total 100
								// and buycount 37 give 63.
								payinfo.setRemaining(payinfo.getTotal() - payinfo.getBuycount());
								if(payinfo != null){
									setUIs();
								}
							}
						}
					}
				} catch (JSONException e) {
					if(waitDialog != null){
						waitDialog.dismiss();
					}
				}
				if(waitDialog != null){
					waitDialog.dismiss();
				}
			}
		};

		
		//请求错误回调
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(waitDialog != null){
					waitDialog.dismiss();
				}
			}
		};
		StringRequest jsonre = new StringRequest(Request.Method.GET, builder.toString(),requestlisten,errorlisten);
		jsonre.setShouldCache(false);
		requestQueue.addTask(activity, jsonre);
	}
	
	
	/************
	 * 支付任务
	 */
	private class PayAsyncTask extends AsyncTask<Void, Void, Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This is the same dialog the pay click has already shown.
			waitDialog.show();
		}

		@Override
		protected Result doInBackground(Void... params) {
			WishPayProtocol protocol = new WishPayProtocol(activity);
			// The blocking call returns a Result, or null, which onPostExecute treats as a
			// failure.
			return protocol.pay(token, payinfo, "1");
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (null != result) {
				// isStatus returns an int, and only 1 counts as success.
				if (result.isStatus() == 1) {
					if(waitDialog != null){
						waitDialog.dismiss();
					}
					ToastUtils.getNormalToast(activity,"支付成功！");
					// Closing the activity returns the user to the screen that opened it.
					finish();
				} else {
					ToastUtils.getNormalToast(activity,"支付失败！");
				}
			} else {
				ToastUtils.getNormalToast(activity,"支付失败！");
			}
			// The dialog is dismissed on every outcome, so a failed payment leaves the screen
			// usable.
			if(waitDialog != null){
				waitDialog.dismiss();
			}
		}
	}
	
}
