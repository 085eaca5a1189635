/*
 * Runs the bottom-tab home screen. Each of five tab rows maps to a fragment that switchModule
 * shows, hiding the previous one by its tag, while setSelecteModule highlights the matching tab.
 * EventBus messages reach onEventMainThread to change the target tab, set the cart badge count,
 * refresh the main fragment or reload groups. Local broadcasts about contact or group changes
 * start a background read from the Easemob SDK, then a Volley GET to the shop API. Its result is
 * saved into HxMobModel and announced with another EventBus post. onCreate registers both EventBus
 * and the receiver, and onDestroy unregisters them, so the two must stay paired.
 */
package com.taldavex.yungou.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.hxmob.HxGroupInfo;
import com.taldavex.yungou.bean.hxmob.HxUserInfo;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.HxMobHelper;
import com.taldavex.yungou.engin.HxMobModel;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.fragment.AllFragment;
import com.taldavex.yungou.fragment.CartFragment;
import com.taldavex.yungou.fragment.ChatSplashFragment;
import com.taldavex.yungou.fragment.MainFragment_3;
import com.taldavex.yungou.fragment.MineFragment;
import com.taldavex.yungou.utils.SystemBarTintManager;
import com.taldavex.yungou.views.BadgeView;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

	
	/**
	 * Alias for this activity, used inside anonymous listeners and tasks where a bare this would
	 * mean the inner object.
	 */
	HomeActivity CTHA = this;
	private LinearLayout mMainLL, mAllLL, mCartLL, mShareLL,
			mMineLL;
	private TextView mMainLayout, mAllLayout, mCartLayout,
			mShareLayout, mMineLayout;
	private ImageView mMainImageView, mAllImageView, mCartImageView,
			mShareImageView, mMineImageView;

	private FragmentManager mFragmentManager;

	/**
	 * Tag of the fragment now shown, built as "fragment" plus the module id; empty before the
	 * first switch and restored from saved state, so a recreated activity can hide the fragment
	 * the system re-attached.
	 */
	private String mCurrentfragmentTag = "";

	private FragmentTransaction transaction;

	/**
	 * Holds a tab ImageView id such as R.id.main; it doubles as the module key that makeFragment
	 * and setSelecteModule switch on.
	 */
	private int mSelectedModule;

	public int buyNum = 0;
	private MainFragment_3 mainfrag= null;
	private EventBus evenbus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		// On API 19 and above the bars can draw over content, so the root layout is padded by the
		// status bar and navigation bar insets.
		if (Build.VERSION.SDK_INT >= 19) {// 根据状态栏和导航栏留出内边距
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			View rootlayout = this.findViewById(R.id.ll_base);
			rootlayout.setPadding(0, config.getPixelInsetTop(false), 0, config.getPixelInsetBottom());
		}
		AppApplication application = (AppApplication) getApplication();
		AppApplication.addCurrentActivity(this);
		mFragmentManager = getSupportFragmentManager();

		evenbus = EventBus.getDefault();
		evenbus.register(this);
		findViews();
		initViews();

		//启动默认界面
		mSelectedModule = getIntent().getIntExtra("module", R.id.main);
		if (savedInstanceState != null) {
			mCurrentfragmentTag = savedInstanceState.getString("current_fragment_tag", "");
		}
		// Passing 0 as the current id makes the guard in switchModule pass, because Android
		// resource ids are non-zero.
		switchModule(mSelectedModule, 0);
		// Posted after register above, so this activity's own onEventMainThread receives it and
		// the cart badge shows the cached purchase count.
		if(ConstantCache.goodsPurList != null && ConstantCache.goodsPurList.size() > 0){
			evenbus.post(new EventBusBean<String>(""+ConstantCache.goodsPurList.size(), "car_purnum"));
		}
		qnq = RequestNetQueue.getQueenInstance();
		myapplication = (AppApplication) CTHA.getApplication();
		token = myapplication.getToken();
		hx_id = HxMobModel.getInstance(CTHA).getCurrentUsernName();
		// userid stays null when no user or user data is present.
		if(myapplication.getCurrentUser() != null && myapplication.getCurrentUser().getData() != null){
			userid = myapplication.getCurrentUser().getData().getId();
		}
		//进入主页面，启动监听环信好友和群组的变化
		HxMobHelper.getInstance().registerGroupAndContactListener();
		// Paired with unregisterBroadcastReceiver in onDestroy.
		registerBroadcastReceiver();
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-running the switch here applies a tab chosen while away, such as the "cart" event,
		// which only stores the id; when the id is unchanged the same fragment is hidden and shown
		// in one transaction, leaving it visible.
		switchModule(mSelectedModule, 0);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("current_fragment_tag", mCurrentfragmentTag);
	}
	private void findViews() {
		mMainLL = (LinearLayout) findViewById(R.id.main_ll);
		mAllLL = (LinearLayout) findViewById(R.id.all_ll);
		mCartLL = (LinearLayout) findViewById(R.id.cart_ll);
		mShareLL = (LinearLayout) findViewById(R.id.share_ll);
		mMineLL = (LinearLayout) findViewById(R.id.mine_ll);

		mMainLayout = (TextView) findViewById(R.id.module_main);
		mAllLayout = (TextView) findViewById(R.id.module_all);
		mCartLayout = (TextView) findViewById(R.id.module_cart);
		mShareLayout = (TextView) findViewById(R.id.module_share);
		mMineLayout = (TextView) findViewById(R.id.module_mine);

		mMainImageView = (ImageView) findViewById(R.id.main);
		mAllImageView = (ImageView) findViewById(R.id.all);
		mCartImageView = (ImageView) findViewById(R.id.cart);
		mShareImageView = (ImageView) findViewById(R.id.share);
		mMineImageView = (ImageView) findViewById(R.id.mine);
		
		// Badge is anchored to the cart icon and stays hidden until a non-zero count arrives via
		// "car_purnum".
		badgeView = new BadgeView(this,mCartImageView); 
        //设置提示信息显示的位置  
        badgeView.setBadgeMargin(0, -4);  
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT); 
        badgeView.setTextSize(12);
        badgeView.setTextColor(getResources().getColor(R.color.tab_red));
        badgeView.setBadgeBackgroundColor(getResources().getColor(R.color.bg_white));
        badgeView.hide();
	}
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver broadcastReceiver;
	private ArrayList<HxUserInfo> contactslist;
	private List<String> usernames;
	private Map<String, EaseUser> mapcon;
	private List<EaseUser> contacts=null;
	
	private ArrayList<HxGroupInfo> netlist;
	private List<EMGroup> hxlist;
	private RequestNetQueue qnq;
	private AppApplication myapplication;
	private String token;

	private String userid=null;
	private String hx_id=null;
	private BadgeView badgeView;
	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet.
	 */
	private long mExitTime;
	/**
	 * 注册广播
	 */
	private void registerBroadcastReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_contact_changed");
		intentFilter.addAction("action_group_changed");
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(action.equals("action_contact_changed")){
					getHXConstact();
				}else if(action.equals("action_group_changed")){
					getHXGroup();
				}
			}
		};
		broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}

	private void unregisterBroadcastReceiver(){
		broadcastManager.unregisterReceiver(broadcastReceiver);
	}
	
	private void initViews() {
		mMainLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() != mSelectedModule) {
					// switchModule also compares target and current ids, so a click on the tab
					// already shown commits nothing.
					switchModule(R.id.main, mSelectedModule);
				}
			}
		});
		mAllLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() != mSelectedModule) {
					switchModule(R.id.all, mSelectedModule);
				}
			}
		});
		mCartLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() != mSelectedModule) {
					switchModule(R.id.cart, mSelectedModule);
				}
			}
		});

		mShareLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() != mSelectedModule) {
					switchModule(R.id.share, mSelectedModule);
				}
			}
		});
		mMineLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() != mSelectedModule) {
					switchModule(R.id.mine, mSelectedModule);
				}
			}
		});
	}

	/**
	 * Dispatches on the message tag; any tag not listed is ignored.
	 */
	public void onEventMainThread(EventBusBean<String> actiontag){
		if("cart".equals(actiontag.getMsgtag())){
			// Only records the target; the fragment switch happens at the next onResume.
			mSelectedModule = R.id.cart;
		}else if("car_purnum".equals(actiontag.getMsgtag())){
			String carpurnum = actiontag.getObjact();
			// An empty count or "0" hides the badge; "3" shows 3.
			if(TextUtils.isEmpty(carpurnum) || "0".equals(carpurnum)){
				badgeView.hide();
			}else{
				badgeView.setText(carpurnum);
				badgeView.show();
			}
		}else if("msm_infos_nums".equals(actiontag.getMsgtag())){
			
			if(R.id.main == mSelectedModule){
				// With the main tab selected the current tag is "fragment" plus R.id.main, which
				// makeFragment filled with a MainFragment_3, so the cast matches.
				mainfrag = (MainFragment_3) mFragmentManager.findFragmentByTag(mCurrentfragmentTag);
				if(mainfrag != null){
					mainfrag.refreshdata();
				}
			}
		}else if("group_refresh_exit".equals(actiontag.getMsgtag())){
			getHXGroup();
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if(evenbus != null){
        	evenbus.unregister(this);
        }
        unregisterBroadcastReceiver();
    }
	
	/**
	 * Each fragment is added once under its tag and later only hidden or shown, so it keeps its
	 * views and state across tab changes. commitAllowingStateLoss lets a switch run after
	 * onSaveInstanceState without throwing, at the cost that such a transaction is not restored.
	 */
	public void switchModule(int moudleId, int currentMoudleId) {
		if(moudleId != currentMoudleId){
			String frontTag = "fragment" + moudleId;
			transaction = mFragmentManager.beginTransaction();
			// 隐藏之前的
			Fragment currentFragment = mFragmentManager.findFragmentByTag(mCurrentfragmentTag);
			if (currentFragment != null) {
				transaction.hide(currentFragment);
			}
			
			//显示新的
			Fragment frontFragment = mFragmentManager.findFragmentByTag(frontTag);
			if (frontFragment != null) {
				transaction.show(frontFragment);
			} else {
				// Only the five tab ids yield a fragment; any other id gives null.
				frontFragment = makeFragment(moudleId);
				transaction.add(R.id.fragment_layout, frontFragment, frontTag);
			}
			// Updated before commit so the next switch hides this fragment.
			mCurrentfragmentTag = frontTag;

			transaction.commitAllowingStateLoss();
			setSelecteModule(moudleId);
		}
	}

	private Fragment makeFragment(int moudleId) {
		Fragment fragment = null;
		switch (moudleId) {
		case R.id.main:
			fragment = new MainFragment_3();
			break;
		case R.id.all:
			fragment = new AllFragment();
			break;
		case R.id.cart:
			fragment = new CartFragment();
			break;
		case R.id.share:
			fragment = new ChatSplashFragment();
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
	 * Clears all five tabs first so exactly one stays highlighted; an unknown id leaves none
	 * selected.
	 */
	private void setSelecteModule(int moudleId) {
		mSelectedModule = moudleId;
		setQualityModuleState(false);
		setClassifyModuleState(false);
		setRankingModuleState(false);
		setShareModuleState(false);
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
		case R.id.share:
			setShareModuleState(true);
			break;
		case R.id.mine:
			setManageModuleState(true);
			break;
		default:
			break;
		}
	}
	
	private void setQualityModuleState(boolean state) {
		mMainLayout.setSelected(state);
		mMainImageView.setSelected(state);
	}

	private void setClassifyModuleState(boolean state) {
		mAllLayout.setSelected(state);
		mAllImageView.setSelected(state);
	}

	private void setRankingModuleState(boolean state) {
		mCartLayout.setSelected(state);
		mCartImageView.setSelected(state);
	}

	private void setShareModuleState(boolean state) {
		mShareLayout.setSelected(state);
		mShareImageView.setSelected(state);
	}
	
	private void setManageModuleState(boolean state) {
		mMineLayout.setSelected(state);
		mMineImageView.setSelected(state);
	}
	
	@Override
	public void onBackPressed() {
		// First press records the time and shows a toast; a second press within 2000 ms exits.
		// Presses at 10,000 and 11,500 ms differ by 1500, so the second one exits.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			mExitTime = System.currentTimeMillis();
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * 获取好友列表
	 */
	private void getHXConstact() {
		 // Contact names are read off the UI thread with exceptions swallowed; onPostExecute then
		 // runs on the UI thread and starts the server request whether or not the read succeeded.
		 new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					
					try {
						usernames = EMContactManager.getInstance().getContactUserNames();
						EMChat.getInstance().isLoggedIn();
					} catch (Exception e) {
						
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					//获取服务器好友列表
					getNetContacts();
					
				}
			}.execute();
	}
	

	/**
	 * Builds a GET with the session token. On status 1 the "data" array is parsed into HxUserInfo,
	 * and an EaseUser keyed by hx_id is built for each entry. The list, map and raw list are saved
	 * to HxMobModel, and "constact_refresh" is posted. With duplicate hx_id values the map keeps
	 * the last entry while the list keeps both.
	 */
	private void getNetContacts(){
		
		Uri.Builder builder = Uri.parse("https://www.shop.example/?api"+
		 ConstantCache.HX_Contacts+"&token="+myapplication.getToken()).buildUpon();
		 Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response) {
				if(response == null){
					return;
				}
				if(TextUtils.isEmpty(response.toString())){
					return;
				}
				try {
					// getInt and getString throw JSONException when a key is missing or of the
					// wrong type; the catch below then drops the response.
					int status = response.getInt("status");
					String data = response.getString("data");
					if(1 == status){
						contactslist = (ArrayList<HxUserInfo>) JSON.parseArray(data, HxUserInfo.class);
						if(contactslist != null){
							mapcon = new HashMap<String, EaseUser>();
							contacts = new ArrayList<EaseUser>();
							for(int i=0; i<contactslist.size(); i++){
								EaseUser eu = new EaseUser(contactslist.get(i).getHx_id());
								eu.setNick(contactslist.get(i).getUsername());
								EaseCommonUtils.setUserInitialLetter(eu);
								mapcon.put(contactslist.get(i).getHx_id(), eu);
								contacts.add(eu);
							}
							HxMobModel.getInstance(CTHA).saveContactList(contacts);
							HxMobModel.getInstance(CTHA).saveContactMap(mapcon);
							HxMobModel.getInstance(CTHA).saveMyContactList(contactslist);
							//发送更新好友列表
							evenbus.post(new EventBusBean<Object>(null, "constact_refresh"));
							
						}
					}
				} catch (JSONException e) {
				}
			}
		 };
		 
		 
		 // Network errors are ignored, so previously saved contacts stay as they were.
		 Response.ErrorListener errorlisten = new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		 };
		 
		 JsonObjectRequest jsonre= new JsonObjectRequest(Request.Method.GET,builder.toString(),
				null,requestlisten,errorlisten);
		 // Caching is off so each call reaches the server rather than replaying an earlier reply.
		 jsonre.setShouldCache(false);
		 qnq.addTask(CTHA, jsonre);
	}
	
	/**
	 * The SDK group work runs on a background thread with exceptions swallowed, then getNetGroup
	 * runs on the UI thread.
	 */
	private void getHXGroup() {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					EMGroupManager.getInstance().getAllGroups();
					List<EMGroup> getgrouplist = HxMobModel.getInstance(CTHA).getGroups();
					// Groups are fetched from the SDK's server only when HxMobModel holds no list
					// (null); an empty cached list skips the fetch.
					if(getgrouplist == null){
						hxlist = EMGroupManager.getInstance().getGroupsFromServer();
						HxMobModel.getInstance(CTHA).saveGroups(hxlist);
					}
				} catch (Exception e) {

				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				getNetGroup();
			}
		}.execute();
	}
	/**
	 * Same request pattern as getNetContacts, adding the current Easemob username as a query
	 * parameter.
	 */
	private void getNetGroup(){
		
		Uri.Builder builder = Uri.parse("https://www.shop.example/?api"+
		 ConstantCache.HX_MyGroupList+"&token="+myapplication.getToken()+"&username="+HxMobModel.getInstance(CTHA).getCurrentUsernName()).buildUpon();
		 Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response) {
				if(response == null){
					return;
				}
				if(TextUtils.isEmpty(response.toString())){
					return;
				}
				try {
					int status = response.getInt("status");
					String data = response.getString("data");
					if(1 == status){
						netlist = (ArrayList<HxGroupInfo>) JSON.parseArray(data, HxGroupInfo.class);
						if(netlist != null){
							HxMobModel.getInstance(CTHA).saveMyGroups(netlist);
						}
						// Posted for any status 1 reply, even when parsing gave null and nothing
						// was saved.
						evenbus.post(new EventBusBean<Object>(null, "group_refresh"));
						
					}
				} catch (JSONException e) {
				}
			}
		 };
		 
		 
		 // Errors are ignored, leaving saved groups unchanged.
		 Response.ErrorListener errorlisten = new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		 };
		 
		 JsonObjectRequest jsonre= new JsonObjectRequest(Request.Method.GET,builder.toString(),
				null,requestlisten,errorlisten);
		 jsonre.setShouldCache(false);
		 qnq.addTask(CTHA, jsonre);
	}
}
