/*
 * Same banner behavior as its parent, reached through the parent's constructor.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;

import java.util.List;

/**
 * 商家订单详情的轮播图，同 LBViewPagerAdapter
 */
public class SJViewPager2Adapter extends LBViewPagerAdapter {
	public SJViewPager2Adapter(List<String> mList, Context context) {
		super(mList, context);
	}
}
