/*
 * Shows the user's bill history in two tabs, recharge records on page 0 and consumption records on
 * page 1, under a sliding underline cursor. Clicking a tab label and swiping the pager both end in
 * onPageSelected, which moves the cursor and recolours the labels. A recharge button opens the
 * Recharge screen. A low-balance notice is shown when the current user's balance parses to zero or
 * less.
 */
package com.taldavex.yungou.activity;

import android.content.Intent;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.LoginResult;
import com.taldavex.yungou.fragment.ConsumeDetailFragment;
import com.taldavex.yungou.fragment.RechargeDetailFragment;

public class BillDetail extends BaseActivity implements View.OnClickListener {
	private TextView tvPurchase, tvExhibition;
	private ViewPager viewPager;
	private ImageView imageView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.bill_detail);
		super.showPageTitle(true);
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		super.setPageTitle("账单明细");
		
		tvPurchase = (TextView) findViewById(R.id.recharge);
		tvExhibition = (TextView) findViewById(R.id.consume);

		// Each label moves the pager to its own index, so clicks go through the same page-change
		// path as swipes.
		tvPurchase.setOnClickListener(new MyOnClickListener(0));
		tvExhibition.setOnClickListener(new MyOnClickListener(1));

		imageView = (ImageView) findViewById(R.id.cursor);

		// initImage must run before initViewPager because the page-change listener reads offset
		// and bmpW in its field initializers. In the reverse order both are still 0 and the cursor
		// step would be 0.
		initImage();
		viewPager = (ViewPager) findViewById(R.id.vPager);
		initViewPager();

		Button button = (Button) findViewById(R.id.recharge_now);
		button.setOnClickListener(this);
		// With no logged-in user, the notice keeps its layout default. A null or unparsable
		// balance throws, is logged, and also leaves the notice unchanged.
		LoginResult loginResult = AppApplication.getApplication().getCurrentUser();
		if(loginResult != null){
			try {
				double canUse = Double.parseDouble(loginResult.getData().getZx_balance());
				// Example: a balance of "0.00" parses to 0, which is not above 0, so the notice
				// shows; "12.5" hides it.
				findViewById(R.id.ll_balance_not_enough).setVisibility(canUse > 0? View.GONE : View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void goBack() {
		// Back only finishes this screen and does not call the base goBack.
		finish();
	}

	private void initViewPager() {
		viewPager.setAdapter(new MyViewPagerAdapter(super
				.getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// 下划线初始化
		tvPurchase.setTextColor(getResources().getColor(R.color.tab_red));
	}

	/** 滑动条图片的宽度 **/
	private int bmpW;
	/** 动画图片偏移量 **/
	private int offset = 0;
	/** 当前页卡编号 **/
	private int currIndex = 0;

	private void initImage() {
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.title_underline2).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centers the cursor in the left half of the screen. For example, a 1080-pixel screen and
		// a 200-pixel bitmap give offset = (540 - 200) / 2 = 170.
		offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * One tab step is the cursor width plus a margin on each side, which is about half the
		 * screen width. In the example above it is 170 * 2 + 200 = 540.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;

		public void onPageSelected(int arg0) {

			// The slide runs from the old tab's x to the new one, e.g. 0 to 540 when moving to
			// page 1. Fill-after keeps the cursor at the end, because the image matrix is never
			// moved again.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			// currIndex is updated only after the animation's start x has been taken from its old
			// value.
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);
			if (currIndex == 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.title_underline2);
				imageView.setImageBitmap(bitmap);
				tvPurchase.setTextColor(getResources().getColor(R.color.tab_red));
				tvExhibition.setTextColor(Color.BLACK);
			} else if (currIndex == 1) {

				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.title_underline2);
				imageView.setImageBitmap(bitmap);
				tvExhibition.setTextColor(getResources().getColor(R.color.tab_red));
				tvPurchase.setTextColor(Color.BLACK);
			}

		
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}

	}
	
    /**
     * 用一个内部类来实现FragmentPagerAdapter，实现getItem方法，其返回的是Fragment对象，
     * 来加载View，并且实例化话Fragment对象
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * current item index
         */
        int mCurrentIndex;
        /**
         * Fragments are cached per position, so repeated getItem calls return the same instance.
         * Position 0 builds the recharge list; any other position builds the consumption list in
         * slot 1.
         */
        private Fragment[] mFragments = new Fragment[2];
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
        	if(mFragments[arg0] == null || !(mFragments[arg0] instanceof Fragment)){
	        	if(arg0 == 0){
	        		mFragments[0] = new RechargeDetailFragment();
	        	}else{
	        		mFragments[1] = new ConsumeDetailFragment();
	        	}
        	}
            return mFragments[arg0];
        }

        @Override
        public int getCount() {
            // Fixed at two pages to match the two tab labels and the two-slot cache.
            return 2;
        }
    }

	@Override
	public void onClick(View v) {
		// Only the recharge button is handled; any other id does nothing.
		switch(v.getId()){
		case R.id.recharge_now:
			Intent intent = new Intent(this, Recharge.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
