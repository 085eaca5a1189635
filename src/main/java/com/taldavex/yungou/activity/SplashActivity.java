/*
 * Startup screen that shows a splash image, makes sure a storage directory exists, then starts two
 * background tasks before handing off to the next screen. The first task copies a chat icon from
 * assets, loads the category list and the local chat groups and conversations. When the chat
 * client is logged in, it also refreshes groups from the server and fires network requests for
 * contacts and group info. Its completion decides what follows: with no categories the app exits,
 * otherwise the list and cached cart are stored and initClassy opens the next activity. The second
 * task checks the saved token and clears it when the server reports status 0.
 */
package com.taldavex.yungou.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.Classy;
import com.taldavex.yungou.bean.Commodity2;
import com.taldavex.yungou.bean.hxmob.HxGroupInfo;
import com.taldavex.yungou.bean.hxmob.HxUserInfo;
import com.taldavex.yungou.bean.result.AccountResult;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.HxMobModel;
import com.taldavex.yungou.engin.MySharepreference;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.http.protocol.AccountProtocol;
import com.taldavex.yungou.http.protocol.ClassyProtocol;
import com.taldavex.yungou.utils.FileUtils;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	private ImageView spla_bg;
	private AppApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// token and hx_id are captured once here and reused as query parameters by getContacts and
		// getGroups.
		qnq = RequestNetQueue.getQueenInstance();
		myapplication = (AppApplication) getApplication();
		token = myapplication.getToken();
		hx_id=HxMobModel.getInstance(this).getCurrentUsernName();
		
		spla_bg = (ImageView) findViewById(R.id.spla_bg);
		// app_version 2 uses the second splash image; any other value uses the default one.
		if (2 == ConstantCache.app_version) {
			spla_bg.setImageResource(R.drawable.splash2);
		} else {
			spla_bg.setImageResource(R.drawable.splash);
		}

		File newFile = null;
		// Uses external storage when present, otherwise the internal data path; mkdirs is called
		// only when nothing exists at the path.
		if (PhoneDeviceData.isSDExist()) {
			newFile = new File(PhoneDeviceData.getSDPath());
			if (!newFile.exists() && !newFile.isDirectory()) {
				newFile.mkdirs();
			}
		} else {
			newFile = new File(PhoneDeviceData.getDataPath());
			if (!newFile.exists() && !newFile.isDirectory()) {
				newFile.mkdirs();
			}
		}

		application = (AppApplication) getApplication();
		new AsyncTask<Void, Void, ArrayList<Classy>>() {
			ClassyProtocol protocol;

			protected void onPreExecute() {
				super.onPreExecute();
				protocol = new ClassyProtocol(SplashActivity.this);
			};

			@Override
			protected ArrayList<Classy> doInBackground(Void... params) {
				ArrayList<Classy> mList = null;
				try {
					// Keeps the splash visible for at least one second before the work below
					// starts.
					Thread.sleep(1000);
					// 将assets icon_hx_chat文件写进内部存储器
					InputStream in = getResources().getAssets().open("img/icon_hx_chat.png");
					// Copies the bundled chat icon from assets into the image data directory.
					FileUtils.writeFile(in, FileUtils.getImgdataDir() + "icon_hx_chat.png", true);

					// mList is set before the chat steps, so a failure in those still returns the
					// loaded categories. A failure earlier (sleep, asset copy or load) leaves it
					// null, and onPostExecute then ends the app.
					mList = protocol.load(SplashActivity.this);
					
					//初始化环信消息
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();

					// Without a chat login, the server group and contact steps are skipped and the
					// categories are returned as they are.
					if (!EMChat.getInstance().isLoggedIn()) {
						return mList;
					}
					// 获取当前用户的groupiList
					List<EMGroup> groups = EMGroupManager.getInstance().getGroupsFromServer();
					HxMobModel.getInstance(SplashActivity.this).saveGroups(groups);
					
					// These chat-client usernames are matched against the server's contact data in
					// getContacts.
					List<String> usernames = EMContactManager.getInstance().getContactUserNames();
					// 获取好友列表
					getContacts(usernames);
					//获取群聊列表
					getGroups();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mList;
			}

			@Override
			protected void onPostExecute(ArrayList<Classy> result) {
				super.onPostExecute(result);
				// A null or empty category list is treated as a network problem: a toast is shown,
				// the activity finishes and the process is killed.
				if (result == null || result.size() == 0) {
					Toast.makeText(SplashActivity.this, "请检查当前网络是否正常", Toast.LENGTH_LONG).show();
					SplashActivity.this.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				application.setmList(result);
				// 获取缓存购物车
				ConstantCache.goodsPurList = ConstantCache.getGoodsPurList(SplashActivity.this);
				if (null == ConstantCache.goodsPurList || 0 == ConstantCache.goodsPurList.size()) {
					ArrayList<Commodity2> goods = new ArrayList<Commodity2>();
					ConstantCache.goodsPurList = goods;
				}
				initClassy();
				// Finishes after starting the next screen, so back navigation does not return to
				// the splash.
				SplashActivity.this.finish();
			}

		}.execute();
		

		new AsyncTask<Void, Void, AccountResult>() {
			private String token;

			@Override
			protected void onPreExecute() {
				// Reads the token on the main thread before the background call; with no token the
				// task returns null and nothing changes.
				token = application.getToken();
			}

			@Override
			protected AccountResult doInBackground(Void... params) {
				AccountProtocol accountProtocol = new AccountProtocol(SplashActivity.this);
				if (token != null) {
					return accountProtocol.init(token);
				}
				return null;
			}

			@Override
			protected void onPostExecute(AccountResult result) {
				// Status 0 from the account init call clears the stored token; a null result or
				// any other status keeps it.
				if (result != null && result.getStatus() == 0) {
					application.setToken(null);
				}
			}
		}.execute();
	}

	private String token, hx_id;
	private RequestNetQueue qnq;
	private AppApplication myapplication;
	private ArrayList<HxUserInfo> contactslist;
	private ArrayList<HxGroupInfo> grouplist;
	private void initClassy() {
		Intent intent = null;
		// Version 1 goes straight to MenuActivity. Version 2 shows GuideActivity until the stored
		// guide value equals the current app version, and HomeActivity after that.
		if (1 == ConstantCache.app_version) {
			intent = new Intent(this, MenuActivity.class);
		} else if (2 == ConstantCache.app_version) {
			SharedPreferences spf = MySharepreference.getPrefer(this, "yuangouguide");
			String cacheversion = spf.getString("guide", "");
			if (cacheversion.equals(PhoneDeviceData.getAppVersion(this))) {
				intent = new Intent(this, HomeActivity.class);
			} else {
				intent = new Intent(this, GuideActivity.class);
			}
		}
		startActivity(intent);
	}

	@TargetApi(19)
	@SuppressWarnings("unused")
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Sets or clears only the translucent status bit, leaving the other window flags
			// unchanged.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);

	}
	
	/**
	 * 获取联系人列表
	 */
	private void getContacts(final List<String> usernames) {
		Uri.Builder builder = Uri.parse("https://www.shop.example/?api" + ConstantCache.HX_Contacts + "&token=" + token).buildUpon();

		com.android.volley.Response.Listener<JSONObject> requestlisten = new com.android.volley.Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				if (response == null || TextUtils.isEmpty(response.toString())) {
					return;
				}

				try {
					int status = response.getInt("status");
					String message = response.getString("message");
					String data = response.getString("data");
					// Only status 1 is handled; the parsed list is saved before the merge below,
					// even when it is empty.
					if (1 == status) {
						contactslist = (ArrayList<HxUserInfo>) JSON.parseArray(data, HxUserInfo.class);
						HxMobModel.getInstance(SplashActivity.this).saveMyContactList(contactslist);
						// The merged list and map are saved only when both the server list and the
						// chat username list are non-empty.
						if(contactslist!=null&&contactslist.size()>0&&usernames!=null&&usernames.size()>0){
							List<EaseUser> contacts = new ArrayList<EaseUser>();
							Map<String, EaseUser> userlist = new HashMap<String, EaseUser>();
							// Builds one EaseUser per chat username. It gets the server username
							// as its nick when a contact's hx_id matches; if several contacts
							// match, the last one wins. For example, usernames [a, b] and contacts
							// [{hx_id a, username Ann}] give a with nick Ann and b with no nick.
							for(String username:usernames){
								EaseUser user=new EaseUser(username);
								for(int i=0;i<contactslist.size();i++){
									if(contactslist.get(i).getHx_id().equals(username)){
										user.setNick(contactslist.get(i).getUsername());
									}
								}
								EaseCommonUtils.setUserInitialLetter(user);
								userlist.put(username, user);
								contacts.add(user);
							}
							HxMobModel.getInstance(SplashActivity.this).saveContactList(contacts);
							HxMobModel.getInstance(SplashActivity.this).saveContactMap(userlist);
							return;
						}
					}
				} catch (JSONException e) {
					// Parse failures and request errors both leave contactslist null, and nothing
					// is saved in those cases.
					contactslist=null;
				}
			}
		};

		com.android.volley.Response.ErrorListener errorlisten = new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				contactslist=null;
			}
		};

		JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten, errorlisten);

		// Caching is off, so each launch asks the server again.
		jsonre.setShouldCache(false);

		qnq.addTask(this, jsonre);
	}
	
	
	/**
	 * 获取群聊列表
	 */
	private void getGroups() {
		// Asks for the group list of the chat id captured in onCreate, using the same token.
		Uri.Builder builder = Uri.parse("https://www.shop.example/?api" + ConstantCache.HX_MyGroupList + "&token=" + token+ "&username=" + hx_id).buildUpon();
		
		com.android.volley.Response.Listener<JSONObject> requestlisten = new com.android.volley.Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				if (response == null || TextUtils.isEmpty(response.toString())) {
					return;
				}

				try {
					int status = response.getInt("status");
					String message = response.getString("message");
					String data = response.getString("data");
					// On status 1 the parsed group list replaces grouplist and is saved; other
					// statuses leave it unchanged.
					if (1 == status) {
						grouplist = (ArrayList<HxGroupInfo>) JSON.parseArray(data,HxGroupInfo.class);
						HxMobModel.getInstance(SplashActivity.this).saveMyGroups(grouplist);
					}
				} catch (JSONException e) {
					grouplist=null;
				}
			}
		};

		com.android.volley.Response.ErrorListener errorlisten = new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				grouplist = null;
			}
		};

		JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten, errorlisten);

		jsonre.setShouldCache(false);

		qnq.addTask(this, jsonre);
	}
}
