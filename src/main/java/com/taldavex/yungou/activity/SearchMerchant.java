/*
 * Merchant search screen: the list first shows saved keywords, and a search started from the edit
 * box's editor action, the search text button or a tapped history entry saves the keyword and runs
 * an AsyncTask that loads merchant orders into the same pull-to-refresh list. Keyword history is
 * held in allKeywordHistory and mirrored in shared preferences under the key "all". Only one
 * search task is kept at a time: each start cancels the previous task and dismisses its wait
 * dialog. Once a task has run, pulling down reloads page 1 and pulling up fetches the next page,
 * and rows with results open MerchantOrderDetail.
 */
package com.taldavex.yungou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.MerchantOrder;
import com.taldavex.yungou.bean.result.MerchantOrdersResult;
import com.taldavex.yungou.http.protocol.MerchantSearchProtocol;
import com.taldavex.yungou.utils.CommonUtils;
import com.taldavex.yungou.utils.SharedPreferencesUtils;
import com.taldavex.yungou.utils.SystemBarTintManager;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.MerchantOrderAdapter;
import com.taldavex.yungou.views.adapter.SearchHistoryAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 搜索的界面 
*/
public class SearchMerchant extends BaseActivity implements View.OnClickListener,
		TextWatcher {
	private PullToRefreshListView listView;

	private EditText etKeyword;
	private ImageView ivBack;
	private ImageView ivSearch;
	private ImageView ivClose;
	private Button btnClear;
	private AsyncTask<Void, Void, MerchantOrdersResult> allSearchResultAsyncTask;
	/**
	 * Values handed to the first task of each search. The activity's page_index is never changed
	 * here, so a search from the box always asks for page 1; later pages are counted by the
	 * running task's own copy.
	 */
	private int page_size = 15;
	private int page_index = 1;
	private SearchMerchant mActivity = this;
	/**
	 * Orders behind the result list: page 1's data replaces it and later pages are appended to it.
	 */
	private ArrayList<MerchantOrder> mList = new ArrayList<MerchantOrder>();
	/**
	 * Keywords in the order they were first searched, with no duplicates.
	 */
	private List<String> allKeywordHistory = new ArrayList<String>();

	private String searchType = "all";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		// On API 19 and above, pads the root layout by the top and bottom insets the tint manager
		// reports.
		if(Build.VERSION.SDK_INT >= 19) {
		    SystemBarTintManager tintManager = new SystemBarTintManager(this);
            SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
            findViewById(R.id.ll_base).setPadding(0, config.getPixelInsetTop(false), 0, config.getPixelInsetBottom());
		}
		
		initView();

	}

	private void initView() {
		ivBack = (ImageView) this.findViewById(R.id.activity_search_iv_back);
		ivSearch = (ImageView) this
				.findViewById(R.id.activity_search_iv_search);
		etKeyword = (EditText) this.findViewById(R.id.activity_search_et_keyword);
		ivClose = (ImageView) this.findViewById(R.id.activity_search_iv_close);
		btnClear = (Button) this.findViewById(R.id.activity_search_btn_clear);
		findViewById(R.id.text_search).setOnClickListener(this);
		listView = (PullToRefreshListView) this
				.findViewById(R.id.activity_search_listview);
		// BOTH enables pull-down and pull-up. What a pull does depends on the refresh listener
		// installed last: history mode only ends the refresh, while search mode reloads or pages.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// Focus goes to the keyword box and the soft keyboard opens, so the user can type at once.
		etKeyword.requestFocus(); 
		etKeyword.requestFocusFromTouch();
		showSoftInput();

		etKeyword.addTextChangedListener(this);
		etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Log.i("TESTLOG", "actionId=" + actionId + ",searchType="
						+ searchType);
				// Any editor action starts the search, whatever its actionId, and returning true
				// consumes the event.
				startAllSearchResult();
				return true;
			}
		});

		btnClear.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivClose.setOnClickListener(this);

		initAllSearchKeywordHistory();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_search_iv_back:
			finish();
			break;
		// Clearing the text also fires afterTextChanged, which hides this icon again; the list
		// then goes back to the keyword history.
		case R.id.activity_search_iv_close:
			hideSoftInput();
			clearEditTextKeyword();
			showListViewData();
			showAllSearchKeywordHistory();
			break;
		case R.id.text_search:
			startAllSearchResult();
			break;
		case R.id.activity_search_btn_clear:
			// Empties the in-memory list and the preference first, so the reload shows an empty
			// list and hides the clear button.
			clearAllSearchKeywordHistory();
			initAllSearchKeywordHistory();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The close icon is shown only while the trimmed text is non-empty; for example, "  "
		// hides it.
		checkEditTextKeyword();
	}

	private void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etKeyword, 0);
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etKeyword.getWindowToken(), 0); 
	}

	private void showCloseIcon() {
		ivClose.setVisibility(View.VISIBLE);
	}

	private void hideCloseIcon() {
		ivClose.setVisibility(View.INVISIBLE);
	}

	private void checkEditTextKeyword() {
		// Close-icon visibility depends only on the trimmed text.
		String keyword = etKeyword.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			hideCloseIcon();
		} else {
			showCloseIcon();
		}
	}

	private void clearEditTextKeyword() {
		etKeyword.setText("");
	}

	private void showListViewData() {
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the history from preferences: an empty string gives an empty list, and "a,b" gives
	 * [a, b].
	 */
	private void initAllSearchKeywordHistory() {
		allKeywordHistory.clear();
		String searchKeywordHistoryStr = SharedPreferencesUtils.getString(
				mActivity, "all", "");
		if (!TextUtils.isEmpty(searchKeywordHistoryStr)) {
			allKeywordHistory.addAll(Arrays.asList(searchKeywordHistoryStr
					.split(",")));
		}
		LogUtils.v("initAllSearchKeywordHistory--list=" + allKeywordHistory);
		showAllSearchKeywordHistory();
	}

	private void clearAllSearchKeywordHistory() {
		allKeywordHistory.clear();
		SharedPreferencesUtils.saveString(mActivity, "all", "");
	}

	/**
	 * Setting a new adapter and listeners here also replaces any search-mode refresh listener, so
	 * in history mode a pull only ends the refresh indicator.
	 */
	private void showAllSearchKeywordHistory() {
		if (allKeywordHistory.size() > 0) {
			btnClear.setVisibility(View.VISIBLE);
		} else {
			btnClear.setVisibility(View.GONE);
		}

		SearchHistoryAdapter adapter = new SearchHistoryAdapter(mActivity,
				allKeywordHistory);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is shifted down by one before indexing, so position 1 picks
				// the first saved keyword.
				etKeyword.setText(allKeywordHistory.get(position - 1));
				startAllSearchResult();
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				listView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				listView.onRefreshComplete();
			}
		});
	}

	private void startAllSearchResultAsyncTask(String keyword) {
		// Cancels any running search first, so only one task at a time can update the list.
		stopAllSearchResultAsyncTask();
		allSearchResultAsyncTask = new AllSearchResultAsyncTask(keyword,
				page_size, page_index);
		allSearchResultAsyncTask.execute();
	}

	private void stopAllSearchResultAsyncTask() {
		if (allSearchResultAsyncTask != null) {
			// cancel(true) keeps onPostExecute from running for that task. Its non-cancelable
			// dialog would stay up, so it is dismissed here.
			allSearchResultAsyncTask.cancel(true);
			WWaitDialog dialog = ((AllSearchResultAsyncTask) allSearchResultAsyncTask).waitDialog;
			if (dialog != null) {
				dialog.dismiss();
			}
			allSearchResultAsyncTask = null;
		}
	}

	private void saveAllSearchKeyword(String keyword) {
		// A repeated keyword is neither added nor rewritten. A new one is appended, and the whole
		// list is saved back for initAllSearchKeywordHistory to split on commas.
		if (!allKeywordHistory.contains(keyword)) {
			LogUtils.v("saveAllSearchKeyword--keyword=" + keyword);
			allKeywordHistory.add(keyword);
			String[] keywordArr = new String[allKeywordHistory.size()];
			allKeywordHistory.toArray(keywordArr);
			SharedPreferencesUtils.saveString(mActivity, "all",
					CommonUtils.array2String(keywordArr));
		}
	}

	private void startAllSearchResult() {
		String keyword = etKeyword.getText().toString().trim();
		// An empty trimmed keyword only shows a toast; nothing is saved and no request is made.
		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(mActivity, "关键词不能为空", Toast.LENGTH_LONG).show();
		} else {
			hideSoftInput();
			saveAllSearchKeyword(keyword);
			startAllSearchResultAsyncTask(keyword);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending search so it does not touch this destroyed screen's views.
		stopAllSearchResultAsyncTask();
	}

	/**
	 * Loads one page of merchant orders for a keyword. Its fields are per-task copies of the
	 * paging values.
	 */
	private class AllSearchResultAsyncTask extends 
			AsyncTask<Void, Void, MerchantOrdersResult> {
		private String keyword;
		private int page_size;
		private int page_index;
		private MerchantOrderAdapter adapter;
		private WWaitDialog waitDialog;

		public AllSearchResultAsyncTask(String keyword, int page_size,
				int page_index) {
			this.keyword = keyword;
			this.page_size = page_size;
			this.page_index = page_index;
		}

		@Override
		protected void onPreExecute() {
			waitDialog = new WWaitDialog(mActivity);
			waitDialog.setMessage("正在搜索");
			waitDialog.setCancelable(false);
			waitDialog.show();
			// Inside this listener, page_index and page_size are this task's fields. For example,
			// if this task loaded page 2, a pull-up makes it 3 and starts a new task for page 3,
			// while a pull-down resets it to 1.
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					page_index = 1;
					stopAllSearchResultAsyncTask();
					allSearchResultAsyncTask = new AllSearchResultAsyncTask(etKeyword.getText().toString()
							.trim(), page_size, page_index);
					allSearchResultAsyncTask.execute();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					page_index++;
					stopAllSearchResultAsyncTask();
					allSearchResultAsyncTask = new AllSearchResultAsyncTask(etKeyword.getText().toString()
							.trim(), page_size, page_index);
					allSearchResultAsyncTask.execute();
				}
			});
		}

		@Override
		protected MerchantOrdersResult doInBackground(Void... params) {
			//商家搜索
			MerchantSearchProtocol protocol = new MerchantSearchProtocol(mActivity, page_index, page_size, keyword);
			MerchantOrdersResult result = protocol.load(mActivity);
			return result;
		}

		@Override
		protected void onPostExecute(MerchantOrdersResult result) {
			// Ends the refresh indicator and the dialog before the result is checked, so both stop
			// in every branch.
			listView.onRefreshComplete();
			waitDialog.dismiss();
			// A null result means the load failed, and a toast is shown. A result with no data
			// leaves the list as it was.
			if(result == null){
				Toast.makeText(mActivity, "请检查网络连接是否正确", Toast.LENGTH_LONG).show();
			}else if (result.getData() != null
					&& result.getData().size() != 0) {
				// Page 1 replaces the list. Later pages append to it.
				if (page_index == 1) {
					// 第一页加载
					mList = result.getData();
					if (listView == null) {
						return;
					}
				} else {
					// 其他页加载
					mList.addAll(result.getData());
				}
				// A new adapter is built over mList after every page that has data, and the
				// clear-history button is hidden because results are shown.
				adapter = new MerchantOrderAdapter(mActivity, mList);
				listView.setAdapter(adapter);
				btnClear.setVisibility(View.GONE);
				// 设置ListView条目的事件监听，跳转到商家订单详情页面
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mActivity, MerchantOrderDetail.class);
						// Uses the same one-position shift as the history list to find the order.
						intent.putExtra("id", mList.get(position - 1).getId());
						startActivity(intent);
					}
				});
			}
		}
	}

}
