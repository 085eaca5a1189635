/*
 * Shows the user's consumption history in a pull-to-refresh list, loaded page by page over the
 * network. onCreate reads the session token, sets pull-down to reload page 1 and pull-up to fetch
 * the next page, then starts the first load. Each load runs as a PaymentAsy task, whose result
 * either replaces the shared mList (page 1) or is appended to it.
 */
package com.taldavex.yungou.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.ConsumptionRecordResult;
import com.taldavex.yungou.http.protocol.ConsumeptionHistoryProtocol;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.CollectionRecordAdapter2;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class ConsumptionRecord extends BaseActivity {

	private PullToRefreshListView mListView;
	/**
	 * Activity-wide page counter; pull-up raises it before requesting and a failed later page
	 * lowers it again.
	 */
	private int page_index = 1;
	private int page_size = 15;
	private ArrayList<ConsumptionRecordResult.Record>mList;
	private CollectionRecordAdapter2 adapter;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(R.layout.collection_record);
		showPageTitle(true);
		setBackEnabled(true);
		setSearchEnabled(false);
		setPageTitle("消费记录");
		AppApplication application=(AppApplication) getApplication();
		token=application.getToken();
		mListView = (PullToRefreshListView) findViewById(R.id.list);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Resetting to page 1 makes the result replace the list instead of
						// appending.
						page_index = 1;
						new PaymentAsy(page_index, page_size).execute();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Pre-increment moves the counter before the request, so each pull-up asks
						// for the page after the last one requested.
						new PaymentAsy(++page_index, page_size).execute();
					}

				});

		mList=new ArrayList<ConsumptionRecordResult.Record>();
		adapter=new CollectionRecordAdapter2(this, mList);
		mListView.setAdapter(adapter);
		new PaymentAsy(page_index, page_size).execute();
	}

	@Override
	protected void goBack() {
		this.finish();
	}
	
	class PaymentAsy extends AsyncTask<Void, Void, ConsumptionRecordResult> {

		private WWaitDialog waitDialog;

		/**
		 * Page this task requested; it shadows the activity's counter, and onPostExecute compares
		 * the two.
		 */
		private int page_index;
		private int page_size;

		public PaymentAsy(int page_index, int page_size) {
			this.page_index = page_index;
			this.page_size = page_size;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog = new WWaitDialog(ConsumptionRecord.this);
			waitDialog.setMessage("正在加载");
			// The dialog cannot be dismissed by the user, so interaction waits until onPostExecute
			// dismisses it.
			waitDialog.setCancelable(false);
			waitDialog.show();

		}

		@Override
		protected ConsumptionRecordResult doInBackground(Void... params) {

			ConsumeptionHistoryProtocol protocol = new ConsumeptionHistoryProtocol(ConsumptionRecord.this, token, page_index, page_size);
			return protocol.load(ConsumptionRecord.this);
		}

		@Override
		protected void onPostExecute(ConsumptionRecordResult result) {
			super.onPostExecute(result);
			waitDialog.dismiss();
			mListView.onRefreshComplete();

			if (result == null) {
				Toast.makeText(ConsumptionRecord.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
				// Rolls back only if no newer pull changed the counter. For example, if page 3
				// fails while the counter is still 3, it returns to 2, so the next pull-up asks
				// for page 3 again; page 1 is never rolled back.
				if (page_index > 1 && ConsumptionRecord.this.page_index == page_index) {
					ConsumptionRecord.this.page_index--;
				}
			}else if (result.getData() != null && result.getData().size() != 0) {

				if (page_index == 1) {
					// Page 1 swaps in the returned list itself, so later pages are appended to
					// that list.
					mList = result.getData();
					if (mListView == null) {
						return;
					}
				}else {
					mList.addAll(result.getData());
				}
				if(adapter!=null){
					// The adapter gets the current reference because mList may have been replaced
					// above.
					adapter.setmList(mList);
				}else{
					adapter=new CollectionRecordAdapter2(ConsumptionRecord.this, mList);
					mListView.setAdapter(adapter);
				}
			}
		}
	}
}
