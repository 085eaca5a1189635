/*
 * Pages a list of image URLs, creating one center-cropped ImageView per page loaded with Glide and
 * removing it when the pager destroys that page. attach binds the adapter to a LoopViewPager,
 * builds one dot per image, keeps the dots in step with the page, and advances the page every 3000
 * ms. The image count is captured once in attach, so the dots, the page modulo and the autoplay
 * all use that count.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.views.loopviewpager.LoopViewPager;

import java.util.List;

/**
 * 轮播图：每个地址一页图片
 */
public class LBViewPagerAdapter extends PagerAdapter {
	private List<String> mList;
	private Context context;

	public LBViewPagerAdapter(List<String> mList, Context context) {
		this.mList = mList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its ImageView, so identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fresh view is created for every page, and destroyItem removes it from the container.
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Glide.with(context).load(mList.get(position)).placeholder(R.drawable.default_banner)
				.error(R.drawable.default_banner).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 装到轮播器上：每张图一个小圆点（选中页高亮），每 3 秒翻到下一张，界面关闭后停止
	 */
	public void attach(final LoopViewPager lvp, final LinearLayout points) {
		// Captured once. A later change to the list does not change the dots or the wrap-around
		// below.
		final int n = getCount();
		lvp.setAdapter(this);
		points.removeAllViews();
		for (int i = 0; i < n; i++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(6, 5, 6, 5);
			dot.setBackgroundResource(R.drawable.dot_selector);
			// Only the first dot starts selected, to match the first page.
			dot.setSelected(i == 0);
			points.addView(dot, lp);
		}
		lvp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				for (int i = 0; i < n; i++) {
					// Maps a page position onto a dot. For example, with n = 3, position 4 selects
					// dot 1.
					points.getChildAt(i).setSelected(i == position % n);
				}
			}
		});
		// Re-posts itself only while there are images and the pager is still attached to a window.
		// Once the window token is null it stops and is not scheduled again.
		lvp.postDelayed(new Runnable() {
			public void run() {
				if (n > 0 && lvp.getWindowToken() != null) {
					// Wraps around. For example, with n = 3, page 2 moves to page 0.
					lvp.setCurrentItem((lvp.getCurrentItem() + 1) % n);
					lvp.postDelayed(this, 3000);
				}
			}
		}, 3000);
	}
}
