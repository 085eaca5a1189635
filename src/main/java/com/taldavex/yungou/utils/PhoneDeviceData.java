/*
 * Collects device and app facts: the version name, storage state, the app directory on external or
 * internal storage, screen width and network state. FileUtils chooses between getSDPath and
 * getDataPath using isSDExist.
 */
package com.taldavex.yungou.utils;

import android.content.Context;
import android.os.Environment;

import com.taldavex.yungou.AppApplication;

public class PhoneDeviceData {
	private static final String APP_DIR = "/yungou/";

	/** 版本名 versionName，取不到时为 null */
	public static String getAppVersion(Context context) {
		try {
			// Flags 0 request no extra package details; a failed lookup yields null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isSDExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 外部存储上的应用目录 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + APP_DIR;
	}

	/** 内部存储上的应用目录 */
	public static String getDataPath() {
		// Uses the app-wide application object, so no context parameter is needed.
		return AppApplication.getApplication().getFilesDir().getAbsolutePath() + APP_DIR;
	}

	/** 屏幕宽度 (px) */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 网络是否可用 */
	public static boolean isConnNET(Context context) {
		return CommonUtils.isNetworkConnected(context);
	}
}
