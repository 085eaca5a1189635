/*
 * Shows the share-record screen as two tabs: a ViewPager holds a shared-records fragment and an
 * unshared fragment, with two text tabs and an underline cursor image that slides between them.
 * Tapping a tab text only moves the pager, and the page-change listener then animates the cursor
 * and recolours the tabs, so both paths end in the same handler. The cursor geometry computed in
 * initImage is copied when the listener is built, so initImage must run before initViewPager. A
 * static flag lets other screens ask for the first tab on the next resume.
 */
package com.taldavex.yungou.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.fragment.ShareRecordFragment;
import com.taldavex.yungou.fragment.UnShareFragment;

/**
 * 晒单
 * 
 */

public class ShareRecord extends BaseActivity {
	/**
	 * Set to 1 elsewhere to request a jump back to the first tab; onResume consumes it.
	 */
	public static int resflag = 0;
	private AppApplication application;

	/** 滑动条imageview **/
	private ImageView imageView;
	/** 动画图片偏移量 **/
	private int offset = 0;
	/** 当前页卡编号 **/
	private int currIndex = 0;
	/** 动画图片宽度 **/
	private int bmpW;
	/** TextView 列表 **/
	private TextView all, announced;
	/** 页卡内容 **/
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.share_record);
		super.showPageTitle(true);
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		super.setPageTitle("晒单记录");

		application = (AppApplication) getApplication();
		all = (TextView) findViewById(R.id.all);
		announced = (TextView) findViewById(R.id.announced);
		all.setOnClickListener(new MyOnClickListener(0));
		announced.setOnClickListener(new MyOnClickListener(1));
		imageView = (ImageView) findViewById(R.id.cursor);
		// 初始化滑动条
		initImage();
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Must follow initImage: the page-change listener created here copies offset and bmpW into
		// its own fields when constructed, and would compute a zero step if they were not set yet.
		initViewPager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (viewPager != null && 1 == resflag) {
			viewPager.setCurrentItem(0);
		}
		// Cleared whether or not the jump happened, so a request applies to one resume only.
		resflag = 0;
	}

	@Override
	protected void goBack() {
		finish();
	}

	private void initViewPager() {
		viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The listener is attached after setCurrentItem(0), so it does not colour the first tab;
		// that is done here directly.
		all.setTextColor(getResources().getColor(R.color.tab_red));
	}

	/**
	 * 初始化滑动条
	 */
	private void initImage() {
		// The cursor width is the pixel width of the decoded underline drawable.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.title_underline2).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor within the first half of the screen: a 1080 px screen and a 200 px
		// cursor give (540 - 200) / 2 = 170.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		// The matrix shift places the resting cursor at that offset; the tab animations move it
		// relative to this position.
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
	}

	/**
	 * 
	 * 选项卡点击事件
	 * 
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager; colouring and cursor movement happen in onPageSelected.
			viewPager.setCurrentItem(index);
		}
	};

	/***
	 * OnPageChangeListener
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between cursor positions on adjacent tabs, equal to half the screen width: with
		 * offset 170 and width 200, 170 * 2 + 200 = 540.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Animates from the previous tab's position to the new one. Going from page 0 to page
			// 1 with a step of 540 moves the cursor from 0 to 540. currIndex is updated only after
			// the start position has been read.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
			// Resets the cursor image, marks the selected tab red and the other black; only pages
			// 0 and 1 exist.
			if (currIndex == 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.title_underline2);
				imageView.setImageBitmap(bitmap);
				all.setTextColor(getResources().getColor(R.color.tab_red));
				announced.setTextColor(Color.BLACK);
			} else if (currIndex == 1) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.title_underline2);
				imageView.setImageBitmap(bitmap);
				all.setTextColor(Color.BLACK);
				announced.setTextColor(getResources().getColor(R.color.tab_red));
			}
		}

	}

	/**
	 * 
	 *
	 *         内容填充Adapter
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * One fragment per page, created on the first getItem call for that position and returned
		 * again on later calls.
		 */
		private Fragment[] mFragments = new Fragment[2];
		int mCurrentIndex;

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (mFragments[position] == null || !(mFragments[position] instanceof Fragment)) {
				if (position == 0) {
					mFragments[0] = new ShareRecordFragment();
				} else if (position == 1) {
					mFragments[1] = new UnShareFragment();
				}
			}
			return mFragments[position];

		}

		@Override
		public int getCount() {
			// Fixed at two pages, which also keeps getItem's positions within the array's bounds.
			return 2;
		}

	}

}
