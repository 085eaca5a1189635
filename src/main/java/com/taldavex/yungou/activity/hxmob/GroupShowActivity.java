/*
 * Shows a chat group's detail screen. onCreate reads the group id from the intent, registers with
 * the event bus and a group-change listener, then init wires the views and logicprocessing calls
 * refreshGroup. When online with a token, getNetGroup asks the server for the group's details, and
 * setUIs fills in the name, intro, notice, round icon and a member grid tall enough for every row.
 * Clearing history and exiting the group each need a confirm dialog first. Exiting, being removed
 * or the group being destroyed all post "group_refresh_exit" and close the screen, and onDestroy
 * undoes both registrations made during creation.
 */
package com.taldavex.yungou.activity.hxmob;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.BaseNoActivity;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.hxmob.GroupDetailInfo;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.HxMobModel;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.CircleTransform;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.CommonAlertDialog;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.hxview.GroupShowMemberAdapter;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.ui.EaseGroupRemoveListener;
import com.ypy.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组展示页面
 * 
 */
public class GroupShowActivity extends BaseNoActivity implements View.OnClickListener {
	private static final String TAG = "GroupDetailsActivity";
	/**
	 * Reference to this activity, used where anonymous listeners need it as a Context or a
	 * listener.
	 */
	GroupShowActivity selfActivity = this;
	private String userid = null;//用户ID
	private String hx_id = null;
	private String groupId;
	private EMGroup group;
	/**
	 * Screen width in pixels, set in onCreate and used by setUIs to size the member grid; it is
	 * static, so every instance shares it.
	 */
	public static int phonewidth = 0;
	/**
	 * Column count of the member grid; both the GridLayoutManager and the row count in setUIs
	 * depend on it.
	 */
	public static int gridnums = 4;// 一行显示
	private RequestNetQueue qnq;
	private TextView group_name;//群组名称
	private TextView group_describe;//群组简介
	private TextView group_notice;//群组公告
	private Button deleteBtn;
	private RelativeLayout clearAllHistory;
	private GridLayoutManager gridManager;
	private RecyclerView recycler;
	private ImageView group_icon;
	private LinearLayout ll_back;
	private LinearLayout ll_finish;
	private EventBus eventbus;
	private AppApplication myapplication;
	private String token;
	private LinearLayout.LayoutParams params;
	private GroupShowMemberAdapter adapter;
	private WWaitDialog waitDialog;
	private GroupDetailInfo groupInfo;
	private GroupRemoveListener groupRemoveListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshGroup skips the server call when this extra is missing or empty.
        groupId = getIntent().getStringExtra("hx_group_id");
        group = EMGroupManager.getInstance().getGroup(groupId);
		qnq = RequestNetQueue.getQueenInstance();
		myapplication = (AppApplication) getApplication();
		token = myapplication.getToken();
		if(myapplication.getCurrentUser()!=null&&myapplication.getCurrentUser().getData()!=null){
			userid = myapplication.getCurrentUser().getData().getId();
		}
		hx_id = HxMobModel.getInstance(selfActivity).getCurrentUsernName();
		eventbus = EventBus.getDefault();
		// Unregistered in onDestroy; onEventMainThread is the receiving method while registered.
		eventbus.register(selfActivity);
		// Read before init and the request, so the width is ready when the response reaches
		// setUIs.
		phonewidth = PhoneDeviceData.getScreenWidth(selfActivity);
        setContentView(R.layout.em_activity_group_show);
        // init must run first, because the response handler writes into views and params that init
        // creates.
        init();
        logicprocessing();
    }
    private void init(){
    	// Shared layout params; setUIs changes their height and margins and then applies them to
    	// the recycler.
    	params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    	group_name = (TextView) findViewById(R.id.group_name);
    	group_describe = (TextView) findViewById(R.id.group_describe);
    	group_notice = (TextView) findViewById(R.id.group_notice);
    	ll_back = (LinearLayout) findViewById(R.id.ll_back);
    	ll_finish = (LinearLayout) findViewById(R.id.ll_finish);
    	group_icon = (ImageView) findViewById(R.id.group_icon);
    	deleteBtn=(Button) findViewById(R.id.btn_exitdel_grp);
    	clearAllHistory= (RelativeLayout) findViewById(R.id.clear_all_history);
    	recycler = (RecyclerView)findViewById(R.id.group_members);
    	gridManager = new GridLayoutManager(selfActivity, gridnums);
		recycler.setLayoutManager(gridManager);
		// Changes to the adapter's content do not resize the recycler; setUIs sets its height
		// explicitly instead.
		recycler.setHasFixedSize(true);
		ll_finish.setVisibility(View.INVISIBLE);
        deleteBtn.setText("退出群组");
        groupRemoveListener = new GroupRemoveListener();
		// Removed again in onDestroy so the listener does not outlive this screen.
		EMGroupManager.getInstance().addGroupChangeListener(groupRemoveListener);
		clearAllHistory.setOnClickListener(selfActivity);
    	// Clicks on the name, intro, notice, icon and finish views reach onClick but fall to its
    	// default branch, which does nothing.
    	group_name.setOnClickListener(selfActivity);
    	group_describe.setOnClickListener(selfActivity);
    	group_notice.setOnClickListener(selfActivity);
		deleteBtn.setOnClickListener(selfActivity);
		ll_back.setOnClickListener(selfActivity);
		ll_finish.setOnClickListener(selfActivity);
		group_icon.setOnClickListener(selfActivity);
    	waitDialog = new WWaitDialog(selfActivity);
		waitDialog.setMessage("正在加载");
		// The user cannot cancel it with back; the request callbacks dismiss it.
		waitDialog.setCancelable(false);
 	}
    private void logicprocessing(){
    	refreshGroup();
    }
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.clear_all_history:// 清空聊天记录
			// Nothing is cleared unless the user confirms with the positive button.
			String st9 = getResources().getString(R.string.sure_to_empty_this);
			new CommonAlertDialog.Builder(selfActivity).setMessage(st9).setNegativeButton("取消", null)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							clearGroupHistory();
						}
					}).create().show();
			break;
		case R.id.btn_exitdel_grp://退出群组
			String st6 = getResources().getString(R.string.exit_group_hint);
			new CommonAlertDialog.Builder(selfActivity).setMessage(st6).setNegativeButton("取消", null)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							exitGrop();
						}
					}).create().show();
			break;
		default:
			break;
		}
	}
    /**
     * Receives each EventBusBean posted while registered, and ignores it.
     */
    public void onEventMainThread(EventBusBean<Object> bus){
    }
	private void refreshGroup(){
		// The local group is re-read, but setUIs shows only the server's data.
		if (!TextUtils.isEmpty(groupId)) {
			group = EMGroupManager.getInstance().getGroup(groupId);
		}
		// All three checks must pass; offline, without a token or without a group id, the views
		// keep their layout defaults.
		if(PhoneDeviceData.isConnNET(selfActivity)&&token!=null&&!TextUtils.isEmpty(groupId)){
			getNetGroup();
		}
	}
	/**
	 * 获得互动群组信息
	 */
	private void getNetGroup() {
		// The query is built by plain concatenation, so the token and group id go into the URL
		// unencoded.
		Uri.Builder url = Uri.parse(new StringBuilder("https://www.shop.example/?api").append(ConstantCache.HX_MyGroupDetail)
				.append("&token=").append(token).append("&groupid=").append(groupId).toString()).buildUpon();
		Response.Listener<JSONObject> success = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null && !TextUtils.isEmpty(response.toString())) {
					try {
						int status = response.getInt("status");
		                String message = response.getString("message");
		                String data = response.getString("data");
		                // Only status 1 with a data field that parses updates the screen; for any
		                // other status the message is read but not shown.
		                if (1 == status) {
		                	groupInfo = JSON.parseObject(data, GroupDetailInfo.class);
		                	if(groupInfo!=null){
		                		setUIs();
		                	}
		                }
					} catch (JSONException e) {
						// A missing key lands here; the dialog is dismissed again just below
						// anyway.
						if(waitDialog!=null){
							waitDialog.dismiss();
						}
					}
				}
				// Reached on every path through this listener, including after the catch.
				if(waitDialog!=null){
					waitDialog.dismiss();
				}
			}
		};
		Response.ErrorListener error = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(waitDialog!=null){
					waitDialog.dismiss();
				}
			}
		};
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.toString(), null, success, error);
		// Caching is off, so each visit fetches fresh group details.
		request.setShouldCache(false);
		qnq.addTask(selfActivity, request);
	}
	private void setUIs(){
		group_name.setText(groupInfo.getGroupname());
		group_describe.setText("本群简介：  " + groupInfo.getGroupdesc());
		group_notice.setText("本群公告：  " + groupInfo.getQungonggao());
		// The same drawable serves as placeholder and error image; the circle transform crops the
		// icon round.
		Glide.with(selfActivity).load(groupInfo.getImgurl()).placeholder(R.drawable.user136).error(R.drawable.user136)
				.diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CircleTransform(selfActivity)).into(group_icon);
		// With no members, the grid keeps its previous height and adapter.
		if(groupInfo.getMembers()!=null&&groupInfo.getMembers().size()>0){
			// Rows are members divided by columns, rounded up: 10 members over 4 columns gives 2
			// full rows plus a remainder of 2, so 3 rows.
			int num = groupInfo.getMembers().size()%gridnums;
			int row = groupInfo.getMembers().size()/gridnums;
			if(num>0){
				row++;
			}
			// A row is a quarter of the screen width, times 4/3. On a 1080 px screen, 1080/4/3 =
			// 90 and 90*4 = 360 px per row, so 3 rows give 1080 px. The integer divisions run
			// before the multiply, so remainders are dropped.
			params.height = (phonewidth/gridnums/3)*4*row;
			params.setMargins(10, 10, 10, 10);
			recycler.setLayoutParams(params);
			// Each non-null member gets the response's group id, so every item passed to the
			// adapter carries its group.
			for(int i=0;i<groupInfo.getMembers().size();i++){
				if(groupInfo.getMembers().get(i)!=null){
					groupInfo.getMembers().get(i).setGroupid(groupInfo.getGroupid());
				}
			}
			// The adapter is created once; later responses only replace its items.
			if(adapter==null){
				adapter = new GroupShowMemberAdapter(selfActivity,groupInfo.getMembers(),groupId,eventbus);
				recycler.setAdapter(adapter);
			}else{
				adapter.setmItems(groupInfo.getMembers());
			}
		}
	}
	/**
	 * 清空群组聊天记录
	 */
	private void clearGroupHistory() {
		// Only the local conversation for this group id is cleared, and the toast follows at once.
		EMChatManager.getInstance().clearConversation(groupId);
		Toast.makeText(this, R.string.messages_are_empty, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 退出群组
	 */
	private void exitGrop() {
		// The SDK exit call runs on a new thread; each result is sent back to the UI thread
		// through runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroupManager.getInstance().exitFromGroup(groupId);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.getNormalToast(selfActivity, "退出群组！");
							// Posts the same tag as the remove listener, so subscribers treat a
							// voluntary exit and a removal alike.
							eventbus.post(new EventBusBean(null, "group_refresh_exit"));
							finish();
							// An open chat screen is closed too, so the user does not land back in
							// the group's chat.
							if(ChatActivity.activityInstance != null) {
	                            ChatActivity.activityInstance.finish();
	                        }
							
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On any failure the user stays on this screen and sees the failure
							// text plus the exception's message.
							Toast.makeText(getApplicationContext(),getResources().getString(R.string.Exit_the_group_chat_failure) + " " + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
	/**
	 * 监听群组解散或者被T事件
	 * 
	 */
	private class GroupRemoveListener extends EaseGroupRemoveListener {

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			// Callbacks arrive for any group; only events for the group shown here close the
			// screen.
			if (!groupId.equals(GroupShowActivity.this.groupId)) return;
			eventbus.post(new EventBusBean(null, "group_refresh_exit"));
			finish();
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			if (!groupId.equals(GroupShowActivity.this.groupId)) return;
			eventbus.post(new EventBusBean(null, "group_refresh_exit"));
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the listener added in init and the bus registration in onCreate.
		EMGroupManager.getInstance().removeGroupChangeListener(groupRemoveListener);
		if(eventbus!=null){
    		eventbus.unregister(selfActivity);
    	}
	}
    
}
