/*
 * Lists share posts for one goods id from the launching intent, 15 per page. A pull-down reloads
 * page 1 and a pull-up fetches the next page. Each page comes from ShareProtocol inside a MyAnsy
 * task that shows its own wait dialog, and tapping a row opens ShareDetail with that post's id.
 */
package com.taldavex.yungou.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.ShareBean;
import com.taldavex.yungou.bean.result.ShareListResult;
import com.taldavex.yungou.http.protocol.ShareProtocol;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.ShareListAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class ShareListActivity extends BaseActivity{

	private PullToRefreshListView shareList;
	private ArrayList<ShareBean> data;
	private ShareListAdapter adapter;
	/**
	 * 1-based page last requested; MyAnsy lowers it when that page fails to load.
	 */
	private int page_index = 1;
	private int page_size = 15;
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.share_list);;
		super.showPageTitle(true);
		super.setPageTitle("晒单");
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		
		shareList = (PullToRefreshListView) findViewById(R.id.share_list);
		
		// Sent with every page request; ShareDetail receives the post's own id, not this one.
		id = getIntent().getStringExtra("goods_id");
		
		shareList.setMode(PullToRefreshBase.Mode.BOTH);
		shareList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page_index = 1;
				new MyAnsy(page_index, page_size).execute();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The increment happens before the request, and a failed load undoes it in
				// onPostExecute.
				page_index++;
				new MyAnsy(page_index, page_size).execute();
			}
		});
		data = new ArrayList<ShareBean>();
		adapter = new ShareListAdapter(data, this);
		shareList.setAdapter(adapter);
		
		shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 位置 0 是下拉刷新的头部
				if(arg2>0){
					Intent intent = new Intent(ShareListActivity.this,ShareDetail.class);
					// Header offset: position 1 reads data index 0, and position 3 reads index 2.
					intent.putExtra("id", data.get(arg2-1).getId());
					startActivity(intent);
				}
			}
		});

		new MyAnsy(page_index, page_size).execute();
	}
	
	/**
	 * Loads one page off the main thread; the page number is copied at construction, so each
	 * result is matched to the page it asked for.
	 */
	class MyAnsy extends AsyncTask<Void, Void, ShareListResult>{
		private WWaitDialog waitDialog;
		private int page_index;
		private int page_size;
		
		public MyAnsy(int page_index,int page_size){
			this.page_index=page_index;
			this.page_size=page_size;
		}
		
		@Override
		protected void onPreExecute() {
			waitDialog = new WWaitDialog(ShareListActivity.this);
			waitDialog.setMessage("正在加载");
			waitDialog.setCancelable(false);
			waitDialog.show();
		};

		@Override
		protected ShareListResult doInBackground(Void... params) {
			
			ShareProtocol protocol = new ShareProtocol(ShareListActivity.this , id ,page_index ,page_size);
			return protocol.load(ShareListActivity.this);
		}

		@Override
		protected void onPostExecute(ShareListResult result) {
			super.onPostExecute(result);
			// 使用onRefreshComplete()方法可以通知结束刷新过程，使得listview重新还原原状
			shareList.onRefreshComplete();
			waitDialog.dismiss();
			if (result == null) {
				Toast.makeText(ShareListActivity.this, "请检查网络连接是否正常",Toast.LENGTH_LONG).show();
				// Rolled back only when this page is still the latest request. With field 4 and
				// task 4, the field drops to 3, so the next pull-up asks for page 4 again; page 1
				// is never lowered.
				if (page_index > 1 && ShareListActivity.this.page_index == page_index) {
					ShareListActivity.this.page_index--;
				}
			} else {
				if (result.getData() != null
						&& result.getData().size() != 0) {
					// Page 1 replaces the list and later pages append. A null or empty page
					// changes nothing, so an empty page 1 after a refresh keeps the old rows.
					if (page_index == 1) {
						data = result.getData();
						if (shareList == null)
							return;
					} else {
						data.addAll(result.getData());
					}
					if (adapter != null) {
						adapter.setmList(data);
					} else {
						adapter = new ShareListAdapter(data, ShareListActivity.this);
						shareList.setAdapter(adapter);
					}
				}
			}
		}
		
	}

	@Override
	protected void goBack() {
		finish();
	}
}
