/*
 * Shows a charity contest page: fixed header text, the current beneficiary's photo, name, age and
 * wish, a horizontal strip of their images, collected totals and a member list, with every size
 * derived from the screen width in AppApplication.phowidth. onCreate builds and sizes the views in
 * initUIs. It then calls LogicProcess, which reads the login state and schedules a Timer that
 * polls the same request every 15 seconds after a 2 second delay. A full load (getWishInfo) runs
 * on resume when the static isrefresh flag is set and on pull-to-refresh; it shows the wait dialog
 * and fills the page through setUIs. The timed load calls the quieter setUIsBytime. Both paths
 * overwrite the shared pageinfo field, which onClick and the image click handler read later, and
 * isTimer lets timer ticks do work only between onResume and onPause.
 */
package com.taldavex.yungou.activity.sing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.BaseActivity;
import com.taldavex.yungou.activity.ImageGalleryActivity;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.result.LoginResult;
import com.taldavex.yungou.bean.result.SingBean;
import com.taldavex.yungou.bean.result.SingObjImgBean;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.SingImgshowAdapter;
import com.taldavex.yungou.views.adapter.SingMemberListApdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshScrollView;
import com.taldavex.yungou.views.recyclervutil.MTLinearLayoutManager;
import com.ypy.eventbus.EventBus;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Registered as click listener only for the beneficiary avatar; onClick dispatches on the view id.
 */
public class SingMainActivity extends BaseActivity implements View.OnClickListener{
	/** 网络请求队列 */
	private RequestNetQueue qnq;
	/** 全局变量 */
	private AppApplication myapplication;
	/**
	 * Self reference used as Context, click listener and EventBus subscriber inside anonymous
	 * classes, where a bare this would mean the inner object.
	 */
	SingMainActivity activity=this;
	/**
	 * Registered in onCreate, unregistered in onDestroy, and passed to the member list adapter.
	 */
	private EventBus eventbus; // 事件总线
	/** 是否重新加载数据，是则刷新页面，否则不刷新 */
	public static boolean isrefresh = true;
	/** 令牌及用户信息 */
	private String token;
	/**
	 * Read in LogicProcess and again in each onStart; together with token it decides islogin.
	 */
	private LoginResult user;
	/** 是否已登录 */
	private boolean islogin=false;
	/** 是否重新加载图片数据 */
	private boolean refreshImg=true;
	// 等待层-加载
	private WWaitDialog waitDialog;
	/**
	 * Outer pull-to-refresh container; its listener starts getWishInfo, and each getWishInfo
	 * outcome calls onRefreshComplete to end the indicator.
	 */
	private PullToRefreshScrollView wishpage_scroll;//滚动视图
	private ImageView sing_top_iv,sing_list_title,sing_bot_iv,sing_help_icon,sing_help_heart;
	private TextView sing_top_tv1,sing_help_tvtt,sing_top_tv2,sing_top_tv3,sing_help_tv1,sing_help_tv2,sing_help_tv4,
	sing_bot_tvtotal,sing_bot_tv1,sing_bot_tv2,sing_bot_tvtotal1,sing_bot_tv3,sing_help_tv3,sing_help_remark;
	private RelativeLayout sing_top_rl,sing_mid_rl,sing_bot_rl,sing_top_rl_c1,sing_help_tt;
	/** 布局参数 */
	private LinearLayout.LayoutParams lp1;
	/**
	 * Each lpN below is built once in initUIs for one view and is not rebuilt later; all sizes
	 * come from phowidth.
	 */
	private LinearLayout.LayoutParams lp2;
	private RelativeLayout.LayoutParams lp3;
	private RelativeLayout.LayoutParams lp4;
	private RelativeLayout.LayoutParams lp5;
	private RelativeLayout.LayoutParams lp6;
	private RelativeLayout.LayoutParams lp7;
	private RelativeLayout.LayoutParams lp8;
	private LinearLayout.LayoutParams lp9;
	private LinearLayout.LayoutParams lp10;
	private RelativeLayout.LayoutParams lp11;
	private RelativeLayout.LayoutParams lp12;
	private RelativeLayout.LayoutParams lp13;
	private RelativeLayout.LayoutParams lp14;
	private RelativeLayout.LayoutParams lp15;
	private RelativeLayout.LayoutParams lp16;
	private RelativeLayout.LayoutParams lp17;
	private RelativeLayout.LayoutParams lp18;
	private RelativeLayout.LayoutParams lp19;
	private RelativeLayout.LayoutParams lp20;
    /** 底部listview */
	private ListView sing_list;
	// 对象照片
	private ImageView sing_help_iv1,sing_help_iv2;
	//滚轮图片
	private RecyclerView wishpage_imgs_rv;
	/**
	 * Horizontal manager for the image strip; created and configured in initUIs before the adapter
	 * is attached in setUIs.
	 */
	private MTLinearLayoutManager mHorizontalManager;// 横向标准线性
	/**
	 * Created on the first successful load that has images; later loads only replace its list.
	 */
	private SingImgshowAdapter imgadapter;
	/**底部排位适配器*/ 
	private SingMemberListApdapter memadapter;
	/** 标志活动数据 */
	private SingBean pageinfo;
	/** 定为年份 */
	private int cruyear=2015;
	// 图片数组
	private String[] mImages;
	/** 定时器 */
	private Timer mTimer=null;
	/**
	 * Polling task scheduled on mTimer; it is cancelled, together with the timer, in onDestroy.
	 */
	private TimerTask mTimertask=null;
	/**
	 * Gate for the polling task: set true in onCreate and onResume, false in onPause and
	 * onDestroy, so ticks while paused do nothing instead of being queued.
	 */
	private boolean isTimer=true;
	
