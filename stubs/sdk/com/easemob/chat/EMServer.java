// Part of the stand-in for the EaseMob chat SDK (com.easemob.chat), which no registry serves: the
// chat state (accounts, friends, requests, groups, messages) lives on the app's server replacement,
// reached over HTTPS with the chat routes "hxchat/<action>". Blocking; call it off the main thread.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class EMServer {
	static final String URL_BASE = "https://www.shop.example/?api/hxchat/";

	/** GET hxchat/action with the key, value pairs; the answer when its status is 1. */
	static JSONObject call(String action, String... kv) throws EaseMobException {
		try {
			StringBuilder url = new StringBuilder(URL_BASE).append(action);
			for (int i = 0; i + 1 < kv.length; i += 2) {
				url.append('&').append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8").replace("+", "%20"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(new String(buf.toByteArray(), "UTF-8"));
			if (json.optInt("status") != 1) {
				throw new EaseMobException(json.optString("message"));
			}
			return json;
		} catch (EaseMobException e) {
			throw e;
		} catch (Exception e) {
			throw new EaseMobException(e.toString());
		}
	}

	/** The logged-in hx id, or an exception when nobody is logged in. */
	static String currentUser() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		return user;
	}
}
