/*
 * Shows the signed-in user's profile and lets them edit it, with each edit sent to the server as
 * one query parameter. Startup binds the views, registers with EventBus, fetches the profile with
 * the stored token, loads the area list for the address picker, and builds the gender, blood-type
 * and constellation pickers. Every edit path (the shared text dialog chosen by edittype, the wheel
 * pickers, the date picker and the area picker) calls setWishInfo, which re-fetches the profile on
 * success so setUIdata repaints it. The avatar goes from camera or gallery through a crop activity
 * to a saved JPEG that uploadImage posts. Gallery images in the horizontal list are added or
 * deleted through EventBus tags from the adapter, and one non-cancelable waitDialog is shown
 * before requests and dismissed in their callbacks.
 */
package com.taldavex.yungou.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.WishMineimgBean;
import com.taldavex.yungou.bean.WishSearchSelect;
import com.taldavex.yungou.bean.result.AreaType1Bean;
import com.taldavex.yungou.bean.result.AreaType3Bean;
import com.taldavex.yungou.bean.result.LoginResult;
import com.taldavex.yungou.bean.result.UserInfoResult;
import com.taldavex.yungou.bean.result.WishMineInfo;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.HxMobHelper;
import com.taldavex.yungou.engin.MySharepreference;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.http.protocol.UserInfoProtocol;
import com.taldavex.yungou.utils.AnimationUtils;
import com.taldavex.yungou.utils.CommonUtils;
import com.taldavex.yungou.utils.DateUtil;
import com.taldavex.yungou.utils.FileUtils;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.SharedPreferencesUtils;
import com.taldavex.yungou.utils.StringUtils;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.DatePickerDialog;
import com.taldavex.yungou.views.DialogAreaSelect;
import com.taldavex.yungou.views.DialogEditView;
import com.taldavex.yungou.views.DialogSiglewheelSelect;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.WishMineAddimgAdapter;
import com.taldavex.yungou.views.recyclervutil.MTLinearLayoutManager;
import com.easemob.EMCallBack;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 */
public class MineInfoActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Same object as this; kept so anonymous listeners and callbacks can pass the activity as
	 * context or click listener without writing MineInfoActivity.this.
	 */
	MineInfoActivity activityContext = this;
	private LinearLayout llAvatarSetting;
	private LinearLayout ll_video;
	private View blank;
	private LinearLayout ll;
	private Button btn_takephoto;
	private Button btn_gallery;
	private Button btn_cancel;
	/**
	 * The three request codes (1, 2, 3) let onActivityResult tell camera, gallery and crop results
	 * apart; they must stay distinct from each other.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private ImageView image;//头像
	private TextView nickname;//昵称
	private TextView gender;//性别
	private TextView sign;//个性签名
	private TextView height;//身高
	private TextView weight;//体重
	private TextView myblood;//血型
	private TextView mystar;//星座
	private TextView myaddress;//地址	
	private TextView birthday;//生日
	private TextView wishmine_video_tv;
	private RelativeLayout rl_nickname;
	private RelativeLayout rl_gender;
	private RelativeLayout rl_sign;
	private RelativeLayout rl_height;
	private RelativeLayout rl_weight;
	private RelativeLayout rl_blood;
	private RelativeLayout rl_star;
	private RelativeLayout rl_address;
	private RelativeLayout rl_password;
	private RelativeLayout rl_about;
	private RelativeLayout rl_birthday;
    private RelativeLayout rl_myaddress;
	private Button login;
	private RecyclerView wishmine_imgs_rv;
	/**
	 * Horizontal layout manager for the image strip; configured in initUIs before it is attached
	 * to the RecyclerView.
	 */
	private MTLinearLayoutManager mHorizontalManager;	
	private RequestNetQueue qnq;
	/**
	 * Shared progress dialog: callers show it before a request, and each response or error path of
	 * that request dismisses it.
	 */
	private WWaitDialog waitDialog;
	private WWaitDialog logoutDialog;
	private AppApplication application;
	private EventBus eventbus;
	private WishMineAddimgAdapter imgadapter;

	//拍照之后临时存放拍照照片
	private File tempFile = new File(FileUtils.getCacheDir(), getPhotoFileName());
	/**
	 * Null until the first successful profile fetch; the EventBus handler checks it before using
	 * the uid, and the edit rows fall back to an empty prefill while it is null.
	 */
	private WishMineInfo mineinfo = null;
	/**
	 * Parsed province list; replaced wholesale by getAreas when the server answers, and the area
	 * picker is built from it.
	 */
	private ArrayList<AreaType1Bean> areaTypes;
	/**
	 * Area picker; stays null until getAreas gets a successful, non-empty list, which is why the
	 * address row re-requests areas when it is null.
	 */
	private DialogAreaSelect dialog = null;
	private DialogSiglewheelSelect dialogsex = null;
	private ArrayList<WishSearchSelect> sexlist;
	private DialogEditView editdialog = null;
	/**
	 * Static flag read by onActivityResult: when true, the next result is also forwarded to the
	 * image adapter, then the flag is cleared so only one result is forwarded per setting.
	 */
	public static boolean isActivityResult = false;
	/**
	 * Selects which field the shared text dialog writes on confirm: 0 nickname, 1 birthday, 2
	 * signature, 3 height, 4 weight, 5 video URL. Static, so its value is shared across instances;
	 * onCreate resets it to 0.
	 */
	public static int edittype = 0;
	/**
	 * Last values chosen for each field; they only feed the parameter sent to setWishInfo, while
	 * the displayed values come back from the re-fetched profile.
	 */
	private String name= null;
	private String sex= null;
	private String birth= null;
	private String signure= null;
	private String heigh= null;
	private String weigh= null;
	private String blood= null;
	private String star= null;
	private String area= null;
	/**
	 * Set by subImage to the newest pending image; the upload task reads this field rather than a
	 * local, so it keeps its previous value when no pending image exists.
	 */
	private File picFile = null;
	private ArrayList<WishSearchSelect> bloodlist;
	private ArrayList<WishSearchSelect> starlist;
	private DialogSiglewheelSelect dialogblood;
	private DialogSiglewheelSelect dialogstar;
	/*** 创建界面及初始化*/
	@Override
	protected void onCreate(Bundle arg0) {
		// initUIs must run before LogicProcess, because the callbacks built there write into the
		// views that initUIs looks up.
		super.onCreate(arg0);
		super.addView(R.layout.activity_mineinfo_main);
		super.showPageTitle(true);
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		super.setPageTitle("我");		
		// Every new screen starts with the text dialog in nickname mode until a row click changes
		// it.
		edittype = 0;
		initUIs();
		LogicProcess();
	}

	/*** 绑定布局 */
	private void initUIs() {
		wishmine_imgs_rv = (RecyclerView) findViewById(R.id.wishmine_imgs_rv);
		image = (ImageView) findViewById(R.id.image);
		nickname = (TextView) findViewById(R.id.nickname);
		gender = (TextView) findViewById(R.id.gender);
		birthday = (TextView) findViewById(R.id.birthday);
		sign = (TextView) findViewById(R.id.sign);
		height = (TextView) findViewById(R.id.height);
		weight = (TextView) findViewById(R.id.weight);
		myblood = (TextView) findViewById(R.id.blood);
		mystar = (TextView) findViewById(R.id.star);
		myaddress = (TextView) findViewById(R.id.myaddress);
		wishmine_video_tv = (TextView) findViewById(R.id.wishmine_video_tv);
		
		llAvatarSetting = (LinearLayout) findViewById(R.id.ll_avatar_setting);
		blank = findViewById(R.id.activity_personal_setting_ll_avatar_setting_blank);
		ll = (LinearLayout) findViewById(R.id.activity_personal_setting_ll_avatar_setting_ll);
		btn_takephoto = (Button) findViewById(R.id.activity_personal_setting_ll_avatar_setting_btn_takephoto);
		btn_gallery = (Button) findViewById(R.id.activity_personal_setting_ll_avatar_setting_btn_gallery);
		btn_cancel = (Button) findViewById(R.id.activity_personal_setting_ll_avatar_setting_btn_cancel);
		
		login = (Button) findViewById(R.id.login);
		ll_video = (LinearLayout) findViewById(R.id.ll_video);
		
        rl_password = (RelativeLayout) findViewById(R.id.rl_password);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
        rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
        rl_height = (RelativeLayout) findViewById(R.id.rl_height);
        rl_weight = (RelativeLayout) findViewById(R.id.rl_weight);
        rl_blood = (RelativeLayout) findViewById(R.id.rl_blood);
        rl_star = (RelativeLayout) findViewById(R.id.rl_star);
        rl_myaddress = (RelativeLayout) findViewById(R.id.rl_myaddress);
        
        rl_gender.setOnClickListener(activityContext);
        rl_birthday.setOnClickListener(activityContext);
        rl_sign.setOnClickListener(activityContext);
        rl_height.setOnClickListener(activityContext);
        rl_weight.setOnClickListener(activityContext);
        rl_blood.setOnClickListener(activityContext);
        rl_star.setOnClickListener(activityContext);
        rl_nickname.setOnClickListener(activityContext);
        rl_myaddress.setOnClickListener(activityContext);
        rl_address.setOnClickListener(activityContext);
        rl_password.setOnClickListener(activityContext);
        rl_about.setOnClickListener(activityContext);
        
		btn_takephoto.setOnClickListener(activityContext);
		btn_gallery.setOnClickListener(activityContext);
		btn_cancel.setOnClickListener(activityContext);
		login.setOnClickListener(activityContext);
		image.setOnClickListener(activityContext);
		blank.setOnClickListener(activityContext);
		ll_video.setOnClickListener(activityContext);
		wishmine_video_tv.setOnClickListener(activityContext);
		// Non-cancelable so the user cannot dismiss it while a request is pending; only code
		// dismisses it.
		waitDialog = new WWaitDialog(activityContext);
		waitDialog.setMessage("正在上传，请稍候...");
		waitDialog.setCancelable(false);
		logoutDialog = new WWaitDialog(activityContext);
		logoutDialog.setMessage("正在注销账号...");
		logoutDialog.setCancelable(false);
		LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The strip's height is a quarter of AppApplication.phowidth; for example 1080 gives 270
		// pixels.
		lpimg.height = AppApplication.phowidth/4;
		wishmine_imgs_rv.setLayoutParams(lpimg); 
		mHorizontalManager = new MTLinearLayoutManager(activityContext);
		mHorizontalManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mHorizontalManager.setMilliSecondPerInch(500);
		// The framework does not save or restore the list's view state, because the adapter is
		// rebuilt from the freshly fetched profile.
		wishmine_imgs_rv.setSaveEnabled(false);
		wishmine_imgs_rv.setLayoutManager(mHorizontalManager);
	}
	
	/** 业务逻辑*/
	private void LogicProcess() {
		// Obtains the shared services, starts the profile and area requests, builds the pickers,
		// and wires the shared text dialog whose confirm action depends on edittype.
		application = (AppApplication) getApplication();
		qnq = RequestNetQueue.getQueenInstance();
		eventbus = EventBus.getDefault();
		// Must be paired with the unregister in onDestroy, or the bus keeps a reference to a
		// finished activity.
		eventbus.register(this);
		// Without a token no profile is requested, and the views keep their layout defaults.
		if(!TextUtils.isEmpty(application.getToken())){
			getWishInfo(application.getToken());
		}
		// Starts as an empty list, so areaTypes is never null here; whether the picker can open
		// depends on dialog, which only getAreas creates.
		areaTypes = new ArrayList<AreaType1Bean>();
		getAreas();
		setElsedata();
		// One dialog instance serves all six text fields; onClick sets edittype, the prefill and
		// the title before each use.
		editdialog = new DialogEditView(activityContext,"修改昵称");
		editdialog.setClicklistener(new DialogEditView.ClickListenerInter() {
			
			@Override
			public void doConfirm(String value) {
				// The wait dialog is shown before the branch, so any branch that does not send a
				// request must dismiss it itself, as the nickname rejection does.
				waitDialog.show();
				switch (edittype) {
				case 0:
					// When StringUtils.isHasEmpty reports the value, the name is cleared, the
					// dialog stays open, and no request is sent.
					if(StringUtils.isHasEmpty(value)){
						name = "";
						waitDialog.dismiss();
						ToastUtils.getNormalToast(activityContext, "昵称中不能包含空格！");
					}else{
						name = value;
						setWishInfo(application.getToken(),"&nickname="+name);
						editdialog.dismiss();
					}
					
					break;
				case 1:
					birth = value;
					// Birthday, height and weight go through encodeParam, so a null value is sent
					// as an empty parameter.
					setWishInfo(application.getToken(),"&birthday="+encodeParam(birth));
					editdialog.dismiss();
					break;
				case 2:
					signure = value;
					setWishInfo(application.getToken(),"&signature="+signure);
					editdialog.dismiss();
					editdialog.dismiss();
					break;
				case 3:
					heigh = value;
					setWishInfo(application.getToken(),"&height="+encodeParam(heigh));
					editdialog.dismiss();
					break;
				case 4:
					weigh = value;
					setWishInfo(application.getToken(),"&weight="+encodeParam(weigh));
					editdialog.dismiss();
					break;
				case 5:
					// Case 5 stores the value as the video address that the video text view later
					// opens.
					setWishInfo(application.getToken(),"&vediourl="+value);
					editdialog.dismiss();
					break;
				default:
					break;
				}
			}
			@Override
			public void doCancel() {
				editdialog.dismiss();
			}
		});
	}
	
	/**
	 * EventBus calls this on the main thread because of the method name. The adapter posts
	 * "wish_mine_img_add" after an image is picked and "wish_mine_img_del" with the image URL.
	 * Both actions need network, a loaded profile for the uid, and a token, and otherwise do
	 * nothing.
	 */
	public void onEventMainThread(EventBusBean<String> actiontag) {
		if("wish_mine_img_add".equals(actiontag.getMsgtag())){
			if (PhoneDeviceData.isConnNET(this)&&mineinfo!=null&&!TextUtils.isEmpty(application.getToken())) {
				waitDialog.show();
				// The wait dialog is shown here because subImage's task dismisses it when it
				// finishes.
				subImage(mineinfo.getUid());
			}
		}else if("wish_mine_img_del".equals(actiontag.getMsgtag())){
		  if (PhoneDeviceData.isConnNET(this)&&mineinfo!=null&&!TextUtils.isEmpty(application.getToken())) {
			  // getObjact carries the URL of the image to delete; no wait dialog is shown for
			  // deletes.
			  wishDelimg(actiontag.getObjact(),mineinfo.getUid());
            }
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregister before super.onDestroy so the bus stops delivering to this activity before it
		// is torn down.
		eventbus.unregister(this);
		super.onDestroy();
	}

	/**
	 * 选择图片页面返回处理函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes the camera and gallery results into the crop step, and the crop result into save
		// and upload.
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:// 拍照中
			// The camera writes to tempFile through EXTRA_OUTPUT, so the returned intent is not
			// needed, and only RESULT_OK is checked.
			if (resultCode == RESULT_OK)
				startPhotoZoom(Uri.fromFile(tempFile), 150);
			break;

		case PHOTO_REQUEST_GALLERY:// 读取相册缩放图片
			// For the gallery, the returned intent is null when the user backs out, which skips
			// cropping.
			if (data != null)
				startPhotoZoom(data.getData(), 150);			
			break;

		case PHOTO_REQUEST_CUT:// 处理结果
			if (data != null)
				setPicToView(data);
			break;
		}
		// Adapter-started pick results pass through here too; the flag makes sure they reach the
		// adapter after the switch above has run.
		if(isActivityResult){
			if(imgadapter!=null){
				imgadapter.onActivityResult(requestCode, resultCode, data);
			}
			isActivityResult = false;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// One switch handles every click registered in initUIs.
		switch (v.getId()) {
		case R.id.image:
			// 设置Loading的出入动画
			blank.startAnimation(AnimationUtils.createAlphaInAnimation());
			llAvatarSetting.setVisibility(View.VISIBLE);
			ll.startAnimation(AnimationUtils.createTranslationInAnimation());
			break;
		case R.id.rl_nickname:
			edittype = 0;
			if(editdialog!=null){
				editdialog.show();
				// Prefills the current nickname, or an empty string when the profile has not
				// arrived yet.
				editdialog.setTvcache(mineinfo != null ? mineinfo.getUsername() : "");
				editdialog.setTitle("昵称修改");
			}
			break;
		case R.id.rl_gender:
			if(dialogsex!=null){
				dialogsex.show();
			}		
			break;
		case R.id.rl_birthday:
              showDateDialog();
			break;
		case R.id.rl_sign:
			edittype = 2;
			if(editdialog!=null){
				editdialog.show();
				editdialog.setTvcache(mineinfo != null ? mineinfo.getSignature() : "");
				editdialog.setTitle("签名修改");
			}
			break;
		case R.id.rl_height:
			edittype = 3;
			if(editdialog!=null){
				editdialog.show();
				// Height and weight open with whatever text the dialog still holds, since no
				// prefill is set for them.
				editdialog.setTitle("身高修改");
			}
			break;
		case R.id.rl_weight:
			edittype = 4;
			if(editdialog!=null){
				editdialog.show();
				editdialog.setTitle("体重修改");
			}
			break;
		case R.id.rl_blood:
			if(dialogblood!=null){
				dialogblood.show();
			}		
			break;
		case R.id.rl_star:
			if(dialogstar!=null){
				dialogstar.show();
			}		
			break;
		case R.id.rl_myaddress:
			 // If the area picker has not been built yet, the click only triggers another area
			 // fetch, and the user must tap again once it arrives.
			 if(dialog!=null&&areaTypes!=null){
	    			dialog.show();
	    		}else{
	    			getAreas();
	    		}
			break;
		case R.id.ll_video:
			edittype = 5;
			if(editdialog!=null){
				editdialog.show();
				editdialog.setTvcache(mineinfo != null ? mineinfo.getVediourl() : "");
				editdialog.setTitle("视频地址修改");
			}
			break;
		case R.id.wishmine_video_tv:
			// The shown video address is opened with ACTION_VIEW; any exception, for example when
			// no app handles the URI, turns into a toast asking for a valid address.
			String lVideoURL = wishmine_video_tv.getText().toString();
			if (!TextUtils.isEmpty(lVideoURL)) {
				try {
					Intent browserIntent = new Intent("android.intent.action.VIEW",Uri.parse(lVideoURL));
					startActivity(browserIntent);
				} catch (Exception e) {
					ToastUtils.getNormalToast(activityContext, "视频地址不合法，请重新输入！");
				}
			}
			break;
		case R.id.rl_password:
			Intent intent = new Intent(this,UpdatePassword.class);
			startActivity(intent);
			break;
		case R.id.rl_address:
			 Intent addressintent = new Intent(this,ManageAddress.class);
			 startActivity(addressintent );
			break;
		case R.id.rl_about:
			Intent aboutintent = new Intent(this,AboutActivity.class);
			startActivity(aboutintent);
			break;			
		case R.id.login:
			   // Without a connection the logout click does nothing.
			   if (PhoneDeviceData.isConnNET(activityContext)) {
				   logout();
			}
			break;
		case R.id.activity_personal_setting_ll_avatar_setting_blank:
			hideAvatarSetting();
			break;
		case R.id.activity_personal_setting_ll_avatar_setting_btn_takephoto:
			// 拍照
			Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			takeIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
			startActivityForResult(takeIntent, PHOTO_REQUEST_TAKEPHOTO);
			hideAvatarSetting();
			break;
		case R.id.activity_personal_setting_ll_avatar_setting_btn_gallery:
			// 从相册中选择
			Intent getImage = new Intent(Intent.ACTION_PICK, null);
			getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
			startActivityForResult(getImage, PHOTO_REQUEST_GALLERY);
			hideAvatarSetting();
			break;
		case R.id.activity_personal_setting_ll_avatar_setting_btn_cancel:
			hideAvatarSetting();
			break;
		default:
			break;
		}
	}
	/**
	 * 注销账号
	 */
	private void logout() {
		// Logs out of HxMobHelper first; local session data is cleared only when that logout
		// succeeds.
		if(logoutDialog!=null){
			logoutDialog.show();
		}
		HxMobHelper.getInstance().logout(false, new EMCallBack() {
			// 清除数据
			@Override
			public void onSuccess() {
				// The callback may arrive off the main thread, so only non-UI clearing happens
				// here, and the dialog and navigation go through runOnUiThread.
				application.setToken(null);
				application.setCurrentUser(null);
				// Clears the token from memory and from the token preference, then empties the
				// myconfig preference file and the HxMob_shareP_Configname file.
				SharedPreferencesUtils.removeString(activityContext, "token");
				MySharepreference.getPrefer(activityContext, "myconfig").setObject("userinfo", null);
				MySharepreference.getPrefer(activityContext, "myconfig").putString("usertoken", null);
				MySharepreference.getPrefer(activityContext, "myconfig").clearAll();
				MySharepreference.getPrefer(activityContext, "HxMob_shareP_Configname").clearAll();
				runOnUiThread(new Runnable() {
					public void run() {
						if(logoutDialog!=null){
							logoutDialog.dismiss();
						}
						// Starts LoginActivity and finishes this screen so Back does not return to
						// the logged-out profile.
						startActivity(new Intent(activityContext,LoginActivity.class));
						finish();
					}
				});
			}
			@Override
			public void onProgress(int progress, String status) {
				
			}
			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						if(logoutDialog!=null){
							logoutDialog.dismiss();
						}
						// On error nothing is cleared; the user stays logged in and can retry.
						ToastUtils.getNormalToast(activityContext, "注销失败，请重试！");	
					}
				});
			}
		});
	}
	/*** 获取个人信息 */
	private void getWishInfo(String token) {
		// GET request with the token as a query parameter. A status of 1 means success, and "data"
		// holds the profile JSON parsed with fastjson.
		Uri.Builder builder = Uri.parse("https://www.shop.example/?api"+ConstantCache.Wish_Userinfo+"&token="+token).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null && !TextUtils.isEmpty(response.toString())) {
					try {
						int status = response.getInt("status");
						response.getString("message");
						String data = response.getString("data");
						if (1 == status) {
							// success
							mineinfo = JSON.parseObject(data, WishMineInfo.class);
							if(mineinfo!=null){
								// The profile is cached under "wishuserinfo", embedded into the
								// cached "userinfo" login result, and set as the application's
								// current user before the UI is repainted.
								MySharepreference msp = MySharepreference.getPrefer(activityContext, "myconfig");
								msp.setObject("wishuserinfo", mineinfo);
								LoginResult loginfo = msp.getObject("userinfo", LoginResult.class);
								loginfo.setWishinfo(mineinfo);
								msp.setObject("userinfo",loginfo);
								application.setCurrentUser(loginfo);
								setUIdata();
							}
						}
					} catch (JSONException e) {
						if (waitDialog != null){
							waitDialog.dismiss();
						}
					}
				}
				// Runs for every response, parsed or not, so the wait dialog never stays up after
				// the server answers.
				if (waitDialog != null){
					waitDialog.dismiss();
				}
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {				
				if (waitDialog != null){
					waitDialog.dismiss();
				}
			}
		};
		JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET,builder.toString(), null, requestlisten,errorlisten);
		// Caching is disabled so the re-fetch after an edit returns the server's current data and
		// not an earlier response.
		jsonre.setShouldCache(false);
		qnq.addTask(this, jsonre);
    }
	/** 设置界面数据*/
	private void setUIdata() {
		nickname.setText(mineinfo.getUsername());
		// Gender 0 shows as male; any other value shows as female.
		if(mineinfo.getGender()==0){
			gender.setText("男");
		}else{
			gender.setText("女");
		}
		birthday.setText(mineinfo.getBirthday());
		sign.setText(mineinfo.getSignature());
		// Units are appended as text; for example a height of 175 gives "175CM".
		height.setText(mineinfo.getHeight()+"CM");
		weight.setText(mineinfo.getWeight()+"KG");
		// Province, city and country are joined with single spaces.
		myaddress.setText(mineinfo.getProvince()+" "+mineinfo.getCity()+" "+mineinfo.getCountry());
		wishmine_video_tv.setText(mineinfo.getVediourl());
		// Blood type and constellation codes become labels; a code outside the known range leaves
		// the previous text unchanged.
		setBlood(mineinfo.getBlood_type(),myblood);
		setStar(mineinfo.getConstellation(),mystar);
		// 用Glide库时
		Glide.with(this)
				.load(mineinfo.getUserimg())
				.placeholder(R.drawable.user136)
				.error(R.drawable.user136)
				.diskCacheStrategy(DiskCacheStrategy.ALL)//缓存全尺寸和处理后的尺寸
				.into(image);
		// The adapter is created once and gets the EventBus it uses for add and delete events;
		// later fetches only swap its image list.
		if(imgadapter==null){
			imgadapter = new WishMineAddimgAdapter(this,mineinfo.getImginfo());
			imgadapter.setEventbus(eventbus);
			wishmine_imgs_rv.setAdapter(imgadapter);
		}else{
			imgadapter.setImgList(mineinfo.getImginfo());
		}

	}
	/**
	 * Codes 0 to 3 match the values in bloodlist in setElsedata, so a picked value and the label
	 * shown after the re-fetch agree.
	 */
	private void setBlood(int value,TextView tv){
		switch (value) {
		case 0:
			tv.setText("A型");
			break;
		case 1:
			tv.setText("B型");
			break;
		case 2:
			tv.setText("O型");
			break;
		case 3:
			tv.setText("AB型");
			break;
		default:
			break;
		}
	}
	/**
	 * Codes 0 to 11 match the values in starlist in setElsedata, in the same order.
	 */
	private void setStar(int value,TextView tv){
		switch (value) {
		case 0:
			tv.setText("白羊座");
			break;
		case 1:
			tv.setText("金牛座");
			break;
		case 2:
			tv.setText("双子座");
			break;
		case 3:
			tv.setText("巨蟹座");
			break;
		case 4:
			tv.setText("狮子座");
			break;
		case 5:
			tv.setText("处女座");
			break;
		case 6:
			tv.setText("天秤座");
			break;
		case 7:
			tv.setText("天蝎座");
			break;
		case 8:
			tv.setText("射手座");
			break;
		case 9:
			tv.setText("摩羯座");
			break;
		case 10:
			tv.setText("水瓶座");
			break;
		case 11:
			tv.setText("双鱼座");
			break;
		default:
			break;
		}
	}
	/** 修改个人信息*/
	private void setWishInfo(String token,String value) {
		Uri.Builder builder = Uri.parse("https://www.shop.example/?api"+ConstantCache.Wish_SetMine+"&token="+token+value).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null && !TextUtils.isEmpty(response.toString())) {
					try {
						int status = response.getInt("status");
						String message = response.getString("message");
						if (1 == status) {
							// success
							if (waitDialog != null){
								waitDialog.dismiss();
							}
							if(!TextUtils.isEmpty(application.getToken())){
								getWishInfo(application.getToken());
							}
						} 
						ToastUtils.getNormalToast(activityContext, message);
					} catch (JSONException e) {
						if (waitDialog != null){
							waitDialog.dismiss();
						}
					}
				}
				if (waitDialog != null){
					waitDialog.dismiss();
				}
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {	
				if (waitDialog != null){
					waitDialog.dismiss();
				}
			}
		};
		JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET,builder.toString(), null, requestlisten,errorlisten);
		jsonre.setShouldCache(false);
		qnq.addTask(this, jsonre);
    }
	/** 删除图片*/
	private void wishDelimg(String imgurl,String uid) {
		Uri.Builder builder = Uri.parse("https://www.shop.example/?api"+ConstantCache.Wish_Delimg+"&uid="+uid+"&token="+application.getToken()+"&imgurl="+encodeParam(imgurl)).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null && !TextUtils.isEmpty(response.toString())) {
					try {
						int status = response.getInt("status");
						response.getString("message");
						if (1 == status) {
							// success
							if (waitDialog != null){
								waitDialog.dismiss();
							}
							ToastUtils.getNormalToast(MineInfoActivity.this,"删除成功！" );
					        if(!TextUtils.isEmpty(application.getToken())){
						      getWishInfo(application.getToken());
				           }
					        // Returning skips the final dismiss below, because the wait dialog was
					        // already dismissed in this branch.
					        return;
						} else {
							// 提示错误
							ToastUtils.getNormalToast(MineInfoActivity.this,"删除失败！" );
					        if(!TextUtils.isEmpty(application.getToken())){
						      getWishInfo(application.getToken());
				            }
						}
					} catch (JSONException e) {
						if (waitDialog != null){
							waitDialog.dismiss();
						}
					}
				}
				if (waitDialog != null){
					waitDialog.dismiss();
				}
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {				
				if (waitDialog != null){
					waitDialog.dismiss();
				}
			}
		};
		JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET,builder.toString(), null, requestlisten,errorlisten);
		jsonre.setShouldCache(false);
		qnq.addTask(this, jsonre);
    }
	/*** 上传图片*/
	private void subImage(String uid) {
		ArrayList<WishMineimgBean> imgPaths= new ArrayList<>();
		if(imgadapter!=null&&imgadapter.getImgList()!=null){
			for(int i=0;i<imgadapter.getImgList().size();i++){
				if (2 == imgadapter.getImgList().get(i).getType()) {
					imgPaths.add(imgadapter.getImgList().get(i));
				}
			}
		}
		if(imgPaths!=null&&imgPaths.size()>0){
			picFile = new File(imgPaths.get(imgPaths.size() - 1).getImg());
		}
		HashMap<String, File> fileMap = new HashMap<String, File>();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", application.getToken());
		if(imgPaths!=null&&imgPaths.size()>0){
			param.put("file", imgPaths.get(imgPaths.size() - 1).getImgname());
		}
		if (picFile != null) {
			fileMap.put("img", picFile);
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String post = null;
				try {
					// Runs off the main thread; an IOException leaves post null, which
					// onPostExecute reports as an upload failure.
					post = CommonUtils.uploadFile("https://www.shop.example/?api"+ConstantCache.Wish_Addimg+"&uid="+uid,application.getToken(), picFile);

				} catch (IOException e) {
					e.printStackTrace();
				}
				return post;
			}

			// Back on the main thread; on status 1 the profile is re-fetched, so the strip shows
			// the server's image list.
			protected void onPostExecute(String result) {
				if (result != null) {
					JSONObject object = null;
					try {
						object = new JSONObject(result);
					} catch (JSONException e) {
						if (waitDialog != null){
							waitDialog.dismiss();
						}
					}
					if (object != null) {
						int status = object.optInt("status");
						String message = object.optString("message");
						Toast.makeText(MineInfoActivity.this, message,Toast.LENGTH_SHORT).show();
						if (status == 1) {	
					        if(!TextUtils.isEmpty(application.getToken())){
						      getWishInfo(application.getToken());
				           }
						}
					}
				} else {
					Toast.makeText(MineInfoActivity.this, "上传失败",
							Toast.LENGTH_SHORT).show();
				}
				if (waitDialog != null){
					waitDialog.dismiss();
				}
			}
		}.execute();
	}
	/**
	 * 开始剪裁图片
	 * 
	 * @param uri
	 * @param size
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	/**
	 * 剪切图片后回调函数
	 * 
	 * @param picdata
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			// 保存图片
			String imageName = getPhotoFileName();
			saveBitmap(photo, imageName);
			if (waitDialog != null){
				waitDialog.show();
			}
			uploadImage(imageName);
		}
	}
	/**
	 * 上传图片
	 * 
	 * @param imgName
	 */
	private void uploadImage(String imgName) {
		File picFile = new File(
				FileUtils.getCacheDir() + imgName);
		HashMap<String, File> fileMap = new HashMap<String, File>();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("token", application.getToken());
		param.put("file", imgName);
		if (picFile != null) {
			fileMap.put("img", picFile);
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String post = null;
				try {
					post = CommonUtils.uploadFile(
							"https://www.shop.example/?api/userlogin/updateimage",application.getToken(), picFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return post;
			}

			protected void onPostExecute(String result) {
				if (result != null) {
					JSONObject object = null;
					try {
						object = new JSONObject(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (object != null) {
						int status = object.optInt("status");
						String message = object.optString("message");
						String path = object.optString("data");
						Toast.makeText(MineInfoActivity.this, message,
								Toast.LENGTH_SHORT).show();
						if (status == 1) {	
							// 具体的更新图片操作
							Glide.with(MineInfoActivity.this)
									.load(path)
									.placeholder(R.drawable.user136)
									.error(R.drawable.user136)
									.diskCacheStrategy(DiskCacheStrategy.ALL)
									.into(image);
						}
					}
				} else {
					Toast.makeText(MineInfoActivity.this, "头像修改失败",
							Toast.LENGTH_SHORT).show();
				}
				if (waitDialog != null){
					waitDialog.dismiss();
				}
			}
		}.execute();
	}
	/**
	 * 保存文件
	 * @param bitmap 需要保存的位图
	 */
	public void saveBitmap(Bitmap bitmap,String picName) {
		File f = new File(FileUtils.getCacheDir(), picName);
		if (f.exists()) {
			f.delete();				
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 返回单击事件
	 */
	@Override
	protected void goBack() {
		finish();
	}
	
	/**
	 * 拍照、从相册选择动态效果隐藏
	 */
	private void hideAvatarSetting() {
		blank.startAnimation(AnimationUtils.createAlphaOutAnimation());
		ll.startAnimation(AnimationUtils.createTranslationOutAnimation());
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				llAvatarSetting.setVisibility(View.GONE);
			}
		}, 300L);
	}

	/**
	 * 使用当前系统时间作为上传图片的名称
	 * 
	 * @return
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpeg";
	}
	/**获取地市*/
	private void getAreas() {
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null ) {
					try {
						int status = response.getInt("status");
						String data = response.getString("data");
						if (1 == status && data!= null) {
							// success
							areaTypes = (ArrayList<AreaType1Bean>) JSON.parseArray(data,AreaType1Bean.class);
							if (areaTypes != null && areaTypes.size() > 0) {
							  for(int i=0;i<areaTypes.size();i++){
								  if(areaTypes.get(i).getCity()!=null&&areaTypes.get(i).getCity().size()>0){
									  for(int j=0;j<areaTypes.get(i).getCity().size();j++){
										  if(areaTypes.get(i).getCity().get(j).getArea()!=null&&areaTypes.get(i).getCity().get(j).getArea().size()>0){
											  areaTypes.get(i).getCity().get(j).getArea().add(0, new AreaType3Bean("全部"));
										  }
									  }
								  }
							  }
							  dialog = new DialogAreaSelect(activityContext,areaTypes);
							  dialog.setClicklistener(new DialogAreaSelect.AreaClickListener() {
								
								@Override
								public void doConfirm(String areaname) {
									dialog.dismiss();
									area = areaname;
									myaddress.setText(area);
									waitDialog.show();
									String provice = "";
									String city = "";
									// This local shadows the area field; the field keeps the
									// display name, and this holds the encoded district sent to
									// the server.
									String area = "";
									try {
										provice = URLEncoder.encode(dialog.mCurrentProviceName, "UTF-8"); 
										 city = URLEncoder.encode(dialog.mCurrentCityName, "UTF-8"); 
										 // Choosing "全部" sends an empty district, so only province
										 // and city are set.
										 if("全部".equals(dialog.mCurrentDistrictName)){
											 area = ""; 
										 }else{
											 area = URLEncoder.encode(dialog.mCurrentDistrictName, "UTF-8");
										 }										 
									} catch (UnsupportedEncodingException e) {										
										provice = "";
										city = "";
									}
									setWishInfo(application.getToken(),"&province="+provice+"&city="+city+"&country="+area);
								}
								
								@Override
								public void doCancel() {
									dialog.dismiss();
									
								}
							});
							 
							} 
						}
					} catch (JSONException e) {
						if (waitDialog != null){
							waitDialog.dismiss();
						}
					}
				}
				if (waitDialog != null){
					waitDialog.dismiss();
				}
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {				
				if (waitDialog != null){
					waitDialog.dismiss();
				}
			}
		};
		JsonObjectRequest jsonnet = new JsonObjectRequest(Request.Method.GET,"http://www.shop.example/?api/information/putdata", null,requestlisten, errorlisten);
		qnq.addTask(activityContext, jsonnet);
	}
	/*** 选择性别、血型、星座*/
	private void setElsedata() {
		sexlist = new ArrayList<WishSearchSelect>();
		sexlist.add(new WishSearchSelect("男", "0"));
		sexlist.add(new WishSearchSelect("女", "1"));
		
		bloodlist = new ArrayList<WishSearchSelect>();
		bloodlist.add(new WishSearchSelect("A型", "0"));
		bloodlist.add(new WishSearchSelect("B型", "1"));
		bloodlist.add(new WishSearchSelect("O型", "2"));
		bloodlist.add(new WishSearchSelect("AB型", "3"));
		

		starlist = new ArrayList<WishSearchSelect>();
		starlist.add(new WishSearchSelect("白羊座", "0"));
		starlist.add(new WishSearchSelect("金牛座", "1"));
		starlist.add(new WishSearchSelect("双子座", "2"));
		starlist.add(new WishSearchSelect("巨蟹座", "3"));
		starlist.add(new WishSearchSelect("狮子座", "4"));
		starlist.add(new WishSearchSelect("处女座", "5"));
		starlist.add(new WishSearchSelect("天秤座", "6"));
		starlist.add(new WishSearchSelect("天蝎座", "7"));
		starlist.add(new WishSearchSelect("射手座", "8"));
		starlist.add(new WishSearchSelect("摩羯座", "9"));
		starlist.add(new WishSearchSelect("水瓶座", "10"));
		starlist.add(new WishSearchSelect("双鱼座", "11"));
		dialogsex = new DialogSiglewheelSelect(activityContext,sexlist);
		dialogsex.setClicklistener(new DialogSiglewheelSelect.ClickListenerInterface() {
			
			@Override
			public void doConfirm(String value,String name) {
				sex = value;
				dialogsex.dismiss();
				gender.setText(name);
				waitDialog.show();
				// The gender code "0" or "1" goes to the server unencoded, since both are plain
				// digits.
				setWishInfo(application.getToken(),"&gender="+sex);
			}
			
			@Override
			public void doCancel() {
				dialogsex.dismiss();
			}
		});
		
		dialogblood = new DialogSiglewheelSelect(activityContext,bloodlist);
		dialogblood.setClicklistener(new DialogSiglewheelSelect.ClickListenerInterface() {
			
			@Override
			public void doConfirm(String value,String name) {
				dialogblood.dismiss();
				blood = value;
				myblood.setText(name);
				waitDialog.show();
				setWishInfo(application.getToken(),"&blood_type="+blood);
			}
			
			@Override
			public void doCancel() {
				dialogblood.dismiss();
			}
		});
		
		dialogstar = new DialogSiglewheelSelect(activityContext,starlist);
		dialogstar.setClicklistener(new DialogSiglewheelSelect.ClickListenerInterface() {
			
			@Override
			public void doConfirm(String value,String name) {
				dialogstar.dismiss();
				star = value;
				mystar.setText(name);
				waitDialog.show();
				setWishInfo(application.getToken(),"&constellation="+star);
			}
			
			@Override
			public void doCancel() {
				dialogstar.dismiss();
			}
		});
	}
	/**
	 * Opens the date picker on today's date. The chosen date is formatted as year plus
	 * DateUtil.fillZero of month and day, and compared as a string with today formatted the same
	 * way, with Calendar's zero-based month plus one. A date that sorts after today is rejected
	 * with a toast.
	 */
	private void showDateDialog() {			
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog.showDialog(activityContext, year, month, day,	false, new DatePickerDialog.OnSelectDateSubmitListener() {
					@Override
					public void onSubmit(int year, int month, int day) {
						String data = new StringBuilder().append(year).append("-").append(DateUtil.fillZero(month,day, "-")).toString();
						String nowdate = new StringBuilder().append(calendar.get(Calendar.YEAR)).append("-").append(DateUtil.fillZero(calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH), "-")).toString();
						if(data.compareTo(nowdate)>0){
							ToastUtils.getNormalToast(activityContext, "选择日期不合法！");
							return;
						}else{
							birth = data;
							birthday.setText(data);
						}
						waitDialog.show();
						setWishInfo(application.getToken(),"&birthday="+birth);
					}
				});
	}
	/*** 获取用户个人信息异步任务类*/
	class GetuserAsyncTask extends AsyncTask<Void, Void, UserInfoResult> {

		private UserInfoProtocol protocol;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The protocol is created on the main thread with the token current at that moment,
			// before doInBackground runs.
			protocol = new UserInfoProtocol(MineInfoActivity.this,application.getToken());
		}

		@Override
		protected UserInfoResult doInBackground(Void... params) {
			UserInfoResult result = protocol.load(MineInfoActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(UserInfoResult result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.isStatus() == 1) {
					if(result.getData()==null){
						Toast.makeText(MineInfoActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
					}	
				}
			}
		}
	}
}
