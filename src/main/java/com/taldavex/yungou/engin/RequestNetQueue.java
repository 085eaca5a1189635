/*
 * Keeps one lazily created instance that passes Volley requests to the application's shared
 * request queue, first turning off caching and giving each request a default retry policy; null
 * requests are ignored.
 */
package com.taldavex.yungou.engin;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.taldavex.yungou.AppApplication;

public class RequestNetQueue {


    private RequestNetQueue() {
    }

    /**
     * Loaded on the first getQueenInstance call, which creates exactly one instance.
     */
    private static class RequestNetQueueHolder {
        private static RequestNetQueue myqueen = new RequestNetQueue();
    }

    public static RequestNetQueue getQueenInstance() {
        return RequestNetQueueHolder.myqueen;
    }

    public void addTask(Context context, Request jor) {
        if (jor != null) {
            DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy();
            jor.setShouldCache(false);
            jor.setRetryPolicy(defaultRetryPolicy);
            AppApplication.getApplication().getRequestQueue().add(jor);
        }
    }

}
