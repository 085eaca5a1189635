/*
 * Keeps the remembered login in the private prefs file loginhelper as a remember flag, a username
 * and a separate last username. The last username survives deletePwd. Only the name is stored, and
 * getUser builds a User that carries just that name.
 */
package com.taldavex.yungou.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldavex.yungou.bean.User;

/**
 * 登录页的用户名记录: 记住的用户与上次输入的用户名
 */
public class LoginHelper {
	private SharedPreferences sp;

	public LoginHelper(Context context) {
		sp = context.getSharedPreferences("loginhelper", Context.MODE_PRIVATE);
	}

	public boolean isRememberPwd() {
		return sp.getBoolean("remember", false);
	}

	/** 记住的用户, 没有时为 null */
	public User getUser() {
		String name = sp.getString("username", null);
		if (name == null) {
			return null;
		}
		User user = new User();
		user.setUsername(name);
		return user;
	}

	public String getLastUserName() {
		return sp.getString("lastusername", null);
	}

	public void setLastUserName(String username) {
		// commit writes to disk before returning.
		sp.edit().putString("lastusername", username).commit();
	}

	/** 登录成功: 记住用户, 同时作为上次的用户名 */
	public void rememberPwd(String mobile) {
		// One commit writes all three keys together.
		sp.edit().putBoolean("remember", true).putString("username", mobile)
				.putString("lastusername", mobile).commit();
	}

	/** 清除记住的用户, 上次的用户名保留 */
	public void deletePwd() {
		sp.edit().remove("remember").remove("username").commit();
	}
}