	/** 动态设置listview高度使用 */
	private ViewGroup.LayoutParams params=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.activity_sing1_main);
		super.showPageTitle(true);
		super.setPageTitle("缘购“唱响”锦州");
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		mShowPageTitle.setBackgroundResource(R.color.tab_red_dark);
		eventbus = EventBus.getDefault();
		// The activity itself subscribes; onEventMainThread below is its receiving method.
		eventbus.register(activity);
		isrefresh = true;
		// The Timer must exist before LogicProcess schedules the polling task on it.
		mTimer = new Timer();
		isTimer = true;
		
		// initUIs has to run first: it looks up the views and creates waitDialog, which onResume,
		// the refresh listener and the timer callbacks use later.
		initUIs();// 初始化界面
		LogicProcess();// 初始化处理逻辑
	}

	// 初始化界面
	private void initUIs() {
		wishpage_scroll=(PullToRefreshScrollView) findViewById(R.id.sing_scroll);
		sing_list=(ListView) findViewById(R.id.sing_list);
		wishpage_imgs_rv=(RecyclerView)findViewById(R.id.sing_imgs_rv);
		sing_top_tv1=(TextView) findViewById(R.id.sing_top_tv1);
		sing_top_tv2=(TextView) findViewById(R.id.sing_top_tv2);
		sing_top_tv3=(TextView) findViewById(R.id.sing_top_tv3);
		sing_help_tv1=(TextView) findViewById(R.id.sing_help_tv1);
		sing_help_tv2=(TextView) findViewById(R.id.sing_help_tv2);
		sing_help_tv3=(TextView) findViewById(R.id.sing_help_tv3);
		sing_help_tv4=(TextView) findViewById(R.id.sing_help_tv4);
		sing_bot_tvtotal=(TextView) findViewById(R.id.sing_bot_tvtotal);
		sing_bot_tv1=(TextView) findViewById(R.id.sing_bot_tv1);
		sing_bot_tv2=(TextView) findViewById(R.id.sing_bot_tv2);
		sing_bot_tv3=(TextView) findViewById(R.id.sing_bot_tv3);
		sing_help_remark=(TextView) findViewById(R.id.sing_help_remark);
		sing_bot_tvtotal1=(TextView) findViewById(R.id.sing_bot_tvtotal1);
		sing_help_tvtt=(TextView) findViewById(R.id.sing_help_tvtt);
		sing_help_iv1=(ImageView) findViewById(R.id.sing_help_iv1);
		sing_help_iv2=(ImageView) findViewById(R.id.sing_help_iv2);
		sing_list_title=(ImageView) findViewById(R.id.sing_list_title);
		sing_bot_iv=(ImageView) findViewById(R.id.sing_bot_iv);			
		sing_help_icon=(ImageView) findViewById(R.id.sing_help_icon);
		sing_help_icon.setOnClickListener(activity);
		sing_help_heart=(ImageView) findViewById(R.id.sing_help_heart);
		sing_help_tt=(RelativeLayout) findViewById(R.id.sing_help_tt);
		sing_top_rl=(RelativeLayout) findViewById(R.id.sing_top_rl);		
		sing_top_rl_c1=(RelativeLayout) findViewById(R.id.sing_top_rl_c1);
		sing_mid_rl=(RelativeLayout) findViewById(R.id.sing_mid_rl);		
		sing_bot_rl=(RelativeLayout) findViewById(R.id.sing_bot_rl);
		// 根据屏幕改变大小
		if (AppApplication.phowidth <= 480) {
			sing_top_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			sing_top_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			sing_top_tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);	
			sing_help_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			sing_help_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			sing_help_tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			sing_help_tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			sing_bot_tvtotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
			sing_bot_tvtotal1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);	
			sing_help_tvtt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		} else if (AppApplication.phowidth <= 720) {
			sing_top_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			sing_top_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			sing_top_tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);	
			sing_help_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			sing_help_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			sing_help_tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			sing_help_tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			sing_bot_tvtotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
			sing_bot_tvtotal1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);	
			sing_help_tvtt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
		} else if (AppApplication.phowidth <= 1080) {
			sing_top_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			sing_top_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			sing_top_tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			sing_help_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			sing_help_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			sing_help_tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			sing_help_tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			sing_bot_tvtotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
			sing_bot_tvtotal1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);	
			sing_help_tvtt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
		} else if (AppApplication.phowidth <= 1440) {
			sing_top_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			sing_top_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			sing_top_tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);	
			sing_help_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			sing_help_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			sing_help_tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			sing_help_tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
			sing_bot_tvtotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
			sing_bot_tvtotal1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);	
			sing_help_tvtt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
		} else {
			sing_top_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			sing_top_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			sing_top_tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		}
		//不获取焦点
		sing_list.setFocusable(false);
		// 配置图片数据列表布局
		LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Image strip height is a quarter of the width, for example 1080 / 4 = 270 px.
		lpimg.height=AppApplication.phowidth/4;
		wishpage_imgs_rv.setLayoutParams(lpimg);
		// 配置动态检测图片列表配置
		mHorizontalManager = new MTLinearLayoutManager(activity);
		mHorizontalManager.setOrientation(MTLinearLayoutManager.HORIZONTAL);// 横向
		mHorizontalManager.setMilliSecondPerInch(1000);
		// The RecyclerView neither saves nor restores its own view state, such as scroll position,
		// when the activity is recreated.
		wishpage_imgs_rv.setSaveEnabled(false);
		wishpage_imgs_rv.setLayoutManager(mHorizontalManager);// 设置布局样式
		
		//最外框
		lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Header height is 12/17 of the width. Integer math truncates, so 1080 * 12 / 17 = 12960 /
		// 17 = 762 px. The sizes and margins below follow the same pattern, so the whole layout
		// scales with the screen width.
		lp1.height=AppApplication.phowidth*12/17;
		sing_top_rl.setLayoutParams(lp1);		
		//2框
		lp3=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Inner header box pinned to the bottom of the header, 3/14 of the width tall: 1080 * 3 /
		// 14 = 231 px.
		lp3.height=AppApplication.phowidth*3/14;
		lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		sing_top_rl_c1.setLayoutParams(lp3);		
		sing_top_tv1.setText("缘购");	
		sing_top_tv2.setText("“唱响”锦州 -让爱心与您同行");
		sing_top_tv3.setText("    本比赛是由远航示例集团旗下“缘购网”独家冠名的大型公益类活动。每名参赛者都有着一份对爱心公益事业的期盼与梦想。让我们来共同见证她们的精彩表演，来帮她们完成一份小小的心愿，同时也为爱心公益事业尽一份力量。");
		// 中框
		lp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Middle block height is 5/17 of the width, 317 px at 1080; the same ratio sets each
		// member row height in getTotalHeightofListView.
		lp2.height=AppApplication.phowidth*5/17;
		lp2.setMargins(5, 0, 5, 0);
		sing_mid_rl.setLayoutParams(lp2);
		
		// 对象照片
		lp4=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Beneficiary photo takes 10/17 of the width on the left (635 px at 1080). sing_help_iv2
		// sits to its right and stretches to the parent's right edge.
		lp4.width=AppApplication.phowidth*10/17;
		lp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		sing_help_iv1.setLayoutParams(lp4);
		lp5=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp5.height=AppApplication.phowidth*10/74;
		lp5.addRule(RelativeLayout.RIGHT_OF, R.id.sing_help_iv1);
		lp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp5.setMargins(AppApplication.phowidth*1/100, 0, AppApplication.phowidth*1/100 ,0 );
		sing_help_iv2.setLayoutParams(lp5);
		// 爱心
		lp16=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp16.width=AppApplication.phowidth*1/18;
		// Heart and its caption are placed by margins inside the middle block; the caption is
		// anchored right of the heart and aligned to its top.
		lp16.setMargins(AppApplication.phowidth*5/16, AppApplication.phowidth*1/9, 0, 0);
		sing_help_heart.setLayoutParams(lp16);
		//文字
		lp17=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp17.addRule(RelativeLayout.RIGHT_OF, R.id.sing_help_heart);
		lp17.addRule(RelativeLayout.ALIGN_TOP, R.id.sing_help_heart);//侧边对齐
		lp17.setMargins(AppApplication.phowidth*1/50, AppApplication.phowidth*1/32, 0, 0);
		sing_help_tv3.setLayoutParams(lp17);
		sing_help_tv3.setText("本期帮扶对象公益总筹集");
		//框
		lp19=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp19.width=AppApplication.phowidth*10/22;
		lp19.height=AppApplication.phowidth*10/85;
		// Box holding the current total, 10/22 of the width by 10/85, offset from the block's top
		// left by 5/11 and 5/26 of the width.
		lp19.setMargins(AppApplication.phowidth*5/11, AppApplication.phowidth*5/26, 0, 0);
		sing_help_tt.setLayoutParams(lp19);
		// ￥语	
		lp20=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp20.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp20.addRule(RelativeLayout.CENTER_VERTICAL);
		lp20.setMargins(AppApplication.phowidth*1/10, 0, 10 , 0);
		sing_help_tvtt.setLayoutParams(lp20);
		// 姓名
		lp6=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp6.width=AppApplication.phowidth*23/85;
		lp6.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Name label aligns its right edge with the photo's right edge; the left margin of 5/16 of
		// the width places it over the right part of the photo.
		lp6.addRule(RelativeLayout.ALIGN_RIGHT,R.id.sing_help_iv1);//姓名
		lp6.setMargins(AppApplication.phowidth*5/16, AppApplication.phowidth/55, 0, 0);
		sing_help_tv1.setLayoutParams(lp6);
		// 年龄
		lp7=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp7.width=AppApplication.phowidth*23/85;
		lp7.addRule(RelativeLayout.BELOW, R.id.sing_help_tv1);
		lp7.addRule(RelativeLayout.ALIGN_RIGHT,R.id.sing_help_iv1);
		// Age label sits below the name and shares the name's left edge and the photo's right
		// edge.
		lp7.addRule(RelativeLayout.ALIGN_LEFT,R.id.sing_help_tv1);//年龄
		lp7.setMargins(0, 0, 0 , 0);
		sing_help_tv2.setLayoutParams(lp7);
		// 头像
		lp15=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp15.width=AppApplication.phowidth*6/22;
		// Avatar is a square 6/22 of the width on a side (294 px at 1080), centred vertically at
		// the left.
		lp15.height=AppApplication.phowidth*6/22;
		lp15.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp15.addRule(RelativeLayout.CENTER_VERTICAL);
		lp15.setMargins(7, 0, 0, 0);
		sing_help_icon.setLayoutParams(lp15);
		// 自述
		lp8=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp8.addRule(RelativeLayout.ALIGN_LEFT,R.id.sing_help_iv2);
		// Wish text starts at the top left corner of sing_help_iv2 and extends to the parent's
		// bottom right, so it is laid over that image.
		lp8.addRule(RelativeLayout.ALIGN_TOP,R.id.sing_help_iv2);
		lp8.setMargins(8, AppApplication.phowidth/25, 8, 5);
		sing_help_tv4.setLayoutParams(lp8);
		// 下框配置
		//排位
		lp9=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp9.height=AppApplication.phowidth/18;
		lp9.setMargins(AppApplication.phowidth/70,5, AppApplication.phowidth/70,0);
		sing_list_title.setLayoutParams(lp9);	
		
		lp10=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Bottom block is 6/7 of the width tall and holds the total, the two instruction texts and
		// the organiser text.
		lp10.height=AppApplication.phowidth*6/7;
		sing_bot_rl.setLayoutParams(lp10);	
		// 总额
		lp11=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp11.width=AppApplication.phowidth*10/21;
		lp11.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp11.setMargins(0, AppApplication.phowidth/50, AppApplication.phowidth/24, 0);
		sing_bot_tvtotal.setLayoutParams(lp11);
		//￥
		lp18=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp18.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp18.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Currency sign and total amount are both pinned top right; only their right margins, 5/11
		// and 1/24 of the width, separate them horizontally.
		lp18.setMargins(0, AppApplication.phowidth/50,AppApplication.phowidth*5/11, 0);
		sing_bot_tvtotal1.setLayoutParams(lp18);
		sing_bot_tvtotal1.setText("￥");
		//说明文字
		lp12=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp12.height=AppApplication.phowidth*9/33;
		lp12.setMargins(AppApplication.phowidth/54, AppApplication.phowidth/7,AppApplication.phowidth/54, 0);
		sing_bot_tv1.setLayoutParams(lp12);
		sing_bot_tv1.setText("活动说明：\n1.   本次比赛历时3个月，共分为12轮（即每星期一轮）。淘汰人气排名最后的一名选手，也会有一名新选手以补位的方式加入比赛；\n2.   最后一轮比赛结束时，当轮人气排名第一的选手将会成为本届比赛的冠军，会获得“锦城公益之星”的称号和冠军奖品；\n3.   比赛会议人气高低来排名，观众可以通过缘购网站首页的专属比赛入口进入到活动界面，帮助自己喜爱的选手投票；\n4.   比赛结束时，会将所有投票金额捐赠给贫困家庭、失学儿童以及或有严重疾病无条件医治等群体。");
		//参与方式
		lp13=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		lp13.height=AppApplication.phowidth*3/19;
		// Second instruction text starts 16/36 of the width from the top of the bottom block,
		// below the first one, which starts at 1/7.
		lp13.setMargins(AppApplication.phowidth/54, AppApplication.phowidth*16/36,AppApplication.phowidth/54, 0);
		sing_bot_tv2.setLayoutParams(lp13);
		sing_bot_tv2.setText("参与方式：\n1.   通过网站首页专属入口进入活动页面，给您喜爱的选手还愿（投票）；\n2.   还愿（投票）为1缘购币/人气，参与者可以在个人界面充值缘购币；\n3.   每次可以还愿（投票）1人气或多人气；\n4.   您的还愿（投票）将会捐赠给爱心公益事业，感谢您对公益事业的支持与参与。");
		//组织单位
		lp14=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp14.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp14.setMargins(AppApplication.phowidth/53, 0,AppApplication.phowidth/53, 5);
		sing_bot_tv3.setLayoutParams(lp14);	
		sing_bot_tv3.setText("组织单位/组织：\n\n        远航示例集团\n        锦州广播电视台\n        共青团锦州市委员会\n\n本活动页面最终解释权由远航示例集团-缘购网所有。");
		
		// 等待层
		waitDialog = new WWaitDialog(activity);
		waitDialog.setMessage("正在加载");
		// Not cancelable, so the dialog closes only when a getWishInfo listener dismisses it.
		waitDialog.setCancelable(false);
		//隐藏底部列表
		sing_list.setVisibility(View.INVISIBLE);
		// 监听刷新
		wishpage_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Without a network the pull ends at once so the indicator does not keep spinning.
				// Otherwise getWishInfo's listeners end it.
				if (PhoneDeviceData.isConnNET(activity)) {
					waitDialog.show();
					getWishInfo();//获取活动进度
				} else {
					wishpage_scroll.onRefreshComplete();
				}
			}
		});

	}

	// 初始化处理逻辑
	private void LogicProcess() {
		//绑定网络请求唯一实例
		qnq = RequestNetQueue.getQueenInstance();
		//配置全局变量与是否已登录标识
		myapplication = (AppApplication) getApplication();
		token = myapplication.getToken();
		user = myapplication.getCurrentUser();
		// Logged in only when a user exists, its data is non-null and the token is non-empty; any
		// missing part counts as logged out.
		if (user == null || user.getData() == null || TextUtils.isEmpty(token)) {
			islogin=false;
		} else {
			islogin=true;
		}		
		// 定为当前年份
		cruyear=Calendar.getInstance().get(Calendar.YEAR);
		//创建定时器	
		mTimertask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread and only builds and queues a request; views
				// change later, in the response listener.
				if (isTimer&&PhoneDeviceData.isConnNET(activity)) {
					getWishInfoBytime();
				}
			}
		};
		// 每15秒请求数据
		mTimer.schedule(mTimertask, 2000,15 * 1000);
	}

	@Override
	protected void onStart() {
		super.onStart();
		//配置全局变量与是否已登录标识
		myapplication = (AppApplication) getApplication();
		// Recomputed on every start, so the flag later handed to the member adapter follows the
		// application's current token and user.
		token = myapplication.getToken();
		user = myapplication.getCurrentUser();
		if (user == null || user.getData() == null || TextUtils.isEmpty(token)) {
			islogin=false;
		} else {
			islogin=true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the polling that onPause switched off.
		isTimer=true;
		// 需要时重新加载数据
		if (isrefresh&&PhoneDeviceData.isConnNET(activity)) {
			waitDialog.show();
			getWishInfo();
		}
		isrefresh = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Polling pauses while the activity is not in the foreground; the timer thread itself
		// keeps running.
		isTimer=false;		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isTimer=false;
		// Cancel the task, then the timer; purge then drops cancelled tasks from the timer's
		// queue.
		mTimertask.cancel();
		mTimer.cancel();
		mTimer.purge();
		if (eventbus != null) {
			eventbus.unregister(activity);
		}
	}
	// 配置事件总线的监听事件
	// 方法名字固定必须这样写，否则订阅不到事件
	public void onEventMainThread(EventBusBean<String> actiontag) {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.sing_help_icon:
			// Opens a detail page only after a load has produced at least one beneficiary whose id
			// is present; otherwise the tap does nothing.
			if(pageinfo!=null&&pageinfo.getDuixiang()!=null&&pageinfo.getDuixiang().size()>0){
				if(pageinfo.getDuixiang().get(0)!=null&&pageinfo.getDuixiang().get(0).getId()!=null){
					Intent intent=new Intent(activity,WishUserInfoActivity.class);
					// The first beneficiary's id travels under the key "wish_user_id".
					intent.putExtra("wish_user_id", pageinfo.getDuixiang().get(0).getId());
					startActivity(intent);
				}				
			}			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSearch() {
		super.onSearch();
	}

	@Override
	protected void goBack() {
		super.goBack();
		// The base goBack runs first, then this activity finishes.
		finish();
	}
	/**
	 * 获取活动详情
	 */
	private void getWishInfo(){
		// 绑定接口链接
		StringBuilder url = new StringBuilder("http://www.shop.example/?api" + ConstantCache.Sing_Page);
		// The builder adds no parameters, so the request URL is the concatenated string as
		// re-serialised by Uri.
		Uri.Builder builder = Uri.parse(url.toString()).buildUpon();
		// http listen
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					try {
						// 转换为实体类解析,反馈请求成功
						pageinfo = JSON.parseObject(response.toString(), SingBean.class);
						if (pageinfo == null) {
						} else if ("1".equals(pageinfo.getStatus())) {// status=1
							setUIs();
						}
					} catch (Exception e) {
						//"加载异常"
						pageinfo = null;
						if (waitDialog != null) {
							waitDialog.dismiss();
						}
						wishpage_scroll.onRefreshComplete();
					}
				}
				// Dialog and refresh indicator are closed after every delivered response,
				// including null ones and those whose status is not "1".
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				wishpage_scroll.onRefreshComplete();//使刷新完成
			}
		};
		// 加载异常
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request closes the dialog and indicator but leaves pageinfo as it was.
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				wishpage_scroll.onRefreshComplete();
			}
		};
		// 组合与请求后台
		JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten,
				errorlisten);
		// 配置不使用缓存
		jsonre.setShouldCache(false);
		qnq.addTask(activity, jsonre);
	}
	/**
	 * 配置界面
	 */
	private void setUIs() {
		// Avatar is loaded only when there is at least one beneficiary; user136 is shown while
		// loading and on failure.
		if(pageinfo.getDuixiang()!=null&&pageinfo.getDuixiang().size()>0){
			// 对象头像
			Glide.with(activity)
					.load(pageinfo.getDuixiang().get(0).getImgurl())
					.placeholder(R.drawable.user136)
					.error(R.drawable.user136)
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(sing_help_icon);
					
		}	
		// alltotal fills the bottom total, nowtotal the box in the middle block. setUIsBytime
		// updates only alltotal.
		sing_bot_tvtotal.setText(pageinfo.getAlltotal());
		sing_help_tvtt.setText(pageinfo.getNowtotal());		
		//判断是否有数据
		if(pageinfo!=null&&pageinfo.getDuixiang()!=null&&pageinfo.getDuixiang().size()>0
				&&pageinfo.getDuixiang().get(0)!=null){
			sing_help_tv1.setText("姓名："+pageinfo.getDuixiang().get(0).getName());
			sing_help_tv2.setText("年龄："+pageinfo.getDuixiang().get(0).getNianling()+"岁");
			sing_help_tv4.setText(pageinfo.getDuixiang().get(0).getHopedesc());
			//副标题
			sing_help_remark.setText(pageinfo.getDuixiang().get(0).getLongdesc());
		}else{
			sing_help_tv1.setText("姓名：");
			sing_help_tv2.setText("年龄：");
			sing_help_tv4.setText("");
			sing_help_remark.setText("");
		}
		// Image strip is touched only when the first beneficiary has images; otherwise it keeps
		// whatever it last showed.
		if (pageinfo.getDuixiang()!=null&&pageinfo.getDuixiang().size()>0
				&&pageinfo.getDuixiang().get(0)!=null&&
				pageinfo.getDuixiang().get(0).getImginfo() != null
				&& pageinfo.getDuixiang().get(0).getImginfo().size() > 0) {
			// 填充图片地址数组
			enquipImages();
			// Adapter and click handler are set up once. The handler reads the mImages field when
			// tapped, so after a refresh it uses the array rebuilt by enquipImages.
			if (imgadapter == null) {
				imgadapter = new SingImgshowAdapter(activity, pageinfo.getDuixiang().get(0).getImginfo());
				wishpage_imgs_rv.setAdapter(imgadapter);
				// 点击查看图片
				imgadapter.setOnItemClickLitener(new SingImgshowAdapter.OnItemClickLitener() {
					@Override
					public void onItemClick(View view, int position) {
						if (mImages != null) {
							Intent lIntentImageGallery = new Intent(activity, ImageGalleryActivity.class);
							// Full URL array plus the tapped position go to the gallery under
							// "IMAGES" and "CURR_POS".
							lIntentImageGallery.putExtra("IMAGES", mImages);
							lIntentImageGallery.putExtra("CURR_POS", position);
							startActivity(lIntentImageGallery);
						}
					}
				});
			} else {// 刷新数据
				// Later loads swap in the new image list only while refreshImg is true; it starts
				// true.
				if (refreshImg) {
					imgadapter.setPathList(pageinfo.getDuixiang().get(0).getImginfo());
				}
			}
		} 
		// 列表显示
		if (pageinfo.getData() != null && pageinfo.getData().size() > 0) {// 配置活动列表		
			 sing_list.setVisibility(View.VISIBLE);
			// 无限多条
			if (memadapter == null) {
				// Created once with the first member list and the shared event bus; later loads
				// replace the list in place.
				memadapter = new SingMemberListApdapter(pageinfo.getData(), activity, eventbus);
				sing_list.setAdapter(memadapter);
			}else{
				memadapter.setmList(pageinfo.getData());
			}	
			// Set after every load, so a login state recomputed in onStart reaches the rows on the
			// next full or timed load.
			memadapter.setIslogin(islogin);
			// 按条目数设置列表高度
			getTotalHeightofListView(sing_list);
			
		} else {
			sing_list.setVisibility(View.GONE);
		}		
	}
	 /**
     * 动态设置ListView的高度
     * @param listView
     */
    private void getTotalHeightofListView(ListView listView) {
        // Without an adapter there is no row count to size from, so the height stays as it is.
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
        	return;
        	}        
            params = listView.getLayoutParams();
            // Each row is counted as 5/17 of the screen width, evaluated left to right. With width
            // 1080 and 3 rows: 1080 * 5 / 17 = 317, times 3 = 951 px. The list gets this fixed
            // height so the outer scroll view scrolls through all rows.
            params.height = AppApplication.phowidth*5/17*mAdapter.getCount();
            listView.setLayoutParams(params);
            listView.requestLayout();
            // The outer scroll view is re-laid out too, because its content height changed with
            // the list.
            wishpage_scroll.requestLayout();
    }
	/**
	 * 填充图片数组
	 */
	private void enquipImages() {
		// One slot per image of the first beneficiary, filled in order from the list the adapter
		// also uses, so strip position i maps to mImages[i].
		mImages = new String[pageinfo.getDuixiang().get(0).getImginfo().size()];
		for (int i = 0; i < pageinfo.getDuixiang().get(0).getImginfo().size(); i++) {
			SingObjImgBean wpimg = pageinfo.getDuixiang().get(0).getImginfo().get(i);
			mImages[i] = wpimg.getImg();
		}
	}
	/**
	 * 定时获取活动详情
	 */
	private void getWishInfoBytime(){
		// 绑定接口链接
		StringBuilder url = new StringBuilder("http://www.shop.example/?api" + ConstantCache.Sing_Page);
		// Same request as getWishInfo, but without the wait dialog or the pull-to-refresh
		// indicator.
		Uri.Builder builder = Uri.parse(url.toString()).buildUpon();
		// http listen
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					try {
						// 转换为实体类解析,反馈请求成功
						pageinfo = JSON.parseObject(response.toString(), SingBean.class);
						if (pageinfo == null) {
						} else if ("1".equals(pageinfo.getStatus())) {// status=1
							setUIsBytime();
						}
					} catch (Exception e) {
						//"加载异常"
					}
				}
			}
		};
		// 加载异常
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
		// 组合与请求后台
		JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten,
				errorlisten);
		// 配置不使用缓存
		jsonre.setShouldCache(false);
		qnq.addTask(activity, jsonre);
	}
	/**
	 * 配置数据
	 */
	private void setUIsBytime() {
		if(pageinfo.getDuixiang()!=null&&pageinfo.getDuixiang().size()>0){
			// 对象头像
			Glide.with(activity)
					.load(pageinfo.getDuixiang().get(0).getImgurl())
					.placeholder(R.drawable.user136)
					.error(R.drawable.user136)
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(sing_help_icon);
			
		}
		// Only the overall total is refreshed here; the current total in the middle box changes
		// only on a full load.
		sing_bot_tvtotal.setText(pageinfo.getAlltotal());
		//判断是否有数据
		if(pageinfo!=null&&pageinfo.getDuixiang()!=null&&pageinfo.getDuixiang().size()>0
				&&pageinfo.getDuixiang().get(0)!=null){
			sing_help_tv1.setText("姓名："+pageinfo.getDuixiang().get(0).getName());
			sing_help_tv2.setText("年龄："+pageinfo.getDuixiang().get(0).getNianling()+"岁");
			sing_help_tv4.setText(pageinfo.getDuixiang().get(0).getHopedesc());
			//副标题
			sing_help_remark.setText(pageinfo.getDuixiang().get(0).getLongdesc());
		}else{
			sing_help_tv1.setText("姓名：");
			sing_help_tv2.setText("年龄：");
			sing_help_tv4.setText("");
			sing_help_remark.setText("");
		}
		// 列表显示
		if (pageinfo.getData() != null && pageinfo.getData().size() > 0) {// 配置活动列表		
			 sing_list.setVisibility(View.VISIBLE);
			// 无限多条
			if (memadapter == null) {
				memadapter = new SingMemberListApdapter(pageinfo.getData(), activity, eventbus);
				sing_list.setAdapter(memadapter);
			}else{
				// Existing adapter gets the new list. If no full load has created one yet, the
				// first poll with members creates it here with the same arguments as setUIs.
				memadapter.setmList(pageinfo.getData());
			}	
			memadapter.setIslogin(islogin);			
			// 按条目数设置列表高度
			getTotalHeightofListView(sing_list);
			
		} else {
			// An empty or missing member list removes the list from the layout entirely, not just
			// from view.
			sing_list.setVisibility(View.GONE);
		}		
	}
}
