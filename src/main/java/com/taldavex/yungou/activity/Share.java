/*
 * Screen for writing a share. The user enters a title and content, picks images through
 * ShareAddimgAdapter in a horizontal RecyclerView, and sending posts everything as one multipart
 * request through a Volley queue built on MultiPartStack. The share id comes from the launching
 * intent and the token from AppApplication; if either is missing, or there is no network, sending
 * does nothing. The string listener parses the JSON reply and shows its message. On status 1 it
 * notifies the share-record screen through EventBus and a static flag, then closes. A
 * non-cancelable wait dialog covers the upload and is dismissed by whichever listener runs.
 */
package com.taldavex.yungou.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.http.volleyextra.MultiPartStack;
import com.taldavex.yungou.http.volleyextra.MultiPartStringRequest;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.SystemBarTintManager;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.ShareAddimgAdapter;
import com.taldavex.yungou.views.recyclervutil.MTLinearLayoutManager;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 写分享的界面
 */
public class Share extends Activity implements View.OnClickListener {
	private EditText title_et; // 标题输入框
	private EditText content_et; // 内容输入框
	private TextView send; // 发送按钮
	private WWaitDialog waitDialog;

	// 列表图片的适配器方法
	private RecyclerView img_add_rv;
	private ShareAddimgAdapter imgadapter;
	private ArrayList<String> imgPaths;
	private MTLinearLayoutManager mHorizontalManager;

	private RequestQueue mSingleQueue;
	// 得到用户Token
	private AppApplication application;
	private String token;
	// 通知分享记录页面更新分享列表的EventBus
	private EventBus eventbus;

	// 标题和内容
	private String title;
	private String content;
	// 得到开通的分享id
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		// On API 19 and above, the status bar is made translucent and tinted, and the root layout
		// is padded by the reported insets.
		if(Build.VERSION.SDK_INT>=19){
			setTranslucentStatus(true);           
        	SystemBarTintManager tintManager = new SystemBarTintManager(this);  
        	tintManager.setStatusBarTintEnabled(true);  
        	tintManager.setStatusBarTintResource(R.color.gray_9);  
        	SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
        	findViewById(R.id.ll_base).setPadding(0, config.getPixelInsetTop(false), 0, config.getPixelInsetBottom());
	    }
		findViewById(R.id.image_back).setOnClickListener(this);
		title_et = (EditText) findViewById(R.id.title);
		content_et = (EditText) findViewById(R.id.content);

		send = (TextView) findViewById(R.id.send);
		send.setOnClickListener(this);
		
		img_add_rv = (RecyclerView) findViewById(R.id.img_add_rv);
		
		// 得到传递的分享id
		id = getIntent().getStringExtra("id");
		
		//得到用户token
		application = (AppApplication) getApplication();
		token = application.getToken();
		
		// 实例化EventBus
        eventbus = EventBus.getDefault();

		// 实例化一个水平方向的滑动器
		mHorizontalManager = new MTLinearLayoutManager(this);
		mHorizontalManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// Sets how fast the horizontal list scrolls.
		mHorizontalManager.setMilliSecondPerInch(500F);

		// 加入控件
		img_add_rv.setSaveEnabled(false);
		img_add_rv.setLayoutManager(mHorizontalManager);
		imgadapter = new ShareAddimgAdapter(this, img_add_rv);
		img_add_rv.setAdapter(imgadapter);

		// 用于储存选择的图片的路径
		imgPaths = new ArrayList<String>();

		// 支持上传图片
		mSingleQueue = Volley.newRequestQueue(this, new MultiPartStack());

