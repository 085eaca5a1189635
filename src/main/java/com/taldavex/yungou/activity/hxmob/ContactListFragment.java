/*
 * Shows the chat contact list by turning HxUserInfo records into EaseUser entries, either from the
 * contact list cached in HxMobModel or from a token-authenticated HTTP request. initView adds a
 * header row with the new-friends entry and an unread-invite badge, and reads the token and
 * current id. setUpView then wires the title bar and item clicks, registers a sync listener, and
 * fills the list from the cache once contacts are synced, or fetches from the network. The fields
 * mapcon, contacts and contactslist are overwritten by whichever path ran last. Deletions run on a
 * worker thread and post their UI updates back to the main thread.
 */
package com.taldavex.yungou.activity.hxmob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.hxmob.HxUserInfo;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.HxMobHelper;
import com.taldavex.yungou.engin.HxMobModel;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.hxview.ContactItemView;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseContactListFragment;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.util.EMLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactListFragment extends EaseContactListFragment implements
		OnClickListener {
	private static final String TAG = ContactListFragment.class.getSimpleName();
	/**
	 * Registered with HxMobHelper in setUpView and unregistered in onDestroy, so sync results only
	 * reach this fragment while it exists.
	 */
	private ContactSyncListener contactSyncListener;
	private ContactInfoSyncListener contactInfoSyncListener;
	private TextView msg_number;
	private RelativeLayout invite_item;
	/**
	 * Latest contact records from the model or the server; set to null when a request fails or its
	 * JSON cannot be read.
	 */
	private ArrayList<HxUserInfo> contactslist;
	private RequestNetQueue qnq;
	private AppApplication myapplication;
	private String token;
	private String hx_id;
	private ContactItemView applicationItem;
	private WWaitDialog waitDialog;
	/**
	 * Contacts keyed by hx_id, handed to the base class through setContactsMap.
	 */
	private Map<String, EaseUser> mapcon;
	/**
	 * Filled by GetContactsAsy off the main thread from the chat SDK's contact names.
	 */
	List<String> usernames;
	List<EaseUser> contacts = null;

	@Override
	protected void initView() {
		super.initView();
		@SuppressLint("InflateParams")
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.em_contacts_header, null);

		TextView header = (TextView) headerView.findViewById(R.id.header);
		msg_number = (TextView) headerView.findViewById(R.id.unread_msg_number);

		invite_item = (RelativeLayout) headerView
				.findViewById(R.id.invite_item);
		invite_item.setOnClickListener(this);
		header.setVisibility(View.GONE);
		header.setText("验证消息");

		// The header takes the first list position, so item lookups go through
		// listView.getItemAtPosition rather than the adapter directly.
		listView.addHeaderView(headerView);
		registerForContextMenu(listView);
		qnq = RequestNetQueue.getQueenInstance();
		myapplication = (AppApplication) getActivity().getApplication();
		// May be null; refresh and setUpView only request contacts from the server when a token
		// and a network connection are both present.
		token = myapplication.getToken();
		hx_id = HxMobModel.getInstance(getActivity()).getCurrentUsernName();
		waitDialog = new WWaitDialog(getActivity());
		waitDialog.setMessage("正在加载");
		waitDialog.setCancelable(false);
	}

	@Override
	protected void butnRefresh() {
		super.butnRefresh();

		// The dialog is dismissed later by the network response or error listener, or at once by
		// refresh when the device is offline or has no token.
		if (waitDialog != null) {
			waitDialog.show();
		}
		refresh();
	}

	@Override
	public void refresh() {
		super.refresh();
		// The background name lookup and the HTTP request start together and finish independently
		// of each other.
		if (PhoneDeviceData.isConnNET(getActivity()) && (token != null)) {
			new GetContactsAsy().execute();
			getNetContacts();
		} else {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		}
		// With 3 unread invites the badge shows "3"; with 0 it becomes INVISIBLE, so its space in
		// the header stays reserved.
		int num = HxMobModel.getInstance(getActivity()).getUnreadInvitesNum();
		if (num > 0) {
			msg_number.setVisibility(View.VISIBLE);
			msg_number.setText(num + "");
		} else {
			msg_number.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		// Reloads the cached map each time the fragment is shown, so contacts changed elsewhere
		// appear.
		if (!hidden) {
			mapcon = HxMobModel.getInstance(getActivity()).getContactMap();
			setContactsMap(mapcon);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	protected void setUpView() {
		titleBar.setRightImageResource(R.drawable.em_add);
		titleBar.setRightLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						AddContactActivity.class));
			}
		});
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftLayoutVisibility(View.VISIBLE);
		titleBar.setLeftLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// The map is handed over before super.setUpView so the base class has contacts when it
		// builds the list.
		mapcon = HxMobModel.getInstance(this.getActivity()).getContactMap();
		setContactsMap(mapcon);

		super.setUpView();
		// 点击item进入聊天主界面
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The EaseUser username is the hx_id key, passed to ChatActivity as "userId".
				String username = ((EaseUser) listView
						.getItemAtPosition(position)).getUsername();
				// demo中直接进入聊天页面，实际一般是进入用户详情页
				startActivity(new Intent(getActivity(), ChatActivity.class)
						.putExtra("userId", username));
			}
		});
		// Sets a second listener on the right layout that opens the same add-contact screen.
		titleBar.getRightLayout().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AddContactActivity.class));
			}
		});

		contactSyncListener = new ContactSyncListener();
		HxMobHelper.getInstance().addSyncContactListener(contactSyncListener);
		// If already synced, the list is built from cache; a null or empty cached list leaves the
		// list as the base class set it. Otherwise the list is fetched from the server, behind the
		// wait dialog.
		if (HxMobHelper.getInstance().isContactsSyncedWithServer()) {
			if (HxMobModel.getInstance(getActivity()).getMyContactList() != null
					&& HxMobModel.getInstance(getActivity()).getMyContactList()
							.size() > 0) {
				contactslist = HxMobModel.getInstance(
						getActivity()).getMyContactList();
				mapcon = new HashMap<String, EaseUser>();
				contacts = new ArrayList<EaseUser>();
				// Each record becomes an EaseUser keyed by hx_id with its username as nick; the
				// initial letter groups it into a section. A repeated hx_id keeps only the last
				// user in the map but both in the list.
				for (int i = 0; i < contactslist.size(); i++) {
					EaseUser user = new EaseUser(contactslist.get(i)
							.getHx_id());
					user.setNick(contactslist.get(i).getUsername());
					EaseCommonUtils.setUserInitialLetter(user);
					// 压入缓存
					mapcon.put(contactslist.get(i).getHx_id(), user);
					// 加入Adapter集合
					contacts.add(user);

				}

				setContactsMap(mapcon);
				getContactList();
				if (contacts != null) {
					contactListLayout.refresh();
				}

			}
		} else {
			if (PhoneDeviceData.isConnNET(getActivity()) && (token != null)) {
				if (waitDialog != null) {
					waitDialog.show();
				}
				getNetContacts();
			}
		}

	}
	/**
	 * Rebuilds the displayed contacts from the cached contact list, using hasMyContactList as its
	 * guard instead of a null and size check.
	 */
	public void refreshSigle() {
		if (HxMobModel.getInstance(getActivity()).hasMyContactList()) {
			contactslist = HxMobModel
					.getInstance(getActivity()).getMyContactList();
			mapcon = new HashMap<String, EaseUser>();
			contacts = new ArrayList<EaseUser>();
			for (int i = 0; i < contactslist.size(); i++) {
				EaseUser user = new EaseUser(contactslist.get(i).getHx_id());
				user.setNick(contactslist.get(i).getUsername());
				EaseCommonUtils.setUserInitialLetter(user);
				// 压入缓存
				mapcon.put(contactslist.get(i).getHx_id(), user);
				// 加入Adapter集合
				contacts.add(user);
			}
			setContactsMap(mapcon);
			getContactList();
			if (contacts != null) {
				contactListLayout.refresh();
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the listener stops HxMobHelper from calling back into this destroyed fragment.
		if (contactSyncListener != null) {
			HxMobHelper.getInstance().removeSyncContactListener(
					contactSyncListener);
			contactSyncListener = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_item:
			startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
			break;

		default:
			break;
		}

	}

	/**
	 * Builds a GET request with the token as a query parameter; caching is off, so each call
	 * reaches the server.
	 */
	private void getNetContacts() {
		Uri uri = Uri.parse("https://www.mall.example/?api" + ConstantCache.HX_Contacts
				+ "&token=" + token);
		Uri.Builder urib = uri.buildUpon();
		Listener<JSONObject> requestlisten = new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					if (!TextUtils.isEmpty(response.toString())) {
						try {
							// The response is expected to hold status, message and data; a missing
							// key throws JSONException, which is caught below. Only status 1
							// updates the contacts.
							int status = response.getInt("status");
							String message = response.getString("message");
							String data = response.getString("data");
							if (1 == status) {
								// data is a JSON array string parsed into HxUserInfo objects.
								contactslist = (ArrayList<HxUserInfo>) JSON
										.parseArray(data, HxUserInfo.class);
								// With an empty array, mapcon and contacts keep their earlier
								// values, and the steps below reuse them.
								if ((contactslist != null)
										&& (contactslist.size() > 0)) {
									mapcon = new HashMap<String, EaseUser>();
									// 联系人
									contacts = new ArrayList<EaseUser>();
									for (int i = 0; i < contactslist.size(); i++) {
										EaseUser user = new EaseUser(
												contactslist.get(i).getHx_id());
										user.setNick(contactslist.get(i)
													.getUsername());
										EaseCommonUtils
													.setUserInitialLetter(user);
										// 压入缓存
										mapcon.put(contactslist.get(i)
												.getHx_id(), user);
										// 加入Adapter集合
										contacts.add(user);
									}

									// 联系人置入 hxmobile的map中
									HxMobModel.getInstance(getActivity())
											.saveContactList(contacts);
									// Stores both list and map in HxMobModel so onHiddenChanged
									// and later screens read the same contacts.
									HxMobModel.getInstance(getActivity())
											.saveContactMap(mapcon);
								}

								setContactsMap(mapcon);
								// 联系人置入 用户模块中
								HxMobModel.getInstance(getActivity())
										.saveMyContactList(contactslist);
								// After the map is set, the base class list is rebuilt and the
								// layout redrawn.
								getContactList();
								if (contacts != null) {
									contactListLayout.refresh();
								}
							}

						} catch (JSONException e) {
							contactslist = null;
							if (waitDialog != null) {
								waitDialog.dismiss();
							}
						}

					}
				}
				// Runs on every response path, including a null body or a status other than 1, so
				// the dialog never stays open after a reply.
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A failed request clears contactslist but leaves mapcon and the displayed list as
				// they were.
				contactslist = null;
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
			}
		};

		JsonObjectRequest jsonre = new JsonObjectRequest(Method.GET,
				urib.toString(), null, requestlisten, errorlisten);
		jsonre.setShouldCache(false);
		qnq.addTask(getActivity(), jsonre);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Saves the long-pressed user in the base class fields so onContextItemSelected knows whom
		// to delete.
		toBeProcessUser = (EaseUser) listView.getItemAtPosition(((AdapterContextMenuInfo) menuInfo).position);
		toBeProcessUsername = toBeProcessUser.getUsername();
		getActivity().getMenuInflater().inflate(R.menu.em_context_contact_list,
				menu);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean b = false;
		// Exceptions from deleteContact are only printed; the menu item still counts as handled.
		if (item.getItemId() == R.id.delete_contact) {
			try {
				// 删除联系人
				deleteContact(toBeProcessUser);
			} catch (Exception e) {
				e.printStackTrace();
			}
			b = true;
		} else {
			b = super.onContextItemSelected(item);
		}
		return b;

	}

	/**
	 * Shows a progress dialog, deletes the contact on the chat server and then in the local model
	 * on a worker thread, and returns to the UI thread for list changes or a failure toast with
	 * the exception message.
	 */
	public void deleteContact(final EaseUser tobeDeleteUser) {
		String st1 = getResources().getString(R.string.deleting);
		final String st2 = getResources().getString(
				R.string.Delete_failed);
		// The activity is captured up front so the worker thread does not need getActivity while
		// it runs.
		final Activity activity = getActivity();
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {

				try {

					EMContactManager.getInstance().deleteContact(
							tobeDeleteUser.getUsername());
					// 删除此用户的数据
					HxMobModel.getInstance(activity).delMyContactList(
							tobeDeleteUser.getUsername());
					activity.runOnUiThread(new Runnable() {
						public void run() {

							// The user is removed from the base class list before the layout
							// redraws; this only happens after both the server and local deletions
							// succeed.
							contactList.remove(tobeDeleteUser);
							contactListLayout.refresh();
							pd.dismiss();
						}
					});

				} catch (final Exception e) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(activity,
									st2 + e.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					});

				}

			}
		}).start();

	}

	/**
	 * On a successful contact sync the list reloads through refresh; on failure a toast asks the
	 * user to check the connection. Work is posted to the UI thread because the callback can
	 * arrive on another thread.
	 */
	class ContactSyncListener implements HxMobHelper.DataSyncListener {
		@Override
		public void onSyncComplete(final boolean success) {
			EMLog.d(TAG, "on contact list sync success:" + success);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (success) {
								refresh();
							} else {
								String s1 = getResources().getString(
										R.string.get_failed_please_check);
								Toast.makeText(getActivity(), s1,
										Toast.LENGTH_LONG).show();
							}

						}
					});

				}
			});
		}
	}

	/**
	 * Reloads the list after a successful contact-info sync and does nothing on failure.
	 */
	class ContactInfoSyncListener implements HxMobHelper.DataSyncListener {
		@Override
		public void onSyncComplete(final boolean success) {
			EMLog.d(TAG, "on contactinfo list sync success:" + success);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (success) {
						refresh();
					}

				}
			});
		}
	}

	/**
	 * Reads the cached contact map and the SDK contact names off the main thread; any exception is
	 * swallowed, leaving usernames unchanged.
	 */
	class GetContactsAsy extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			mapcon = HxMobModel.getInstance(getActivity()).getContactMap();
			// 环信登录凭证
			try {
				usernames = EMContactManager.getInstance()
						.getContactUserNames();
				final boolean fb = EMChat.getInstance().isLoggedIn();
			} catch (Exception e1) {
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

	}

}
