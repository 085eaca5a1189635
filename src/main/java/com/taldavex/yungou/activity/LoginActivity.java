/*
 * Signs a user in with a mobile number or email and a password, then loads their chat contacts and
 * groups before leaving for the home screen. A tap on the login button validates the fields, and
 * an AsyncTask sends them through LoginProtocol with the password MD5-hashed. On status 1 the
 * token and user are stored in the application object and preferences, and the chat SDK login runs
 * with the returned chat id. On SDK success, getContacts and then getGroups fetch lists over
 * Volley using the token and hx_id fields set earlier in that chain. Only a successful group
 * response shows the success toast and finishes the activity; other failures dismiss the wait
 * dialog and stay here.
 */
package com.taldavex.yungou.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.User;
import com.taldavex.yungou.bean.hxmob.HxGroupInfo;
import com.taldavex.yungou.bean.hxmob.HxUserInfo;
import com.taldavex.yungou.bean.result.LoginBean;
import com.taldavex.yungou.bean.result.LoginResult;
import com.taldavex.yungou.bean.result.UserInfo;
import com.taldavex.yungou.bean.result.WishMineInfo;
import com.taldavex.yungou.engin.AppManager;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.HxMobHelper;
import com.taldavex.yungou.engin.HxMobModel;
import com.taldavex.yungou.engin.MySharepreference;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.http.protocol.LoginProtocol;
import com.taldavex.yungou.utils.CommonUtils;
import com.taldavex.yungou.utils.LoginHelper;
import com.taldavex.yungou.utils.SharedPreferencesUtils;
import com.taldavex.yungou.utils.StringUtils;
import com.taldavex.yungou.utils.SystemBarTintManager;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	
    private EditText mobileET;
    private EditText passwordET;
    private Button login;
    private String mobile = "";
    private String password = "";
    private AppApplication application;
    private LoginHelper loginHelper;
    private WWaitDialog waitDialog;
    /**
     * Session token, read from the application at creation and replaced after a successful login;
     * getContacts and getGroups append it to their request URLs.
     */
    private String token;
    private RequestNetQueue qnq;
    /**
     * Chat account id from the login response, set in callHXLogin and sent as the username
     * parameter of the group request.
     */
    private String hx_id;
    /**
     * Server lists parsed from the contact and group responses; each is reset to null when its
     * request fails.
     */
    private ArrayList<HxUserInfo> contactslist;
    private ArrayList<HxGroupInfo> grouplist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// The translucent status flag exists only from API 19, so tinting and padding apply only
		// there; the padding keeps the root layout below the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        setTranslucentStatus(true);
	        SystemBarTintManager tintManager = new SystemBarTintManager(this);
	        tintManager.setStatusBarTintEnabled(true);
	        tintManager.setStatusBarTintResource(R.color.gray_9);//通知栏所需颜色
	        //给状态栏着色
	        SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
	        View statusBarView = findViewById(R.id.ll_base);
	        statusBarView.setPadding(0, config.getPixelInsetTop(false), 0,
	                config.getPixelInsetBottom());
	    }
		loginHelper = new LoginHelper(this);
		application = (AppApplication) getApplication();
		qnq = RequestNetQueue.getQueenInstance();
		token = application.getToken();
		ImageView back = (ImageView) findViewById(R.id.image_login_back);
        back.setOnClickListener(this);
		TextView register = (TextView) findViewById(R.id.text_register);
		register.setOnClickListener(this);
		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(this);
		mobileET = (EditText) findViewById(R.id.et_username);
		passwordET = (EditText) findViewById(R.id.et_password);
		// The watcher is added before the prefill below, so that setText already sets the login
		// button's enabled state.
		mobileET.addTextChangedListener(new MyTextWatcher());
		TextView lost = (TextView)findViewById(R.id.lost_password);
		lost.setOnClickListener(this);
		
		// Prefill order: the remembered user's name when remember-password is on and a name
		// exists, else the last name that failed login, else the name held from registration.
		if (loginHelper.isRememberPwd() && loginHelper.getUser()!=null && !TextUtils.isEmpty(loginHelper.getUser().getUsername())) {
			User user = loginHelper.getUser();
			mobileET.setText(user.getUsername());
		}else if(!TextUtils.isEmpty(loginHelper.getLastUserName())){
			mobileET.setText(loginHelper.getLastUserName());
		}else {
			mobileET.setText(ConstantCache.Register_UserName);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login: 
			// Both fields are trimmed before validation, so a password made only of spaces counts
			// as empty.
			mobile = mobileET.getText().toString().trim();
			password = passwordET.getText().toString().trim();
			if(CommonUtils.isEmpty(mobile)){
				Toast.makeText(this,"用户名不能为空", Toast.LENGTH_SHORT).show();
				return;
		    }
			// The account passes if it is either a mobile number or an email.
			if(!CommonUtils.isMobileNO(mobile) && !CommonUtils.isEmail(mobile)){
				Toast.makeText(this,"请输入正确的手机号或者邮箱", Toast.LENGTH_SHORT).show();
				return;
		    }
			if(CommonUtils.isEmpty(password)){
				Toast.makeText(this,"密码不能为空", Toast.LENGTH_SHORT).show();
				return;
		    }
			login(mobile,password);
			break;
		case R.id.image_login_back:
			finish();
			break;
		case R.id.text_register:
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			// The login screen is finished when registration opens, so going back from
			// registration does not return here.
			finish();
			break;
		case R.id.lost_password:
			final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
			final AlertDialog dialog = builder.create();
			View view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.dialog_ok, null);
			TextView textView = (TextView)view.findViewById(R.id.order_cancel_dialog_default_content_tv);
			textView.setText("请登录一元乐享官网找回密码，如遇问题，请拨打热线：400-000-0000");
			TextView btnOk = (TextView) view.findViewById(R.id.order_cancel_dialog_default_button_2);
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// The custom view is set after show, because showing an AlertDialog first builds its
			// default layout, which would otherwise replace the view.
			dialog.show();
			dialog.setContentView(view);
			break;

		default:
			break;
		}
	}

	private void login(String mobile, String password) {
		LoginBean bean = new LoginBean();
		bean.setUsername(mobile);
		bean.setPassword(StringUtils.getMD5(password));
		waitDialog = new WWaitDialog(this);
		waitDialog.setMessage("登录中");
		// The dialog cannot be cancelled by the user, so every end of the login chain has to
		// dismiss it itself.
		waitDialog.setCancelable(false);
		new AsyncTask<Void,Void,LoginResult>(){
			@Override
			protected void onPreExecute() {
		    	waitDialog.show();
		    }
			@Override
			protected LoginResult doInBackground(Void... params) {
				LoginProtocol protocol = new LoginProtocol(LoginActivity.this);
				LoginResult result = protocol.login(bean);
				return result;
			}
			@Override
			protected void onPostExecute(LoginResult result) {
				if(result == null){
		    		waitDialog.dismiss();
		    		Toast.makeText(LoginActivity.this,"请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
		    	}
		    	else if(result != null){
		    		// Status 1 means success; any other status shows the server's message instead.
		    		if(result.isStatus() == 1){
		    			loginHelper.rememberPwd(mobile);
		    			application.setToken(result.getToken());
		    			token = result.getToken();
						// Cached wish info is attached to the result before it becomes the current
						// user and is saved, so it carries over into the new session.
						WishMineInfo wishinfo = MySharepreference.getPrefer(LoginActivity.this, "myconfig").getObject("wishuserinfo", WishMineInfo.class);
		    			result.setWishinfo(wishinfo);
		    			application.setCurrentUser(result);
		    			SharedPreferencesUtils.saveString(LoginActivity.this, "token", result.getToken());
		    			MySharepreference.getPrefer(LoginActivity.this, "myconfig").setObject("userinfo", result);
		    			MySharepreference.getPrefer(LoginActivity.this, "myconfig").putString("usertoken", result.getToken());
		    			//登陆成功后删除用户信息记录
		    			loginHelper.deletePwd();
		    			if(result.getData()!=null){
		    				// The wait dialog stays open here; callHXLogin's callbacks or the
		    				// later web requests dismiss it.
		    				callHXLogin(result.getData());
		    			}else{
		    				waitDialog.dismiss();
		    				ToastUtils.getNormalToast(LoginActivity.this, "获取数据失败！");
		    			}
		    			
		    		}else{
		    			ToastUtils.getNormalToast(LoginActivity.this, result.getMessage());
		    			// The failed name is saved so onCreate can prefill it next time.
		    			loginHelper.setLastUserName(mobile);
		    			loginHelper.deletePwd();
		    			waitDialog.dismiss();
		    		}
		    	}
			}
			
		}.execute();
	}
	/**
	 * Logs into the chat SDK with the returned id and password; the success callback makes
	 * blocking server calls and starts getContacts, while UI work in the callbacks is posted with
	 * runOnUiThread.
	 */
	private void callHXLogin(UserInfo result) {
		String hx_password = result.getHx_password();
        if(TextUtils.isEmpty(hx_password)){
        	hx_password = "123456";
        }
        hx_id = result.getHx_id();
        EMChatManager.getInstance().login(result.getHx_id(),hx_password,new EMCallBack() {
            @Override
			public void onSuccess() {
				HxMobHelper.getInstance().registerGroupAndContactListener();

				// Groups and conversations are loaded into the SDK before fresh groups are fetched
				// from the server below.
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();

				// 更新当前用户的nickname
				boolean updatenick = EMChatManager.getInstance()
						.updateCurrentUserNick(AppApplication.currentUserNick.trim());
				// A failed nickname update is only logged; the login chain carries on.
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}

				try {
					List<EMGroup> groups = EMGroupManager.getInstance()
							.getGroupsFromServer();
					// 缓存群到本地
					HxMobModel.getInstance(LoginActivity.this).saveGroups(groups);
					// 获取联系人用户名集合
					List<String> usernames = EMContactManager.getInstance()
							.getContactUserNames();
					// Continues the chain with the SDK's contact names; the success toast and
					// finish come only at the end of getGroups.
					getContacts(usernames);
				} catch (EaseMobException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							waitDialog.dismiss();
							ToastUtils.getNormalToast(LoginActivity.this, "获取数据失败！");
						}
					});
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						waitDialog.dismiss();
						// The toast shows the SDK message followed by the numeric error code.
						ToastUtils.getNormalToast(LoginActivity.this, message+code);
					}
				});
			}
		});
	}
	/**
	 * Sets or clears the translucent status flag on the window attributes; the API level matches
	 * the check in onCreate.
	 */
	@TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	private void getContacts(final List<String> usernames) {
		// The URL joins the contacts endpoint constant with the token saved by the login step.
		Uri.Builder builder = Uri.parse("https://www.shop.example/?api"+ConstantCache.HX_Contacts+"&token="+token).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response == null || TextUtils.isEmpty(response.toString())){
					waitDialog.dismiss();
					return;
				}
				try {
				int status = response.getInt("status");
				// Reading message and data throws JSONException if either key is absent, which
				// sends control to the catch below.
				response.getString("message");
				String data = response.getString("data");
				if(1 == status){
					// fastjson parses the data string into the server's contact list, which is
					// cached before any merge.
					contactslist = (ArrayList<HxUserInfo>) JSON.parseArray(data, HxUserInfo.class);
					HxMobModel.getInstance(LoginActivity.this).saveMyContactList(contactslist);
				}else{
					waitDialog.dismiss();
					return;
				}
				// The merge runs only when both the server list and the SDK names are non-empty;
				// otherwise control goes straight to getGroups.
				if(contactslist!=null && contactslist.size()>0 && usernames!=null && usernames.size()>0){
					List<EaseUser> contacts = new ArrayList<EaseUser>();
				    Map<String,EaseUser> userlist = new HashMap<String, EaseUser>();
				    for (String username : usernames) {
				        EaseUser user = new EaseUser(username);
				        // The nick comes from the server entry whose hx id matches; if several
				        // match, the last one wins, and if none match the user gets no nick.
				        for(int i=0;i<contactslist.size();i++){
				        	if(contactslist.get(i).getHx_id().equals(username)){
				        		user.setNick(contactslist.get(i).getUsername());
				        	}
				        }
				        // Called after setNick so the initial letter reflects the nick when one
				        // was found.
				        EaseCommonUtils.setUserInitialLetter(user);
				        userlist.put(username, user);
				        contacts.add(user);
				    }
				   HxMobModel.getInstance(LoginActivity.this).saveContactList(contacts);
				   HxMobModel.getInstance(LoginActivity.this).saveContactMap(userlist);
				}
				// The group request starts only after the contacts are handled, since its success
				// is what finishes the activity.
				getGroups();
				} catch (JSONException e) {
					contactslist = null;
					waitDialog.dismiss();
					ToastUtils.getNormalToast(LoginActivity.this, "获取数据失败！");
				}

			}
		};
		// A Volley failure dismisses the dialog with no toast and leaves the user on this screen.
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				contactslist = null;
				waitDialog.dismiss();
			}
		};
		JsonObjectRequest jsonre = new JsonObjectRequest(
				Request.Method.GET, builder.toString(), null, requestlisten,
				errorlisten);
		// Caching is off so each login fetches a fresh list.
		jsonre.setShouldCache(false);
		qnq.addTask(this, jsonre);
	}
	private void getGroups(){
		// Unlike the contacts URL, this one also sends hx_id as the username.
		Uri.Builder builder = Uri.parse("https://www.shop.example/?api"+ConstantCache.HX_MyGroupList+"&token="+token+"&username="+hx_id).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null
						&& !TextUtils.isEmpty(response.toString())) {
					try {
						int status = response.getInt("status");
						response.getString("message");
						String data = response.getString("data");
						// Only status 1 completes the login; any other status falls through to the
						// dismiss below with no message.
						if(1 == status){
							grouplist = (ArrayList<HxGroupInfo>) JSON.parseArray(data, HxGroupInfo.class);
							HxMobModel.getInstance(LoginActivity.this).saveMyGroups(grouplist);
							waitDialog.dismiss();
							ToastUtils.getNormalToast(LoginActivity.this, "登陆成功！");
							// HomeActivity is started only when AppManager reports none already
							// exists; in either case this screen finishes.
							boolean ishas = AppManager.getAppManager().hasTheActivity(HomeActivity.class);
							if(!ishas){
								Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
								startActivity(intent);
							}
							finish();
						}
					} catch (JSONException e) {
						grouplist = null;
						waitDialog.dismiss();
					}
				}
				// Runs on every path, so the dialog is dismissed even for an empty response or a
				// status other than 1.
				waitDialog.dismiss();
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				grouplist = null;
				waitDialog.dismiss();
			}
		};
		JsonObjectRequest jsonre = new JsonObjectRequest(
				Request.Method.GET, builder.toString(), null, requestlisten,
				errorlisten);
		jsonre.setShouldCache(false);
		qnq.addTask(this, jsonre);
	}
    private class MyTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The button is enabled only while the account field has text; spaces alone enable it,
			// but onClick trims and rejects them.
			if(mobileET.getText().toString().length()>0){
				login.setEnabled(true);
			}else{
				login.setEnabled(false);
			}
		}
    	
    }
}
