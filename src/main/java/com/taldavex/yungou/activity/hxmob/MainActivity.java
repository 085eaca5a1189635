/*
 * Hosts the contact list and group list fragments in one container and switches between them with
 * two tab buttons. Both fragments are added once and afterwards only shown or hidden, so each
 * keeps its state across tab switches. Local broadcasts and EventBus tags drive refreshes. A
 * contact or group change updates the unread invite badge, and a group change also reloads the
 * group list. The "group_dissolve" event from the group details page asks the group list to delete
 * that group.
 */
package com.taldavex.yungou.activity.hxmob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.BaseNoActivity;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.engin.HxMobModel;
import com.ypy.eventbus.EventBus;

/**
 * 聊天主界面：通讯录与群组两个标签
 */
public class MainActivity extends BaseNoActivity implements View.OnClickListener {
	private ContactListFragment contactListFragment;
	private GroupListFragment groupListFragment;
	private Button btnContacts;
	private Button btnGroups;
	private TextView unreadAddressLable;
	private EventBus eventbus;
	private BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_main);
		btnContacts = (Button) findViewById(R.id.btn_constact_list);
		btnGroups = (Button) findViewById(R.id.btn_group_list);
		unreadAddressLable = (TextView) findViewById(R.id.unread_address_number);
		btnContacts.setOnClickListener(this);
		btnGroups.setOnClickListener(this);
		btnContacts.setSelected(true);

		contactListFragment = new ContactListFragment();
		groupListFragment = new GroupListFragment();
		// Both fragments go into the same container, with the group list hidden so the contacts
		// tab shows first.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, contactListFragment)
				.add(R.id.fragment_container, groupListFragment).hide(groupListFragment).commit();

		eventbus = EventBus.getDefault();
		eventbus.register(this);
		// 好友或群组变化时刷新
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateUnreadAddressLable();
				// Either broadcast refreshes the badge; only a group change reloads the group
				// list.
				if ("action_group_changed".equals(intent.getAction())) {
					groupListFragment.refresh(MainActivity.this);
				}
			}
		};
		IntentFilter filter = new IntentFilter("action_contact_changed");
		filter.addAction("action_group_changed");
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		// Any click that does not come from the contacts button selects the groups tab.
		boolean contacts = v.getId() == R.id.btn_constact_list;
		btnContacts.setSelected(contacts);
		btnGroups.setSelected(!contacts);
		getSupportFragmentManager().beginTransaction().hide(contacts ? groupListFragment : contactListFragment)
				.show(contacts ? contactListFragment : groupListFragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUnreadAddressLable();
	}

	/** 未读验证消息数 */
	private void updateUnreadAddressLable() {
		int count = HxMobModel.getInstance(this).getUnreadInvitesNum();
		unreadAddressLable.setText(String.valueOf(count));
		// The count text is always written, and INVISIBLE hides a zero badge while keeping its
		// layout space.
		unreadAddressLable.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	public void onEventMainThread(EventBusBean<Object> bus) {
		if ("constact_refresh".equals(bus.getMsgtag())) {
			contactListFragment.refreshSigle();
		} else if ("group_refresh".equals(bus.getMsgtag())) {
			groupListFragment.refreshSigle();
		} else if ("group_dissolve".equals(bus.getMsgtag())) {
			// The event's object is the ID of the dissolved group.
			groupListFragment.delNetGroup((String) bus.getObjact());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		eventbus.unregister(this);
		// The receiver is unregistered from the same LocalBroadcastManager it was registered with.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}
}
