/*
 * Sends messages to android.util.Log under one shared tag, each prefixed with a class name given
 * at creation. The level methods log only while both the global CommonUtils.sDebug flag and this
 * instance's switch are true. Instances come only from createLogger, and setOpenLogcat can flip
 * the instance switch at any time.
 */
package com.taldavex.yungou.utils;

import android.util.Log;

public class Logger {
	/**
	 * 是否支持DebugLogcat
	 */
	private boolean isDebug = true;

	public static final String LOG_TAG = "yylx";

	/**
	 * Either "Name: " or empty, and prepended to every message.
	 */
	private String mClassName;

	private Logger() {
	}

	public static Logger createLogger(String className) {
		Logger logger = new Logger();
		// A null name gives an empty prefix, so messages don't start with "null: ".
		if (className != null) {
			logger.mClassName = className + ": ";
		} else {
			logger.mClassName = "";
		}

		return logger;
	}

	public void e(String msg) {
		// If either flag is false, this call and every other level method log nothing.
		if (CommonUtils.sDebug && isDebug) {
			Log.e(LOG_TAG, mClassName + msg);
		}
	}

	public void e(String msg, Throwable e) {
		if (CommonUtils.sDebug && isDebug) {
			Log.e(LOG_TAG, mClassName + msg, e);
		}
	}

	public void w(String msg) {
		if (CommonUtils.sDebug && isDebug) {
			Log.w(LOG_TAG, mClassName + msg);
		}
	}

	public void w(String msg, Throwable e) {
		if (CommonUtils.sDebug && isDebug) {
			Log.w(LOG_TAG, mClassName + msg, e);
		}
	}

	public void i(String msg) {
		if (CommonUtils.sDebug && isDebug) {
			Log.i(LOG_TAG, mClassName + msg);
		}
	}

	public void i(String msg, Throwable e) {
		if (CommonUtils.sDebug && isDebug) {
			Log.i(LOG_TAG, mClassName + msg, e);
		}
	}

	public void d(String msg) {
		if (CommonUtils.sDebug && isDebug) {
			Log.d(LOG_TAG, mClassName + msg);
		}
	}

	public void d(String msg, Throwable e) {
		if (CommonUtils.sDebug && isDebug) {
			Log.d(LOG_TAG, mClassName + msg, e);
		}
	}

	public void v(String msg) {
		if (CommonUtils.sDebug && isDebug) {
			Log.v(LOG_TAG, mClassName + msg);
		}
	}

	public void v(String msg, Throwable e) {
		if (CommonUtils.sDebug && isDebug) {
			Log.v(LOG_TAG, mClassName + msg, e);
		}
	}
	/**
	 * 全部响应
	 */
	public void all(String msg) {
		// Logs at debug level even when both flags are off.
		Log.d(LOG_TAG, mClassName + msg);
	}
	/**
	 * 全部响应
	 */
	public void all(String msg, Throwable e) {
		Log.d(LOG_TAG, mClassName + msg, e);
	}

	/**
	 * it will set whether can log-cat or not
	 */
	public void setOpenLogcat(boolean open) {
		// Changes only this instance, and has no effect on all().
		isDebug = open;
	}
}
