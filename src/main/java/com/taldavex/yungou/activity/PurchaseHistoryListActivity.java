/*
 * Shows the purchase history for the goods id in the launching intent, one page of 15 at a time,
 * in a list that can be pulled both ways. Pulling down reloads page 1 and replaces the list.
 * Pulling up requests the next page and appends it. Each request runs in a MyAnsy task that keeps
 * its own copy of the page number. If that page fails to load, the task moves the shared counter
 * back.
 */
package com.taldavex.yungou.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.PurchaseHistoryBean;
import com.taldavex.yungou.bean.result.PurchaseHistoryResult;
import com.taldavex.yungou.http.protocol.PurchaseHistoryProtocol;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.PurchaseHistoryListAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 *购买记录
 */
public class PurchaseHistoryListActivity extends BaseActivity {
	
	
	private PullToRefreshListView histroyList;
	private PurchaseHistoryListAdapter adapter;
	private ArrayList<PurchaseHistoryBean> data;
	private int page_index = 1;
	private int page_size = 15;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.purchase_history_list);
		super.showPageTitle(true);
		super.setPageTitle("购买记录");
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		//初始化UI
		histroyList = (PullToRefreshListView) findViewById(R.id.history_list);
		// BOTH turns on pull-down (restart at page 1) and pull-up (next page).
		histroyList.setMode(PullToRefreshBase.Mode.BOTH);
		histroyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page_index = 1;
				new MyAnsy(page_index,page_size).execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// page_index advances before the request returns and is moved back if the page
				// fails to load, so the next pull-up asks for it again.
				page_index++;
				new MyAnsy(page_index,page_size).execute();
			}
		});
		data = new ArrayList<PurchaseHistoryBean>();
		adapter = new PurchaseHistoryListAdapter(data, this);
		histroyList.setAdapter(adapter);
		
		new MyAnsy(page_index, page_size).execute();
	}

	@Override
	protected void goBack() {
        finish();   //返回上一个界面
	}
	class MyAnsy extends AsyncTask<Void, Void, PurchaseHistoryResult>{
		private WWaitDialog waitDialog;
		/**
		 * Shadows the activity's page_index so that a result is handled for the page that was
		 * actually requested, even if the shared counter moves meanwhile.
		 */
		private int page_index;
		private int page_size;
		private PurchaseHistoryProtocol protocol;
		private String id;
		public MyAnsy(int page_index,int page_size){
			this.page_index = page_index;
			this.page_size = page_size;
			// The goods id is read from the intent for every request, so each page is for the same
			// goods.
			id = getIntent().getStringExtra("goods_id");
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog = new WWaitDialog(PurchaseHistoryListActivity.this);
			waitDialog.setMessage("正在加载");
			waitDialog.setCancelable(false);
			waitDialog.show();
			// Built on the UI thread with this task's page values, before doInBackground uses it.
			protocol = new PurchaseHistoryProtocol(PurchaseHistoryListActivity.this, id, page_index, page_size);
		}
		@Override
		protected PurchaseHistoryResult doInBackground(Void... params) {
			return protocol.load(PurchaseHistoryListActivity.this);
		}
		@Override
		protected void onPostExecute(PurchaseHistoryResult result) {
			super.onPostExecute(result);
			waitDialog.dismiss();
			// Ends the pull indicator whatever the outcome, so the list can be pulled again.
			histroyList.onRefreshComplete();
			if(result == null){
				Toast.makeText(PurchaseHistoryListActivity.this, "请检查网络连接是否正常", Toast.LENGTH_LONG).show();
				// The counter goes back only if no newer pull has moved it since. Example: page 3
				// fails while the counter is still 3, so it drops to 2 and the next pull-up asks
				// for 3 again. A failed page 1 needs no rollback.
				if (page_index > 1 && PurchaseHistoryListActivity.this.page_index == page_index) {
					PurchaseHistoryListActivity.this.page_index = page_index - 1;
				}
			}else{
				// An empty page leaves the shown list unchanged.
				if(result.getData()==null ||result.getData().size()==0){
					waitDialog.dismiss();
					return;
				}else{
					if(page_index == 1){
		                data.clear();
						// Page 1 replaces data with the result's own list, and later pages append
						// into that list.
						data = result.getData();
		                if(histroyList == null){
		                    return;
		                }
					}else{
						data.addAll(result.getData());
					}
					if(adapter!=null){
						// The adapter is handed the current list, which page 1 may have replaced
						// with a new object.
						adapter.setmList(data);
					}else{
						adapter = new PurchaseHistoryListAdapter(data, PurchaseHistoryListActivity.this);
						histroyList.setAdapter(adapter);
					}
				}
				
			}
		}
		
	}

}
