/*
 * Shows the user's payment collection records as a paged list that can be pulled both ways.
 * Pulling down reloads page 1 and replaces the list, while pulling up asks for the next page and
 * appends it. Each load runs PaymentAsy, which shows a blocking wait dialog, fetches the page with
 * the user's token, and updates the shared list and adapter on the UI thread.
 */
package com.taldavex.yungou.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.ConsumptionRecordResult;
import com.taldavex.yungou.bean.result.ConsumptionRecordResult.Record;
import com.taldavex.yungou.http.protocol.CollectionRecordProtocol;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.CollectionIncommingRecordAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase.Mode;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class CollectionRecord extends BaseActivity {

	/**
	 * The 1-based page most recently requested. Pulling changes it before the request is sent, and
	 * it is rolled back on network failure.
	 */
	private int page_index = 1;
	private int page_size = 15;
	private String token;
	private PullToRefreshListView mListView;
	private ArrayList<Record> mList;
	private CollectionIncommingRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.collection_record);
		super.showPageTitle(true);
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		super.setPageTitle("收款记录");

		AppApplication application = (AppApplication) getApplication();
		token = application.getToken();

		mListView = (PullToRefreshListView) findViewById(R.id.list);
		// Mode.BOTH turns on both pull directions, which feed the two callbacks below.
		mListView.setMode(Mode.BOTH);
		mListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page_index = 1;
						(new PaymentAsy(page_index, page_size)).execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page_index += 1;
						(new PaymentAsy(page_index, page_size)).execute();

					}
				});
		mList = new ArrayList<Record>();
		adapter = new CollectionIncommingRecordAdapter(
				CollectionRecord.this, mList);
		mListView.setAdapter(adapter);
		(new PaymentAsy(page_index, page_size)).execute();
	}

	@Override
	protected void goBack() {
		finish();
	}

	/**
	 * 
	 * @Title: CollectionRecord.java
	 * @Package com.taldavex.yungou.activity
	 * @Description: 账户记录
	 */
	class PaymentAsy extends
			AsyncTask<Void, Void, ConsumptionRecordResult> {
		private WWaitDialog waitDialog;

		/**
		 * Each task keeps its own copy of the page numbers, so it handles the page it asked for
		 * even if the activity's counter has moved since.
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
			waitDialog = new WWaitDialog(CollectionRecord.this);
			waitDialog.setMessage("正在加载");
			waitDialog.setCancelable(false);
			waitDialog.show();
		}

		@Override
		protected ConsumptionRecordResult doInBackground(Void... arg0) {
			CollectionRecordProtocol protocol = new CollectionRecordProtocol(
					CollectionRecord.this, token, page_index,
					page_size);
			return protocol.load(CollectionRecord.this);
		}

		@Override
		protected void onPostExecute(ConsumptionRecordResult result) {
			super.onPostExecute(result);
			waitDialog.dismiss();
			// Stops the pull indicator whatever the outcome.
			mListView.onRefreshComplete();

			if (result == null) {
				Toast.makeText(CollectionRecord.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT)
						.show();
				// The counter is only undone if no newer request has changed it. Example: page 3
				// fails while the counter is still 3, so it becomes 2 and the next pull up asks
				// for page 3 again.
				if (page_index > 1 && CollectionRecord.this.page_index == page_index) {
					CollectionRecord.this.page_index = page_index - 1;
				}
			} else {
				// A missing or empty page leaves the displayed list as it is.
				if (result.getData() == null || result.getData().size() == 0) {
				} else {
					if (page_index == 1) {
						// Page 1 replaces the whole list, and later pages are appended to it.
						// Either way the adapter is given the list through setmList.
						mList = result.getData();
						if (mListView == null) {
							return;
						}
					} else {
						mList.addAll(result.getData());
					}
					if (adapter != null) {
						adapter.setmList(mList);
					} else {
						adapter = new CollectionIncommingRecordAdapter(
								CollectionRecord.this, result.getData());
						mListView.setAdapter(adapter);
					}
				}
			}
		}
	}
}
