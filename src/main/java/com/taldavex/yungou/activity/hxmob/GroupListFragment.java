/*
 * Shows the signed-in user's chat groups in a list and lets them open a group chat, create or join
 * a group, and disband one they own. On start it shows the group list cached in HxMobModel when
 * HxMobHelper reports groups synced; otherwise it fetches it. A fetch queues an HTTP request to
 * the shop server and, in parallel, loads groups through the EaseMob SDK on a background task.
 * Both paths write into the shared netlist, hxlist and adapter fields. init must run before
 * setOnClickListener and processLogic, because both use the views it looks up.
 */
package com.taldavex.yungou.activity.hxmob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.hxmob.HxGroupInfo;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.HxMobHelper;
import com.taldavex.yungou.engin.HxMobModel;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.hxview.GroupListApdapter;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊列表
 */
public class GroupListFragment extends Fragment implements OnClickListener {

	/**
	 * Host activity, used as the Context for the model, the dialog and the request queue; it is
	 * set in onAttach, so onCreate can rely on it.
	 */
	private Activity CTACTIVITY;
	private EaseTitleBar title_bar;

	/**
	 * Groups loaded from the EaseMob server, filled only by the background task when the model has
	 * no stored groups; it can still be null when passed to the adapter.
	 */
	private List<EMGroup> hxlist;
	/**
	 * Group list from the shop server or the model cache; item clicks and disbanding look entries
	 * up by position, so it must match the adapter's current list.
	 */
	private ArrayList<HxGroupInfo> netlist;
	private ListView group_list;
	private RelativeLayout new_group;
	private RelativeLayout add_group;
	private RelativeLayout search_bar_view;
	private EditText query;
	private ImageButton clearSearch;
	private ImageButton search_refresh;

	private GroupListApdapter adapter;

	private WWaitDialog waitDialog;

	private View view;

	private AppApplication myapplication;
	private RequestNetQueue qnq;
	private String token;
	/**
	 * Stays null when the application has no current user or user data.
	 */
	private String userid = null;
	private String hx_id = null;

	@Override
	public void onAttach(Activity cst) {
		super.onAttach(cst);
		this.CTACTIVITY = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.qnq = RequestNetQueue.getQueenInstance();
		this.myapplication = (AppApplication) CTACTIVITY.getApplication();
		this.token = myapplication.getToken();
		// Obtained here because the chat user name must be known before any fetch can be guarded
		// on it.
		this.hx_id = HxMobModel.getInstance(CTACTIVITY).getCurrentUsernName();
		if (myapplication.getCurrentUser() != null && myapplication.getCurrentUser().getData() != null)
			this.userid = myapplication.getCurrentUser().getData().getId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ease_fragment_group_list, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: views are found first, then listeners attach to them, then processLogic
		// fills group_list and may show waitDialog.
		init();
		setOnClickListener();
		processLogic();
		onSaveInstanceState(savedInstanceState);
	}

	public void init() {

		title_bar = (EaseTitleBar) view.findViewById(R.id.title_bar);
		title_bar.setRightImageResource(R.drawable.ease_blue_add);
		// The right-hand button is hidden, and its click listener does nothing.
		title_bar.setRightLayoutVisibility(View.INVISIBLE);
		title_bar.setBackgroundColor(getResources().getColor(R.color.tab_red_dark));
		title_bar.setTitle("群组");
		title_bar.setLeftImageResource(R.drawable.icon_back);
		title_bar.setLeftLayoutVisibility(View.VISIBLE);
		title_bar.setLeftLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		group_list = (ListView) view.findViewById(R.id.group_list);
		search_bar_view = (RelativeLayout) view.findViewById(R.id.search_bar_view);
		query = (EditText) search_bar_view.findViewById(R.id.query);
		clearSearch = (ImageButton) search_bar_view.findViewById(R.id.search_clear);
		search_refresh = (ImageButton) getView().findViewById(R.id.search_refresh);

		new_group = (RelativeLayout) view.findViewById(R.id.new_group);
		add_group = (RelativeLayout) view.findViewById(R.id.add_group);

		waitDialog = new WWaitDialog(CTACTIVITY);
		waitDialog.setMessage("正在加载");
		// Not cancelable, so only the response and error listeners of a request close it.
		waitDialog.setCancelable(false);
	}

