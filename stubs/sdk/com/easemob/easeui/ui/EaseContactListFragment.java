// Stand-in for the easeui kit's EaseContactListFragment (com.easemob.easeui.ui), which no registry
// serves: the A-Z contact list from a map set by setContactsMap, under a title bar, with a refresh
// button (layout ease_fragment_contact_list).
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.EaseContactList;
import com.easemob.easeui.widget.EaseTitleBar;
import com.taldavex.yungou.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Lists the contacts of the map given to setContactsMap, sorted by initial letter with "#" last
 * and then by name, and re-sorts them on resume and when shown; this stub has no search box and
 * drops no blacklisted users, unlike the easeui kit's fragment.
 */
public class EaseContactListFragment extends Fragment {
	protected ListView listView;
	protected EaseTitleBar titleBar;
	protected EaseContactList contactListLayout;
	protected List<EaseUser> contactList;
	protected EaseUser toBeProcessUser;
	protected String toBeProcessUsername;
	private Map<String, EaseUser> contactsMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ease_fragment_contact_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setUpView();
	}

	protected void initView() {
		titleBar = (EaseTitleBar) getView().findViewById(R.id.title_bar);
		contactListLayout = (EaseContactList) getView().findViewById(R.id.contact_list);
		listView = contactListLayout.getListView();
		getView().findViewById(R.id.search_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				butnRefresh();
			}
		});
	}

	protected void setUpView() {
		contactList = new ArrayList<EaseUser>();
		getContactList();
		contactListLayout.init(contactList);
	}

	/** The refresh button. */
	protected void butnRefresh() {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			refresh();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	public void refresh() {
		getContactList();
		contactListLayout.refresh();
	}

	/** Fills contactList from the map, by initial letter and name. */
	protected void getContactList() {
		contactList.clear();
		if (contactsMap != null) {
			contactList.addAll(contactsMap.values());
		}
		Collections.sort(contactList, new Comparator<EaseUser>() {
			@Override
			public int compare(EaseUser a, EaseUser b) {
				int c = letter(a).compareTo(letter(b));
				return c != 0 ? c : name(a).compareTo(name(b));
			}
		});
	}

	private static String letter(EaseUser u) {
		String l = u.getInitialLetter() == null ? "#" : u.getInitialLetter();
		return "#".equals(l) ? "\uffff" : l;
	}

	private static String name(EaseUser u) {
		return u.getNick() != null ? u.getNick() : u.getUsername();
	}

	public void setContactsMap(Map<String, EaseUser> contactsMap) {
		this.contactsMap = contactsMap;
	}
}
