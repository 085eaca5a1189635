/*
 * Shows the latest-draw list, fifteen entries per page, loaded through LatestListProtocol; a tap
 * opens LatestDetail. Pulling down reloads page 1 and pulling up requests the next page. Each
 * ListAsyncTask shows a wait dialog, loads its page off the main thread and then merges the result
 * into dataList, which LatestListAdapter displays. The activity's page_index ties the refresh
 * listener and the tasks together.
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
import com.taldavex.yungou.bean.result.LatestResult;
import com.taldavex.yungou.http.protocol.LatestListProtocol;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.LatestListAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class MainLatestistActivity extends BaseActivity {

    private PullToRefreshListView mListView;
    private LatestListAdapter adapter;
    private ArrayList<LatestResult.Latest> dataList;
    /**
     * Page the last pull asked for; starts at 1 to match the load issued from onCreate.
     */
    private int page_index = 1;
    int page_size = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.addView(R.layout.cloud_orders_all);
        super.showPageTitle(true);
        super.setPageTitle("最新开奖");
        super.setBackEnabled(true);
        super.setSearchEnabled(false);

        mListView = (PullToRefreshListView) findViewById(R.id.list);

        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always starts over at page 1, whose result replaces the list instead
                // of extending it.
                page_index = 1;
                new ListAsyncTask(page_index, page_size).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Increment first, so the task built on the next line carries the new page number.
                page_index++;
                new ListAsyncTask(page_index, page_size).execute();
            }
        });

        dataList = new ArrayList<LatestResult.Latest>();
        adapter = new LatestListAdapter(this, dataList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new OnItemListener());

        // The first load passes page 1 and size 15 directly, the same values the fields hold at
        // this point.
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
     * Each instance fetches one fixed page; its copied page_index lets onPostExecute compare
     * against the activity's live counter.
     */
    class ListAsyncTask extends AsyncTask<Void, Void, LatestResult> {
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
            waitDialog = new WWaitDialog(MainLatestistActivity.this);
            waitDialog.setMessage("正在加载");
            waitDialog.setCancelable(false);
            waitDialog.show();
        }

        @Override
        protected LatestResult doInBackground(Void... params) {
            LatestListProtocol protocol = new LatestListProtocol(MainLatestistActivity.this, page_index, page_size);
            // Runs on a worker thread; a null return is reported as a network problem in
            // onPostExecute.
            return protocol.load(MainLatestistActivity.this);
        }

        @Override
        protected void onPostExecute(LatestResult result) {
            super.onPostExecute(result);
            // Closing the dialog and ending the refresh indicator come before any branch so both
            // always finish.
            waitDialog.dismiss();
            mListView.onRefreshComplete();
            if (null == result) {
                Toast.makeText(MainLatestistActivity.this, "请检查网络连接", Toast.LENGTH_LONG).show();
                // Restores the counter to the page before the failed one, only for pull-ups whose
                // page is still current: counter 3 fails, becomes 2, and the next pull-up requests
                // 3 again.
                if (page_index > 1 && MainLatestistActivity.this.page_index == page_index) {
                    MainLatestistActivity.this.page_index = page_index - 1;
                }
            } else {
                // An empty or missing page leaves both the list and the counter unchanged.
                if (result.getData() == null || result.getData().size() == 0) {
                    ToastUtils.getNormalToast(MainLatestistActivity.this, "没有更多数据了！");
                } else {
                    if (page_index == 1) {
                        // Page 1 takes the returned list as the backing list; the adapter must
                        // then be given it, which happens just below.
                        dataList = result.getData();
                    } else {
                        dataList.addAll(result.getData());
                    }
                    if (adapter != null) {
                        adapter.setmList(dataList);
                    } else {
                        adapter = new LatestListAdapter(MainLatestistActivity.this, dataList);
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
            Intent detailIntent = new Intent(MainLatestistActivity.this, LatestDetail.class);
            // Reads the id and period from the row behind the tapped item and passes them to
            // LatestDetail.
            detailIntent.putExtra("id", dataList.get(position - 1).getId());
            detailIntent.putExtra("period", dataList.get(position - 1).getPeriod());
            startActivity(detailIntent);
        }
    }

}
