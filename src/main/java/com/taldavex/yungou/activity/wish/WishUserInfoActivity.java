/*
 * Loads one user's wish page from the shop server and fills a profile header, a detail section, a
 * horizontal photo strip and two wish goods lists inside a pull-to-refresh scroll view. onCreate
 * builds the views, then LogicProcess reads the token and the "wish_user_id" extra, decides
 * whether the page belongs to the logged-in user and starts the first load. Every request goes
 * through request(), where the error path and the page-load handler dismiss the wait dialog and
 * end the pull refresh. Deleting a wish good is triggered by a "wishinfo_del_wishgoods" EventBus
 * event, allowed only on the user's own page, and followed by a full reload.
 */
package com.taldavex.yungou.activity.wish;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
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
import com.taldavex.yungou.activity.ImageGalleryActivity;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.result.LoginResult;
import com.taldavex.yungou.bean.result.WishPageinfo;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.CircleTransform;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.WishAllGoodsListApdapter;
import com.taldavex.yungou.views.adapter.WishGoodsListApdapter;
import com.taldavex.yungou.views.adapter.WishPageImgshowAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshScrollView;
import com.taldavex.yungou.views.recyclervutil.MTLinearLayoutManager;
import com.ypy.eventbus.EventBus;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户心愿页：资料、相册、许愿池与许愿百分百的许愿商品
 */
