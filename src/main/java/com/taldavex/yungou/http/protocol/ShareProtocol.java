/*
 * Lists shared entries page by page, optionally limited to one goods id, and maps the reply to a
 * ShareListResult. The constructor fixes the goods id and paging, and getParames turns them into
 * the query tail.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.taldavex.yungou.bean.result.ShareListResult;
import com.taldavex.yungou.http.URLConstant;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * Get a single news shared list.
 */
public class ShareProtocol extends BaseProtocol<ShareListResult> {

    private String goods_id;
    private int page_index;
    private int page_size;

    public ShareProtocol(Context context, String goods_id,
                         int page_index, int page_size) {
        super(context);
        this.goods_id = goods_id;
        this.page_index = page_index;
        this.page_size = page_size;
    }

    @Override
    protected String getKey() {
        return "/?api/information/show_order_form/";
    }

    @Override
    protected String getParames() {
        // The buffer starts empty and gets "&" appended below, ending with the same prefix the
        // other protocols create directly.
        StringBuffer queryString = new StringBuffer();
        HashMap<String, String> map = new HashMap<String, String>();
        // A null or empty goods_id is left out, so the server then gets only the two page values.
        if (!TextUtils.isEmpty(goods_id)) {
            map.put("goods_id", goods_id);
        }
        // The two page entries are always present, so the map is never empty and the "&" is always
        // appended; for example goods_id "", page_index 1 and page_size 10 give just page_index
        // "1" and page_size "10".
        map.put("page_index", String.valueOf(page_index));
        map.put("page_size", String.valueOf(page_size));

        if (map != null && map.size() > 0) {
            queryString.append("&");
        }
        queryString = URLConstant.joinParam(map, queryString);
        return queryString.toString();
    }

    @Override
    protected ShareListResult parseFromJson(String json) {
        ShareListResult result = null;
        try {
            // Malformed JSON is printed and leaves result null.
            result = gson.fromJson(json, ShareListResult.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }
}
