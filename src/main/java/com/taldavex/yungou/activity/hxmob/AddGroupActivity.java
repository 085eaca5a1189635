/*
 * Searches public chat groups by keyword through a paged HTTP API, shows the results in a
 * pull-to-refresh list and lets the user send a join request with a reason. onCreate wires the
 * pull-down gesture to reload page one and the pull-up gesture to load the next page, both through
 * getNetinfo, which replaces or extends mlist and pushes it into the adapter. Tapping a result
 * reaches this activity as an EventBus event tagged "searchgroup_select", which stores addinfo and
 * opens the reason dialog. Confirming the dialog calls joinGroup, which applies on a background
 * thread. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.taldavex.yungou.activity.hxmob;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.BaseNoActivity;
import com.taldavex.yungou.activity.MineInfoActivity;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.hxmob.HxGroupInfo;
import com.taldavex.yungou.bean.result.UserInfo;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.HxMobModel;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.DialogEditView;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.hxview.SearchGroupApdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.ypy.eventbus.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupActivity extends BaseNoActivity {
	AddGroupActivity CTAA = this;

	private EditText editText;

	private LinearLayout searchedUserLayout;

	private TextView nameText;

	private Button searchBtn;
	private ImageView avatar;
	private InputMethodManager inputMethodManager;
	/**
	 * Page 1 replaces the shown list and higher pages are appended to it.
	 */
	private int page_index = 1;
	private int page_size = 15;
	private PullToRefreshListView mListView;
	private ArrayList<HxGroupInfo> mlist;
	/**
	 * Set by the selection event, then read by the dialog's confirm handler and by joinGroup.
	 */
	private HxGroupInfo addinfo;
	private SearchGroupApdapter adapter;
	private EventBus eventbus;
	private TextView mTextView;
	private RequestNetQueue requestQueue;
	private DialogEditView editdialog = null;
	private String token;
	private WWaitDialog waitDialog;
	private AppApplication myapplication;
	private String username = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_add_group);
		requestQueue = RequestNetQueue.getQueenInstance();
		myapplication= ((AppApplication) getApplication());
		token= myapplication.getToken();
		eventbus = EventBus.getDefault();
		// Registration lets onEventMainThread receive selections from the list adapter.
		eventbus.register(CTAA);
		
		mTextView = (TextView) findViewById(R.id.add_list_friends);
		editText = (EditText) findViewById(R.id.edit_note);

		String strAdd = getResources().getString(R.string.add_public_group_chat);
		mTextView.setText(strAdd);
		String strUserName = getResources().getString(
				R.string.group_name1);
		editText.setHint(strUserName);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mListView = (PullToRefreshListView) findViewById(R.id.list);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to page 1 makes the response replace mlist instead of
						// appending to it.
						page_index = 1;
						String name = editText.getText().toString();
						if (PhoneDeviceData.isConnNET(CTAA)) {
							if(token!=null){
								getNetinfo(name);	
							}
						} else {
							// Without a network connection the refresh animation is ended here,
							// because no response will arrive to end it.
							mListView.onRefreshComplete();
						}
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request. It is rolled back when offline
						// below, or by the error listener on failure, so a failed load does not
						// skip a page. For example, if page 2 fails, the index returns to 1 and
						// the next pull asks for page 2 again.
						page_index++;
						String name = editText.getText().toString();
						if (PhoneDeviceData.isConnNET(CTAA)) {
							if(token!=null){
								getNetinfo(name);
							}
						} else {
							page_index--;
							mListView.onRefreshComplete();
						}
					}
				});
		//获取nickname
		UserInfo info= HxMobModel.getInstance(CTAA).getCurrentUserInfo();
		if(info!=null){
			username=info.getNickname();
		}
		waitDialog = new WWaitDialog(CTAA);
		waitDialog.setMessage("正在加载");
		waitDialog.setCancelable(false);
		MineInfoActivity.edittype=-1;
		editdialog = new DialogEditView(CTAA,"请求理由");
		editdialog.setClicklistener(new DialogEditView.ClickListenerInter() {
			@Override
			public void doConfirm(String name) {
				// An empty reason only shows a toast, and the dialog stays open.
				if(TextUtils.isEmpty(name)){
					ToastUtils.getNormalToast(CTAA, "请输入加入群组理由！");
				}else{
					if(addinfo!=null){
						joinGroup(name);
					}
				}
			}
			@Override
			public void doCancel() {
				editdialog.dismiss();
			}
		});
	}

	/**
	 * 查询
	 * 
	 * @param view
	 */
	public void searchContact(View view) {
		String name = editText.getText().toString();
        // Acts only when the tapped view is the search button.
        if(view.getId()== R.id.search){
            if(TextUtils.isEmpty(name)){
                ToastUtils.getNormalToast(CTAA,"请输入搜索内容！");
            }else{
				// A new search always starts again from the first page.
				page_index = 1;
				if (PhoneDeviceData.isConnNET(CTAA)) {
					if(token!=null){
						getNetinfo(name);
					}
				}
            }
        }
	}
	/**
	 * EventBus delivers this on the main thread. Only the "searchgroup_select" tag is handled, so
	 * other events are ignored.
	 */
	public void onEventMainThread(EventBusBean<HxGroupInfo> actiontag) {
		if("searchgroup_select".equals(actiontag.getMsgtag())){
			addinfo=actiontag.getObjact();
			if(editdialog!=null){
				editdialog.show();
			}
		}
	}
	private void getNetinfo(String name) {
		String knickname=null;
		try {
			// Percent-encodes the keyword as UTF-8 so that spaces and non-ASCII characters survive
			// in the query string.
			knickname= URLEncoder.encode(name,"UTF-8");
		}catch (Exception e){

		}
		Uri.Builder builder = null;
		// The query carries the token, the keyword, the page number and the page size, which is
		// 15.
		builder = Uri.parse("https://www.mall.example/?api" + ConstantCache.HX_Searchhxgroup +"&token="+token+"&keyword="+knickname +"&page_index="+page_index + "&page_size="+page_size).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				int Status = 0;
				String message = "";
				String data = "";
				if (response != null
						&& !TextUtils.isEmpty(response.toString())) {
					try {
						Status = response.getInt("status");
						message = response.getString("message");
						data = response.getString("data");
						// Only status 1 changes the list. Any other status leaves it as it was but
						// still closes the wait dialog and the refresh below.
						if (1 == Status) {
							ArrayList<HxGroupInfo> list = (ArrayList<HxGroupInfo>) JSON.parseArray(data, HxGroupInfo.class);
							// Page 1 takes the parsed list as it is, even null. Later pages append
							// only non-null results and create mlist if it is missing.
							if (page_index == 1) {
								mlist = list;
							} else {
								if (list != null) {
									if (mlist == null) {
										mlist = new ArrayList<HxGroupInfo>();
									}
									mlist.addAll(list);
								}
							}
							// The adapter is created on the first non-empty result and afterwards
							// only given the new list. An empty result clears an existing adapter
							// by giving it an empty list.
							if(mlist!=null&&mlist.size()>0){
								if (adapter == null) {
									adapter = new SearchGroupApdapter(mlist, CTAA,
											eventbus);
									mListView.setAdapter(adapter);
								} else {
									adapter.setmList(mlist);
								}
							} else if (adapter != null) {
								adapter.setmList(new ArrayList<HxGroupInfo>());
							}
						}
					} catch (JSONException e) {
						ToastUtils.getNormalToast(CTAA, "数据加载失败！");
						if(waitDialog!=null){
							waitDialog.dismiss();
						}
						mListView.onRefreshComplete();
					}
				}
				// Runs after every response, including after the parse failure above, so the
				// spinner and the refresh are always ended.
				if(waitDialog!=null){
					waitDialog.dismiss();
				}
				mListView.onRefreshComplete();
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Undoes the pull-up increment so the failed page is requested again. Page 1 is
				// never lowered.
				if (page_index > 1) {
					page_index--;
				}
				if(waitDialog!=null){
					waitDialog.dismiss();
				}
				mListView.onRefreshComplete();
			}
		};
		JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET,
				builder.toString(), null, requestlisten,errorlisten);
		// Caching is off so each page is fetched fresh from the server.
		jsonre.setShouldCache(false);
		requestQueue.addTask(CTAA,jsonre);
	}
	public void joinGroup(final String reason) {
		// Refuses to apply to a group whose owner is the current chat user.
		if (addinfo!=null&&EMChatManager.getInstance().getCurrentUser().equals(addinfo.getOwner())){
			ToastUtils.getNormalToast(CTAA, getResources().getString(R.string.not_add_myself1));
			return;
		}

		// applyJoinToGroup is a blocking network call, so it runs off the main thread, and the
		// dialog and toasts are posted back with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The request message is the nickname, a colon, then the reason, e.g.
					// "nick:hello".
					EMGroupManager.getInstance().applyJoinToGroup(addinfo.getGroupid(), username+":"+reason);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							editdialog.dismiss();
							String s1 = getResources().getString(R.string.send_successful1);
							ToastUtils.getNormalToast(CTAA, s1);
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							editdialog.dismiss();
							String s2 = getResources().getString(R.string.Request_add_buddy_failure1);
							// The failure toast appends the exception's message to the localized
							// failure text.
							ToastUtils.getNormalToast(CTAA, s2 + e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (eventbus != null) {
			// Stops event delivery to this activity once it is destroyed.
			eventbus.unregister(CTAA);
		}
	}

}
