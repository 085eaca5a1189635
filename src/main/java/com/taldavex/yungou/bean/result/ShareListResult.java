/*
 * Result whose data is a list of ShareBean entries. getData returns the stored list itself, or
 * null if setData was never called.
 */
package com.taldavex.yungou.bean.result;

import com.taldavex.yungou.bean.ShareBean;

import java.util.ArrayList;

/**
 * 分享列表 之 返回结果
 */
public class ShareListResult extends Result {
    private static final long serialVersionUID = -1787657465135499904L;
    private ArrayList<ShareBean> data;

    public ArrayList<ShareBean> getData() {
        return data;
    }

    public void setData(ArrayList<ShareBean> data) {
        this.data = data;
    }
}