public class WishUserInfoActivity extends BaseActivity {
	/**
	 * Alias for this, used where inner classes need the activity.
	 */
	WishUserInfoActivity activity = this;
	/**
	 * Indexed by blood_type 0 to 3; any other value leaves the field blank.
	 */
	private static final String[] BLOODS = { "A型", "B型", "O型", "AB型" };
	/**
	 * Indexed by constellation 0 to 11; any other value leaves the field blank.
	 */
	private static final String[] STARS = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座",
			"水瓶座", "双鱼座" };
	/**
	 * Badge drawables for viptype 1 to 5, stored at index viptype - 1.
	 */
	private static final int[] VIPS = { R.drawable.icon_homewish_v1, R.drawable.icon_homewish_v2, R.drawable.icon_homewish_v3,
			R.drawable.icon_homewish_v4, R.drawable.icon_homewish_v5 };
	/**
	 * Indexed by birth year % 12: 1990 % 12 = 10 picks 马, and 2000 % 12 = 8 picks 龙.
	 */
	private static final String ZODIACS = "猴鸡狗猪鼠牛虎兔龙蛇马羊";

	private PullToRefreshScrollView wishpage_scroll;
	private ImageView wishpage_head, wishpage_vip, wishpage_sex;
	private TextView wishpage_name, wishpage_signature, wishpage_total, wishpage_rank, wishpage_video_tv;
	private TextView wishpage_name_tv, wishpage_sex_tv, wishpage_age_tv, wishpage_birthday_tv, wishpage_blood_tv,
			wishpage_zodiac_tv, wishpage_star_tv, wishpage_height_tv, wishpage_weight_tv, wishpage_address_tv,
			wishpage_signature_tv;
	private RecyclerView wishpage_imgs_rv;
	private ListView wishpage_list, wishpage_alllist;
	private WWaitDialog waitDialog;

	private RequestNetQueue qnq;
	private EventBus eventbus;
	private String uid;
	private String token;
	/**
	 * True only when the page's uid equals the logged-in user's ID; it gates the delete event and
	 * is passed to both list adapters.
	 */
	private boolean ismine;
	/**
	 * Last successfully parsed page, null until the first load succeeds; the video click checks it
	 * before use.
	 */
	private WishPageinfo pageinfo;
	/**
	 * Photo URLs in album order, rebuilt in setUIs and read by the photo click listener.
	 */
	private String[] mImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.activity_wishpage_main);
		super.showPageTitle(true);
		super.setPageTitle("愿望单");
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		mShowPageTitle.setBackgroundResource(R.color.tab_red_dark);
		initUIs();
		// Runs after initUIs because the first load shows the wait dialog and its handlers use the
		// scroll view.
		LogicProcess();
	}

	private void initUIs() {
		wishpage_scroll = (PullToRefreshScrollView) findViewById(R.id.wishpage_scroll);
		wishpage_head = (ImageView) findViewById(R.id.wishpage_head);
		wishpage_vip = (ImageView) findViewById(R.id.wishpage_vip);
		wishpage_sex = (ImageView) findViewById(R.id.wishpage_sex);
		wishpage_name = (TextView) findViewById(R.id.wishpage_name);
		wishpage_signature = (TextView) findViewById(R.id.wishpage_signature);
		wishpage_total = (TextView) findViewById(R.id.wishpage_total);
		wishpage_rank = (TextView) findViewById(R.id.wishpage_rank);
		wishpage_video_tv = (TextView) findViewById(R.id.wishpage_video_tv);
		wishpage_name_tv = (TextView) findViewById(R.id.wishpage_name_tv);
		wishpage_sex_tv = (TextView) findViewById(R.id.wishpage_sex_tv);
		wishpage_age_tv = (TextView) findViewById(R.id.wishpage_age_tv);
		wishpage_birthday_tv = (TextView) findViewById(R.id.wishpage_birthday_tv);
		wishpage_blood_tv = (TextView) findViewById(R.id.wishpage_blood_tv);
		wishpage_zodiac_tv = (TextView) findViewById(R.id.wishpage_zodiac_tv);
		wishpage_star_tv = (TextView) findViewById(R.id.wishpage_star_tv);
		wishpage_height_tv = (TextView) findViewById(R.id.wishpage_height_tv);
		wishpage_weight_tv = (TextView) findViewById(R.id.wishpage_weight_tv);
		wishpage_address_tv = (TextView) findViewById(R.id.wishpage_address_tv);
		wishpage_signature_tv = (TextView) findViewById(R.id.wishpage_signature_tv);
		wishpage_imgs_rv = (RecyclerView) findViewById(R.id.wishpage_imgs_rv);
		wishpage_list = (ListView) findViewById(R.id.wishpage_list);
		wishpage_alllist = (ListView) findViewById(R.id.wishpage_alllist);

		MTLinearLayoutManager manager = new MTLinearLayoutManager(activity);
		manager.setOrientation(MTLinearLayoutManager.HORIZONTAL);// 横向
		wishpage_imgs_rv.setLayoutManager(manager);
		wishpage_list.setFocusable(false);
		wishpage_alllist.setFocusable(false);

		waitDialog = new WWaitDialog(activity);
		waitDialog.setMessage("正在加载");
		waitDialog.setCancelable(false);

		// 下拉刷新
		wishpage_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Offline, the spinner is stopped at once, since no response would ever arrive to
				// end it.
				if (PhoneDeviceData.isConnNET(activity)) {
					getPageInfo();
				} else {
					wishpage_scroll.onRefreshComplete();
				}
			}
		});
		// 视频地址用浏览器打开
		wishpage_video_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pageinfo != null && !TextUtils.isEmpty(pageinfo.getVediourl())) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pageinfo.getVediourl())));
					} catch (ActivityNotFoundException e) {
						// 没有可打开该地址的应用
					}
				}
			}
		});
	}

	private void LogicProcess() {
		qnq = RequestNetQueue.getQueenInstance();
		AppApplication myapplication = (AppApplication) getApplication();
		token = myapplication.getToken();
		LoginResult user = myapplication.getCurrentUser();
		uid = getIntent().getStringExtra("wish_user_id");
		// 自己的心愿页可删除许愿商品、查看还愿墙
		ismine = uid != null && user != null && user.getData() != null && uid.equals(user.getData().getId());
		eventbus = EventBus.getDefault();
		eventbus.register(activity);
		// Without a network the first load is skipped, and the page stays empty until a pull
		// refresh.
		if (PhoneDeviceData.isConnNET(activity)) {
			waitDialog.show();
			getPageInfo();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before the base teardown, matching the register call in LogicProcess.
		eventbus.unregister(activity);
		super.onDestroy();
	}

	// 订阅EVENT：删除自己的许愿商品（别人的心愿页不处理）
	public void onEventMainThread(EventBusBean<String> actiontag) {
		// EventBus matches by class, so every EventBusBean reaches this method. The object is read
		// as the shop ID only after the tag matches, and other users' pages ignore the event.
		if ("wishinfo_del_wishgoods".equals(actiontag.getMsgtag()) && ismine && PhoneDeviceData.isConnNET(activity)) {
			waitDialog.show();
			delWishGoods(actiontag.getObjact());
		}
	}

	@Override
	protected void goBack() {
		finish();
	}

	/**
	 * 获取心愿页
	 */
	private void getPageInfo() {
		// uid comes from the intent unchecked, so a missing extra is concatenated as the text
		// "null".
		String url = "https://www.shop.example/?api" + ConstantCache.Wish_Page + "&uid=" + uid + "&token=" + token;
		request(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// A missing status or data key throws JSONException, which is swallowed; the
					// dialog and refresh are still ended below.
					if (1 == response.getInt("status")) {
						pageinfo = JSON.parseObject(response.getString("data"), WishPageinfo.class);
						// When parsing yields null, the previous UI is left as it was.
						if (pageinfo != null) {
							setUIs();
						}
					} else {
						ToastUtils.getNormalToast(activity, response.getString("message"));
					}
				} catch (JSONException e) {
					// json数据解析错误
				}
				waitDialog.dismiss();
				wishpage_scroll.onRefreshComplete();
			}
		});
	}

	/**
	 * 删除许愿商品后重新加载
	 */
	private void delWishGoods(String shop_id) {
		String url = "https://www.shop.example/?api" + ConstantCache.Wish_DelGoods + "&token=" + token + "&shop_id=" + shop_id;
		request(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// The server message is shown whether or not the delete succeeded.
					ToastUtils.getNormalToast(activity, response.getString("message"));
					if (1 == response.getInt("status")) {
						// On success the dialog stays up, and getPageInfo's handler dismisses it
						// after the reload.
						getPageInfo();
						return;
					}
				} catch (JSONException e) {
					// json数据解析错误
				}
				// Reached on a failed status or a parse error; no pull refresh is running for a
				// delete, so only the dialog is closed.
				waitDialog.dismiss();
			}
		});
	}

	private void request(String url, Response.Listener<JSONObject> listener) {
		JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET, url, null, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				waitDialog.dismiss();
				wishpage_scroll.onRefreshComplete();
			}
		});
		// Caching is off, so a reload after a delete fetches fresh data instead of Volley's cached
		// response.
		jsonre.setShouldCache(false);
		qnq.addTask(activity, jsonre);
	}

	private void setUIs() {
		Glide.with(activity).load(pageinfo.getUserimg()).placeholder(R.drawable.user136).error(R.drawable.user136)
				.diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CircleTransform(activity)).into(wishpage_head);
		// Values outside 1 to 5 keep whatever image the view already shows.
		if (pageinfo.getViptype() >= 1 && pageinfo.getViptype() <= 5) {
			wishpage_vip.setImageResource(VIPS[pageinfo.getViptype() - 1]);
		}
		// Gender 0 is shown as male; any other value is shown as female.
		wishpage_sex.setImageResource(pageinfo.getGender() == 0 ? R.drawable.icon_page_male : R.drawable.icon_page_female);
		wishpage_name.setText(pageinfo.getUsername());
		wishpage_signature.setText(pageinfo.getSignature());
		wishpage_total.setText("被还愿" + pageinfo.getTotalcount() + "人次");
		// An ordernum of 0 or less shows no rank.
		wishpage_rank.setText(pageinfo.getOrdernum() > 0 ? "排名 NO." + pageinfo.getOrdernum() : "暂无排名");

		// 资料
		String birthday = pageinfo.getBirthday();
		// The year is the first four characters of birthday; an empty or shorter string gives 0,
		// which blanks the age and zodiac fields.
		int birth = !TextUtils.isEmpty(birthday) && birthday.length() >= 4 ? Integer.parseInt(birthday.substring(0, 4)) : 0;
		wishpage_name_tv.setText(pageinfo.getUsername());
		wishpage_sex_tv.setText(pageinfo.getGender() == 0 ? "男" : "女");
		// Age is the current year minus the birth year, ignoring month and day.
		wishpage_age_tv.setText(birth > 0 ? (Calendar.getInstance().get(Calendar.YEAR) - birth) + "岁" : "");
		wishpage_birthday_tv.setText(birthday);
		wishpage_zodiac_tv.setText(birth > 0 ? String.valueOf(ZODIACS.charAt(birth % 12)) : "");
		wishpage_blood_tv.setText(pageinfo.getBlood_type() >= 0 && pageinfo.getBlood_type() < 4 ? BLOODS[pageinfo.getBlood_type()] : "");
		wishpage_star_tv.setText(pageinfo.getConstellation() >= 0 && pageinfo.getConstellation() < 12 ? STARS[pageinfo.getConstellation()] : "");
		wishpage_height_tv.setText(TextUtils.isEmpty(pageinfo.getHeight()) ? "" : pageinfo.getHeight() + "CM");
		wishpage_weight_tv.setText(TextUtils.isEmpty(pageinfo.getWeight()) ? "" : pageinfo.getWeight() + "KG");
		// Province, city and country are joined with no separator, and null parts become empty.
		wishpage_address_tv.setText(join(pageinfo.getProvince()) + join(pageinfo.getCity()) + join(pageinfo.getCountry()));
		wishpage_signature_tv.setText(pageinfo.getSignature());
		wishpage_video_tv.setText(pageinfo.getVediourl());

		// 相册，点击查看大图
		if (pageinfo.getImginfo() != null) {
			mImages = new String[pageinfo.getImginfo().size()];
			for (int i = 0; i < mImages.length; i++) {
				mImages[i] = pageinfo.getImginfo().get(i).getImg();
			}
			WishPageImgshowAdapter imgadapter = new WishPageImgshowAdapter(activity, pageinfo.getImginfo());
			imgadapter.setOnItemClickLitener(new WishPageImgshowAdapter.OnItemClickLitener() {
				@Override
				public void onItemClick(View view, int position) {
					Intent intent = new Intent(activity, ImageGalleryActivity.class);
					intent.putExtra("IMAGES", mImages);
					// The gallery gets every URL plus the tapped index to open at.
					intent.putExtra("CURR_POS", position);
					startActivity(intent);
				}
			});
			wishpage_imgs_rv.setAdapter(imgadapter);
		}

		// 许愿池 / 许愿百分百 的许愿商品
		wishpage_list.setAdapter(new WishGoodsListApdapter(pageinfo.getWishgoods(), activity, pageinfo, ismine, eventbus));
		wishpage_alllist.setAdapter(new WishAllGoodsListApdapter(pageinfo.getBfbgoods(), activity, pageinfo, ismine));
		// Heights are set after the adapters because setListHeight measures the adapter's rows.
		setListHeight(wishpage_list);
		setListHeight(wishpage_alllist);
	}

	/**
	 * Maps null to an empty string so a missing address part does not print as "null".
	 */
	private static String join(String s) {
		return s == null ? "" : s;
	}

	/**
	 * 列表在滚动视图中，按条目高度之和设置列表高度
	 */
	private void setListHeight(ListView listView) {
		// Each row is built fresh and measured with measure(0, 0), which passes UNSPECIFIED specs,
		// so every row reports its natural height.
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// One divider sits between each pair of rows: 3 rows of 100 px with 2 px dividers give 300
		// + 2 × 2 = 304, and an empty adapter gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
