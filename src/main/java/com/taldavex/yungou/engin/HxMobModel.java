/*
 * Holds one shared store of chat contacts, groups, friend invites and notification settings for
 * the logged-in user. Contacts and groups live in memory, while lists fetched from the server and
 * the invites are kept under fixed keys in a preference store. getNetCG reads contact usernames
 * from the chat SDK on a background thread and queues two GET requests. Their callbacks parse each
 * JSON "data" array and save it. For contacts, the callback also rebuilds the in-memory list and
 * map, taking nicknames from the server list. Each invite method reads the whole stored list,
 * changes it and writes it back.
 */
package com.taldavex.yungou.engin;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.bean.hxmob.HxGroupInfo;
import com.taldavex.yungou.bean.hxmob.HxUserInfo;
import com.taldavex.yungou.bean.hxmob.InviteMessage;
import com.taldavex.yungou.bean.result.LoginResult;
import com.taldavex.yungou.bean.result.UserInfo;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.utils.hxmob.PreferenceManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HxMobModel {

	/**
	 * Created lazily by getInstance, so the Context passed on the first call is the one whose
	 * preferences are used.
	 */
	private static HxMobModel instance;
	private MySharepreference sharep = null;
	/**
	 * Stay null until saveContactList or saveContactMap runs, either from a caller or from the
	 * contacts network callback; the map is keyed by chat username.
	 */
	private List<EaseUser> conlist;
	private Map<String, EaseUser> users;
	private List<EMGroup> grouplist;// 环信官方返回群信息
	/**
	 * Assigned only by the network callbacks, and set to null on a parse or request failure.
	 */
	private ArrayList<HxUserInfo> contactslist;// 现网用户信息数据实体
	private ArrayList<HxGroupInfo> groupslist;// 现网返回群信息数据实体

	private HxMobModel(Context contx) {
		sharep = MySharepreference.getPrefer(contx, "HxMob_shareP_Configname");
	}

	/**
	 * Synchronized so that two threads calling at first use still create only one instance; the
	 * context is ignored once the instance exists.
	 */
	public static synchronized HxMobModel getInstance(Context contx) {
		if (instance == null) {
			instance = new HxMobModel(contx);
		}
		return instance;
	}

	/** 清除当前数据 **/
	public boolean clearHXData() {
		return sharep.clearAll();
	}

	// 获取当前用户的存储信息
	public LoginResult setCurrentUserName() {
		// Returns the application's login result as is, which may be null before login.
		LoginResult userinfo = AppApplication.getApplication().getCurrentUser();
		return userinfo;
	}

	/**
	 * 获取当前用户信息
	 *
	 */
	public UserInfo getCurrentUserInfo() {
		LoginResult userinfo = AppApplication.getApplication().getCurrentUser();
		UserInfo info = null;
		if (userinfo != null && userinfo.getData() != null) {
			info = userinfo.getData();
		}
		return info;
	}

	// 获取当前用户环信ID
	public String getCurrentUsernName() {
		// Returns null when there is no logged-in user or the user has no data.
		String hxid = null;
		LoginResult userinfo = AppApplication.getApplication().getCurrentUser();
		if (userinfo != null && userinfo.getData() != null) {
			hxid = userinfo.getData().getHx_id();
		}
		return hxid;
	}

	public List<EaseUser> getContactList() {
		return conlist;
	}

	public Map<String, EaseUser> getContactMap() {
		return users;
	}

	public void saveContactList(List<EaseUser> contactList) {
		this.conlist = contactList;
	}

	public void saveContactMap(Map<String, EaseUser> contactList) {
		this.users = contactList;
	}

	public List<EMGroup> getGroups() {
		return grouplist;
	}

	public void saveGroups(List<EMGroup> groups) {
		this.grouplist = groups;
	}

	public ArrayList<HxUserInfo> getMyContactList() {
		ArrayList<HxUserInfo> list = sharep.getObject("HxMob_shareP_Contact", ArrayList.class);
		return list;
	}

	public boolean hasMyContactList() {
		ArrayList<HxUserInfo> list = sharep.getObject("HxMob_shareP_Contact", ArrayList.class);
		return list != null && list.size() > 0;
	}

	/** 从内存及本地存储中删除联系人 **/
	public boolean delMyContactList(String hxid) {
		// Removes matches from both the in-memory list and the stored list, and reports true if
		// either of them had a match.
		boolean isdel = false;
		List<EaseUser> list = this.getContactList();
		// 删除内存中数据
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getUsername().equals(hxid)) {
					list.remove(i);
					// Stepping the index back keeps it on the element that shifted into the
					// removed slot, so neighbouring matches are not skipped: for [a,b,b] with hxid
					// b, i=1 removes one b, i goes back to 0 and then up to 1, and the second b is
					// removed too.
					i--;
					this.getContactMap().remove(hxid);
					isdel = true;
				}
			}
		}
		// 删除本地存储数据
		ArrayList<HxUserInfo> listc = sharep.getObject("HxMob_shareP_Contact", ArrayList.class);
		if (listc != null && listc.size() > 0) {
			for (int i = 0; i < listc.size(); i++) {
				if (hxid.equals(listc.get(i).getHx_id())) {
					listc.remove(i);
					i--;
					isdel = true;
				}
			}
			// The store is written back only when it held a non-empty list; an empty or missing
			// stored list is left untouched.
			this.saveMyContactList(listc);
		}

		return isdel;
	}

	public boolean saveMyContactList(ArrayList<HxUserInfo> contactList) {
		return sharep.setObject("HxMob_shareP_Contact", contactList);
	}

	public ArrayList<HxGroupInfo> getMyGroups() {
		ArrayList<HxGroupInfo> list = sharep.getObject("HxMob_shareP_Group", ArrayList.class);
		return list;
	}

	public boolean hasMyGroups() {
		ArrayList<HxGroupInfo> list = sharep.getObject("HxMob_shareP_Group", ArrayList.class);
		return list != null && list.size() > 0;
	}

	public boolean saveMyGroups(ArrayList<HxGroupInfo> groups) {
		return sharep.setObject("HxMob_shareP_Group", groups);
	}

	/** 根据群组环信ID获取群名称 **/
	public String getGroupName(String groupID) {
		// Returns an empty string, not null, for a null or empty id, an empty store, or no
		// matching group; the first match wins.
		String name = "";
		if (groupID != null && !TextUtils.isEmpty(groupID)) {
			ArrayList<HxGroupInfo> list = sharep.getObject("HxMob_shareP_Group", ArrayList.class);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getGroupid().equals(groupID)) {
						name = list.get(i).getGroupname();
						break;
					}
				}
			}
		}

		return name;
	}

	public ArrayList<InviteMessage> getInvites() {
		ArrayList<InviteMessage> list = sharep.getObject("HxMob_shareP_Invited", ArrayList.class);
		return list;
	}

	public boolean setInvites(ArrayList<InviteMessage> invites) {
		return sharep.setObject("HxMob_shareP_Invited", invites);
	}

	/**
	 * Appends without checking for duplicates, and starts a new list when none is stored yet.
	 */
	public boolean saveInvites(InviteMessage invite) {
		ArrayList<InviteMessage> invites = getInvites();
		if (invites == null) {
			invites = new ArrayList<InviteMessage>();
		}
		invites.add(invite);
		return sharep.setObject("HxMob_shareP_Invited", invites);
	}

	/** 更新邀请消息 **/
	public void updateMessage(int Id, InviteMessage.InviteMesageStatus values) {
		// Every entry whose id matches gets the new status, and the list is rewritten only when it
		// is non-empty.
		ArrayList<InviteMessage> invites = getInvites();
		if (invites != null && invites.size() > 0) {
			for (int i = 0; i < invites.size(); i++) {
				if (invites.get(i).getId() == Id) {
					invites.get(i).setStatus(values);
				}
			}
			sharep.setObject("HxMob_shareP_Invited", invites);
		}
	}

	/** 从本地存储中删除邀请消息 **/
	public void delInvites(String invite) {
		// Drops every invite whose sender equals the argument, not just the first one.
		ArrayList<InviteMessage> invites = getInvites();
		if (invites != null && invites.size() > 0) {
			for (int i = 0; i < invites.size(); i++) {
				if (invites.get(i).getFrom().equals(invite)) {
					invites.remove(i);
					i--;
				}
			}
			sharep.setObject("HxMob_shareP_Invited", invites);
		}
	}

	/** 获取未读的邀请消息数量 **/
	public int getUnreadInvitesNum() {
		// Counts the entries not yet marked read, and gives 0 when nothing is stored.
		int num = 0;
		ArrayList<InviteMessage> invites = sharep.getObject("HxMob_shareP_Invited", ArrayList.class);
		if (invites != null) {
			for (int i = 0; i < invites.size(); i++) {
				if (!invites.get(i).isRead()) {
					num++;
				}
			}
			return num;
		} else {
			return 0;
		}
	}

	public void setUnreadInvites(String invite) {
		ArrayList<InviteMessage> invites = getInvites();
		if (invites != null && invites.size() > 0) {
			for (int i = 0; i < invites.size(); i++) {
				// The literal "all" marks every invite read; any other value marks only the
				// invites from that sender.
				if (invite.equals("all")) {
					invites.get(i).setRead(true);
				} else {
					if (invites.get(i).getFrom().equals(invite)) {
						invites.get(i).setRead(true);
					}
				}
			}
			sharep.setObject("HxMob_shareP_Invited", invites);
		}
	}

	/**
	 * the global cache
	 */
	protected java.util.Map<Key, Object> valueCache = new java.util.HashMap<Key, Object>();

	public void setSettingMsgNotification(boolean paramBoolean) {
		PreferenceManager.getInstance().setSettingMsgNotification(paramBoolean);
		// The preference and the cache are written together, so later getter calls see the new
		// value without reading preferences again.
		valueCache.put(Key.VibrateAndPlayToneOn, Boolean.valueOf(paramBoolean));
	}

	public boolean getSettingMsgNotification() {
		// The first call loads the value from PreferenceManager and caches it; true is returned
		// only if both the cache and the preference give null.
		Object obj = valueCache.get(Key.VibrateAndPlayToneOn);

		if (obj == null) {
			obj = PreferenceManager.getInstance().getSettingMsgNotification();
			valueCache.put(Key.VibrateAndPlayToneOn, obj);
		}

		return (Boolean) (obj != null ? obj : true);
	}

	public void setSettingMsgSound(boolean paramBoolean) {
		PreferenceManager.getInstance().setSettingMsgSound(paramBoolean);
		valueCache.put(Key.PlayToneOn, Boolean.valueOf(paramBoolean));
	}

	public boolean getSettingMsgSound() {
		Object obj = valueCache.get(Key.PlayToneOn);
		if (obj == null) {
			obj = PreferenceManager.getInstance().getSettingMsgSound();
			valueCache.put(Key.PlayToneOn, obj);
		}
		return (Boolean) (obj != null ? obj : true);
	}

	public void setSettingMsgVibrate(boolean paramBoolean) {
		PreferenceManager.getInstance().setSettingMsgVibrate(paramBoolean);
		valueCache.put(Key.VibrateOn, Boolean.valueOf(paramBoolean));
	}

	public boolean getSettingMsgVibrate() {
		Object obj = valueCache.get(Key.VibrateOn);
		if (obj == null) {
			obj = PreferenceManager.getInstance().getSettingMsgVibrate();
			valueCache.put(Key.VibrateOn, obj);
		}
		return (Boolean) (obj != null ? obj : true);
	}

	public void setSettingMsgSpeaker(boolean paramBoolean) {
		PreferenceManager.getInstance().setSettingMsgSpeaker(paramBoolean);
		valueCache.put(Key.SpakerOn, Boolean.valueOf(paramBoolean));
	}

	public boolean getSettingMsgSpeaker() {
		Object obj = valueCache.get(Key.SpakerOn);
		if (obj == null) {
			obj = PreferenceManager.getInstance().getSettingMsgSpeaker();
			valueCache.put(Key.SpakerOn, obj);
		}
		return (Boolean) (obj != null ? obj : true);
	}

	/** 设置是否已经获取过群列表 **/
	public void setGroupsSynced(boolean synced) {
		PreferenceManager.getInstance().setGroupsSynced(synced);
	}

	/** 是否已经获取过群列表 **/
	public boolean isGroupsSynced() {
		return PreferenceManager.getInstance().isGroupsSynced();
	}

	public void setContactSynced(boolean synced) {
		PreferenceManager.getInstance().setContactSynced(synced);
	}

	public boolean isContactSynced() {
		return PreferenceManager.getInstance().isContactSynced();
	}

	/** 环信标记存放类型 **/
	enum Key {
		/**
		 * One cache key per sound and vibration setting used by valueCache.
		 */
		VibrateAndPlayToneOn, VibrateOn, PlayToneOn, SpakerOn
	}

	/**
	 * 向服务器请求当前用户的联系人及群组信息，存入本地
	 */
	public void getNetCG(final Context context) {

		// Runs on a background thread so that the SDK contact lookup stays off the main thread;
		// the two requests answer later through Volley callbacks.
		new AsyncTask<Void, Void, Void>() {
			private RequestNetQueue qnq;

			@Override
			protected Void doInBackground(final Void... params) {

				qnq = RequestNetQueue.getQueenInstance();

				try {
					List<String> usernames = EMContactManager.getInstance().getContactUserNames();
					String token = AppApplication.getApplication().getToken();
					String hxid = getCurrentUsernName();

					// 请求网络，拉取好友及群组信息
					if (PhoneDeviceData.isConnNET(context) && token != null) {
						// The two requests are queued separately, so their callbacks can finish in
						// either order.
						getNetContacts(usernames, token, qnq, context);
						getNetGroups(token, hxid, qnq, context);
					}

				} catch (Exception e) {
					// Any exception from the SDK call or the token lookup only shows a toast
					// saying contacts will sync later.
					ToastUtils.getNormalToast(context, "联系人稍后同步！");
				}
				return null;
			}
		}.execute();
	}

	private void getNetContacts(final List<String> usernames, String token, RequestNetQueue qnq, final Context context) {
		// The token is URI-encoded before it goes into the query string; the builder only parses
		// the finished path again.
		String path = "https://www.shop.example/?api" + ConstantCache.HX_Contacts + "&token=" + Uri.encode(token);
		Uri.Builder builder = Uri.parse(path).buildUpon();

		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					boolean empty = TextUtils.isEmpty(response.toString());
					try {
						if (!empty) {
							// The response must carry status, message and data; a missing key
							// throws JSONException, which clears contactslist below, and only
							// status 1 counts as success.
							int status = response.getInt("status");
							response.getString("message");
							String data = response.getString("data");
							if (1 == status) {
								contactslist = (ArrayList<HxUserInfo>) JSON.parseArray(data, HxUserInfo.class);
								// The parsed list overwrites the stored one even when it is empty.
								saveMyContactList(contactslist);// 存储网络返回数据
								if (contactslist != null && contactslist.size() > 0) {

									// The in-memory contacts are rebuilt only when both the server
									// list and the SDK usernames are non-empty; otherwise the
									// earlier ones stay.
									if (usernames != null && usernames.size() > 0) {
										List<EaseUser> contacts = new ArrayList<EaseUser>();
										Map<String, EaseUser> userlist = new HashMap<String, EaseUser>();
										// Every SDK username becomes a user even without a server
										// entry; the inner loop does not break, so the last server
										// entry whose hx_id equals the username sets the nickname.
										for (String username : usernames) {
											EaseUser user = new EaseUser(username);
											for (int i = 0; i < contactslist.size(); i++) {
												if (contactslist.get(i).getHx_id().equals(username)) {
													user.setNick(contactslist.get(i).getUsername());
												}
											}
											// Runs after the nickname is set, so the initial
											// letter can reflect that nickname.
											EaseCommonUtils.setUserInitialLetter(user);

											userlist.put(username, user);
											contacts.add(user);
										}
										saveContactList(contacts);
										saveContactMap(userlist);
									}
								}
							}
						}
					} catch (JSONException e) {
						contactslist = null;
					}

				}
			}
		};

		Response.ErrorListener errorlisten = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A request error clears only this field; the stored list and the in-memory
				// contacts are left as they were.
				contactslist = null;
			}
		};

		JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten,
				errorlisten);
		jsonre.setShouldCache(false);
		qnq.addTask(context, jsonre);
	}

	private void getNetGroups(String token, String hx_id, RequestNetQueue qnq, final Context context) {
		String path = "https://www.shop.example/?api" + ConstantCache.HX_MyGroupList + "&token=" + Uri.encode(token)
				+ "&username=" + Uri.encode(hx_id);

		Uri.Builder builder = Uri.parse(path).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					boolean empty = TextUtils.isEmpty(response.toString());
					try {
						if (!empty) {
							int status = response.getInt("status");
							response.getString("message");
							String data = response.getString("data");
							if (1 == status) {
								// Unlike contacts, groups are only saved to the store, and nothing
								// is rebuilt in memory.
								groupslist = (ArrayList<HxGroupInfo>) JSON.parseArray(data, HxGroupInfo.class);
								saveMyGroups(groupslist);
							}
						}
					} catch (JSONException e) {
						groupslist = null;
					}

				}
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				groupslist = null;
			}
		};
		JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten,
				errorlisten);
		jsonre.setShouldCache(false);
		qnq.addTask(context, jsonre);
	}

}
