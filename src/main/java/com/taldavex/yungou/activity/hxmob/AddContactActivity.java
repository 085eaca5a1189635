/*
 * An Android activity that searches chat users by keyword and by optional filters (gender, age
 * range, blood type, constellation, area), then sends a friend request to a chosen result. Wheel
 * and area dialogs store the selected codes in fields. The confirm button folds those fields into
 * the query fragment `searchcontent`, which `getNetinfo` appends to the search URL together with
 * `page_index` and `page_size`. Pull-down and pull-up gestures reuse that same fragment to reload
 * page 1 or to fetch the next page. A result selection arrives as an EventBus event and opens a
 * reason dialog, and `addContact` then sends the request on a worker thread. EventBus registration
 * in `onCreate` is paired with unregistration in `onDestroy`.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.taldavex.yungou.bean.WishSearchSelect;
import com.taldavex.yungou.bean.hxmob.HxUserInfo;
import com.taldavex.yungou.bean.result.AreaType1Bean;
import com.taldavex.yungou.bean.result.AreaType3Bean;
import com.taldavex.yungou.bean.result.UserInfo;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.HxMobModel;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.DialogAreaSelect;
import com.taldavex.yungou.views.DialogEditView;
import com.taldavex.yungou.views.DialogSiglewheelSelect;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.hxview.SearchContactsApdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.ypy.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for every filter view wired up in `initUIs`, so all
 * filter taps arrive in `onClick`.
 */
public class AddContactActivity extends BaseNoActivity implements View.OnClickListener {
	private TextView mTextView;
	private EventBus eventbus;
	
	/**
	 * A self reference, used as the Context, the click listener and the EventBus subscriber.
	 */
	AddContactActivity CTAA =this;

	private RequestNetQueue qnq;
	/**
	 * One-based page number. It is reset to 1 for a new search or a pull-down, incremented on
	 * pull-up, and rolled back when the pull-up request cannot be sent or fails.
	 */
	private int page_index = 1;
	private int page_size = 15;
    private PullToRefreshListView mListView;
    /**
     * Holds the results gathered across pages. A page-1 response replaces it and later pages
     * append to it.
     */
    private ArrayList<HxUserInfo> mlist;
    private SearchContactsApdapter adapter;
    private InputMethodManager inputMethodManager;
    private  WWaitDialog waitDialog;

    private UserInfo info;

    private String token;
    private AppApplication myapplication;
    
    private DialogAreaSelect dialog = null;
    
    private ArrayList<WishSearchSelect> sexlist;
    private ArrayList<WishSearchSelect> agelist;
    private ArrayList<WishSearchSelect> bloodlist;
    private ArrayList<WishSearchSelect> starlist;
    
    private LinearLayout wish_search_ll;
    private TextView wish_search_sex;
    private TextView wish_search_age;
    private TextView wish_search_blood;
    private TextView wish_search_star;
    private TextView wish_search_area;
    private EditText wish_search_key;
    private Button wish_search_sure;
    private ImageButton wish_search_del;
    
    /**
     * True while the filter panel is visible; `searchContact` toggles it.
     */
    private boolean isShow = false;
    
    private DialogSiglewheelSelect dialogsex = null;
    private DialogSiglewheelSelect dialogage = null;
    private DialogSiglewheelSelect dialogblood = null;
    private DialogSiglewheelSelect dialogstar = null;
    
    private ArrayList<AreaType1Bean> areaTypes;
    
    /**
     * Holds the raw, then URL-encoded, keyword text while a query is being built.
     */
    private String keyet = null;
    
    /**
     * The filter fields hold the code half of a `WishSearchSelect` (for example "21_25"), not the
     * displayed name. Area holds the area name itself. A null or empty value means that filter is
     * left out of the query.
     */
    private String sex = null;
    private String age = null;
    private String blood = null;
    private String star = null;
    private String area = null;
    
    /**
     * The last confirmed query fragment, with each part starting with "&". Paging reuses it, so a
     * pull always continues the last confirmed search even if the panel has since been edited.
     */
    String searchcontent = "";
    

