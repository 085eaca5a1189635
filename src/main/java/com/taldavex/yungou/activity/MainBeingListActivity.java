/*
 * Shows a paged commodity list, fetched through ListProtocol for pid "1" ordered by "lpt".
 * Pull-down reloads page 1 and pull-up requests the next page; each load runs in a ListAsyncTask
 * that shows a blocking wait dialog and then replaces or extends dataList and passes it to the
 * adapter. Tapping a row opens DetailActivity with that item's id and phase.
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
import com.taldavex.yungou.bean.Commodity2;
import com.taldavex.yungou.bean.result.ListResult;
import com.taldavex.yungou.http.protocol.ListProtocol;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.FragmentAllAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class MainBeingListActivity extends BaseActivity{
	private PullToRefreshListView mListView;
	/**
	 * Page counter shared by the refresh callbacks; pull-up raises it before requesting, and a
	 * failed request may roll it back.
	 */
	private int page_index = 1;
	private FragmentAllAdapter adapter;
	/**
	 * Items per request; the first load in onCreate passes 1 and 15 directly.
	 */
	int page_size = 15;
	private ArrayList<Commodity2> dataList = new ArrayList<Commodity2>();
	private String orderby ="lpt";
	private String pid="1";
	
   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.cloud_orders_all);
		super.showPageTitle(true);
		super.setPageTitle("即将揭晓");
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		mListView=(PullToRefreshListView)findViewById(R.id.list);
		// BOTH allows pulling down to reload and pulling up to load more.
		mListView
				.setMode(com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page_index = 1;
						new ListAsyncTask(page_index, page_size)
								.execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page_index++;
						new ListAsyncTask(page_index, page_size).execute();
					}

				});
		dataList = new ArrayList<Commodity2>();
		
		adapter = new FragmentAllAdapter(MainBeingListActivity.this, dataList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemListener());
		// Initial load of page 1, matching the counter's starting value.
		new ListAsyncTask(1, 15).execute();
	}
	@Override
	protected void goBack() {
		finish();
	}
	
	
	/**
	 * Each task keeps its own copy of the page index and size, so the outer counter can change
	 * while it runs.
	 */
	class ListAsyncTask extends AsyncTask<Void, Void, ListResult> {

		private WWaitDialog waitDialog;
		private int page_index;
		private int page_size;

		public ListAsyncTask(int page_index, int page_size) {
			super();
			this.page_index = page_index;
			this.page_size = page_size;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog = new WWaitDialog(MainBeingListActivity.this);
			waitDialog.setMessage("正在加载");
			waitDialog.setCancelable(false);
			waitDialog.show();
		}

		@Override
		protected ListResult doInBackground(Void... params) {
			ListProtocol protocol = new ListProtocol(MainBeingListActivity.this,
					"", pid, "", orderby, page_index, page_size);
			ListResult result = protocol.load(MainBeingListActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(ListResult result) {
			super.onPostExecute(result);
			waitDialog.dismiss();
			mListView.onRefreshComplete();

			if (result == null) {
				Toast.makeText(MainBeingListActivity.this, "请检查网络连接", Toast.LENGTH_LONG)
						.show();
				// A failed later page rolls the outer counter back only if no newer pull changed
				// it; for example, a pull-up to page 3 fails while the counter is still 3, so it
				// becomes 2 and the next pull-up asks for page 3 again.
				if (page_index > 1 && MainBeingListActivity.this.page_index == page_index) {
					MainBeingListActivity.this.page_index = page_index - 1;
				}
			}

			else if (result.getData() != null
					&& result.getData().size() != 0) {

				if (page_index == 1) {
					dataList.clear();
					// Page 1 clears the old list and takes the result's list as dataList; the
					// adapter receives it through setmList below, and later pages append to it.
					dataList = result.getData();
					if (mListView == null)
						return;
				} else {
					dataList.addAll(result.getData());
				}
				if (adapter != null) {
					adapter.setmList(dataList);
					
				} else {
					adapter = new FragmentAllAdapter(MainBeingListActivity.this,
							dataList);
					mListView.setAdapter(adapter);
				}
			} else {
				// An empty page only shows this toast; the counter is not rolled back, so after an
				// empty page 4 the next pull-up requests page 5.
				ToastUtils.getNormalToast(MainBeingListActivity.this, "没有更多数据了！");
			}
		}
	}
	class OnItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position - 1: the pull-to-refresh header occupies the first row
			Intent intent = new Intent(MainBeingListActivity.this, DetailActivity.class);
			intent.putExtra("id", dataList.get(position - 1).getId());
			intent.putExtra("period", dataList.get(position - 1).getPhase());
			startActivity(intent);
		}
	}
}
