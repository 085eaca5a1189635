/*
 * Shows one group's details to its owner and turns grid and button actions into chat SDK calls.
 * onCreate reads the group ID from the intent and loads the details over HTTP. getNetGroup fills
 * the header, appends an "addbtn" entry to the members, and creates or refreshes the grid adapter.
 * Member add and remove events arrive through EventBus, run the SDK call on a new thread and
 * reload the details afterwards. Dissolving posts "group_dissolve" for MainActivity, then closes
 * this page and any open ChatActivity.
 */
package com.taldavex.yungou.activity.hxmob;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.BaseNoActivity;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.hxmob.GroupDetailInfo;
import com.taldavex.yungou.bean.hxmob.GroupMemberInfo;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.CircleTransform;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.CommonAlertDialog;
import com.taldavex.yungou.views.hxview.GroupMemberAdapter;
import com.ypy.eventbus.EventBus;

import org.json.JSONObject;

import java.util.List;

/**
 * 群组管理 (群主)：成员的添加与移除、清空聊天记录、解散群组
 */
public class GroupDetailsActivity extends BaseNoActivity implements View.OnClickListener {
	/**
	 * Screen width kept as static state shared with GroupCreateActivity, which also writes it; it
	 * stays 0 until either page has run onCreate.
	 */
	public static int phonewidth = 0;
	/**
	 * Column count of the member grid on both this page and GroupCreateActivity.
	 */
	public static int gridnums = 4;// 一行显示
	private String groupId;
	private TextView group_name;
	private TextView group_describe;
	private TextView group_notice;
	private ImageView group_icon;
	private RecyclerView recycler;
	private GroupMemberAdapter adapter;
	private EventBus eventbus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Group ID from the intent, used for the details request, every SDK call and the dissolve
		// event; it is null if the extra is missing.
		groupId = getIntent().getStringExtra("hx_group_id");
		phonewidth = PhoneDeviceData.getScreenWidth(this);
		setContentView(R.layout.em_activity_group_show);
		group_name = (TextView) findViewById(R.id.group_name);
		group_describe = (TextView) findViewById(R.id.group_describe);
		group_notice = (TextView) findViewById(R.id.group_notice);
		group_icon = (ImageView) findViewById(R.id.group_icon);
		recycler = (RecyclerView) findViewById(R.id.group_members);
		recycler.setLayoutManager(new GridLayoutManager(this, gridnums));
		// The shared layout's finish button is made INVISIBLE rather than GONE, so the header
		// keeps its spacing.
		findViewById(R.id.ll_finish).setVisibility(View.INVISIBLE);
		Button deleteBtn = (Button) findViewById(R.id.btn_exitdel_grp);
		deleteBtn.setText("解散群组");
		deleteBtn.setOnClickListener(this);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.clear_all_history).setOnClickListener(this);
		eventbus = EventBus.getDefault();
		eventbus.register(this);
		getNetGroup();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.clear_all_history:
			new CommonAlertDialog.Builder(this).setMessage(getString(R.string.sure_to_empty_this))
					.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Clears the SDK conversation for this group ID; the member list is
							// not touched.
							EMChatManager.getInstance().clearConversation(groupId);
							ToastUtils.getNormalToast(GroupDetailsActivity.this, getString(R.string.messages_are_empty));
						}
					}).create().show();
			break;
		case R.id.btn_exitdel_grp:
			new CommonAlertDialog.Builder(this).setMessage(getString(R.string.dissolution_group_hint))
					.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 群组列表解散它 (HX_DelGroup)
							eventbus.post(new EventBusBean<String>(groupId, "group_dissolve"));
							// The open chat screen is closed through its static instance before
							// this page finishes.
							if (ChatActivity.activityInstance != null) {
								ChatActivity.activityInstance.finish();
							}
							finish();
						}
					}).create().show();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	public void onEventMainThread(final EventBusBean<Object> bus) {
		// Only the two member tags are handled; every other EventBusBean posted on the default bus
		// returns here.
		if (!"groupmember_del".equals(bus.getMsgtag()) && !"groupmember_add".equals(bus.getMsgtag())) {
			return;
		}
		// The SDK add and remove calls run off the main thread, and both the error toast and the
		// reload are posted back with runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				try {
					if ("groupmember_del".equals(bus.getMsgtag())) {
						// A remove event carries a GroupMemberInfo, while an add event carries the
						// list of IDs that GroupPickContactsActivity posts.
						EMGroupManager.getInstance().removeUserFromGroup(groupId, ((GroupMemberInfo) bus.getObjact()).getHx_id());
					} else {
						EMGroupManager.getInstance().addUsersToGroup(groupId, ((List<String>) bus.getObjact()).toArray(new String[0]));
					}
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							ToastUtils.getNormalToast(GroupDetailsActivity.this, e.getMessage());
						}
					});
				}
				// The reload runs after both success and failure, so the grid reflects the
				// server's member list either way.
				runOnUiThread(new Runnable() {
					public void run() {
						getNetGroup();
					}
				});
			}
		}).start();
	}

	/** 群组信息 (成员最后加一个添加格子) */
	private void getNetGroup() {
		// Member details come from the shop server rather than the chat SDK, keyed by the login
		// token and the group ID.
		String url = "https://www.shop.example/?api" + ConstantCache.HX_MyGroupDetail + "&token="
				+ AppApplication.getApplication().getToken() + "&groupid=" + groupId;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Responses that arrive after the page started finishing, or that carry a status
				// other than 1, are dropped; the error listener is empty, so a failed load leaves
				// the previous grid.
				if (isFinishing() || response.optInt("status") != 1) {
					return;
				}
				GroupDetailInfo info = JSON.parseObject(response.optString("data"), GroupDetailInfo.class);
				group_name.setText(info.getGroupname());
				group_describe.setText("本群简介：  " + info.getGroupdesc());
				group_notice.setText("本群公告：  " + info.getQungonggao());
				Glide.with(GroupDetailsActivity.this).load(info.getImgurl()).placeholder(R.drawable.user136)
						.error(R.drawable.user136).diskCacheStrategy(DiskCacheStrategy.ALL)
						.transform(new CircleTransform(GroupDetailsActivity.this)).into(group_icon);
				// A fake member with hx_id "addbtn" is appended after the real ones, so a group
				// with 3 members gives the adapter 4 items, the last being the add cell.
				GroupMemberInfo add = new GroupMemberInfo();
				add.setHx_id("addbtn");
				info.getMembers().add(add);
				// The first load creates the adapter, and later reloads hand it the new list
				// through setmItems.
				if (adapter == null) {
					adapter = new GroupMemberAdapter(GroupDetailsActivity.this, info.getMembers(), groupId, eventbus);
					recycler.setAdapter(adapter);
				} else {
					adapter.setmItems(info.getMembers());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		RequestNetQueue.getQueenInstance().addTask(this, request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		eventbus.unregister(this);
	}
}
