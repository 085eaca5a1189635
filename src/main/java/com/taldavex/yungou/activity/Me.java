/*
 * Shows the signed-in user's profile page and lets the user change the avatar, open the nickname,
 * password, address and about screens, or log out. On creation a background task loads the profile
 * with the application's token and fills the text views and the avatar. Tapping the avatar slides
 * in a panel offering camera or gallery. Either result goes to the system crop screen through
 * onActivityResult. The cropped bitmap comes back in the result extras, is saved as a JPEG in the
 * cache directory under a time-based name, and is uploaded on a background thread; a returned
 * status of 1 reloads the avatar from the returned path.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.UserInfoResult;
import com.taldavex.yungou.engin.MySharepreference;
import com.taldavex.yungou.http.ImageLoader;
import com.taldavex.yungou.http.protocol.UserInfoProtocol;
import com.taldavex.yungou.http.volleyextra.MultiPartStack;
import com.taldavex.yungou.http.volleyextra.MultiPartStringRequest;
import com.taldavex.yungou.utils.AnimationUtils;
import com.taldavex.yungou.utils.CommonUtils;
import com.taldavex.yungou.utils.FileUtils;
import com.taldavex.yungou.utils.SharedPreferencesUtils;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Me extends BaseActivity implements View.OnClickListener {

	private ImageView image;
	private TextView nickname;
	private TextView gender;
	private TextView birthday;
	private AppApplication application;

	private ImageLoader loader;
	private  View blank;
	private LinearLayout ll;
	private LinearLayout llAvatarSetting;
	private WWaitDialog waitDialog;
	/**
	 * The name is fixed once, when the activity is constructed, so the camera writes to this file
	 * and the PHOTO_REQUEST_TAKEPHOTO branch reads the same file back for cropping.
	 */
	private File tempFile = new File(FileUtils.getCacheDir(),
			getPhotoFileName());
	/**
	 * Volley queue built with the multipart stack; it is stopped in onDestroy.
	 */
	private RequestQueue mSingleQueue;

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the four flows apart only
	 * by these values, so they must stay distinct.
	 */
	private static final int NICKNAME_REQUEST=4;

	// 回调状态
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		super.addView(R.layout.me);

		super.showPageTitle(true);
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		super.setPageTitle("我的");
		application = (AppApplication) getApplication();

		mSingleQueue = Volley.newRequestQueue(this, new MultiPartStack());

		image = (ImageView) findViewById(R.id.image);
		nickname = (TextView) findViewById(R.id.nickname);
		gender = (TextView) findViewById(R.id.gender);
		birthday = (TextView) findViewById(R.id.birthday);

		findViewById(R.id.rl_password).setOnClickListener(this);
		findViewById(R.id.rl_address).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.rl_about).setOnClickListener(this);
		image.setOnClickListener(this);

		llAvatarSetting = (LinearLayout) findViewById(R.id.ll_avatar_setting);
		blank = findViewById(R.id.activity_personal_setting_ll_avatar_setting_blank);
		blank.setOnClickListener(this);
		ll = (LinearLayout) findViewById(R.id.activity_personal_setting_ll_avatar_setting_ll);

		findViewById(R.id.activity_personal_setting_ll_avatar_setting_btn_takephoto)
				.setOnClickListener(this);
		findViewById(R.id.activity_personal_setting_ll_avatar_setting_btn_gallery)
				.setOnClickListener(this);
		findViewById(R.id.activity_personal_setting_ll_avatar_setting_btn_cancel)
				.setOnClickListener(this);
		findViewById(R.id.rl_nickname).setOnClickListener(this);

		waitDialog = new WWaitDialog(this);
		waitDialog.setMessage("正在上传，请稍候...");
		waitDialog.setCancelable(false);

		// Loads the profile off the UI thread; onPreExecute runs on the UI thread and captures the
		// token at that moment.
		new AsyncTask<Void, Void, UserInfoResult>() {
			private UserInfoProtocol protocol;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				protocol = new UserInfoProtocol(Me.this, application.getToken());
			}

			@Override
			protected UserInfoResult doInBackground(Void... params) {
				UserInfoResult result = protocol.load(Me.this);
				return result;
			}

			@Override
			protected void onPostExecute(UserInfoResult result) {
				super.onPostExecute(result);
				// A null result or a status other than 1 changes nothing and shows nothing; status
				// 1 with no data shows the server message instead.
				if (result != null && result.isStatus() == 1) {
					if (result.getData() != null) {
						nickname.setText(result.getData().getNickname());
						gender.setText(result.getData().getUsername());
						birthday.setText(result.getData().getEmail());
						// The same drawable serves as placeholder and error image, so a missing or
						// failing avatar URL shows the default picture.
						Glide.with(Me.this).load(result.getData().getAvatar())
								.placeholder(R.drawable.user136).error(R.drawable.user136)
								.diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
					} else {
						Toast.makeText(Me.this, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no request keeps running for a destroyed activity.
		if (mSingleQueue != null) {
			mSingleQueue.stop();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case PHOTO_REQUEST_TAKEPHOTO:
			// The camera writes its photo to tempFile through EXTRA_OUTPUT rather than returning
			// it in data, so only the result code is checked here.
			if (resultCode == RESULT_OK)
				startPhotoZoom(Uri.fromFile(tempFile), 150);
			break;

		case PHOTO_REQUEST_GALLERY:
			// A cancelled gallery pick arrives with null data and is ignored.
			if (data != null)
				startPhotoZoom(data.getData(), 150);
			break;

		case PHOTO_REQUEST_CUT:
			// Cropping is the last step: its extras carry the bitmap that is saved and uploaded.
			if (data != null)
				setPicToView(data);
			break;

		case NICKNAME_REQUEST:
			if (data != null)
				nickname.setText(data.getStringExtra("nickname"));
			break;
		}
		// The superclass is called after the switch for every request code, including unknown
		// ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop screen for a square crop scaled to size by size pixels; with size 150
	 * the output is 150 x 150. Because return-data is true, the bitmap comes back under the "data"
	 * extra that setPicToView reads.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			String imageName=getPhotoFileName();
			saveBitmap(photo, imageName);
			uploadImage(imageName);
		}
	}

	/**
	 * Builds a Volley multipart upload carrying a "file" part, added only when the cached file
	 * exists, and a "token" field. It sends the request through addPutUploadFileRequest with the
	 * listeners below.
	 */
	private void subimgs(String imageName) {
		File picFile = new File(FileUtils.getCacheDir() + imageName);

		Map<String, File> files = new HashMap<String, File>();
		if (picFile != null && picFile.exists()) {
			files.put("file", picFile);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", application.getToken());

		addPutUploadFileRequest("https://www.shop.example/?api/userlogin/updateimage", files, params,
				mResonseListenerString, mErrorListener, null);
	}

	private void addPutUploadFileRequest(String url, final Map<String, File> files,
			final Map<String, String> params, Response.Listener<String> responseListener,
			Response.ErrorListener errorListener, Object tag) {
		// Returns without sending anything when the URL or the response listener is null.
		if (url == null) {
			return;
		}
		if (responseListener == null) {
			return;
		}
		MultiPartStringRequest multiPartReqeust = new MultiPartStringRequest(Request.Method.POST, url,
				responseListener, errorListener) {
			// The anonymous subclass returns the captured maps, so the multipart body is built
			// from those same map instances.
			@Override
			public Map<String, File> getFileUploads() {
				return files;
			}

			@Override
			public Map<String, String> getStringUploads() {
				return params;
			}
		};
		// 20000 ms initial timeout with one retry.
		multiPartReqeust.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		mSingleQueue.add(multiPartReqeust);
	}

	/**
	 * Parses the upload reply and reloads the avatar from "data" on status 1. Every path dismisses
	 * the wait dialog. A non-empty "message" is shown as a toast, and an empty reply only
	 * dismisses the dialog.
	 */
	Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			String message = "";
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject json = new JSONObject(response);
					int status = json.optInt("status");
					message = json.optString("message");
					String path = json.optString("data");
					if (status == 1) {
						Glide.with(Me.this).load(path).placeholder(R.drawable.user136).error(R.drawable.user136).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
					}
				} catch (JSONException e) {
					if (waitDialog != null) {
						waitDialog.dismiss();
					}
					ToastUtils.getNormalToast(Me.this, "数据解析失败");
				}
			}
			if (waitDialog != null) {
				waitDialog.dismiss();
			}

			if (!TextUtils.isEmpty(message)) {
				ToastUtils.getNormalToast(Me.this, message);
			}
		}
	};

	/**
	 * A network or server error only dismisses the wait dialog; no message is shown.
	 */
	Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		}
	};

	/**
	 * Builds the path by concatenating the cache directory and the name.
	 */
	private void uploadImage(String imageName) {
		final File picFile = new File(FileUtils.getCacheDir() + imageName);

		HashMap<String, File> fileMap = new HashMap<>();
		HashMap<String, String> param = new HashMap<>();

		param.put("token", application.getToken());
		param.put("file", imageName);

		if(picFile!=null){
			fileMap.put("img", picFile);
		}

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... arg0) {
				String post=null;
				try {
					// The upload runs on the background thread with the token and the file.
					post=CommonUtils.uploadFile("https://www.shop.example/?api/userlogin/updateimage", application.getToken(), picFile);
				} catch (IOException e) {
					// An IOException leaves post null, which onPostExecute reports as a failed
					// avatar change.
					e.printStackTrace();
				}
				return post;
			}

			@Override
			protected void onPostExecute(String result) {
				// A null or unparseable reply shows the failure toast. Otherwise the server
				// message is always shown, and the avatar is reloaded only on status 1.
				if (result != null) {
					JSONObject object = null;
					try {
						object = new JSONObject(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (object == null) {
						Toast.makeText(Me.this, "头像修改失败", Toast.LENGTH_SHORT).show();
						return;
					}
					int status = object.optInt("status");
					String message = object.optString("message");
					String path = object.optString("data");
					Toast.makeText(Me.this, message, Toast.LENGTH_SHORT).show();
					if (status == 1) {
						Glide.with(Me.this).load(path).placeholder(R.drawable.user136).error(R.drawable.user136).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
					}
				} else {
					Toast.makeText(Me.this, "头像修改失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();

	}

	/**
	 * Replaces any file of the same name with a JPEG at quality 90. Write errors are printed and
	 * swallowed, so the caller carries on to the upload whether or not the file was written.
	 */
	public void saveBitmap(Bitmap bitmap, String picName) {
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

	@Override
	protected void goBack() {
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Makes the panel visible before starting the fade-in of the backdrop and the slide-in of
		// the buttons.
		case R.id.image:
			blank.startAnimation(AnimationUtils.createAlphaInAnimation());
			llAvatarSetting.setVisibility(View.VISIBLE);
			ll.startAnimation(AnimationUtils.createTranslationInAnimation());
			break;
		case R.id.rl_nickname:
			Intent intent=new Intent(this, ChageNickName.class);
			startActivityForResult(intent, NICKNAME_REQUEST);
			break;
		case R.id.rl_password:
			Intent intent2=new Intent(this,UpdatePassword.class);
			startActivity(intent2);
			break;
		case R.id.rl_address:
			Intent intent3=new Intent(this,ManageAddress.class);
			startActivity(intent3);
			break;
		case R.id.rl_about:
			Intent intent1=new Intent(this,AboutActivity.class);
			startActivity(intent1);
			break;
		case R.id.login:
			// Logout clears the token and user in the application, removes the stored token from
			// both preference stores, then opens the login screen and finishes this one.
			application.setToken(null);
			application.setCurrentUser(null);
			SharedPreferencesUtils.removeString(Me.this, "token");
			MySharepreference.getPrefer(this, "myconfig").setObject("userinfo", null);
			MySharepreference.getPrefer(this, "myconfig").putString("usertoken",null);
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.activity_personal_setting_ll_avatar_setting_blank:
			hideAvatarSetting();
			break;
		case R.id.activity_personal_setting_ll_avatar_setting_btn_takephoto:
			Intent pintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 启动MediaStore获取拍照相
			// The photo goes to tempFile; the panel is hidden after the camera is launched.
			pintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));// 存储到指定地址
			startActivityForResult(pintent, PHOTO_REQUEST_TAKEPHOTO);
			hideAvatarSetting();
			break;
		case R.id.activity_personal_setting_ll_avatar_setting_btn_gallery:
			Intent gintent = new Intent(Intent.ACTION_PICK, null);// 启动手机相册
			gintent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(gintent, PHOTO_REQUEST_GALLERY);
			hideAvatarSetting();
			break;
		case R.id.activity_personal_setting_ll_avatar_setting_btn_cancel:
			hideAvatarSetting();
			break;
		}
	}
	// 隐藏头像设置部件
	private void hideAvatarSetting() {
		// Starts the fade-out of the backdrop and the slide-out of the buttons.
		blank.startAnimation(AnimationUtils.createAlphaOutAnimation());
		ll.startAnimation(AnimationUtils.createTranslationOutAnimation());
		// 延迟消失
		Handler h = new Handler();
		// Hiding the panel 300 ms later, rather than at once, gives the out-animations time to
		// play.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				llAvatarSetting.setVisibility(View.GONE);
			}
		}, 300);
	}
	// 使用系统时间作为照片名称
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpeg";
	}
}
