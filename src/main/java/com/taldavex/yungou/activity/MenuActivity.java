/*
 * Hosts the app's four bottom tabs: main, all, cart and mine. Each tab's fragment is added the
 * first time it is chosen, under the tag "fragment" plus the tab's view id; after that it is only
 * shown or hidden, so it keeps its state. switchModule does the fragment transaction and then
 * highlights the chosen tab. The activity listens on EventBus, registering in onCreate and
 * unregistering in onDestroy, to pick the cart tab, update the cart badge and refresh the main
 * fragment. Back must be pressed twice within two seconds to leave.
 */
package com.taldavex.yungou.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.fragment.AllFragment;
import com.taldavex.yungou.fragment.CartFragment;
import com.taldavex.yungou.fragment.MainFragment_1;
import com.taldavex.yungou.fragment.MineFragment;
import com.taldavex.yungou.utils.SystemBarTintManager;
import com.taldavex.yungou.views.BadgeView;
import com.ypy.eventbus.EventBus;

public class MenuActivity extends BaseActivity {
	public String           TAG = "MenuActivity";
	private LinearLayout    mMainLayout;
	private ImageView       mMainImageView;
	private LinearLayout    mAllLayout;
	private ImageView       mAllImageView;
	private LinearLayout    mCartLayout;
	private ImageView       mCartImageView;
	private LinearLayout    mMineLayout;
	private ImageView       mMineImageView;
	private FragmentManager mFragmentManager;
	/**
	 * View id of the selected tab's icon (R.id.main, R.id.all, R.id.cart or R.id.mine), also used
	 * as switchModule's current id.
	 */
	private int             mSelectedModule;

