/*
 * Loads the message center list for a token and a message type and maps the reply to a
 * MessageListResult. getParames builds the query from the two fields held since construction, and
 * parseFromJson produces the typed result.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.MessageListResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 获取消息列表
 * 
 */
public class MessageListProtocol extends BaseProtocol<MessageListResult> {

    private String token;
    private String type;

    /**
     * This constructor leaves token and type null, yet getParames still adds both keys, with null
     * values.
     */
    public MessageListProtocol(Context context) {
        super(context);
    }

    public MessageListProtocol(Context context, String token, String type) {
        super(context);
        this.token = token;
        this.type = type;
    }

    @Override
    protected String getKey() {
        return "/?api/manage/messagecenter/";
    }

    /**
     * The map always holds two entries, so the buffer always starts as "&" before
     * URLConstant.joinParam appends the pairs.
     */
    @Override
    protected String getParames() {
        StringBuffer queryString = null;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("type", type);
        if (map != null && map.size() > 0) {
            queryString = new StringBuffer("&");
        }
        queryString = URLConstant.joinParam(map, queryString);
        return queryString.toString();
    }

    @Override
    protected MessageListResult parseFromJson(String json) {
        MessageListResult result = null;
        try {
            // Malformed JSON is printed and the method returns null.
            result = gson.fromJson(json, MessageListResult.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return result;
    }
}
