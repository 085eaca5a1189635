/*
 * Shows the current user's chat contacts as a checkable list and, on confirm, posts the picked
 * chat IDs on the default EventBus and closes. The event tag comes from getPickTag, which
 * subclasses override to send the same picks to a different page.
 */
package com.taldavex.yungou.activity.hxmob;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.BaseNoActivity;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.hxmob.HxUserInfo;
import com.taldavex.yungou.engin.HxMobModel;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 选择联系人加入群组 (群主)：选中的环信ID以 "groupmember_add" 发给群组资料页
 */
public class GroupPickContactsActivity extends BaseNoActivity {
	private ArrayList<HxUserInfo> contacts;
	/**
	 * Picked chat IDs in tap order; a second tap on the same contact removes it, so this code
	 * never adds an ID twice.
	 */
	private final ArrayList<String> picked = new ArrayList<String>();

	/** 选好后发出的事件 */
	protected String getPickTag() {
		return "groupmember_add";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_group_pick_contacts);
		contacts = HxMobModel.getInstance(this).getMyContactList();
		// A null contact list becomes an empty one, so the adapter and click handler have a list
		// to index.
		if (contacts == null) {
			contacts = new ArrayList<HxUserInfo>();
		}
		final ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<HxUserInfo>(this, 0, contacts) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused, and the checkbox is set from picked on every bind so a
				// reused row never keeps another contact's tick.
				View v = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.em_row_contact_with_checkbox, parent, false);
				((TextView) v.findViewById(R.id.name)).setText(getItem(position).getUsername());
				((CheckBox) v.findViewById(R.id.checkbox)).setChecked(picked.contains(getItem(position).getHx_id()));
				return v;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String hxid = contacts.get(position).getHx_id();
				// remove returns false when the ID was not picked, and only then is it added, so
				// each tap toggles the contact.
				if (!picked.remove(hxid)) {
					picked.add(hxid);
				}
				((CheckBox) view.findViewById(R.id.checkbox)).setChecked(picked.contains(hxid));
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked list is posted as it is, even when nothing was picked.
				EventBus.getDefault().post(new EventBusBean<ArrayList<String>>(picked, getPickTag()));
				finish();
			}
		});
	}

	public void back(View v) {
		finish();
	}
}