	private FragmentTransaction transaction;
	/**
	 * Tag of the fragment now shown; it starts empty, so before the first switch the lookup finds
	 * no fragment to hide.
	 */
	private String              mCurrentfragmentTag = "";
	public int buyNum = 0;
	private MainFragment_1 mainfrag=null;
	private EventBus evenbus;
	// 底部图片角标
	private BadgeView badgeView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// From API 19 the root is padded by the status-bar inset at the top and the navigation-bar
		// inset at the bottom.
		if (Build.VERSION.SDK_INT >= 19) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			findViewById(R.id.ll_base).setPadding(0, config.getPixelInsetTop(false), 0, config.getPixelInsetBottom());
		}
		AppApplication application = (AppApplication) getApplication();
		application.addCurrentActivity(MenuActivity.this);
		mFragmentManager = getSupportFragmentManager();
		evenbus = EventBus.getDefault();
		// Registration comes before the badge event posted below, and findViews runs before it
		// too, so this activity receives the event and the badge already exists.
		evenbus.register(this);
		findViews();
		initViews();
		mSelectedModule = getIntent().getIntExtra("module", R.id.main);
		
		// Passing 0 as the current id forces the switch, because generated resource ids are never
		// 0.
		switchModule(mSelectedModule, 0);
		
		// 购物车有商品时显示角标
		if(ConstantCache.goodsPurList!=null 
				&& ConstantCache.goodsPurList.size()>0) {
			evenbus.post(new EventBusBean<String>(""+ConstantCache.goodsPurList.size(), "car_purnum"));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The "cart" event only sets mSelectedModule, so the switch to that tab happens here on
		// the next resume.
		switchModule(mSelectedModule, 0);
	}
	/**
	 * 初始化
	 */
	private void findViews() {
		mMainLayout = (LinearLayout) findViewById(R.id.module_main);
		mAllLayout = (LinearLayout) findViewById(R.id.module_all);
		mCartLayout = (LinearLayout) findViewById(R.id.module_cart);
		mMineLayout = (LinearLayout) findViewById(R.id.module_mine);
		mMainImageView = (ImageView) findViewById(R.id.main);
		mAllImageView = (ImageView) findViewById(R.id.all);
		mCartImageView = (ImageView) findViewById(R.id.cart);
		mMineImageView = (ImageView) findViewById(R.id.mine);
		//底部图片角标
		badgeView = new BadgeView(this, mCartImageView);
		badgeView.setBadgeMargin(0, -4);
		badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badgeView.setTextSize(12);
		badgeView.setTextColor(this.getResources().getColor(R.color.tab_red)); 
		badgeView.setBadgeBackgroundColor(this.getResources().getColor(R.color.bg_white));
		badgeView.hide();
	}

	/**
	 * 设置监听事件
	 */
	private void initViews() {
		mMainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each listener passes mSelectedModule as the current id, so switchModule itself
				// skips re-selecting the tab that is already chosen.
				if (v.getId() != mSelectedModule) {
					switchModule(R.id.main, mSelectedModule);
					Log.i(TAG, "mQualityLayout");
				}
			}
		});
		mAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() != mSelectedModule) {
					switchModule(R.id.all, mSelectedModule);
					Log.i(TAG, "mClassifyLayout ");
				}
			}
		});
		mCartLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() != mSelectedModule) {
					switchModule(R.id.cart, mSelectedModule);
					Log.i(TAG, "mRankingLayout");
				}
			}
		});
		mMineLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() != mSelectedModule) {
					switchModule(R.id.mine, mSelectedModule);
					Log.i(TAG, "mManageLayout");
				}
			}
		});
	}
	
	/**
	 * Receives EventBus events by tag on the main thread. "cart" selects the cart tab for the next
	 * resume, "car_purnum" sets the badge count, and "msm_infos_nums" refreshes the main fragment.
	 */
	public void onEventMainThread(EventBusBean<String> actiontag) {
		if ("cart".equals(actiontag.getMsgtag())) {
			mSelectedModule = R.id.cart;
		}
		else if ("car_purnum".equals(actiontag.getMsgtag())) {
			String carpurnum=actiontag.getObjact();
			// An empty count or "0" hides the badge; for example "3" shows 3.
			if(!TextUtils.isEmpty(carpurnum)
					&& !"0".equals(carpurnum)){
				badgeView.setText(carpurnum);
				badgeView.show();
			}
			else{
				badgeView.hide();
			}
		}
		else if ("msm_infos_nums".equals(actiontag.getMsgtag())) {
			// The refresh runs only while the main tab is selected, when the current tag names the
			// main fragment.
			if (R.id.main == mSelectedModule) {
				mainfrag = (MainFragment_1) mFragmentManager.findFragmentByTag(mCurrentfragmentTag);
				if (mainfrag != null)
					mainfrag.refreshdata();
		    }
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(evenbus!=null){evenbus.unregister(this);}
	}
	/**
	 * 切換Fragment
	 * 
	 * @param moudleId
	 */
	public void switchModule(int moudleId, int currentMoudleId) {
		if (moudleId != currentMoudleId) {
			String frontTag = "fragment" + moudleId;
			transaction = mFragmentManager.beginTransaction();
			Fragment currentFragment = mFragmentManager.findFragmentByTag(mCurrentfragmentTag);
			if (currentFragment != null)
				transaction.hide(currentFragment);
			Fragment frontFragment = mFragmentManager.findFragmentByTag(frontTag);
			if (frontFragment != null)
				transaction.show(frontFragment);
			else {
				Fragment frontFrag = makeFragment(moudleId);
				transaction.add(R.id.fragment_layout, frontFrag, frontTag);
			}
			mCurrentfragmentTag = frontTag;
			transaction.commitAllowingStateLoss();
			setSelecteModule(moudleId);
		}
	}

	/**
	 * Returns null for any id other than the four tab ids.
	 */
	private Fragment makeFragment(int moudleId) {
		Fragment fragment = null;
		switch (moudleId) {
		case R.id.main:
			fragment = new MainFragment_1();
			break;
		case R.id.all:
			fragment = new AllFragment();
			break;
		case R.id.cart:
			fragment = new CartFragment();
			break;
		case R.id.mine:
			fragment = new MineFragment();
			break;
		default:
			break;
		}
		return fragment;
	}

	/**
	 * 设置选中模式
	 */
	private void setSelecteModule(int moudleId) {
		// All four tabs are cleared first, so exactly one is highlighted for a known id and none
		// for any other id.
		mSelectedModule = moudleId;
		setQualityModuleState(false);
		setClassifyModuleState(false);
		setRankingModuleState(false);
		setManageModuleState(false);

		switch (moudleId) {
		case R.id.main:
			setQualityModuleState(true);
			break;
		case R.id.all:
			setClassifyModuleState(true);
			break;
		case R.id.cart:
			setRankingModuleState(true);
			break;
		case R.id.mine:
			setManageModuleState(true);
			break;
		}
	}

	/**
	 * 首页
	 * 
	 * @param state
	 */
	private void setQualityModuleState(boolean state) {
		mMainLayout.setSelected(state);
		mMainImageView.setSelected(state);
	}

	/**
	 * 分类
	 * 
	 * @param state
	 */
	private void setClassifyModuleState(boolean state) {
		mAllLayout.setSelected(state);
		mAllImageView.setSelected(state);
	}

	/**
	 * 购物车
	 * 
	 * @param state
	 */
	private void setRankingModuleState(boolean state) {
		mCartLayout.setSelected(state);
		mCartImageView.setSelected(state);
	}

	/**
	 * 我的
	 * 
	 * @param state
	 */
	private void setManageModuleState(boolean state) {
		mMineLayout.setSelected(state);
		mMineImageView.setSelected(state);
	}

	/**
	 * 退出
	 */
	private long mExitTime;

	@Override
	public void onBackPressed() {
		// A press more than 2000 ms after the recorded one records the new time and prompts; a
		// press within that window runs the default back handling.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			mExitTime = System.currentTimeMillis();
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
		}
	}
}
