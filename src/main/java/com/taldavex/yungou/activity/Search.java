/*
 * Lets the user type a keyword, keeps a history of past keywords in SharedPreferences, and pages
 * through search results in one pull-to-refresh list. Before a search the list shows the history;
 * a keyboard action, the text_search view or a history item all go through startAllSearchResult,
 * which saves the keyword and starts an AllSearchResultAsyncTask after cancelling the current one.
 * Each task replaces the list's refresh listener, so pulling down reloads page 1 and pulling up
 * requests the next page. Its onPostExecute either replaces mList or appends to it before setting
 * a new adapter, and onDestroy cancels the running task.
 */
package com.taldavex.yungou.activity;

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
import com.taldavex.yungou.bean.Commodity2;
import com.taldavex.yungou.bean.result.ListResult;
import com.taldavex.yungou.http.protocol.ListProtocol;
import com.taldavex.yungou.utils.CommonUtils;
import com.taldavex.yungou.utils.SharedPreferencesUtils;
import com.taldavex.yungou.utils.SystemBarTintManager;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.FragmentAllAdapter;
import com.taldavex.yungou.views.adapter.SearchHistoryAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Search  extends BaseActivity implements View.OnClickListener,
		TextWatcher {

	/**
	 * Results shown in the list; replaced on page 1 and grown on later pages by
	 * AllSearchResultAsyncTask.
	 */
	private ArrayList<Commodity2> mList = new ArrayList<Commodity2>();
	// 返回按钮
	private ImageView ivBack;
	// 搜索图标
	private ImageView ivSearch;
	// 搜索框
	private EditText etKeyword;
	// 搜索框右边的关闭icon
	private ImageView ivClose;
	// 清空搜索历史文字按钮
	private Button btnClear;
	// 展示搜索历史以及搜索结果
	private PullToRefreshListView listView;	

	/**
	 * Starting values for each new search: every keyword search begins at page 1 with 15 items,
	 * and only the task's own copies change while paging.
	 */
	private int page_size = 15;
	private int page_index = 1;

	// 通用的上下文，该界面的activity
	private Search mActivity = this;
	// 全站搜索历史列表
	private List<String> allKeywordHistory = new ArrayList<String>();

	private String searchType = "all";
	// 搜索的异步线程
	private AsyncTask<Void, Void, ListResult> allSearchResultAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		// From API 19 on, the root layout is padded by the top and bottom insets that
		// SystemBarTintManager reports.
		if (Build.VERSION.SDK_INT >= 19) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			findViewById(R.id.ll_base).setPadding(0,
					config.getPixelInsetTop(false), 0,
					config.getPixelInsetBottom());
		}

		initView();

	}

	private void initView() {
		TextView tvSearch = (TextView) findViewById(R.id.text_search);
		ivBack = (ImageView) findViewById(R.id.activity_search_iv_back);
		ivSearch = (ImageView) findViewById(R.id.activity_search_iv_search);
		etKeyword = (EditText) findViewById(R.id.activity_search_et_keyword);
		ivClose = (ImageView) findViewById(R.id.activity_search_iv_close);
		btnClear = (Button) findViewById(R.id.activity_search_btn_clear);
		listView = (PullToRefreshListView) findViewById(R.id.activity_search_listview);
		// Both pull directions are enabled; what they do depends on which refresh listener was set
		// last.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		etKeyword.requestFocus();
		etKeyword.requestFocusFromTouch();

		// 展现软键盘
		showSoftInput();

		// Each text change toggles the close icon through checkEditTextKeyword.
		etKeyword.addTextChangedListener(this);
		// 键盘的搜索按钮->开始搜索
		etKeyword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						Log.i("TESTLOG", "actionId=" + actionId
								+ ",searchType=" + searchType);
						// Any editor action, not only the search key, starts a search; returning
						// true consumes it.
						startAllSearchResult();
						return true;
					}
				});
		tvSearch.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		
		initAllSearchKeywordHistory();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_search_iv_back: {
			finish();
			break;
		}
		case R.id.activity_search_iv_close: {
			hideSoftInput();
			clearEditTextKeyword();
			// Clearing the box returns the list to the history view built from the in-memory
			// history.
			showListViewData();

			showAllSearchKeywordHistory();

			break;
		}
		case R.id.text_search: {
			startAllSearchResult();
			break;
		}
		case R.id.activity_search_btn_clear: {
			clearAllSearchKeywordHistory();
			// Reloads from preferences, now empty, so the list and the clear button show no
			// history.
			initAllSearchKeywordHistory();
		}
		default: {
			break;
		}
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
		checkEditTextKeyword();
	}
	/**
	 * 展示键盘
	 */
	private void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(etKeyword, 0);
	}
	/**
	 * 隐藏键盘
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etKeyword.getWindowToken(), 0);
	}
	/**
	 * 展示输入框右侧的关闭按钮
	 */
	private void showCloseIcon() {
		ivClose.setVisibility(View.VISIBLE);
	}
	/**
	 * 隐藏
	 */
	private void hideCloseIcon() {
		ivClose.setVisibility(View.INVISIBLE);
	}
	/**
	 * 检查输入值
	 */
	private void checkEditTextKeyword() {
		String keyword = etKeyword.getText().toString().trim();
		// Whitespace-only input counts as empty and hides the icon.
		if (TextUtils.isEmpty(keyword)) {
			hideCloseIcon();
		} else {
			showCloseIcon();
		}
	}
	/**
	 * 清空输入
	 */
	private void clearEditTextKeyword() {
		etKeyword.setText("");
	}
	/**
	 * 展示listview
	 */
	private void showListViewData() {
		listView.setVisibility(View.VISIBLE);
	}
	/**
	 * 查找搜索记录
	 */
	private void initAllSearchKeywordHistory() {
		// Cleared first so repeated calls do not duplicate entries.
		allKeywordHistory.clear();

		// History is stored as one string under the key "all"; an empty or missing value yields an
		// empty list.
		String searchKeywordHistoryStr = SharedPreferencesUtils.getString(
				mActivity, "all", "");

		if (!TextUtils.isEmpty(searchKeywordHistoryStr)) {
			// Splitting on commas turns "phone,book" into two entries; the stored string is the
			// one written by saveAllSearchKeyword.
			allKeywordHistory.addAll(Arrays.asList(searchKeywordHistoryStr
					.split(",")));
		}

		LogUtils.v("initAllSearchKeywordHistory--list=" + allKeywordHistory);

		showAllSearchKeywordHistory();
	}
	/**
	 * 清空搜索记录
	 */
	private void clearAllSearchKeywordHistory() {
		allKeywordHistory.clear();
		SharedPreferencesUtils.saveString(mActivity, "all", "");
	}
	/**
	 * 展示搜索记录
	 */
	private void showAllSearchKeywordHistory() {
		// The clear button is shown only when there is history to clear.
		if (allKeywordHistory.size() > 0) {
			btnClear.setVisibility(View.VISIBLE);
		} else {
			btnClear.setVisibility(View.GONE);
		}

		SearchHistoryAdapter allAdapter = new SearchHistoryAdapter(mActivity,
				allKeywordHistory);
		listView.setAdapter(allAdapter);
		// item的点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is one ahead of the list index (position 1 is the first keyword), hence
				// the minus one.
				etKeyword.setText(allKeywordHistory.get(position - 1));
				startAllSearchResult();
			}
		});
		// 下拉刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Until a search runs, pulling in either direction only ends the refresh
				// animation.
				listView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				listView.onRefreshComplete();
			}
		});
	}
	/**
	 * 搜索的异步线程
	 * 
	 * @param keyword
	 */
	private void startAllSearchResultAsyncTask(String keyword) {
		// Cancels any running task first; a cancelled AsyncTask does not reach onPostExecute, so
		// an earlier search cannot overwrite the new results.
		stopAllSearchResultAsyncTask();
		allSearchResultAsyncTask = new AllSearchResultAsyncTask(keyword,
				page_size, page_index);
		allSearchResultAsyncTask.execute();
	}
	/**
	 * 停止异步线程
	 */
	private void stopAllSearchResultAsyncTask() {
		if (allSearchResultAsyncTask != null) {
			allSearchResultAsyncTask.cancel(true);
			// The dialog belongs to the task and its onPostExecute will not run after cancel, so
			// it is dismissed here.
			WWaitDialog dialog = ((AllSearchResultAsyncTask) allSearchResultAsyncTask).waitDialog;
			if (dialog != null) {
				dialog.dismiss();
			}
			allSearchResultAsyncTask = null;
		}
	}
	/**
	 * 保存搜索记录
	 * @param keyword
	 */
	private void saveAllSearchKeyword(String keyword) {
		// Keywords already in the history are not added again; a new one is appended and the whole
		// list rewritten to preferences.
		if (!allKeywordHistory.contains(keyword)) {
			LogUtils.v("saveAllSearchKeyword--keyword=" + keyword);
			allKeywordHistory.add(keyword);
			String[] keywordArr = new String[allKeywordHistory.size()];
			allKeywordHistory.toArray(keywordArr);
			SharedPreferencesUtils.saveString(mActivity, "all",
					CommonUtils.array2String(keywordArr));
		}
	}
	/**
	 * 异步搜索
	 */
	private void startAllSearchResult() {
		String keyword = etKeyword.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			// Empty or whitespace-only keywords only raise a toast; no history entry or request is
			// made.
			Toast.makeText(mActivity, "关键词不能为空", Toast.LENGTH_LONG).show();
		} else {
			hideSoftInput();
			saveAllSearchKeyword(keyword);
			startAllSearchResultAsyncTask(keyword);
		}
	}

	/**
	 * 界面销毁时 关闭线程
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a search still running when the screen goes away, including its dialog.
		stopAllSearchResultAsyncTask();
	}

	/**
	 * 全站搜索的异步任务
	 */
	private class AllSearchResultAsyncTask extends
			AsyncTask<Void, Void, ListResult> {

		/**
		 * Per-task copies that shadow the activity's page_size and page_index; the refresh
		 * listener set in onPreExecute reads and changes these.
		 */
		private WWaitDialog waitDialog;
		private int page_size;
		private int page_index;
		private String keyword;
		private FragmentAllAdapter adapter;

		public AllSearchResultAsyncTask(String keyword, int page_size,
				int page_index) {
			super();
			this.keyword = keyword;
			this.page_size = page_size;
			this.page_index = page_index;
		}

		@Override
		protected void onPreExecute() {
			// Built here on the UI thread and not cancelable by the user;
			// stopAllSearchResultAsyncTask or onPostExecute closes it.
			waitDialog = new WWaitDialog(mActivity);
			waitDialog.setMessage("正在搜索");
			waitDialog.setCancelable(false);
			waitDialog.show();
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Inside this listener page_index and page_size mean this task's fields;
					// pulling down resets to page 1 and starts a fresh task with it.
					AllSearchResultAsyncTask.this.page_index = 1;
					stopAllSearchResultAsyncTask();
					allSearchResultAsyncTask = new AllSearchResultAsyncTask(etKeyword.getText().toString()
							.trim(), page_size, page_index);
					allSearchResultAsyncTask.execute();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Example: the task for page 2 raises its own page_index to 3, then starts a
					// new task for page 3, whose listener continues from 3.
					AllSearchResultAsyncTask.this.page_index++;
					stopAllSearchResultAsyncTask();
					allSearchResultAsyncTask = new AllSearchResultAsyncTask(etKeyword.getText().toString()
							.trim(), page_size, page_index);
					allSearchResultAsyncTask.execute();
				}
			});
		}

		@Override
		protected ListResult doInBackground(Void... params) {
			// 访问结果的返回
			ListProtocol protocol = new ListProtocol(mActivity, "", "", keyword,"lpt",page_index, page_size);
			// Runs on a background thread; a null result is reported as a network problem in
			// onPostExecute.
			ListResult result = protocol.load(mActivity);
			return result;
		}

		@Override
		protected void onPostExecute(ListResult result) {
			// Ends the pull animation before the result is examined, so it stops even when nothing
			// comes back.
			listView.onRefreshComplete();
			waitDialog.dismiss();
			if (result == null) {
				waitDialog.dismiss();
				Toast.makeText(mActivity, "请检查网络连接是否正确", Toast.LENGTH_LONG)
						.show();
			} else if (result.getData() != null
					&& result.getData().size() != 0) {
				// Page 1 replaces mList with the returned list and later pages append, e.g. two
				// pages of 15 give 30 rows; an empty page leaves the list untouched.
				if (page_index == 1) {
					mList = result.getData();
					if (listView == null) {
						return;
					}
				} else {
					mList.addAll(result.getData());
				}
				// A new adapter over the whole mList is set each time, so the list shows every
				// loaded page.
				adapter = new FragmentAllAdapter(mActivity, mList);
				listView.setAdapter(adapter);

				// Hides the history clear button while results are shown.
				btnClear.setVisibility(View.GONE);

				waitDialog.dismiss();
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 进入详情
						Intent intent = new Intent(mActivity,
								DetailActivity.class);
						// Same one-position offset as the history list: position 1 is mList index
						// 0.
						intent.putExtra("id", mList
								.get(position-1).getId());
						startActivity(intent);

					}
				});
			}
		}
	}
}
