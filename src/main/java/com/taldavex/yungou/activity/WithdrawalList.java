/*
 * Shows a pageable list of withdrawal records for the current token. Pulling down reloads page 1,
 * and pulling up requests the next page. Each fetch runs in MyAsyn, which loads on a background
 * thread and then, on the UI thread, either replaces mList (page 1) or appends to it before
 * handing it to the adapter. The activity and the task share page_index: the listeners move it
 * before a request, and onPostExecute rolls it back when a later page fails or comes back empty.
 * onResume reloads page 1 whenever the screen returns to the front.
 */
package com.taldavex.yungou.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.WithdrawalListResult;
import com.taldavex.yungou.http.protocol.WithdrawalListProtocol;
import com.taldavex.yungou.utils.SystemBarTintManager;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.WithdrawalListAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class WithdrawalList extends Activity implements View.OnClickListener{
	/**
	 * The next page to request, counted from 1. Pull-down and onResume reset it to 1, and pull-up
	 * increments it.
	 */
	private int page_index = 1;
	private int page_size = 15;
	private PullToRefreshListView mListView;
	private WithdrawalListAdapter adapter ;
	private ArrayList<WithdrawalListResult.Withdrawal> mList;
	
	private AppApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawal_list);
		// Status-bar tinting needs API 19. The root view is padded by the system bar insets so
		// that content is not drawn under the translucent bars.
		if(android.os.Build.VERSION.SDK_INT >= 19){
   	        setTranslucentStatus(true);
   	        SystemBarTintManager tintManager = new SystemBarTintManager(this);
   	        tintManager.setStatusBarTintEnabled(true);
   	        tintManager.setStatusBarTintResource(R.color.gray_9);//通知栏所需颜色
   	        SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
   	        findViewById(R.id.ll_base).setPadding(0, config.getPixelInsetTop(false), 0, config.getPixelInsetBottom());
   	    }
		application = (AppApplication) getApplication();
		findViewById(R.id.image_back).setOnClickListener(this);
		findViewById(R.id.withdrawal).setOnClickListener(this);
		mListView = (PullToRefreshListView)findViewById(R.id.list);
		// BOTH enables pulling in either direction, and each direction maps to one of the listener
		// methods below.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page_index=1;
				new MyAsyn(page_index,page_size).execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The counter is advanced before the request is built. If page 3 turns out empty,
				// MyAsyn sets page_index back to 2, so the next pull-up asks for page 3 again.
				page_index++;
				new MyAsyn(page_index,page_size).execute();
			}
		});
		
		// An empty list lets the adapter exist before the first response arrives.
		mList = new ArrayList<WithdrawalListResult.Withdrawal>();
		adapter = new WithdrawalListAdapter(this,mList);
		mListView.setAdapter(adapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the first start right after onCreate.
		page_index = 1;
		new MyAsyn(page_index,page_size).execute();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.image_back:
			finish();
			break;
		case R.id.withdrawal:
			Intent intent = new Intent(this, Withdrawals.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS in the window attributes. It is only called when the
	 * SDK is 19 or higher.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		 Window win = getWindow();
	     WindowManager.LayoutParams winParams = win.getAttributes();
	     final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	     if (on) {
	         winParams.flags |= bits;
	     } else {
	         winParams.flags &= ~bits;
	     }
	     win.setAttributes(winParams);
	 }
	
	/**
	 * Fetches one page. Its own page_index and page_size fields fix the page at construction, so
	 * later changes to the activity's counter do not affect which page this task handles.
	 */
	private class MyAsyn extends AsyncTask<Void, Void, WithdrawalListResult>{
		private WWaitDialog waitDialog;
		private int page_index;
		private int page_size;
		public MyAsyn(int page_index,int page_size) {
			this.page_index = page_index;
			this.page_size = page_size;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog = new WWaitDialog(WithdrawalList.this);
			waitDialog.setMessage("正在加载");
			// The non-cancelable dialog blocks input until onPostExecute dismisses it.
			waitDialog.setCancelable(false);
			waitDialog.show();
		}
		
		@Override
		protected WithdrawalListResult doInBackground(Void... params) {
			WithdrawalListProtocol protocol = new WithdrawalListProtocol(WithdrawalList.this,application.getToken(),page_index,page_size);
			return protocol.load(WithdrawalList.this);
		}
		
		@Override
		protected void onPostExecute(WithdrawalListResult result) {
			// The pull indicator is stopped in every outcome before the result is examined.
			mListView.onRefreshComplete();
			waitDialog.dismiss();
			if(result==null){
				Toast.makeText(WithdrawalList.this, "请检查网络连接是否正确", Toast.LENGTH_LONG).show();
				// A failed first page leaves the counter at 1, while a failed later page undoes
				// the increment.
				if(page_index>1){
					WithdrawalList.this.page_index = page_index - 1;
				}
			}else if(result.getData()!=null && result.getData().size()>0){
				if(page_index==1){
					// Page 1 replaces the list reference entirely, so the adapter is handed the
					// new list through setmList.
					mList = result.getData();
					if(mListView==null){
						return;
					}
				}else{
					mList.addAll(result.getData());
				}
				if(adapter!=null){
					adapter.setmList(mList);
				}else{
					adapter = new WithdrawalListAdapter(WithdrawalList.this, mList);
					mListView.setAdapter(adapter);
				}
			}else{
				// An empty first page clears the shown rows. An empty later page only reverts the
				// counter.
				if(page_index==1){
					mList.clear();
					if(adapter!=null){
						adapter.setmList(mList);
					}
				}else{
					WithdrawalList.this.page_index = page_index - 1;
				}
				ToastUtils.getNormalToast(WithdrawalList.this, "没有更多数据了！");
			}
		}
	}
	
}
