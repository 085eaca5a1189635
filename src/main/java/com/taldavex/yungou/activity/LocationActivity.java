/*
 * Shows the merchant's location as text inside the titled base frame: the "latitude" and
 * "longitude" extras, each 0 when missing, are written into the bmapView TextView, and back closes
 * the page.
 */
package com.taldavex.yungou.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.taldavex.yungou.R;

/**
 * 商家位置。布局里的 bmapView 本是百度地图（无可用的库），这里以一个文字视图代替，
 * 显示传入的经纬度。
 */
public class LocationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.activity_location);
		super.showPageTitle(true);
		super.setPageTitle("商家位置");
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		double latitude = getIntent().getDoubleExtra("latitude", 0);
		double longitude = getIntent().getDoubleExtra("longitude", 0);
		((TextView) findViewById(R.id.bmapView)).setText("纬度：" + latitude + "\n经度：" + longitude);
	}

	@Override
	protected void goBack() {
		finish();
	}
}
