package com.taldavex.yungou.engin;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * Activity 栈管理
 */
public class AppManager {
	private static AppManager instance;
	private final List<Activity> stack = new ArrayList<Activity>();

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (!stack.contains(activity)) {
			stack.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		stack.remove(activity);
	}

	/** 栈中是否有未结束的该类 Activity */
	public boolean hasTheActivity(Class<?> cls) {
		for (Activity a : stack) {
			if (a.getClass().equals(cls) && !a.isFinishing()) {
				return true;
			}
		}
		return false;
	}

	/** 结束该类最新实例之上的所有 Activity, 使其回到顶部 */
	public void getTopWith(Class<?> cls) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i);
			if (a.getClass().equals(cls) && !a.isFinishing()) {
				for (int j = stack.size() - 1; j > i; j--) {
					stack.remove(j).finish();
				}
				return;
			}
		}
	}
}
