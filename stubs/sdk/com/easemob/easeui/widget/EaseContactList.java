// Stand-in for the easeui kit's EaseContactList (com.easemob.easeui.widget), which no registry serves:
// the contact rows (ease_row_contact), each under its initial letter when that letter starts.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseUser;
import com.taldavex.yungou.R;

import java.util.List;

/**
 * Shows each contact's nick (else username) under a letter header wherever the letter changes;
 * this stub draws no avatars and has no A-Z sidebar, unlike the easeui kit's list.
 */
public class EaseContactList extends RelativeLayout {
	private final ListView listView;
	private ArrayAdapter<EaseUser> adapter;

	public EaseContactList(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ease_widget_contact_list, this);
		listView = (ListView) findViewById(R.id.list);
	}

	public void init(List<EaseUser> contactList) {
		adapter = new ArrayAdapter<EaseUser>(getContext(), 0, contactList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.ease_row_contact, parent, false);
				EaseUser user = getItem(position);
				String letter = user.getInitialLetter();
				TextView header = (TextView) v.findViewById(R.id.header);
				header.setText(letter);
				header.setVisibility(position == 0 || letter != null && !letter.equals(getItem(position - 1).getInitialLetter())
						? View.VISIBLE : View.GONE);
				((TextView) v.findViewById(R.id.name)).setText(user.getNick() != null ? user.getNick() : user.getUsername());
				return v;
			}
		};
		listView.setAdapter(adapter);
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	public ListView getListView() {
		return listView;
	}
}
