/*
 * Fetches one page of the newest shop list and maps the reply to a ListResult. The constructor's
 * page index and page size are the only parameters, turned into the query tail by getParames.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.result.ListResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * Latest information list.
 */
public class NewListProtocol extends BaseProtocol<ListResult> {

    private int page_index;
    private int page_size;

    /**
     * With this constructor page_index and page_size keep their default of 0, and getParames sends
     * "0" for both.
     */
    public NewListProtocol(Context context) {
        super(context);
    }

    public NewListProtocol(Context context, int page_index, int page_size) {
        super(context);
        this.page_index = page_index;
        this.page_size = page_size;
    }

    @Override
    protected String getKey() {
        return "/?api/information/newshoplist/";
    }

    @Override
    protected String getParames() {
        StringBuffer queryString = null;
        HashMap<String, String> map = new HashMap<String, String>();
        // The ints become decimal strings; for example page_index 2 and page_size 10 give "2" and
        // "10".
        map.put("page_index", String.valueOf(page_index));
        map.put("page_size", String.valueOf(page_size));

        // Two entries are always present, so the buffer always starts as "&".
        if (map != null && map.size() > 0) {
            queryString = new StringBuffer("&");
        }
        queryString = URLConstant.joinParam(map, queryString);
        return queryString.toString();
    }

    @Override
    protected ListResult parseFromJson(String json) {
        ListResult result = null;
        try {
            // An unparsable reply is printed and gives null.
            result = gson.fromJson(json, ListResult.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

}
