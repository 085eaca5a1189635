/*
 * Collects a group name, description, notice and member list, then creates the group on the shop
 * server and adds the picked members through the chat SDK. The member grid's list ends with an
 * "addbtn" placeholder. Picked IDs arrive by EventBus under "groupaddmember_add" and are inserted
 * before it, while "groupaddmember_del" removes one ID. Tapping anything but back checks the name,
 * shows a progress dialog, runs the create call and the member add on a background task, then
 * reports the result and closes on success.
 */
package com.taldavex.yungou.activity.hxmob;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.easemob.chat.EMGroupManager;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.BaseNoActivity;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.result.ResultGroup;
import com.taldavex.yungou.http.protocol.GroupCreateProtocol;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.hxview.GroupAddMemberAdapter;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群组：名称、简介、公告及成员 (成员格子最后一项 "addbtn" 为添加)
 */
public class GroupCreateActivity extends BaseNoActivity implements View.OnClickListener {
	private EditText groupName;
	private EditText groupDesc;
	private EditText groupNotice;
	/**
	 * Member IDs shown in the grid, with "addbtn" added in onCreate as the last entry; real
	 * members sit before it, so the real count is size() - 1.
	 */
	private final List<String> members = new ArrayList<String>();
	private GroupAddMemberAdapter adapter;
	private EventBus eventbus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_group_create);
		// Refreshes the static screen width held by GroupDetailsActivity; the column count below
		// comes from the same class.
		GroupDetailsActivity.phonewidth = PhoneDeviceData.getScreenWidth(this);
		groupName = (EditText) findViewById(R.id.group_name);
		groupDesc = (EditText) findViewById(R.id.group_describe);
		groupNotice = (EditText) findViewById(R.id.group_notice);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.ll_finish).setOnClickListener(this);
		eventbus = EventBus.getDefault();
		eventbus.register(this);
		members.add("addbtn");
		RecyclerView recycler = (RecyclerView) findViewById(R.id.group_members);
		recycler.setLayoutManager(new GridLayoutManager(this, GroupDetailsActivity.gridnums));
		adapter = new GroupAddMemberAdapter(this, members, eventbus);
		recycler.setAdapter(adapter);
	}

	/**
	 * EventBus delivers every EventBusBean here, so the tag decides: a del event carries one ID to
	 * remove, an add event carries a list of IDs, and any other tag returns before the grid is
	 * redrawn.
	 */
	@SuppressWarnings("unchecked")
	public void onEventMainThread(EventBusBean<Object> bus) {
		if ("groupaddmember_del".equals(bus.getMsgtag())) {
			members.remove(bus.getObjact());
		} else if ("groupaddmember_add".equals(bus.getMsgtag())) {
			for (String hxid : (List<String>) bus.getObjact()) {
				if (!members.contains(hxid)) {
					// Inserting at size() - 1 keeps the placeholder last: with [a, addbtn] and
					// picks [b, a], b goes in at index 1 giving [a, b, addbtn], and the duplicate
					// a is skipped.
					members.add(members.size() - 1, hxid);
				}
			}
		} else {
			return;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
			return;
		}
		final String name = groupName.getText().toString().trim();
		// The name is trimmed first, so a name of only spaces is rejected before any dialog or
		// request starts.
		if (TextUtils.isEmpty(name)) {
			ToastUtils.getNormalToast(this, getString(R.string.Group_name_cannot_be_empty));
			return;
		}
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.Is_to_create_a_group_chat));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		final String token = AppApplication.getApplication().getToken();
		final String desc = groupDesc.getText().toString();
		final String notice = groupNotice.getText().toString();
		new AsyncTask<Void, Void, ResultGroup>() {
			@Override
			protected ResultGroup doInBackground(Void... params) {
				ResultGroup result = new GroupCreateProtocol(GroupCreateActivity.this).pay(token, name, desc, notice, "");
				// Members are added only after a successful create and only when the list holds
				// more than the placeholder; subList(0, size() - 1) drops "addbtn", so [a, b,
				// addbtn] sends {a, b}.
				if (result != null && result.isStatus() == 1 && members.size() > 1) {
					try {
						// 群建好后拉入选中的好友
						EMGroupManager.getInstance().addUsersToGroup(result.getData().getGroupid(),
								members.subList(0, members.size() - 1).toArray(new String[0]));
					} catch (Exception e) {
						// A failed member add keeps status 1 and only replaces the message, so the
						// page still closes and the toast shows the exception text.
						result.setMessage(e.getMessage());
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(ResultGroup result) {
				pd.dismiss();
				// A null result or any status other than 1 counts as failure; the server message
				// is appended when there is a result.
				if (result == null || result.isStatus() != 1) {
					ToastUtils.getNormalToast(GroupCreateActivity.this, getString(R.string.Failed_to_create_groups)
							+ (result == null ? "" : result.getMessage()));
					return;
				}
				ToastUtils.getNormalToast(GroupCreateActivity.this, result.getMessage());
				finish();
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		eventbus.unregister(this);
	}
}
