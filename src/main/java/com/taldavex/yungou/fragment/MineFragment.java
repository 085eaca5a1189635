/*
 * Shows the user's account page: avatar, nickname, two coin balances and a set of rows that open
 * other screens. When the view is built, the cached login object in the "myconfig" preferences
 * decides whether the merchant-only rows (income, withdrawal, their separators and the QR icon)
 * are shown, and onHiddenChanged repeats that check. refresh uses the application token to switch
 * between the logged-out and logged-in panels, fills the views through setData and requests the
 * wish profile. getAcountInfoV reloads the balances over Volley on resume and whenever the page
 * becomes visible. A scanned "pay_for=...;biz_name=..." code opens the payment screen.
 */
package com.taldavex.yungou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.BillDetail;
import com.taldavex.yungou.activity.CloudOrders;
import com.taldavex.yungou.activity.CollectionRecord;
import com.taldavex.yungou.activity.ConsumePayment;
import com.taldavex.yungou.activity.ConsumptionRecord;
import com.taldavex.yungou.activity.Help;
import com.taldavex.yungou.activity.LoginActivity;
import com.taldavex.yungou.activity.MerchantOrders;
import com.taldavex.yungou.activity.MessageCenter;
import com.taldavex.yungou.activity.MineInfoActivity;
import com.taldavex.yungou.activity.Recharge;
import com.taldavex.yungou.activity.ShareRecord;
import com.taldavex.yungou.activity.WithdrawalList;
import com.taldavex.yungou.activity.hxmob.MainActivity;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.result.LoginResult;
import com.taldavex.yungou.bean.result.WishMineInfo;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.MySharepreference;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.zxing.CaptureActivity;
import com.taldavex.zxing.encode.EncodingHandler;
import com.google.zxing.WriterException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every row registered in onInitView, so onClick dispatches
 * on the view id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
	// 当前用户
	private LoginResult currentUser;
	// 应用程序
	private AppApplication application;
	// 头像
	private ImageView image;
	// 昵称
	private TextView nickname;
	// 缘购币
	private TextView zx_balance;
	// 分享币
	private TextView zs_balance;
	// 登录前
	private LinearLayout ll_unlogin;
	/**
	 * Login object read from preferences; it drives only the merchant-row visibility, while
	 * currentUser comes from the application.
	 */
	private LoginResult userinfo;
	private LinearLayout ll_title;
	// 登录后
	private RelativeLayout rl_login;
	// 分隔线
	private View iv_sep_after_withdrawal;
	/**
	 * The two separators are shown and hidden together with the income and withdrawal rows, so no
	 * stray divider is left when those rows are gone.
	 */
	private View iv_sep_after_income;
	// 二维码
	private ImageView erweima;
	// 提现
	private RelativeLayout rl_cash;
	// 收入
	private RelativeLayout rl_in;

	// 网络队列实例
	private RequestNetQueue qnq;
	// 愿望单类
	private WishMineInfo mineinfo = null;

	/**
	 * Request code passed to startActivityForResult for the scanner; onActivityResult matches on
	 * it.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	// 请求参数对象
	private RequestParams params;
	private HttpUtils httpUtils;

	/**
	 * Caches the application object, which refresh, getAcountInfoV and onClick read the token and
	 * current user from.
	 */
	public void onAttach(Activity activity) {
		application = (AppApplication) getActivity().getApplication();
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		// Reloads the balance and the login panel each time the fragment returns to the
		// foreground, so a login finished in LoginActivity shows on return.
		super.onResume();
		// 获取账户余额
		getAcountInfoV();
		refresh(ll_unlogin, rl_login);
	}

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		MySharepreference config = MySharepreference.getPrefer(getActivity(),
				"myconfig");
		// May be null if nothing was stored; then the merchant rows below keep the visibility set
		// in the layout.
		userinfo = config.getObject("userinfo", LoginResult.class);

		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);

		ll_unlogin = (LinearLayout) view.findViewById(R.id.ll_unlogin);
		rl_login = (RelativeLayout) view.findViewById(R.id.rl_login);
		rl_login.setOnClickListener(this);

		TextView login = (TextView) view.findViewById(R.id.login);
		login.setOnClickListener(this);
		erweima = (ImageView) view.findViewById(R.id.erweima);
		erweima.setOnClickListener(this);
		image = (ImageView) view.findViewById(R.id.image);
		nickname = (TextView) view.findViewById(R.id.nickname);
		zx_balance = (TextView) view.findViewById(R.id.zx_balance);
		zs_balance = (TextView) view.findViewById(R.id.zs_balance);

		httpUtils = new HttpUtils();
		qnq = RequestNetQueue.getQueenInstance();

		currentUser = application.getCurrentUser();
		// mineinfo is still null at this point, so the nickname stays unchanged until the wish
		// request answers.
		setData();

		// 充值
		view.findViewById(R.id.rl_recharge).setOnClickListener(this);
		// 扫一扫
		RelativeLayout rl_saoyisao = (RelativeLayout) view
				.findViewById(R.id.rl_saoyisao);
		// 消息
		RelativeLayout rl_message = (RelativeLayout) view
				.findViewById(R.id.rl_message);
		// 支出
		RelativeLayout rl_out = (RelativeLayout) view.findViewById(R.id.rl_out);
		rl_in = (RelativeLayout) view.findViewById(R.id.rl_in);
		// 账单
		RelativeLayout rl_bill = (RelativeLayout) view
				.findViewById(R.id.rl_bill);
		// 问答
		RelativeLayout rl_question = (RelativeLayout) view
				.findViewById(R.id.rl_question);
		// 愿望单
		RelativeLayout rl_wish = (RelativeLayout) view
				.findViewById(R.id.rl_wish);
		// 联系人
		RelativeLayout rl_contacts = (RelativeLayout) view
				.findViewById(R.id.rl_contacts);
		// 提现
		rl_cash = (RelativeLayout) view.findViewById(R.id.rl_cash);
		iv_sep_after_withdrawal = view.findViewById(R.id.iv_sep_after_withdrawal);
		iv_sep_after_income = view.findViewById(R.id.iv_sep_after_income);
		// 分享记录
		RelativeLayout rl_share_record = (RelativeLayout) view
				.findViewById(R.id.rl_share_record);

		rl_saoyisao.setOnClickListener(this);
		rl_message.setOnClickListener(this);
		rl_out.setOnClickListener(this);
		rl_in.setOnClickListener(this);
		rl_bill.setOnClickListener(this);
		rl_question.setOnClickListener(this);
		rl_cash.setOnClickListener(this);
		rl_share_record.setOnClickListener(this);
		rl_wish.setOnClickListener(this);
		rl_contacts.setOnClickListener(this);

		LinearLayout ll_cloud = (LinearLayout) view
				.findViewById(R.id.ll_cloud_orders);
		LinearLayout ll_merchants_orders = (LinearLayout) view
				.findViewById(R.id.ll_merchants_orders);
		ll_cloud.setOnClickListener(this);
		ll_merchants_orders.setOnClickListener(this);

		// With a token this also starts getWishInfo, which later overwrites the nickname and
		// avatar.
		refresh(ll_unlogin, rl_login);
		if (userinfo != null && userinfo.getData() != null) {
			// Here only 0 hides the merchant rows and any other value shows them, while
			// onHiddenChanged shows them only for exactly 1; for example is_biz 2 shows them here
			// but hides them after the fragment is hidden and shown again.
			if (userinfo.getData().getIs_biz() == 0) {
				rl_in.setVisibility(View.GONE);
				rl_cash.setVisibility(View.GONE);
				iv_sep_after_income.setVisibility(View.GONE);
				iv_sep_after_withdrawal.setVisibility(View.GONE);
				erweima.setVisibility(View.GONE);
			} else {
				rl_in.setVisibility(View.VISIBLE);
				rl_cash.setVisibility(View.VISIBLE);
				iv_sep_after_income.setVisibility(View.VISIBLE);
				iv_sep_after_withdrawal.setVisibility(View.VISIBLE);
				erweima.setVisibility(View.VISIBLE);
			}
		}

		return view;
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		MySharepreference config = MySharepreference.getPrefer(getActivity(),
				"myconfig");
		userinfo = config.getObject("userinfo", LoginResult.class);
		if (userinfo != null && userinfo.getData() != null) {
			if (1 == userinfo.getData().getIs_biz()) {
				rl_in.setVisibility(View.VISIBLE);
				rl_cash.setVisibility(View.VISIBLE);
				iv_sep_after_income.setVisibility(View.VISIBLE);
				iv_sep_after_withdrawal.setVisibility(View.VISIBLE);
				erweima.setVisibility(View.VISIBLE);
			} else {
				rl_in.setVisibility(View.GONE);
				rl_cash.setVisibility(View.GONE);
				iv_sep_after_income.setVisibility(View.GONE);
				iv_sep_after_withdrawal.setVisibility(View.GONE);
				erweima.setVisibility(View.GONE);
			}
		} else {
			rl_in.setVisibility(View.GONE);
			rl_cash.setVisibility(View.GONE);
			iv_sep_after_income.setVisibility(View.GONE);
			iv_sep_after_withdrawal.setVisibility(View.GONE);
			erweima.setVisibility(View.GONE);
		}
		// The balance is fetched only when the fragment becomes visible, not when it is hidden.
		if (!hidden) {
			// 获取账户余额
			getAcountInfoV();
		}
	}

	/**
	 * Sends a GET to the wish user-info endpoint with the token in the query string. On status 1
	 * it parses "data" into WishMineInfo, stores it in mineinfo and refreshes the nickname and
	 * avatar. Any other status, malformed JSON or a network error leaves the views as they were.
	 */
	private void getWishInfo(String token) {
		String url = "https://www.shop.example/?api" + ConstantCache.Wish_Userinfo
				+ "&token=" + token;
		Uri.Builder builder = Uri.parse(url).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null
						&& !TextUtils.isEmpty(response.toString())) {
					try {
						int status = response.getInt("status");
						// getString throws if "message" is missing, so such a response is dropped
						// in the catch before "data" is read.
						response.getString("message");
						String data = response.getString("data");
						if (1 == status) {
							mineinfo = JSON.parseObject(data,
									WishMineInfo.class);
							if (mineinfo != null) {
								setUIdata();
							}
						}
					} catch (JSONException e) {
					}
				}
			}

		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};
		// 参数写在了地址里面，所以请求体是null
		JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET, builder
				.toString(), null, requestlisten, errorlisten);
		// Caching is off so each visit shows the current profile.
		jsonre.setShouldCache(false);
		qnq.addTask(getActivity(), jsonre);
	}

	/**
	 * Replaces the avatar chosen by setData with the wish image, showing the same default image
	 * while loading and on failure.
	 */
	private void setUIdata() {
		nickname.setText(mineinfo.getUsername());
		Glide.with(getActivity()).load(mineinfo.getUserimg())
				.placeholder(R.drawable.user136).error(R.drawable.user136)
				.into(image);
	}

	// 获取账户余额
	private void getAcountInfoV() {
		if (!TextUtils.isEmpty(application.getToken())) {
			if(PhoneDeviceData.isConnNET(getActivity())){
				String url = "https://www.shop.example/?api/information/account_blance/&token="
						+ application.getToken();
				Uri.Builder builder = Uri.parse(url).buildUpon();
				Response.Listener<String> requestlisten = new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (response != null && !TextUtils.isEmpty(response)) {
							try {
								JSONObject json = new JSONObject(response);
								int status = json.getInt("status");
								String data = json.getString("data");
								if (1 == status) {
									// getString returns the text of "data" whether it arrives as a
									// nested object or as a string, so it is parsed a second time
									// here.
									JSONObject json1 = new JSONObject(data.trim());
									// The lx_balance field fills the zx_balance view and
									// fx_balance fills zs_balance.
									zx_balance.setText("缘购币：" + json1.getString("lx_balance"));
									zs_balance.setText("分享币：" + json1.getString("fx_balance"));
								}
							} catch (JSONException e) {
								// The fallback runs only when a user is present; with no user the
								// previous text stays.
								if (currentUser != null) {
									zx_balance.setText("缘购币："
											+ currentUser.getData().getZx_balance());
									zs_balance.setText("分享币："
											+ currentUser.getData().getZs_balance());
								}
							}
						}
					}

				};
				StringRequest jsonre = new StringRequest(Request.Method.GET, builder
						.toString(), requestlisten, null);
				jsonre.setShouldCache(false);
				qnq.addTask(getActivity(), jsonre);
			}
		}
	}

	// 设置数据
	private void setData() {
		if (currentUser != null) {
			String head = "";
			if (currentUser.getWishinfo() != null) {
				head = currentUser.getWishinfo().getUserimg();
			} else if (mineinfo != null) {
				head = mineinfo.getUserimg();
			}
			if (head == null || TextUtils.isEmpty(head)) {
				head = currentUser.getData().getAvatar();
			}

			Glide.with(getActivity()).load(head)
					.placeholder(R.drawable.user136).error(R.drawable.user136)
					.into(image);
			if (mineinfo != null) {
				nickname.setText(mineinfo.getUsername());
			}
			// The balances from the login object are shown first; getAcountInfoV replaces them
			// when its request succeeds.
			zx_balance.setText("缘购币：" + currentUser.getData().getZx_balance());
			zs_balance.setText("分享币：" + currentUser.getData().getZs_balance());
		}
	}

	/*** 显示popupWindow */
	@SuppressWarnings("deprecation")
	private void showPopupWindow(View v, String biz_name, String pay_for) {

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.pop_window, null);
		/** 创建二维码 */
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
		String content = "pay_for=" + pay_for + ";biz_name=" + biz_name;
		try {
			Bitmap bitmap = EncodingHandler.createQRCode(content, 432);
			imageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.text_gray5)));
		popupWindow.showAsDropDown(v);
	}

	// 刷新界面
	private void refresh(LinearLayout ll_unlogin, RelativeLayout rl_login) {
		currentUser = application.getCurrentUser();
		String token  = application.getToken();
		if (token != null) {
			ll_unlogin.setVisibility(View.GONE);
			rl_login.setVisibility(View.VISIBLE);
			setData();
			getWishInfo(token);
		} else {
			setData();
			ll_unlogin.setVisibility(View.VISIBLE);
			rl_login.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		String token  = application.getToken();
		currentUser = application.getCurrentUser();		
		switch (v.getId()) {
		// 登录
		case R.id.login:
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(intent);
			break;
		// 愿望单信息
		case R.id.rl_wish:
			if (currentUser != null && token != null) {
				Intent intentWish = new Intent(getActivity(),
						WishUserInfoActivity.class);
				intentWish.putExtra("wish_user_id", currentUser.getData()
						.getId());
				getActivity().startActivity(intentWish);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.erweima:
			if (currentUser != null && token != null) {
				int is_biz = currentUser.getData().getIs_biz();
				String biz_name = currentUser.getData().getBizname();
				String pay_for = currentUser.getData().getId();
				// A logged-in non-merchant tapping the QR icon gets no response.
				if (is_biz == 1) {
					// The popup is anchored to the title bar rather than to the tapped icon.
					showPopupWindow(ll_title, biz_name, pay_for);
				}
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		// 登录后
		case R.id.rl_login:
			if (currentUser != null && token != null) {
				intent = new Intent(getActivity(), MineInfoActivity.class);
				getActivity().startActivity(intent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		// 云购订单
		case R.id.ll_cloud_orders:
			if (token == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
			} else {
				intent = new Intent(getActivity(), CloudOrders.class);
			}
			getActivity().startActivity(intent);
			break;
		// 商家订单
		case R.id.ll_merchants_orders:
			intent = new Intent(getActivity(), MerchantOrders.class);
			getActivity().startActivity(intent);
			break;
		// 联系人
		case R.id.rl_contacts:
			if (currentUser != null && token != null) {
				intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("wish_user_id", currentUser.getData()
						.getId());
				getActivity().startActivity(intent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		// 充值
		case R.id.rl_recharge:
			if (token == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			} else {
				intent = new Intent(getActivity(), Recharge.class);
				getActivity().startActivity(intent);
			}
			break;
		// 扫一扫
		case R.id.rl_saoyisao:
			if (currentUser != null && token != null) {
				Intent mIntent = new Intent();
				mIntent.setClass(getActivity(), CaptureActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The fragment's own startActivityForResult is used so the scan result is
				// delivered to this fragment's onActivityResult.
				startActivityForResult(mIntent, SCANNIN_GREQUEST_CODE);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		// 消息
		case R.id.rl_message:
			if (token == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
			} else {
				intent = new Intent(getActivity(), MessageCenter.class);
			}
			getActivity().startActivity(intent);
			break;
		// 支出
		case R.id.rl_out:
			if (currentUser != null && token != null) {
				intent = new Intent(getActivity(), ConsumptionRecord.class);
				getActivity().startActivity(intent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		// 分享记录
		case R.id.rl_share_record:
			if (currentUser != null && token != null) {
				intent = new Intent(getActivity(), ShareRecord.class);
				getActivity().startActivity(intent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		// 收入
		case R.id.rl_in:
			if (currentUser != null && token != null) {
				intent = new Intent(getActivity(), CollectionRecord.class);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
			}
			getActivity().startActivity(intent);
			break;
		// 提现
		case R.id.rl_cash:
			if (token == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
			} else {
				intent = new Intent(getActivity(), WithdrawalList.class);
			}
			getActivity().startActivity(intent);
			break;
		// 账单
		case R.id.rl_bill:
			if (token == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
			} else {
				intent = new Intent(getActivity(), BillDetail.class);
			}
			getActivity().startActivity(intent);
			break;
		// 问答
		case R.id.rl_question:
			intent = new Intent(getActivity(), Help.class);
			getActivity().startActivity(intent);
			break;
		}
	}

	/**
	 * Only successful scans with the scanner request code are handled; everything else is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == getActivity().RESULT_OK) {
				Bundle bundle = data.getExtras();
				// 扫描到的内容
				String scanResult = bundle.getString("result");
				// For "pay_for=42;biz_name=Shop", the split gives two parts and the id is "42" and
				// the name is "Shop". Keys are not checked; only the text after the first '=' is
				// taken. A part with no '=' keeps its whole text because indexOf returns -1. Any
				// count other than two parts, or an empty id or name, opens nothing.
				if (!TextUtils.isEmpty(scanResult) && scanResult.contains(";")) {
					String[] infos = scanResult.split(";");
					if (infos.length == 2) {
						String merchangeId = infos[0].substring(infos[0]
								.indexOf('=') + 1);
						String merchangeName = infos[1].substring(infos[1]
								.indexOf('=') + 1);
						if (!TextUtils.isEmpty(merchangeId)
								&& !TextUtils.isEmpty(merchangeName)) {
							Intent intent = new Intent(getActivity(), ConsumePayment.class);
							intent.putExtra("id", merchangeId);
							intent.putExtra("name", merchangeName);
							startActivity(intent);
						}
					}
				}
			}
			break;
		}
	}

}
