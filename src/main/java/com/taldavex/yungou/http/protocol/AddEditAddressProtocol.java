/*
 * Posts an edited address to the manage-address endpoint and maps the reply to a Result with Gson.
 * The request carries the same fields as the add request plus the address id. Only postLoad is
 * used, so getKey is not consulted.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.Address;
import com.taldavex.yungou.bean.result.Result;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddEditAddressProtocol extends BaseProtocol<Result> {

	public AddEditAddressProtocol(Context context) {
		super(context);
	}

	public Result add(Address address) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The id pair is the only parameter this request has that the add request in
		// AddAddressProtocol lacks.
		params.add(new BasicNameValuePair("id", address.getId()));
		params.add(new BasicNameValuePair("token", address.getToken()));
		params.add(new BasicNameValuePair("province", address.getProvince()));
		params.add(new BasicNameValuePair("city", address.getCity()));
		params.add(new BasicNameValuePair("country", address.getCountry()));
		params.add(new BasicNameValuePair("detail", address.getDetail()));
		params.add(new BasicNameValuePair("name", address.getName()));
		params.add(new BasicNameValuePair("mobile", address.getMobile()));
		params.add(new BasicNameValuePair("postcode", address.getPostcode()));
		// Here too defaulted is always false, so an edit also sends the address as non-default.
		params.add(new BasicNameValuePair("defaulted", "false"));

		Result postLoad = postLoad("/?api/manage/mangeaddress", params);

		return postLoad;
	}

	@Override
	protected String getKey() {
		return null;
	}

	/**
	 * Malformed replies are logged and return null.
	 */
	@Override
	protected Result parseFromJson(String json) {
		Result results = null;
		try {
			results = gson.fromJson(json, Result.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return results;
	}

}