	public void setOnClickListener() {
		new_group.setOnClickListener(this);
		add_group.setOnClickListener(this);
		clearSearch.setOnClickListener(this);
		search_refresh.setOnClickListener(this);
		title_bar.setRightLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is visible only while the search box holds text, e.g. length 1
				// shows it and length 0 hides it again.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		group_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes netlist directly, which assumes the adapter lists
				// groups in netlist order.
				String username = netlist.get(position).getGroupid();
				// 进入群聊
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// Passes 2 as chatType with the group id as userId, marking the chat as a group
				// chat.
				intent.putExtra("chatType", 2);
				intent.putExtra("userId", username);
				startActivity(intent);
			}
		});
	}

	public void processLogic() {

		// When synced, the cache is shown only if it is non-null and non-empty; an empty cache
		// leaves the list as it was. When not synced, a fetch starts only if the device is online
		// and both token and hx_id are known.
		if (HxMobHelper.getInstance().isGroupsSyncedWithServer()) {
			if (HxMobModel.getInstance(CTACTIVITY).getMyGroups() != null
					&& HxMobModel.getInstance(CTACTIVITY).getMyGroups().size() > 0) {
				netlist = HxMobModel.getInstance(CTACTIVITY).getMyGroups();
				// Reuses an existing adapter by swapping its list instead of attaching a new one.
				if (adapter == null) {
					adapter = new GroupListApdapter(netlist, hxlist, CTACTIVITY, hx_id);
					group_list.setAdapter(adapter);
				} else {
					adapter.setmList(netlist);
				}
			}
		} else {
			if (PhoneDeviceData.isConnNET(CTACTIVITY) && token != null && hx_id != null) {
				if (waitDialog != null)
					waitDialog.show();
				getHXGroup();
			}
		}
	}

	/**
	 * Unlike processLogic, an empty cached list is still pushed to the adapter; only null is
	 * skipped.
	 */
	public void refreshSigle() {
		if (HxMobModel.getInstance(CTACTIVITY).getMyGroups() != null) {
			netlist = HxMobModel.getInstance(CTACTIVITY).getMyGroups();
			// 显示加入和创建的群聊
			if (adapter == null) {
				adapter = new GroupListApdapter(netlist, hxlist, CTACTIVITY, hx_id);
				group_list.setAdapter(adapter);
			} else {
				adapter.setmList(netlist);
			}
		}
	}

	/**
	 * Fetches without showing the wait dialog and checks connectivity with the caller's context.
	 */
	public void refresh(Context context) {
		if (PhoneDeviceData.isConnNET(context) && token != null && hx_id != null)
			getHXGroup();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_group:
			// 创建群组
			getActivity().startActivity(new Intent(getActivity(), GroupCreateActivity.class));
			break;
		case R.id.add_group:
			// 添加群组
			getActivity().startActivity(new Intent(getActivity(), AddGroupActivity.class));
			break;
		case R.id.search_clear:
			query.getText().clear();
			break;
		case R.id.search_refresh:
			// Same guard as processLogic, so a tap with no network, token or chat user does
			// nothing.
			if (PhoneDeviceData.isConnNET(getActivity()) && token != null && hx_id != null) {
				if (waitDialog != null)
					waitDialog.show();
				getHXGroup();
			}
			break;
		default:
			break;
		}
	}

	private void getHXGroup() {
		// The shop-server request is queued first and the SDK load then runs separately; neither
		// waits for the other.
		getNetGroup();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// 获取所有群组
					EMGroupManager.getInstance().getAllGroups();
					// Groups are pulled from the EaseMob server and saved only when the model has
					// none stored; the getAllGroups result is not kept.
					if (HxMobModel.getInstance(CTACTIVITY).getGroups() == null) {
						hxlist = EMGroupManager.getInstance().getGroupsFromServer();
						// 保存数据库
						HxMobModel.getInstance(CTACTIVITY).saveGroups(hxlist);
					}
				} catch (Exception e) {
					// Failures are only logged; the user sees no message.
					Log.e("GroupListFragment", "load groups failed", e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}
		}.execute();
	}

	private void getNetGroup() {
		Uri.Builder builder = Uri.parse("https://www.shop.example/?api" + ConstantCache.HX_MyGroupList + "&token=" + token
				+ "&username=" + hx_id).buildUpon();

		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A reply counts as success only when status is 1, in which case data holds a JSON
				// array parsed by fastjson into HxGroupInfo objects.
				if (response != null && !TextUtils.isEmpty(response.toString())) {
					try {
						int status = response.getInt("status");
						// getString throws JSONException when message is absent, which skips the
						// list update and goes to the catch.
						response.getString("message");
						String data = response.getString("data");
						if (1 == status) {
							netlist = (ArrayList<HxGroupInfo>) JSON.parseArray(data, HxGroupInfo.class);
							if (netlist != null) {
								// 显示加入和创建的群聊
								if (adapter == null) {
									adapter = new GroupListApdapter(netlist, hxlist, CTACTIVITY, hx_id);
									group_list.setAdapter(adapter);
								} else {
									adapter.setmList(netlist);
								}
								// The parsed list is stored so processLogic and refreshSigle can
								// show it later without a request.
								HxMobModel.getInstance(CTACTIVITY).saveMyGroups(netlist);
							}
						}
					} catch (JSONException e) {
						if (waitDialog != null)
							waitDialog.dismiss();
					}
				}
				// Dismisses the dialog on every reply, including a status other than 1.
				if (waitDialog != null)
					waitDialog.dismiss();
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError arg0) {
				if (waitDialog != null)
					waitDialog.dismiss();
			}
		};
		JsonObjectRequest jsonre = new JsonObjectRequest(Method.GET, builder.toString(), null, requestlisten,
				errorlisten);
		// Caching is off, so each refresh reaches the server.
		jsonre.setShouldCache(false);
		qnq.addTask(CTACTIVITY, jsonre);
	}

	/** 解散群组 (群主) */
	public void delNetGroup(String groupid) {
		// Linear search by group id; only the first match is disbanded, and no match sends no
		// request.
		for (int i = 0; netlist != null && i < netlist.size(); i++) {
			if (netlist.get(i).getGroupid().equals(groupid)) {
				delNetGroup(i);
				break;
			}
		}
	}

	/**
	 * positon is the index at request time; the reply later removes that index.
	 */
	private void delNetGroup(final int positon) {
		Uri.Builder builder = Uri.parse("https://www.shop.example/?api" + ConstantCache.HX_DelGroup + "&token=" + token
				+ "&groupid=" + netlist.get(positon).getGroupid()).buildUpon();

		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null && !TextUtils.isEmpty(response.toString())) {
					try {
						int status = response.getInt("status");
						String message = response.getString("message");
						response.getString("data");
						if (1 == status) {
							// The bounds check covers a list replaced by a refresh while the
							// request was pending, e.g. position 2 is skipped once the list has
							// shrunk to 2 entries.
							if (netlist != null && positon < netlist.size()) {
								// 在移除前取出群组id，供删除本地群组使用
								final String groupid = netlist.get(positon).getGroupid();
								netlist.remove(positon);
								if (adapter != null) {
									adapter.setmList(netlist);
								}
								HxMobModel.getInstance(CTACTIVITY).saveMyGroups(netlist);
								// The SDK's local delete runs on its own thread, off the thread
								// that called onResponse.
								new Thread((new Runnable() {
									@Override
									public void run() {
										EMGroupManager.getInstance().deleteLocalGroup(groupid);
									}
								})).start();

							}
						}
						// The server message is shown whatever the status, so failures also reach
						// the user.
						ToastUtils.getNormalToast(CTACTIVITY, message);
					} catch (JSONException e) {
						if (waitDialog != null)
							waitDialog.dismiss();
					}
				}
				if (waitDialog != null)
					waitDialog.dismiss();
			}
		};

		// A network error only closes the dialog; the list is left unchanged.
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError arg0) {
				if (waitDialog != null)
					waitDialog.dismiss();
			}
		};
		JsonObjectRequest jsonre = new JsonObjectRequest(Method.GET, builder.toString(), null, requestlisten,
				errorlisten);
		jsonre.setShouldCache(false);
		qnq.addTask(CTACTIVITY, jsonre);
	}
}
