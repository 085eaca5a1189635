/*
 * Posts a crash log text with a token and hands back the raw reply string. getKey is empty because
 * login passes its own path to postLoad, and parseFromJson returns its input unchanged.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CrashReportProtocol extends BaseProtocol<String> {

	public CrashReportProtocol(Context context) {
		super(context);
	}

	@Override
	protected String getKey() {
		return "";
	}

	public String login(String token, String log) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("logtxt", log));
		params.add(new BasicNameValuePair("token", token));
		String json = postLoad("/?/api/information/androiddead/", params);

		return json;
	}

	@Override
	protected String parseFromJson(String json) {
		return json;
	}

}
