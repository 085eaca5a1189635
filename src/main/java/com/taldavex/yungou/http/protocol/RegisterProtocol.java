/*
 * Registers a user from the username, password and invitation code held since construction.
 * getParames builds the query and sends the password only as the output of CommonUtils.MD5, and
 * parseFromJson maps the reply to an AccountResult.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.AccountResult;
import com.taldavex.yungou.http.URLConstant;
import com.taldavex.yungou.utils.CommonUtils;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * User registration.
 */
public class RegisterProtocol extends BaseProtocol<AccountResult> {

    private String username;
    /**
     * Kept as given; only the CommonUtils.MD5 value of it goes on the request.
     */
    private String password;
    private String invitation_code;

    public RegisterProtocol(Context context, String username, String password, String invitation_code) {
        super(context);
        this.username = username;
        this.password = password;
        this.invitation_code = invitation_code;
    }

    @Override
    protected String getKey() {
        return "/?api/userlogin/userregister";
    }

    /**
     * Three entries always go in, so the buffer always starts as "&" before URLConstant.joinParam
     * appends them.
     */
    @Override
    protected String getParames() {
        HashMap<String, String> params = new HashMap<String, String>();
        StringBuffer queryString = null;
        params.put("username", username);
        // The hash is taken each time getParames runs, so the stored password field itself never
        // changes.
        params.put("password", CommonUtils.MD5(password));
        // The invitation code is sent even when null or empty.
        params.put("invitation_code", invitation_code);
        if (params != null && params.size() > 0) {
            queryString = new StringBuffer("&");
        }
        queryString = URLConstant.joinParam(params, queryString);
        return queryString.toString();
    }

    @Override
    protected AccountResult parseFromJson(String json) {
        AccountResult result = null;
        try {
            // A reply Gson cannot parse is printed and yields null.
            result = gson.fromJson(json, AccountResult.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

}
