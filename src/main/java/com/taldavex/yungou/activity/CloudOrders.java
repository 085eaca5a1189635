/*
 * Shows the user's orders on three swipeable tabs, each a fragment in a ViewPager. Tapping a tab
 * label turns to that page, and every page change moves an underline cursor under the active label
 * and recolours the labels. initImage must run before initViewPager, because the page listener
 * computes its step size from offset and bmpW when it is constructed.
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
import com.taldavex.yungou.fragment.CloudAllFragment;
import com.taldavex.yungou.fragment.CloudAnnouncedFragment;
import com.taldavex.yungou.fragment.CloudGoingFragment;

public class CloudOrders extends BaseActivity {

	private TextView all;
	private TextView going;
	private TextView announced;
	private ViewPager viewPager;
	private ImageView imageView;
	/**
	 * Left margin that centres the cursor image within the first tab's third of the screen.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Page the cursor currently sits under; the animation starts from this position.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private AppApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.cloud_orders);
		super.showPageTitle(true);
		super.setPageTitle("缘购订单");
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		application = (AppApplication) getApplication();

		all = (TextView) findViewById(R.id.all);
		going = (TextView) findViewById(R.id.going);
		announced = (TextView) findViewById(R.id.announced);

		all.setOnClickListener(new MyOnClickListener(0));
		going.setOnClickListener(new MyOnClickListener(1));
		announced.setOnClickListener(new MyOnClickListener(2));
		imageView = (ImageView) findViewById(R.id.cursor);
		initImage();
		viewPager = (ViewPager) findViewById(R.id.pager);
		initViewPager();
	}

	@Override
	protected void goBack() {
		finish();
	}

	private void initViewPager() {
		viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The listener is attached after the initial selection, so the first tab's highlight is
		// set here directly.
		all.setTextColor(getResources().getColor(R.color.tab_red));

	}

	private void initImage() {
		// 动画图片宽度
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.title_underline2).getWidth();

		// 获取分辨率宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Each tab is a third of the screen wide, and the cursor is centred in it. Example: a 1080
		// px screen with a 120 px image gives (360 - 120) / 2 = 120.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between neighbouring tab positions, about a third of the screen. With the
		 * numbers above, 120 * 2 + 120 = 360 px. It is fixed when the listener is built, so later
		 * changes to offset are not seen.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(final int index) {

			// Slides from the old page's position to the new one. currIndex is read before it is
			// overwritten, so the order of these two steps matters.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* index, 0, 0);

			currIndex = index;

			// Keeps the cursor at its end position after the animation, instead of snapping back
			// to the start.
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);

			// The selected tab label turns red and the other two turn black.
			if (currIndex == 0) {
				Bitmap b = BitmapFactory.decodeResource(getResources(),
						R.drawable.title_underline2);
				imageView.setImageBitmap(b);
				all.setTextColor(getResources().getColor(R.color.tab_red));
				going.setTextColor(Color.BLACK);
				announced.setTextColor(Color.BLACK);
			} else if (currIndex == 1) {
				Bitmap b = BitmapFactory.decodeResource(getResources(),
						R.drawable.title_underline2);
				imageView.setImageBitmap(b);
				going.setTextColor(getResources().getColor(R.color.tab_red));
				all.setTextColor(Color.BLACK);
				announced.setTextColor(Color.BLACK);

			} else if (currIndex == 2) {
				Bitmap b = BitmapFactory.decodeResource(getResources(),
						R.drawable.title_underline2);
				imageView.setImageBitmap(b);
				announced
						.setTextColor(getResources().getColor(R.color.tab_red));
				all.setTextColor(Color.BLACK);
				going.setTextColor(Color.BLACK);
			}
		}
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			this.index = position;
		}

		@Override
		public void onClick(View v) {
			// This only changes the page; the cursor and label colours are updated by
			// onPageSelected.
			viewPager.setCurrentItem(index);
		}
	}

	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Fragments are built the first time their page is asked for and then cached by position,
		 * so each page keeps one instance.
		 */
		private Fragment[] mFragments = new Fragment[3];
		int mCurrentIndex;

		public MyViewPagerAdapter(FragmentManager mgr) {
			super(mgr);
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment frag = mFragments[pos];
			if (frag == null || !(frag instanceof Fragment)) {
				if (pos == 0) {
					mFragments[0] = new CloudAllFragment();
				} else if (pos == 1) {
					mFragments[1] = new CloudGoingFragment();
				} else if (pos == 2) {
					mFragments[2] = new CloudAnnouncedFragment();
				}
			}

			return mFragments[pos];
		}

		@Override
		public int getCount() {
			// Must match the three cached slots and the three tab labels.
			return 3;
		}
	}

}
