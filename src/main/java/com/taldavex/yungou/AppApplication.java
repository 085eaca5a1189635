/*
 * Process-wide holder that Android creates once before any activity. onCreate stores the instance
 * in a static field so other code can reach it through getApplication(). It also records the
 * screen width, builds one shared Volley request queue, initialises the chat helper and starts
 * NetService. The token and the current user are read from preferences on first access and then
 * cached in fields; setToken writes through to preferences, while setCurrentUser changes only the
 * in-memory copy.
 */
package com.taldavex.yungou;

import java.util.ArrayList;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.taldavex.yungou.bean.Classy;
import com.taldavex.yungou.bean.result.LoginResult;
import com.taldavex.yungou.engin.AppManager;
import com.taldavex.yungou.engin.HxMobHelper;
import com.taldavex.yungou.engin.MySharepreference;
import com.taldavex.yungou.service.NetService;
import com.taldavex.yungou.utils.SharedPreferencesUtils;

public class AppApplication extends Application {
	private static AppApplication application;
	/** 屏幕宽度 (px) */
	public static int phowidth;
	/** 环信昵称 */
	public static String currentUserNick = "";

	private String token;
	private LoginResult currentUser;
	private ArrayList<Classy> mList;
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that code run later in this process can use the static getter; before
		// this line runs it returns null.
		application = this;
		phowidth = getResources().getDisplayMetrics().widthPixels;
		requestQueue = Volley.newRequestQueue(this);
		HxMobHelper.getInstance().init(this);
		// 首页定时刷新
		startService(new Intent(this, NetService.class));
	}

	public static AppApplication getApplication() {
		return application;
	}

	public static void addCurrentActivity(Activity activity) {
		AppManager.getAppManager().addActivity(activity);
	}

	/** 未登录时为 null; 重启后取登录时保存的 token */
	public String getToken() {
		// Only a null field triggers the preference read, so after setToken(null) each call goes
		// back to preferences, where the key has just been removed.
		if (token == null) {
			token = SharedPreferencesUtils.getString(this, "token", null);
		}
		return token;
	}

	public void setToken(String token) {
		this.token = token;
		if (token == null) {
			SharedPreferencesUtils.removeString(this, "token");
		} else {
			SharedPreferencesUtils.saveString(this, "token", token);
		}
	}

	public LoginResult getCurrentUser() {
		if (currentUser == null) {
			currentUser = MySharepreference.getPrefer(this, "myconfig").getObject("userinfo", LoginResult.class);
		}
		return currentUser;
	}

	public void setCurrentUser(LoginResult currentUser) {
		// Nothing is saved here; if this is set to null, the next getCurrentUser reloads the
		// stored "userinfo" object from the "myconfig" preferences.
		this.currentUser = currentUser;
	}

	public ArrayList<Classy> getmList() {
		return mList;
	}

	public void setmList(ArrayList<Classy> mList) {
		this.mList = mList;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
}
