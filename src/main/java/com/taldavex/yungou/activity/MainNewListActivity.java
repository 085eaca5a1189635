/*
 * Shows the newly listed goods fifteen items per page, loaded through NewListProtocol; a tap opens
 * DetailActivity. onCreate attaches FragmentAllAdapter to an empty list and requests page 1.
 * Pulling down resets to page 1 and pulling up fetches the following page. ListAsyncTask does the
 * request off the main thread and, back on it, replaces or extends dataList. The activity's
 * page_index is the counter shared by the refresh listener and the tasks. A page that fails or
 * comes back empty gives its number back so it can be requested again.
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
import com.taldavex.yungou.http.protocol.NewListProtocol;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.FragmentAllAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class MainNewListActivity extends BaseActivity {

    private PullToRefreshListView mListView;
    private FragmentAllAdapter adapter;
    private ArrayList<Commodity2> dataList;
    /**
     * Next page to request; onPostExecute lowers it again after a failed or empty pull-up page.
     */
    private int page_index = 1;
    int page_size = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.addView(R.layout.cloud_orders_all);
        super.showPageTitle(true);
        super.setPageTitle("最新上市");
        super.setBackEnabled(true);
        super.setSearchEnabled(false);

        mListView = (PullToRefreshListView) findViewById(R.id.list);

        // Mode BOTH enables both gestures handled by the listener below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page_index = 1;
                new ListAsyncTask(page_index, page_size).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment, so after page 1 the first pull-up requests page 2.
                page_index++;
                new ListAsyncTask(page_index, page_size).execute();
            }
        });

        // The list starts empty and is bound before any data so the view has an adapter from the
        // outset.
        dataList = new ArrayList<Commodity2>();
        adapter = new FragmentAllAdapter(this, dataList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new OnItemListener());

        new ListAsyncTask(1, 15).execute();
    }

    /**
     * 返回
     */
    @Override
    protected void goBack() {
        finish();
    }

    /**
     * Carries a private copy of the page it loads, independent of later changes to the activity's
     * page_index.
     */
    class ListAsyncTask extends AsyncTask<Void, Void, ListResult> {
        private int page_index;
        private int page_size;
        // 等待框
        private WWaitDialog waitDialog;

        public ListAsyncTask(int page_index, int page_size) {
            this.page_index = page_index;
            this.page_size = page_size;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 显示等待框
            waitDialog = new WWaitDialog(MainNewListActivity.this);
            waitDialog.setMessage("正在加载");
            // The user cannot cancel the dialog; the task itself dismisses it when the result
            // comes back.
            waitDialog.setCancelable(false);
            waitDialog.show();
        }

        @Override
        protected ListResult doInBackground(Void... params) {
            NewListProtocol protocol = new NewListProtocol(MainNewListActivity.this, page_index, page_size);
            // Worker-thread load; null stands for a failed request.
            return protocol.load(MainNewListActivity.this);
        }

        @Override
        protected void onPostExecute(ListResult result) {
            super.onPostExecute(result);
            waitDialog.dismiss();
            mListView.onRefreshComplete();
            // Unlike a successful page, a failed or empty page beyond 1 is given back if no later
            // pull has changed the counter: counter 5, page 5 empty, counter 4, and the next
            // pull-up asks for 5 once more.
            if ((null == result || result.getData() == null || result.getData().size() == 0)
                    && page_index > 1 && MainNewListActivity.this.page_index == page_index) {
                MainNewListActivity.this.page_index--;
            }
            if (null == result) {
                Toast.makeText(MainNewListActivity.this, "请检查网络连接", Toast.LENGTH_LONG).show();
            } else {
                // An empty result only shows the no-more-data toast; the displayed list keeps its
                // rows.
                if (result.getData() == null || result.getData().size() == 0) {
                    ToastUtils.getNormalToast(MainNewListActivity.this, "没有更多数据了！");
                } else {
                    // Page 1 switches to the returned list object, and any other page is appended
                    // to the current one.
                    if (page_index == 1) {
                        dataList.clear();
                        dataList = result.getData();
                        if (mListView == null) {
                            return;
                        }
                    } else {
                        dataList.addAll(result.getData());
                    }
                    if (adapter != null) {
                        // The adapter gets the current list object again, because page 1 swapped
                        // the reference.
                        adapter.setmList(dataList);
                    } else {
                        adapter = new FragmentAllAdapter(MainNewListActivity.this, dataList);
                        mListView.setAdapter(adapter);
                    }
                }
            }
        }
    }

    class OnItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the pull-to-refresh header
            Intent detailIntent = new Intent(MainNewListActivity.this, DetailActivity.class);
            // Passes id and period, taken from getPhase, to DetailActivity for the tapped row.
            detailIntent.putExtra("id", dataList.get(position - 1).getId());
            detailIntent.putExtra("period", dataList.get(position - 1).getPhase());
            startActivity(detailIntent);
        }
    }

}