		// 加载中
		waitDialog = new WWaitDialog(this);
        waitDialog.setMessage("正在加载");
        waitDialog.setCancelable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 每次页面重启是得到图片的路径
		if (imgadapter != null && imgadapter.getBitList() != null) {
			// Picks up the paths the adapter has gathered, for example after returning from the
			// image picker.
			imgPaths = (ArrayList<String>) imgadapter.getBitList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSingleQueue != null) {
			// Stops the queue's dispatchers when the screen is destroyed.
			mSingleQueue.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// finish分享页面
		case R.id.image_back:
			finish();
			break;
		case R.id.send:
			// A missing token or id, or no connection, returns silently without any toast.
			if(TextUtils.isEmpty(token) || TextUtils.isEmpty(id)|| !PhoneDeviceData.isConnNET(this)){
				break;
			}
			// 判断标题和内容的字数
			title = title_et.getText().toString().trim();
			content = content_et.getText().toString().trim();
			// Titles must be 4 to 25 characters after trimming, so "abc" (3) is rejected. Content
			// must be 10 to 700 characters.
			if(TextUtils.isEmpty(title) || 25<title.length() || 4>title.length()){
				ToastUtils.getNormalToast(this, "标题字数为4-25！");
				break;
			}
			if(TextUtils.isEmpty(content) || 700<content.length() || 10>content.length()){
				ToastUtils.getNormalToast(this, "内容字数为10-700！");
				break;
			}
			if(null!=waitDialog){
				waitDialog.show();
			}
			//上传图片
			subimgs();
			break;
		}

	}

	// 上传图片和分享内容
	private void subimgs(){
		// 得到选择的图片的路径
		if (imgadapter != null && imgadapter.getBitList() != null) {
			// Re-reads the adapter just before uploading, so images picked since onResume are
			// included.
			imgPaths = (ArrayList<String>) imgadapter.getBitList();
		}
		// 上传图片
		Map<String, File> files = new HashMap<String, File>();
		if (imgPaths != null && imgPaths.size() > 0) {
			for (int i = 0; i < imgPaths.size(); i++) {
				// Each image gets its own part name, so two paths are sent as file0 and file1.
				// With no images, only the text fields are posted.
				files.put("file" + i, new File(imgPaths.get(i)));
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		params.put("title", title);
		params.put("content", content);
		addPutUploadFileRequest("https://www.shop-api.example/?api/information/show_order_comment", files, params,
				mResonseListenerString, mErrorListener, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择图片活动结果
		if (imgadapter != null)
			imgadapter.onActivityResult(requestCode, resultCode, data);
	}

	// 发送请求和返回参数Listener
	Response.Listener<JSONObject> mResonseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			
			if(null!=waitDialog){
				waitDialog.dismiss();
			}
		}
	};
	
	Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			int status = -1;
			String message="";
			//把制表符、回车和换行替换掉
			if(!TextUtils.isEmpty(response)){
				response=response.replace("\t", "");
				response=response.replace("\n", "");
				response=response.replace("\r", "");
				
				JSONObject json;
				try {
					json = new JSONObject(response);
					status = json.getInt("status");
					message = json.getString("message");
					//上传成功后通知分享记录页面
						if (1 == status) {
							// 把分享记录页面的更新列表方法放到EventBus中
							eventbus.post("update_share");
						}
				} catch (JSONException e) {
					if(null!=waitDialog){
						waitDialog.dismiss();
					}
					// Status is still -1 if parsing failed before "status" was read, and then the
					// parse-failure toast is shown.
					if(1 != status){
						ToastUtils.getNormalToast(Share.this, "数据解析失败");
					}
				}
			}
			if(null!=waitDialog){
				waitDialog.dismiss();
			}
			if(!TextUtils.isEmpty(message)){
				ToastUtils.getNormalToast(Share.this, message);
			}
			//上传成功后返回到分享记录页面
			if (1 == status) {
				// Sets the static flag on the record screen before closing, alongside the EventBus
				// post.
				ShareRecord.resflag = 1;
				finish();
			}
		}
	};

	Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			if(null!=waitDialog){
				waitDialog.dismiss();
			}
		}
	};

	/**
	 * 多文件上传
	 * 
	 * @param url
	 *            上传地址
	 * @param files
	 *            多个文件的filename到File的映射
	 * @param params
	 *            请求参数
	 * @param responseListener
	 *            请求成功返回的监听
	 * @param errorListener
	 *            请求失败的监听
	 * @param tag
	 *            未使用
	 */
	private void addPutUploadFileRequest(String url,
			final Map<String, File> files, final Map<String, String> params,
			Response.Listener<String> responseListener, Response.ErrorListener errorListener,
			Object tag) {
		// With no URL or response listener, nothing is queued.
		if (null == url || null == responseListener) {
			return;
		}
		MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
				Request.Method.POST, url, responseListener, errorListener) {
			@Override
			public Map<String, File> getFileUploads() {
				return files;
			}

			@Override
			public Map<String, String> getStringUploads() {
				return params;
			}
		};
		// Sets a 20000 ms timeout and one retry. With a backoff multiplier of 1.0, the retry's
		// timeout grows to 20000 + 20000 × 1.0 = 40000 ms.
		multiPartRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
				1, 1.0f));
		mSingleQueue.add(multiPartRequest);
	}

	
	@TargetApi(Build.VERSION_CODES.KITKAT)   
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();     
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;     
        // OR sets the translucent-status bit, and AND with its complement clears it, leaving other
        // window flags unchanged.
        if (on) {   
                winParams.flags |= bits;     
        } else {
                winParams.flags &= ~bits;    
        }
        win.setAttributes(winParams);   
    } 
	
}