	private DialogEditView editdialog=null;
	/**
	 * The user picked from the result list. `onEventMainThread` sets it before the reason dialog
	 * is shown, and `addContact` reads it.
	 */
	private HxUserInfo addinfo;
	private String username = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.em_activity_add_contact);      
        
        qnq = RequestNetQueue.getQueenInstance();
        
        myapplication = (AppApplication) getApplication();
        
        token = myapplication.getToken();
        
        eventbus = EventBus.getDefault();
        // Registers this activity so `onEventMainThread` receives events. The same bus is handed
        // to the result adapter when the adapter is created.
        eventbus.register(CTAA);
        
        areaTypes = new ArrayList<AreaType1Bean>();
        
        
        mTextView = (TextView) findViewById(R.id.add_list_friends);
		String strAdd = getResources().getString(R.string.add_friend);
		mTextView.setText(strAdd);
        
        initUIs();
        
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      
        waitDialog = new WWaitDialog(CTAA);
        waitDialog.setMessage("正在加载");
        waitDialog.setCancelable(false);
        
        // Must run before any filter tap can do anything, because `onClick` only shows dialogs
        // that are non-null.
        setElsedata();
        
        // Area data is fetched only when a connection exists. When offline, the area dialog stays
        // null and tapping the area field does nothing.
        if (PhoneDeviceData.isConnNET(CTAA)) {
			waitDialog.show();
			getAreas();
		}
         
        
        mListView = (PullToRefreshListView) findViewById(R.id.list);
        // `BOTH` enables both gestures: pull-down reloads the first page and pull-up loads the
        // next one.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    	page_index = 1;
                		if (PhoneDeviceData.isConnNET(CTAA)) {
                        	if (token != null) {
                        		if (waitDialog != null) {
                        			waitDialog.show();
                        		}
                        		getNetinfo(searchcontent);
							}
                		} else {
                			mListView.onRefreshComplete();
                		}
                    }
                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    	// The page is advanced before the request is made. When offline, the
                    	// decrement below restores it; for example, 2 becomes 3 and then goes back
                    	// to 2, so the next pull asks for page 3 again.
                    	page_index ++;
                		if (PhoneDeviceData.isConnNET(CTAA)) {
                        	if (token != null) {
                        		if (waitDialog != null) {
                        			waitDialog.show();
                        		}
                        		getNetinfo(searchcontent);
							}
                		} else {
                			page_index--;
                			mListView.onRefreshComplete();
                		}
                    }
        });
        
        MineInfoActivity.edittype = -1;
        editdialog = new DialogEditView(CTAA, "请求理由");
        editdialog.setClicklistener(new DialogEditView.ClickListenerInter() {
			@Override
			public void doConfirm(String value) {
				// An empty reason only shows a toast and keeps the dialog open. The dialog is
				// dismissed only after the request thread reports back.
				if (TextUtils.isEmpty(value)) {
					ToastUtils.getNormalToast(CTAA, "请输入加好友理由！");
				}else{
					if (addinfo != null) {
						addContact(value);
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
     * Binds the filter panel views and routes their clicks to `onClick`. The panel starts out
     * visible.
     */
    private void initUIs(){
    	wish_search_ll = (LinearLayout) findViewById(R.id.wish_search_ll);
    	wish_search_key = (EditText) findViewById(R.id.wish_search_key);
    	wish_search_sure = (Button) findViewById(R.id.wish_search_sure);
        wish_search_del = (ImageButton) findViewById(R.id.wish_search_del);
        wish_search_sex = (TextView) findViewById(R.id.wish_search_sex);
        wish_search_age = (TextView) findViewById(R.id.wish_search_age);
        wish_search_blood = (TextView) findViewById(R.id.wish_search_blood);
        wish_search_star = (TextView) findViewById(R.id.wish_search_star);
        wish_search_area = (TextView) findViewById(R.id.wish_search_area);
        
        wish_search_sure.setOnClickListener(CTAA);
        wish_search_del.setOnClickListener(CTAA);
        wish_search_sex.setOnClickListener(CTAA);
        wish_search_age.setOnClickListener(CTAA);
        wish_search_blood.setOnClickListener(CTAA);
        wish_search_star.setOnClickListener(CTAA);
        wish_search_area.setOnClickListener(CTAA);
        
        wish_search_ll.setVisibility(View.VISIBLE);
        isShow = true;
    }
    
    /**
     * Toggles the filter panel. Hiding it keeps the current filters. Reopening it clears every
     * filter field and label so the form starts empty. `searchcontent` is not cleared, so paging
     * still follows the last confirmed query.
     */
    public void searchContact(View v) {
    	if (v.getId() == R.id.search) {
    		if (isShow) {
    			wish_search_ll.setVisibility(View.INVISIBLE);
    			isShow = false;
    		}else{
    			keyet = null;
            	sex = null;
            	age = null;
            	blood = null;
            	star = null;
            	area = null;
    			wish_search_key.setText("");
    			wish_search_sex.setText("点击滑动筛选");
    			wish_search_age.setText("点击滑动筛选");
    			wish_search_blood.setText("点击滑动筛选");
    			wish_search_star.setText("点击滑动筛选");
    			wish_search_area.setText("点击滑动筛选");
    			wish_search_ll.setVisibility(View.VISIBLE);
    			isShow = true;
    		}
		}
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clears only the keyword; the other filters stay as they are.
		case R.id.wish_search_del:
			keyet = null;
			wish_search_key.setText("");
			break;
		case R.id.wish_search_sex:
			// The `isShowing` check stops a second tap from showing an already visible dialog
			// again.
			if (dialogsex!= null && !dialogsex.isShowing()) {
				dialogsex.show();
			}
			break;
		case R.id.wish_search_age:
			if (dialogage!= null && !dialogage.isShowing()) {
				dialogage.show();
			}
			break;
		case R.id.wish_search_blood:
			if (dialogblood!= null && !dialogblood.isShowing()) {
				dialogblood.show();
			}
			break;
		case R.id.wish_search_star:
			if (dialogstar!= null && !dialogstar.isShowing()) {
				dialogstar.show();
			}
			break;
		case R.id.wish_search_area:
			if (dialog!= null && !dialog.isShowing()) {
				dialog.show();
			}
			break;
		case R.id.wish_search_sure:
	           // Builds the query from the panel. For example, keyword "tom", sex "1" and age
	           // "21_25" give "&keyword=tom&gender=1&age_range=21_25". The keyword is URL-encoded
	           // as UTF-8, and the raw text is used if that encoding throws.
	           keyet = wish_search_key.getText().toString();
	           searchcontent = "";
	           // A keyword that is blank or only whitespace is left out entirely.
	           if (!TextUtils.isEmpty(keyet.trim())) {
	        	   try {
	        		   keyet = URLEncoder.encode(keyet, "UTF-8");
	        	    } catch (UnsupportedEncodingException e) {
	        		   keyet = wish_search_key.getText().toString();
	        	    } 
	        	   searchcontent = "&keyword=" + keyet.trim();
			   }
	           if (!TextUtils.isEmpty(sex)) {
	        	   searchcontent = searchcontent + "&gender=" + sex;
	           }
	           if (!TextUtils.isEmpty(age)) {
	        	   searchcontent = searchcontent + "&age_range=" + age;
	        	}
	           if (!TextUtils.isEmpty(blood)) {
	        	   searchcontent = searchcontent + "&blood_type=" + blood;
	        	}
	           if (!TextUtils.isEmpty(star)) {
	        	   searchcontent = searchcontent + "&constellation=" + star;
	        	}
	           if (!TextUtils.isEmpty(area)) {
	        	   // The area name is URL-encoded because it is free text taken from the area
	        	   // list. If encoding throws, the parameter is sent with an empty value.
	        	   String areaenc;
	        	   try {
        			   areaenc = URLEncoder.encode(area, "UTF-8");
        		   } catch (UnsupportedEncodingException e) {
        			   areaenc = "";
        		   } 
	        	   searchcontent = searchcontent + "&area=" + areaenc;
	        	}
	           
	           // The panel is hidden as soon as the search is confirmed, even when no request can
	           // be sent.
	           wish_search_ll.setVisibility(View.INVISIBLE);
	           isShow = false;

	           if (PhoneDeviceData.isConnNET(CTAA)) {
				if (token != null) {
					if (waitDialog != null) {
						waitDialog.show();
					}
					// Resets to page 1 so the response replaces the list instead of appending to
					// it.
					page_index = 1;
					getNetinfo(searchcontent);
				}
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * EventBus calls this on the main thread. Only events tagged "search_select" are acted on:
	 * they record the selected user and open the reason dialog, and all other tags are ignored.
	 */
	public void onEventMainThread( EventBusBean<HxUserInfo> actiontag){
		if ("search_select".equals(actiontag.getMsgtag())) {
			addinfo = actiontag.getObjact();
			if (editdialog != null) {
				editdialog.show();
			}
		}
	}
   
    private void getNetinfo(String content){
    	   // The URL is the base address, then the search path constant, then the filter fragment,
    	   // then the paging parameters. For example, page 2 ends with
    	   // "&page_index=2&page_size=15".
    	   Uri.Builder builder = Uri.parse("http://www.shop.example/?api"+ConstantCache.HX_Searchfriends+ content + "&page_index=" + page_index +"&page_size=" + page_size).buildUpon();
    	   Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
    	    	public void onResponse(JSONObject response) {
    	    		if (response != null && !TextUtils.isEmpty(response.toString())) {
    	    			try {
    	    	    			// A status of 1 means success. Any other status leaves the list
    	    	    			// untouched, but the spinner and refresh state are still cleared
    	    	    			// below.
    	    	    			int statuscode = response.getInt("status");
    	    	    			response.getString("message");
    	    	    			String data = response.getString("data");
    	    				    if (1 == statuscode) {
    	    				    	ArrayList<HxUserInfo> list = (ArrayList<HxUserInfo>) JSON.parseArray(data, HxUserInfo.class);
    	    				    	// Page 1, or the first list ever received, replaces `mlist`.
    	    				    	// Later pages append, and a null parse result on a later page
    	    				    	// is skipped.
    	    				    	if (page_index == 1 || mlist == null) {
    	    				    		mlist = list;
    	    				    	}else{
    	    				    		if (list!= null) {
    	    				    			mlist.addAll(list);
    	    				    		}
    	    				    	}
    	    				    	// The adapter is created once and then refreshed with
    	    				    	// `setmList`. An empty result on an existing adapter shows an
    	    				    	// empty list, so stale results are not left on screen.
    	    				    	if (mlist!=null && mlist.size() > 0) {
    	    				    		if (adapter == null) {
    	    				    			adapter = new SearchContactsApdapter(mlist, CTAA, eventbus);
    	    				    			mListView.setAdapter(adapter);
									}else{
										adapter.setmList(mlist);
									}
									}else if (adapter != null) {
										adapter.setmList(new ArrayList<HxUserInfo>());
									}
								}
							} catch (JSONException e) {
								if (waitDialog != null) {
			    					waitDialog.dismiss();
			    				}
					    		mListView.onRefreshComplete();
							}
    	    		}
    	    		// Runs after every response, whether or not it parsed, so the wait dialog and
    	    		// the pull indicator are always released.
    	    		if (waitDialog != null) {
    					waitDialog.dismiss();
    				}
		    		mListView.onRefreshComplete();
    	    	}
    	    };

    	    // error callback, called when the request fails
    	    Response.ErrorListener errorlisten =new Response.ErrorListener() {
    	    	public void onErrorResponse(VolleyError arg0) {
    	    		// Undoes the pull-up increment so the next pull retries the same page. Page 1
    	    		// is never decremented.
    	    		if (page_index > 1) {
    	    			page_index--;
    	    		}
    	    		if (waitDialog != null) {
    					waitDialog.dismiss();
    				}
		    		mListView.onRefreshComplete();
    	    	}
    	    };

    	    JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten,errorlisten);
    	    // Caching is disabled so each page is fetched fresh from the server.
    	    jsonre.setShouldCache(false);
    	    qnq.addTask(CTAA, jsonre);
    }
	
    

 
     /**
      * Refuses to send a request to the signed-in user's own chat id. The request message is the
      * sender's nickname, a colon, and the typed reason, for example "Ann:hello".
      */
     public void addContact(final String value){
    	 if (addinfo!= null) {
    		 if(EMChatManager.getInstance().getCurrentUser().equals(addinfo.getHx_id())){
     			ToastUtils.getNormalToast(CTAA,getResources().getString(R.string.not_add_myself)); 
     			return;
     		}
    	}
    	// The nickname comes from the current user info held by `HxMobModel`.
    	info = HxMobModel.getInstance(CTAA).getCurrentUserInfo();
    	username = info.getNickname();
    	 
 		// The chat SDK call runs on a new thread. Dialog dismissal and toasts are posted back with
 		// `runOnUiThread`, because views must be touched on the main thread.
 		new Thread(new Runnable() {
 			public void run() {
 				try {
 					EMContactManager.getInstance().addContact(addinfo.getHx_id(), username+":"+value);
 					runOnUiThread(new Runnable() {
 						public void run() {
 							editdialog.dismiss();
 							String s1 = getResources().getString(R.string.send_successful);
 							Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
 						}
 					});
 				} catch (final Exception e) {
 					runOnUiThread(new Runnable() {
 						public void run() {
 							editdialog.dismiss();
 							String s2 = getResources().getString(R.string.Request_add_buddy_failure);
 							// On failure, the exception message is appended to the failure text in
 							// the toast.
 							Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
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
    	 // Unregisters from the bus so events are no longer delivered to a destroyed activity.
    	 if(eventbus!=null ){
    		 eventbus.unregister(CTAA); 
    	   }
    }
    
    
    //地区加载
    private void getAreas() {
		// Parses a province → city → area tree. Every city with a non-empty area list gets an
		// extra entry inserted at index 0. Cities with a null or empty area list get no such
		// entry.
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
	    	public void onResponse(JSONObject response) {
	    		if (response != null) {
	    			try {
	    	    			int statuscode = response.getInt("status");
	    				    String data = response.getString("data");
	    				    if (1 == statuscode) {
	    				    	if (data!=null) {
	    				    		areaTypes = (ArrayList<AreaType1Bean>) JSON.parseArray(data, AreaType1Bean.class);
	    				    		if (areaTypes!=null && areaTypes.size()>0) {
	    				    			for (int i = 0; i < areaTypes.size(); i++) {
	    				    				if (areaTypes.get(i).getCity()!=null && areaTypes.get(i).getCity().size()>0) {
	    				    					for (int j = 0; j < areaTypes.get(i).getCity().size(); j++) {
	    				    						if (areaTypes.get(i).getCity().get(j).getArea()!=null && areaTypes.get(i).getCity().get(j).getArea().size()>0) {
	    				    							areaTypes.get(i).getCity().get(j).getArea().add(0, new AreaType3Bean("全部"));
	    				    						} 
	    				    					}
	    				    				} 
	    				    			}
	    				    			// The area dialog is built only after a successful,
	    				    			// non-empty response. Until then, tapping the area field
	    				    			// is ignored.
	    				    			dialog = new DialogAreaSelect(CTAA, areaTypes);
	    				    			dialog.setClicklistener(new DialogAreaSelect.AreaClickListener() {
	    									@Override
	    									public void doConfirm(String areaname) {
	    											 // Stores the chosen area name as shown, unlike the
	    											 // other filters, which store codes. The name is
	    											 // URL-encoded when the query is built.
	    											 area = areaname;
	    											 wish_search_area.setText(area);
	    											 dialog.dismiss();
	    									}

	    									@Override
	    									public void doCancel() {	
	    										// Cancel clears both the area filter and its label,
	    										// leaving the label empty rather than restoring the
	    										// placeholder text.
	    										area = null;
	    										wish_search_area.setText("");
	    										dialog.dismiss();
	    									}
	    								});
									}
								}
							}
							} catch (JSONException e) {
								if (waitDialog != null) {
			    					waitDialog.dismiss();
			    				}
							}
	    		}
	    		if (waitDialog != null) {
					waitDialog.dismiss();
				}
	    	}
	    };
	    // error callback, called when the request fails
	    Response.ErrorListener errorlisten =new Response.ErrorListener() {
	    	public void onErrorResponse(VolleyError arg0) {
	    		if (waitDialog != null) {
					waitDialog.dismiss();
				}
	    	}
	    };
	    String url = "http://www.shop.example/?api/information/putdata";
	    JsonObjectRequest  jsonnet = new JsonObjectRequest (Request.Method.GET, url, null, requestlisten,errorlisten);
	    qnq.addTask(CTAA, jsonnet);
   }
    
    
    /**
     * Builds the fixed option lists. Each entry pairs a display name with the code sent to the
     * server: age codes are "min_max" ranges such as "1_20", and constellation codes run from "0"
     * to "11" in list order. Each list then gets its own wheel dialog.
     */
    private void setElsedata(){
		sexlist = new ArrayList<WishSearchSelect>();
		sexlist.add(new WishSearchSelect("男", "0"));
		sexlist.add(new WishSearchSelect("女", "1"));
		
		
		agelist = new ArrayList<WishSearchSelect>();
		agelist.add(new WishSearchSelect("20岁以下", "1_20"));
		agelist.add(new WishSearchSelect("21_25岁", "21_25"));
		agelist.add(new WishSearchSelect("26_30岁", "26_30"));
		agelist.add(new WishSearchSelect("31_35岁", "31_35"));
		agelist.add(new WishSearchSelect("35岁以上", "35_100"));
		
		
		bloodlist = new ArrayList<WishSearchSelect>();
		bloodlist.add(new WishSearchSelect("A型", "0"));
		bloodlist.add(new WishSearchSelect("B型", "1"));
		bloodlist.add(new WishSearchSelect("O型", "2"));
		bloodlist.add(new WishSearchSelect("AB型", "3"));
		
		
		starlist = new ArrayList<WishSearchSelect>();
		starlist.add(new WishSearchSelect("白羊座", "0"));
		starlist.add(new WishSearchSelect("金牛座", "1"));
		starlist.add(new WishSearchSelect("双子座", "2"));
		starlist.add(new WishSearchSelect("巨蟹座", "3"));
		starlist.add(new WishSearchSelect("狮子座", "4"));
		starlist.add(new WishSearchSelect("处女座", "5"));
		starlist.add(new WishSearchSelect("天秤座", "6"));
		starlist.add(new WishSearchSelect("天蝎座", "7"));
		starlist.add(new WishSearchSelect("射手座", "8"));
		starlist.add(new WishSearchSelect("摩羯座", "9"));
		starlist.add(new WishSearchSelect("水瓶座", "10"));
		starlist.add(new WishSearchSelect("双鱼座", "11"));
		
		dialogsex = new DialogSiglewheelSelect(CTAA, sexlist);
		// Confirm stores the chosen code in `sex` and shows the chosen name. Cancel sets the
		// filter to null and blanks the label. The age, blood and star dialogs below follow the
		// same pattern.
		dialogsex.setClicklistener(new DialogSiglewheelSelect.ClickListenerInterface() {

			@Override
			public void doConfirm(String value, String name) {
				sex = value;
				wish_search_sex.setText(name);
				dialogsex.dismiss();
			}

			@Override
			public void doCancel() {
				sex = null;
				wish_search_sex.setText("");
				dialogsex.dismiss();
			}
		});
		
		dialogage = new DialogSiglewheelSelect(CTAA, agelist);
		dialogage.setClicklistener(new DialogSiglewheelSelect.ClickListenerInterface() {

			@Override
			public void doConfirm(String value, String name) {
				age = value;
				wish_search_age.setText(name);
				dialogage.dismiss();
			}

			@Override
			public void doCancel() {
				age = null;
				wish_search_age.setText("");
				dialogage.dismiss();
			}
		});
		
		dialogblood = new DialogSiglewheelSelect(CTAA, bloodlist);
		dialogblood.setClicklistener(new DialogSiglewheelSelect.ClickListenerInterface() {

			@Override
			public void doConfirm(String value, String name) {
				blood = value;
				wish_search_blood.setText(name);
				dialogblood.dismiss();
			}

			@Override
			public void doCancel() {
				blood = null;
				wish_search_blood.setText("");
				dialogblood.dismiss();
			}
		});
		
		dialogstar = new DialogSiglewheelSelect(CTAA, starlist);
		dialogstar.setClicklistener(new DialogSiglewheelSelect.ClickListenerInterface() {

			@Override
			public void doConfirm(String value, String name) {
				star = value;
				wish_search_star.setText(name);
				dialogstar.dismiss();
			}

			@Override
			public void doCancel() {
				star = null;
				wish_search_star.setText("");
				dialogstar.dismiss();
			}
		});
	}
   
}
