/*
 * Shows the comment list for one item, whose id comes from the launching intent, and lets the user
 * post a new comment. Pages of comments are fetched through CommListProtocol inside MyAsyn tasks.
 * A pull-down restarts at page 1 and a pull-up asks for the next page, with the activity's
 * page_index tracking the page last requested. Posting goes through subComm as a form POST of id,
 * content and token, and a reply with status 1 reloads page 1 so the new comment appears.
 */
package com.taldavex.yungou.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.CommResult;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.http.protocol.CommListProtocol;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.CommListAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**评论更多页面
 */
public class ShareCommActivity extends BaseActivity implements View.OnClickListener {

	ShareCommActivity self = this;
	private PullToRefreshListView mListView;
	private CommListAdapter adapter;
	private AppApplication application;
	private WWaitDialog waitDialog;
	/**
	 * Page last requested, 1-based. It is reset to 1 by a pull-down or a successful post, raised
	 * by a pull-up, and lowered again by MyAsyn when that page fails.
	 */
	private int page_index=1;
	private int page_size=15;
	private String id ="";
	private String token;
	/**
	 * Backing list for the adapter: a page-1 result replaces it and later pages extend it.
	 */
	private ArrayList<CommResult.Commbean> commlist;
	//最终的评论
	private String content = "";
	private HttpUtils httpUtils;
	private RequestParams params;
	private RequestNetQueue que;
	private Button comm_butn;
	private EditText comm_ed;
	private SubCommBean commbean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.activity_sharecomm_main);
		super.showPageTitle(true);
		super.setPageTitle("评论");
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		
		// init must run first, because processLogic reads token and id, which init sets.
		init();
		processLogic();

	}
	//初始化
	private void init() {
		mListView =(PullToRefreshListView) findViewById(R.id.comm_list);
		comm_ed = (EditText) findViewById(R.id.comm_ed);
		comm_butn = (Button) findViewById(R.id.comm_butn);
		// Item id passed by the caller, such as ShareDetail; it is sent both with list requests
		// and with new comments.
		id = getIntent().getStringExtra("id");
		que = RequestNetQueue.getQueenInstance();
		application = (AppApplication) getApplication();
		// Read once here; while it is null, neither the first load nor the pull refreshes start a
		// request.
		token = application.getToken();
		httpUtils = new HttpUtils();
		
		//请求网络时提示
		waitDialog = new WWaitDialog(self);
		waitDialog.setMessage("正在加载");
		waitDialog.setCancelable(false);
		//监听滚动开关操作，上拉加载更多，下拉刷新
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		//滚动监听
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is reset before the task starts, so a later pull-up continues from page
				// 2.
				if(token !=null){
					page_index = 1;
					new MyAsyn(1,page_size,id).execute();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(token !=null){
					// Raised before the request; if the request fails, MyAsyn rolls it back so the
					// same page is asked for again.
					page_index++;
					new MyAsyn(page_index,page_size,id).execute();
				}
			}
		});
		commlist = new ArrayList<CommResult.Commbean>();
		adapter = new CommListAdapter(self, commlist);
		mListView.setAdapter(adapter);
		
		//监听事件
		comm_butn.setOnClickListener(self);
		
	}
	//加载数据
	private void processLogic() {
		if(token != null){
			new MyAsyn(page_index, page_size,id).execute();
		}
	}

	//按钮返回键点击事件跳转
	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}
	
	//监听点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_butn: // 点击发表时提交评论
			content = comm_ed.getText().toString();
			// Empty text only shows a toast; nothing is sent and the wait dialog is not shown.
			if(TextUtils.isEmpty(content)){
				ToastUtils.getNormalToast(self, "评论内容不能为空！");
			}else{
				waitDialog.show();
				subComm();
			}
			break;
		}	
	}
	
	private void subComm() {
		params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("content", content);
		params.addBodyParameter("token", token);

		Uri.Builder uriBuilder = Uri.parse("https://www.shop.example/?api/information/order_comment").buildUpon();

		httpUtils.send(HttpRequest.HttpMethod.POST, uriBuilder.toString(), params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if(waitDialog!=null){
					waitDialog.dismiss();
				}
				ToastUtils.getNormalToast(self, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Stays 0 when the body is empty or cannot be parsed, so only a parsed status of 1
				// triggers the reload below.
				int status=0;
				if(responseInfo!=null && !TextUtils.isEmpty(responseInfo.result.trim())){
					try{
						JSONObject object=new JSONObject(responseInfo.result.trim());
						// getInt and getString throw JSONException when a key is missing, which
						// leads to the generic failure toast. If status parses but message is
						// missing, status keeps its parsed value, so a 1 still reloads.
						status=object.getInt("status");
						String message=object.getString("message");
						ToastUtils.getNormalToast(self, message);
					}catch(JSONException e){
						if(waitDialog!=null){
							waitDialog.dismiss();
						}
						ToastUtils.getNormalToast(self, "评论提交失败，请稍后重试");
					}
				}
				if(waitDialog!=null){
					waitDialog.dismiss();
				}
				// Reloads from page 1, so after posting while on page 3 the list restarts at the
				// first 15 comments.
				if(1==status){
					page_index = 1;
					new MyAsyn(page_index,page_size, id).execute();
				}
			}
			@Override
			public void onCancelled() {
				super.onCancelled();
				if(waitDialog!=null){
					waitDialog.dismiss();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				if(waitDialog!=null){
					waitDialog.show();
				}
			}
		});
	}
	
	private class SubCommBean{
		public String token;
		public String id;
		public String content;
		
		public SubCommBean() {
		}
		
		public SubCommBean(String token, String id, String content) {
			this.token = token;
			this.id = id;
			this.content = content;
		}
		
	}
	
	//异步加载
		class MyAsyn extends AsyncTask<Void, Void, CommResult> {
			private int page_index;
			private int page_size;
			private CommListProtocol protocol;
			private String id;
			
			public MyAsyn(int page_index,int page_size, String id) {
				super();
				this.page_index = page_index;
				this.page_size = page_size;
				this.id = id;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
					if(waitDialog!=null){  
				waitDialog.show();
					}
				// The token is read again from the application here, not taken from the cached
				// field.
				protocol = new CommListProtocol(self,application.getToken(),id,page_index,page_size);
			}

			@Override
			protected CommResult doInBackground(Void... params) {
				return protocol.load(self);
			}

			@Override
			protected void onPostExecute(CommResult result) {
				super.onPostExecute(result);
				mListView.onRefreshComplete();
				waitDialog.dismiss();
				if(result==null){
					Toast.makeText(self,"请检查网络连接是否正常", Toast.LENGTH_LONG).show();
					// Rolls back the activity counter only when this task's page is still the
					// latest request. With field 3 and task 3, the field becomes 2 and the next
					// pull-up retries page 3. If a pull-down has already set the field to 1, it is
					// left alone, and page 1 is never lowered.
					if(page_index>1&&ShareCommActivity.this.page_index==page_index){
						ShareCommActivity.this.page_index--;
					}
				}else{
					if(result.getData()!=null && result.getData().size() != 0){
						// Page 1 replaces the list with the server's; later pages append, so a
						// full page 2 of 15 gives 30 rows.
						if(page_index == 1){
							commlist = result.getData();
							if (mListView == null)
								return;
						}else{
							commlist.addAll(result.getData());
						}
						if(adapter!=null){
							adapter.setList(commlist);
						}else{
							adapter = new CommListAdapter(self, commlist);
							mListView.setAdapter(adapter);
						}
					}else if(page_index == 1){
						commlist.clear();
						if(adapter!=null){
							adapter.setList(commlist);
						}
					}
				}
			}		
		}
}
