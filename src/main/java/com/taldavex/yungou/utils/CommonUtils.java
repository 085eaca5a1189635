/*
 * Static helpers for string checks and joining, quiet closing of streams, network state and a
 * blocking multipart file upload. MD5 delegates to StringUtils. uploadFile hands the request body
 * to MultiPartStack and uses close for cleanup.
 */
package com.taldavex.yungou.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taldavex.yungou.BuildConfig;
import com.taldavex.yungou.http.volleyextra.MultiPartStack;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class CommonUtils {
	/** 是否输出日志 */
	public static boolean sDebug = BuildConfig.DEBUG;

	/** 32 位小写 MD5，与 StringUtils.getMD5 相同 */
	public static String MD5(String str) {
		return StringUtils.getMD5(str);
	}

	/** 数组转为逗号分隔的字符串 */
	public static String array2String(String[] arr) {
		StringBuilder sb = new StringBuilder();
		// Commas go only between elements: {"a","b"} gives "a,b", and an empty array gives an
		// empty string. A null element is appended as the text "null".
		for (int i = 0; i < arr.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(arr[i]);
		}
		return sb.toString();
	}

	public static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 11 位手机号 */
	public static boolean isMobileNO(String mobile) {
		// The number must be exactly 11 digits, starting with 1 and with a second digit from 3 to
		// 9.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isEquals(String a, String b) {
		// The comparison is null-safe: two nulls count as equal, and a null with a non-null does
		// not.
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as disconnected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 上传文件（multipart POST，文件参数名 file，另带 token），返回服务器响应内容
	 */
	public static String uploadFile(String url, String token, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and reading each time out after 20 seconds.
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", file);
		InputStream in = null;
		try {
			// The body carries the token as a form field and the file under the part name file.
			// HttpURLConnection throws from getInputStream on a status of 400 or more, so such
			// responses reach the caller as IOException.
			MultiPartStack.writeMultipart(conn, params, files);
			in = conn.getInputStream();
			// The whole response is buffered in memory and decoded as UTF-8.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			// This runs on success and on failure: the stream is closed quietly and the connection
			// is released.
			close(in);
			conn.disconnect();
		}
	}
}
