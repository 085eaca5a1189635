/*
 * Creates a chat group by posting groupname, groupdesc, qungonggao and img together with the
 * token, and maps the reply to a ResultGroup. getKey is empty because pay hands the path directly
 * to postLoad.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.ResultGroup;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 创建群聊
 * 
 */
public class GroupCreateProtocol extends BaseProtocol<ResultGroup> {

	public GroupCreateProtocol(Context context) {
		super(context);

	}

	@Override
	protected String getKey() {
		return "";
	}

	public ResultGroup pay(String token, String groupname, String groupdesc, String qungonggao,
			String img) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		// ispublic and isapprove are fixed at "1" for every group created here, and callers cannot
		// change them through pay.
		params.add(new BasicNameValuePair("ispublic", "1"));//公开
		params.add(new BasicNameValuePair("isapprove", "1"));//审核
		params.add(new BasicNameValuePair("groupname", groupname));
		params.add(new BasicNameValuePair("groupdesc", groupdesc));
		params.add(new BasicNameValuePair("qungonggao", qungonggao));
		params.add(new BasicNameValuePair("img", img));

		return postLoad("/?api/userlogin/addhxgroup", params);
	}

	@Override
	protected ResultGroup parseFromJson(String json) {
		// Malformed JSON yields null, and as in the other protocols the stack trace is printed.
		ResultGroup result = null;
		try {
			result = gson.fromJson(json, ResultGroup.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

}
