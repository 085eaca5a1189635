/*
 * Shows the detail page of one wish, fetched by the id passed in the intent extra "wish_wish_id",
 * and lets the user open the wisher's profile, the wish list, the goods page, a payment screen, or
 * a share panel. The static type field chooses between the wish-pool mode (0) and the
 * hundred-percent mode (any other value); it sets the title, the endpoint, which progress panel is
 * shown, and it is copied on to the wall and pay screens. onCreate binds views in initUIs and then
 * calls LogicProcess, which shows the wait dialog and calls getWishInfo when the network is up. A
 * successful Volley response parses the data field into detailinfo and calls setUIs, which fills
 * the views. The goods and pay clicks do nothing until detailinfo has loaded, and the profile
 * click starts a new screen only then.
 */
package com.taldavex.yungou.activity.wish;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.taldavex.yungou.activity.DetailActivity;
import com.taldavex.yungou.bean.WishPayInfo;
import com.taldavex.yungou.bean.result.WishDetailInfo;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.CircleTransform;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.ShareUtils;
import com.taldavex.yungou.utils.StringUtils;
import com.taldavex.yungou.views.WWaitDialog;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class WishDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Self reference used as the Context and click listener, including inside the anonymous Volley
	 * listeners.
	 */
	WishDetailActivity activity = this;

	//--ui
	private RelativeLayout wishdetail_goods;
	private ImageView wishdetail_head, wishdetail_vip, wishdetail_sex, wishdetail_good_img, wishdetail_goods_arrow;
	private TextView wishdetail_name, wishdetail_total, wishdetail_content,
			wishdetail_date, wishdetail_goods_name, wish_joined, wish_total, wish_remaining, wish_totalcount;
	private TextView wish_totalcount_tv, wish_totalcount_bfb_tv;
	private Button wishdetail_wish_butn;
	private ProgressBar ratio, ratio_bfb;
	private TextView wishdetail_talk_et, wish_joined_bfb, wish_total_bfb, wish_totalcount_bfb;
	private LinearLayout perdata, perdata_bfb;

	//--data
	private RequestNetQueue requestQueue;
	/**
	 * Replaced in LogicProcess by the intent extra, which can be null if the caller did not supply
	 * it.
	 */
	private String wishid = "";
	//--0 : 许愿，1：百分百
	public static int type = 0;
	private AppApplication myapplication;
	private String token;
	private WishDetailInfo detailinfo;
	private ShareUtils mShareUtils;
	private WWaitDialog waitDialog;
	/**
	 * Overwritten with the current calendar year in LogicProcess before any request is sent, and
	 * used by setUIs to compute age.
	 */
	private int cruyear = 2015;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addView(R.layout.activity_wishdetail_main);
		super.showPageTitle(true);

		if(type == 0){
			super.setPageTitle("许愿池");
		}else{
			super.setPageTitle("许愿百分百");
		}

		super.setBackEnabled(true);
		super.setSearchEnabled(false);

		// Runs after addView and showPageTitle, so the title bar view is in place when its
		// background is set.
		mShowPageTitle.setBackgroundResource(R.color.tab_red_dark);

		mShareUtils = ShareUtils.getInstantce(activity);
		// Sharing platforms are configured before any share can be opened through onSearch.
		mShareUtils.configSharingPlatforms();

		initUIs();
		LogicProcess();
	}

	/**
	 * 初始化view
	 */
	private void initUIs() {

		perdata_bfb = (LinearLayout)findViewById(R.id.perdata_bfb);
		perdata = (LinearLayout)findViewById(R.id.perdata);

		wishdetail_name = (TextView) findViewById(R.id.wishdetail_name);//昵称
		wishdetail_total = (TextView) findViewById(R.id.wishdetail_total);//总数
		wishdetail_content = (TextView) findViewById(R.id.wishdetail_content);//年龄 星座
		wishdetail_date = (TextView) findViewById(R.id.wishdetail_date);//时间
		wishdetail_goods_name = (TextView) findViewById(R.id.wishdetail_goods_name);//许愿商品名称
		wish_joined = (TextView) findViewById(R.id.wish_joined);//参与 上限数量
		wish_total = (TextView) findViewById(R.id.wish_total);//最大总数 上限数量
		wish_remaining = (TextView) findViewById(R.id.wish_remaining);//剩余数量
		wish_totalcount_tv = (TextView)findViewById(R.id.wish_totalcount_tv);
		wish_totalcount = (TextView) findViewById(R.id.wish_totalcount);//总关注人数
		wish_joined_bfb = (TextView) findViewById(R.id.wish_joined_bfb);//参与 上限数量
		wish_total_bfb = (TextView) findViewById(R.id.wish_total_bfb);//最大总数 上限数量
		wish_totalcount_bfb_tv = (TextView)findViewById(R.id.wish_totalcount_bfb_tv);
		wish_totalcount_bfb = (TextView) findViewById(R.id.wish_totalcount_bfb);
		wishdetail_talk_et = (TextView) findViewById(R.id.wishdetail_talk_et);//许愿寄语
		wishdetail_wish_butn = (Button) findViewById(R.id.wishdetail_wish_butn);//还愿按钮
		ratio = (ProgressBar) findViewById(R.id.ratio);//参与与总数比例条
		ratio_bfb = (ProgressBar) findViewById(R.id.ratio_bfb);//参与与总数比例条

		wishdetail_goods = (RelativeLayout) findViewById(R.id.wishdetail_goods);//商品

		wishdetail_head = (ImageView) findViewById(R.id.wishdetail_head);//头像
		wishdetail_vip = (ImageView) findViewById(R.id.wishdetail_vip);//vip
		wishdetail_sex = (ImageView) findViewById(R.id.wishdetail_sex);//性别

		wishdetail_good_img = (ImageView) findViewById(R.id.wishdetail_good_img);//商品图片
		wishdetail_goods_arrow = (ImageView) findViewById(R.id.wishdetail_goods_arrow);//商品箭头

		// Non-cancelable, so the dialog stays until one of the listeners in getWishInfo dismisses
		// it.
		waitDialog = new WWaitDialog(activity);
		waitDialog.setMessage("正在加载");
		waitDialog.setCancelable(false);

		// The activity itself handles all four clicks; onClick switches on the view id.
		wishdetail_wish_butn.setOnClickListener(activity);

		wishdetail_goods.setOnClickListener(activity);
		wishdetail_total.setOnClickListener(activity);
		wishdetail_head.setOnClickListener(activity);
	}

	/**
	 * 逻辑处理
	 */
	private void LogicProcess() {

		requestQueue = RequestNetQueue.getQueenInstance();

		myapplication = (AppApplication) getApplication();
		// Stored but not sent with the detail request, whose URL carries only the wish id.
		token = myapplication.getToken();

		Intent intent = getIntent();
		wishid = intent.getStringExtra("wish_wish_id");

		// Must run before setUIs, which subtracts the birth year from this value.
		cruyear = Calendar.getInstance().get(Calendar.YEAR);

		// With no connection, no request is sent and the page keeps the layout's defaults.
		if (PhoneDeviceData.isConnNET(activity)) {

			if(waitDialog != null){
				waitDialog.show();
			}
			getWishInfo(wishid);

		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.wishdetail_head://用户信息
				// When appm reports that a WishUserInfoActivity already exists, it is brought
				// forward instead of starting a second copy, and the user id of this wish is not
				// passed to it.
				if(appm.hasTheActivity(WishUserInfoActivity.class)){
					appm.getTopWith(WishUserInfoActivity.class);
				}else if (detailinfo != null) {
					Intent wishUserIntent = new Intent(activity, WishUserInfoActivity.class);
					wishUserIntent.putExtra("wish_user_id", detailinfo.getUid());
					startActivity(wishUserIntent);
				}
			break;

			case R.id.wishdetail_total://许愿列表
				// The static mode is copied before the wall screen starts, so it opens the same
				// list type as this page.
				WishWallMain.type = type;
				Intent wishWallIntent = new Intent(activity, WishWallMain.class);
				wishWallIntent.putExtra("wish_wish_id" , wishid);
				startActivity(wishWallIntent);
				break;

			case R.id.wishdetail_goods://商品详情
				// Ignored until the detail response has been parsed, because the shop id comes
				// from detailinfo.
				if (detailinfo == null) break;
				Intent detailIntent = new Intent(activity, DetailActivity.class);
				detailIntent.putExtra("id", "" + detailinfo.getShop_id());
				startActivity(detailIntent);
				break;

			case R.id.wishdetail_wish_butn://还愿
				if (detailinfo == null) break;
				// The pay screen reads its mode from this static field, not from the intent.
				WishPayActivity.paytype = type;
				Intent payIntent = new Intent(activity, WishPayActivity.class);
				WishPayInfo info = new WishPayInfo();
				info.setUid(detailinfo.getUid());
				info.setWid(wishid);
				info.setThumbnail(detailinfo.getThumbnail());
				info.setTitle(detailinfo.getTitle());
				info.setUsername(detailinfo.getUsername());
				// The purchase quantity starts at one; the WishPayInfo object carries the wisher,
				// wish id and goods to the pay screen.
				info.setPurnum(1);
				info.setGoodsID(detailinfo.getShop_id());
				payIntent.putExtra("wish_wish_pay", info);
				startActivity(payIntent);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onSearch() {
		// The search action of the title bar is reused to open the share panel.
		super.onSearch();
		//友盟分享
		mShareUtils.openShare();
	}

	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the result to the social-login handler registered for this request code so that
		// an SSO login started from sharing can finish; other request codes get no handler and are
		// ignored.
		UMSsoHandler ssoHandler = mShareUtils.getController().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 获取许愿详情
	 * @param wishId
	 */
	private void getWishInfo(String wishId) {

		String url = "";
		 // Mode 0 uses the wish detail endpoint and any other mode the hundred-percent one; both
		 // append the wish id as the wid parameter.
		 if(type == 0){
			 url = "http://www.wishshop.example/?api" + ConstantCache.Wish_Detail;
		 }else{
			 url = "http://www.wishshop.example/?api" + ConstantCache.Wish_DetailBFB;
		 }

		Uri.Builder builder = Uri.parse(url + "&wid=" + wishId).buildUpon();

		com.android.volley.Response.Listener<JSONObject> listener = new com.android.volley.Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject objectResuest) {
				// The toString check keeps an empty body from reaching getInt.
				if (objectResuest != null && !TextUtils.isEmpty(objectResuest.toString())) {
					try {
						// getInt and getString throw JSONException when a key is missing, which
						// jumps to the catch and skips setUIs.
						final int status = objectResuest.getInt("status");
						objectResuest.getString("message");
						final String data = objectResuest.getString("data");
						// Only status 1 fills the page; any other status leaves the views
						// unchanged and just closes the dialog below.
						if (1 == status) {
							detailinfo = JSON.parseObject(data, WishDetailInfo.class);
							if(detailinfo != null) {
								setUIs();
							}
						}

					} catch (JSONException e) {
						// json数据解析错误
						if(waitDialog != null){
							waitDialog.dismiss();
						}
					}

				}

				// Runs for every response, including a failed parse, so the non-cancelable dialog
				// never stays open after the request ends.
				if(waitDialog != null){
					waitDialog.dismiss();
				}
			}
		};

		com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				//错误数据
				if(waitDialog != null){
					waitDialog.dismiss();
				}
			}
		};

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, listener, errorListener);
		// Caching is off, so every visit reloads the wish counts from the server.
		request.setShouldCache(false);
		requestQueue.addTask(activity, request);

	}

	//--更新ui
	private void setUIs(){

		wishdetail_name.setText(detailinfo.getUsername());
		wishdetail_total.setText(detailinfo.getTotalbuycount()+"");
		setVip(detailinfo.getViptype(), wishdetail_vip);
		setSex(detailinfo.getGender(), wishdetail_sex, wishdetail_wish_butn);

		int age = 0;
		// Age stays 0 unless the birthday is longer than four characters; its first four
		// characters are read as the year, so if they are 30 less than cruyear the text starts
		// with "30岁", and a year that is not below cruyear also gives 0.
		if(!TextUtils.isEmpty(detailinfo.getBirthday()) && detailinfo.getBirthday().length() > 4){
			int birth = Integer.parseInt(detailinfo.getBirthday().substring(0, 4));
			if(cruyear > birth){
				age = cruyear - birth;
			}
		}
		wishdetail_content.setText(age+"岁" + "      " + setBlood(detailinfo.getBlood_type()) + "  "  + setStar(detailinfo.getConstellation()));
		wishdetail_date.setText(StringUtils.friendly_time1(detailinfo.getWishdate()));
		wishdetail_talk_et.setText(detailinfo.getXuyuanjiyu());

		wishdetail_goods_name.setText(detailinfo.getTitle());

		// Gender 0 chooses "他" and any other value chooses "她", while setSex changes the button
		// text only for 0 or 1.
		if(detailinfo.getGender() == 0){
			wish_totalcount_tv.setText("帮他还愿人数");
			wish_totalcount_bfb_tv.setText("帮他还愿人数");
		}else{
			wish_totalcount_tv.setText("帮她还愿人数");
			wish_totalcount_bfb_tv.setText("帮她还愿人数");
		}

		if(type == 0) {

			perdata.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the hidden panel's space in the layout, so the shown panel does not
			// move.
			perdata_bfb.setVisibility(View.INVISIBLE);

			wish_joined.setText("" + detailinfo.getJoined());
			wish_total.setText("" + detailinfo.getTotal());
			wish_remaining.setText(detailinfo.getRemaining() + "");
			wish_totalcount.setText(detailinfo.getBuycount()+"/人");

			ratio.setMax(100);
			int involved = Integer.valueOf(detailinfo.getJoined());
			int total = detailinfo.getTotal();
			// Progress is the joined share of the total, scaled to the max of 100 and truncated by
			// the int cast: 30 joined of 120 gives 0.25 × 100 = 25.
			double rat = ((involved * 1.00) / total) * 100;
			ratio.setProgress((int)rat);
		}else{
			perdata_bfb.setVisibility(View.VISIBLE);
			perdata.setVisibility(View.INVISIBLE);

			// In hundred-percent mode the total buy count stands in for the joined count, both in
			// the text and in the ratio below.
			wish_joined_bfb.setText(""+detailinfo.getTotalbuycount());
			wish_total_bfb.setText(""+detailinfo.getTotal());

			wish_totalcount_bfb.setText(detailinfo.getPeoplecount()+"/人");

			ratio_bfb.setMax(100);
			int involved = Integer.valueOf(detailinfo.getTotalbuycount());
			int total = detailinfo.getTotal();
			double rat = ((involved * 1.00) / total) * 100;
			ratio_bfb.setProgress((int)rat);

		}

		// The avatar is cropped to a circle by CircleTransform, and the default avatar is shown
		// both while it loads and if loading fails.
		Glide.with(activity) // 上下文
				.load(detailinfo.getImg()) // 图片地址
				.placeholder(R.drawable.user136) // 正在加载中的图片
				.error(R.drawable.user136) // 加载失败的图片
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new CircleTransform(activity))
				.into(wishdetail_head);

		Glide.with(activity) // 上下文
				.load(detailinfo.getThumbnail()) // 图片地址
				.placeholder(R.drawable.default_icon_170) // 正在加载中的图片
				.error(R.drawable.default_icon_170) // 加载失败的图片
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(wishdetail_good_img);

	}

	/**
	 * 设置vip等级
	 * @param viptype
	 * @param v
	 */
	private void setVip(int viptype, ImageView v){
		// Levels 1 to 5 each map to their own icon; any other value leaves the image view's
		// current drawable.
		switch (viptype) {
			case 1:
				v.setImageResource(R.drawable.icon_homewish_v1);
				break;
			case 2:
				v.setImageResource(R.drawable.icon_homewish_v2);
				break;
			case 3:
				v.setImageResource(R.drawable.icon_homewish_v3);
				break;
			case 4:
				v.setImageResource(R.drawable.icon_homewish_v4);
				break;
			case 5:
				v.setImageResource(R.drawable.icon_homewish_v5);
				break;
			default:
				break;
		}
	}

	/**
	 * 设置性别
	 * @param gender
	 * @param v
	 */
	private void setSex(int gender, ImageView v, Button tx) {

		// Codes other than 0 and 1 leave both the icon and the button text as the layout set them.
		switch (gender) {
			case 0:
				v.setImageResource(R.drawable.icon_page_male);
				tx.setText("帮他还愿");
				break;

			case 1:
				v.setImageResource(R.drawable.icon_page_female);
				tx.setText("帮她还愿");
				break;

			default:
				break;

		}

	}

	/**
	 * 设置血型，根据传过来的整型值返回对应的血型
	 */
	private String setBlood(int value) {
		String blood = "";
		// Codes 0 to 3 map to A, B, O and AB; any other code gives an empty string, so the age
		// line just has a gap there.
		switch (value) {
			case 0:
				blood = "A型";
				break;
			case 1:
				blood = "B型";
				break;
			case 2:
				blood = "O型";
				break;
			case 3:
				blood = "AB型";
				break;

			default:
				break;
		}
		return blood;
	}

	/**
	 * 设置星座，根据传过来的整型值设置制度的星座
	 */
	private String setStar(int value) {
		String star = "";

		// Codes 0 to 11 run through the twelve signs in order from Aries to Pisces; any other code
		// gives an empty string.
		switch (value) {
			case 0:
				star = "白羊座";
				break;
			case 1:
				star = "金牛座";
				break;
			case 2:
				star = "双子座";
				break;
			case 3:
				star = "巨蟹座";
				break;
			case 4:
				star = "狮子座";
				break;
			case 5:
				star = "处女座";
				break;
			case 6:
				star = "天秤座";
				break;
			case 7:
				star = "天蝎座";
				break;
			case 8:
				star = "射手座";
				break;
			case 9:
				star = "摩羯座";
				break;
			case 10:
				star = "水瓶座";
				break;
			case 11:
				star = "双鱼座";
				break;

			default:
				break;
		}

		return star;
	}

}
