/*
 * Full-screen pager over the image addresses passed as "IMAGES". Each page is an ImageView created
 * on demand, loaded by Glide with a placeholder and error image, and removed when the pager
 * destroys it. The pager opens at "CURR_POS", or 0 if that extra is absent, and tapping any image
 * closes the activity.
 */
package com.taldavex.yungou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;

/**
 * 图片浏览：IMAGES 为图片地址数组，CURR_POS 为起始位置，点击图片关闭
 */
public class ImageGalleryActivity extends Activity {
	private String[] mImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_gallery);
		mImages = getIntent().getStringArrayExtra("IMAGES");
		ViewPager pager = (ViewPager) findViewById(R.id.vp_image_gallery);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// The "IMAGES" extra must be present, because the page count is the array's
				// length.
				return mImages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is identified by its ImageView, which is the object that
				// instantiateItem returns.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImageGalleryActivity.this);
				Glide.with(ImageGalleryActivity.this).load(mImages[position]).placeholder(R.drawable.default_icon_170)
						.error(R.drawable.default_icon_170).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().into(image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("CURR_POS", 0));
	}
}
