/*
 * A LinearLayout that has only the two-argument constructor, which is the one layout XML inflation
 * calls.
 */
package com.taldavex.yungou.views.hxview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 通讯录中的功能项 (图标 + 名称)
 */
public class ContactItemView extends LinearLayout {

	public ContactItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
