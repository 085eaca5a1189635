/*
 * Runs the first-launch guide: a ViewPager of five full-screen images with a row of dots below it.
 * onCreate builds one inflated page per image, then one dot per page, then attaches the listeners.
 * initReadGuide must run before initImageViewDots, because the dot array is sized from the filled
 * views list. When the user swipes left on the last page, goHomePage stores the app version in
 * preferences and swaps the guide for the home screen.
 */
package com.taldavex.yungou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.taldavex.yungou.R;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.MySharepreference;
import com.taldavex.yungou.utils.PhoneDeviceData;

import java.util.ArrayList;

/**
 * 第一次进入应用引导页的Activity
 *
 */
public class GuideActivity extends Activity {

	//viewPager
	private ViewPager vp;
	// 引导图片资源
	private int[] imgs = { R.drawable.img_guide1, R.drawable.img_guide2,
			R.drawable.img_guide3, R.drawable.img_guide4, R.drawable.img_guide5};
	
	//记录左滑时第一个点的x坐标
	int touchStartX = 0;
	
	//最后一页ViewPager的索引
	int lastPageIndex = 0;
	
	//表示ViewPager下面的点
	private ImageView[] mImageViewDots = null;
	
	//该集合装载引导页的View
	ArrayList<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		vp = (ViewPager) findViewById(R.id.guide_viewPager);
		// Fills views, which the next call needs to size and create the dots.
		initReadGuide();
		initImageViewDots();
		addViewPageListener();
	}
	
	/**
	 * 初始化引导图片列表
	 */
	private void initReadGuide() {
		LayoutInflater inflater = LayoutInflater.from(this);
        //初始化引导图片列表
        for(int i=0; i<imgs.length; i++) {
        	View view = inflater.inflate(R.layout.layout_guide, null);
        	ImageView img = (ImageView) view.findViewById(R.id.guide_img);
        	// Glide loads each drawable resource into its page's image view.
        	Glide.with(this).load(imgs[i]).into(img);
            views.add(view);
        }

        // 设置适配器
        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        vp.setAdapter(adapter);
	}
	
	//进入首页
	public void goHomePage() {
		//写到SP中，引导页只显示一次
		MySharepreference.getPrefer(this, "yuangouguide").putString("guide", PhoneDeviceData.getAppVersion(this));
		Intent intent = null;
		// The target screen depends on ConstantCache.app_version: 1 opens MenuActivity and 2 opens
		// HomeActivity.
		if(1 == ConstantCache.app_version) {
			intent = new Intent(this, MenuActivity.class);
		}
		else if(2 == ConstantCache.app_version) {
			intent = new Intent(this, HomeActivity.class);
		}
		startActivity(intent);
		// Finishing removes the guide from the back stack, so Back from the home screen does not
		// return here.
		finish();
	}

	// 指引页面更改事件监听接口
	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int position) {
			// 设置底部小圆点选中状态
			for(int index = 0;index < mImageViewDots.length ; index++ ) {
				// The selected dot gets the filled image and every other index gets the empty one.
				// For example, on page 2 of 5, dot 2 is filled and dots 0, 1, 3 and 4 are empty.
				mImageViewDots[position].setBackgroundResource(R.drawable.img_dot_y);
				if (position != index) {
					mImageViewDots[index].setBackgroundResource(R.drawable.img_dot_n);
				}
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Records the index while the last page is being scrolled; with five images this is 4.
			if(position == views.size() - 1) {
				lastPageIndex = position;
			}
		}
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	/**
	 * 给ViewPager添加页面切换和触摸事件
	 */
	private void addViewPageListener() {
		// 绑定回调
		vp.setOnPageChangeListener(pageListener);
		//设置左滑屏幕跳转页面
		vp.setOnTouchListener(touchListener);
	}

	/**
	 * 添加ViewPager中所有点到ViewGroup中
	 */
	private void initImageViewDots() {
		ViewGroup lViewGroupDots = (ViewGroup) findViewById(R.id.guide_dot_group);
		// Creates one dot per guide page, so this runs after views has been filled.
		mImageViewDots = new ImageView[views.size()];
		for (int index = 0; index < views.size(); index++) {
			ImageView lImageViewDot = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// Turns the 15dp dimension resource into pixels and uses it as the left and right
			// margin of each dot.
			int margins = getResources().getDimensionPixelOffset(R.dimen.dp_15);
			layoutParams.setMargins(margins, 0, margins, 0);
			layoutParams.gravity = Gravity.CENTER;
			lImageViewDot.setLayoutParams(layoutParams);
			mImageViewDots[index] = lImageViewDot;
			// The pager starts on page 0, so only the first dot begins selected.
			if (index == 0) {
				mImageViewDots[index].setBackgroundResource(R.drawable.img_dot_y);
			} else {
				mImageViewDots[index].setBackgroundResource(R.drawable.img_dot_n);
			}
			lViewGroupDots.addView(lImageViewDot);
		}
	}
	
	
	/**
	 * Pages come from a fixed list of views built in advance. Each page's key object is the View
	 * itself, so isViewFromObject can simply compare identity.
	 */
	public class ViewPagerAdapter extends PagerAdapter{

        public ArrayList<View> view;
        
        public ViewPagerAdapter(ArrayList<View> views){
        	setViews(views);
        }
        private void setViews(ArrayList<View> views){
        	// A null list is replaced with an empty one, so getCount returns 0 rather than
        	// failing.
        	if (views != null) {
                this.view = views;
            } else {
                this.view = new ArrayList<View>();
            }
        }
        
        @Override
        public int getCount() {
            return view.size();
        }

        @Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view on destroy lets the same View instance be added to the container
			// again when its page comes back.
			container.removeView(view.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt view for this position at child index 0 and returns that same view
			// as the page key.
			container.addView(view.get(position),0);
			if(position == view.size() -1){
				
			}
			return view.get(position);
		}
    }
	
	/**
	 * 滑动到最后一页时，往左滑跳转到首页
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Remembers where the finger went down so the release can measure the horizontal
				// drag.
				touchStartX = (int) event.getX();
				break;
			case MotionEvent.ACTION_UP:
				// A leftward drag of more than 50 pixels on the last page leaves the guide. For
				// example, down at x=400 and up at x=320 gives 80, which is above 50, so on page 4
				// goHomePage runs.
				if((touchStartX - event.getX()) > 50 && (vp.getCurrentItem() == views.size()-1)) {
					goHomePage();
				}
				break;
			default:
				break;
			}
			// Returning false leaves the event to the ViewPager, so normal page swiping keeps
			// working.
			return false;
		}
	};
}
