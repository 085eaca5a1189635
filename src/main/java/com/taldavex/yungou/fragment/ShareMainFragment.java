/*
 * Shows a paged list of items fetched by ShareProtocol in a pull-to-refresh list, 15 per request,
 * each request run by a MyAnsy task behind a non-cancelable wait dialog. Resume and pull-down
 * reset the shared page_index to 1, and pull-up advances it by one. Each task's onPostExecute
 * replaces the shared data list for page 1 and appends to it for later pages. A failed later page
 * rolls page_index back, and tapping a row opens ShareDetail with that item's id.
 */
package com.taldavex.yungou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.ShareDetail;
import com.taldavex.yungou.bean.ShareBean;
import com.taldavex.yungou.bean.result.ShareListResult;
import com.taldavex.yungou.http.protocol.ShareProtocol;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.ShareListAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Function: 晒单
 */
public class ShareMainFragment extends BaseFragment {

    /**
     * Set in onAttach and used in onInitView to read the token and as the context for
     * network-failure toasts.
     */
    private AppApplication application;
    /**
     * Passed to every ShareProtocol request and not changed anywhere in this class.
     */
    private String id="";
    private String token="";

    private ArrayList<ShareBean> data;
    private ShareListAdapter adapter;
    private PullToRefreshListView shareList;
    /**
     * Page most recently requested, 1-based; the refresh listeners, onResume and the tasks'
     * failure rollback all change it.
     */
    private int page_index=1;
    private int page_size=15;
    private  TextView text_title;
    @Override
    public void onAttach(Activity activity) {
        // Read before super.onAttach, so the application is ready before onInitView runs.
        application=(AppApplication) getActivity().getApplication();
        super.onAttach(activity);
    }

    public void onResume(){
        super.onResume();
        // Reloads page 1 on every resume, which replaces the list.
        page_index=1;
        setData();
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container) {
        View view=inflater.inflate(R.layout.fragment_share_list,container,false);
        shareList = (PullToRefreshListView) view.findViewById(R.id.share_list);
        text_title = (TextView) view.findViewById(R.id.text_title);
        text_title.setText("晒单");
        // BOTH enables pull-down and pull-up, which reach the two callbacks registered in
        // setviews.
        shareList.setMode(PullToRefreshBase.Mode.BOTH);
        token=application.getToken();
        setviews();
        return view;
    }

    private void setviews(){
        shareList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {//下拉刷新/加载更多
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page_index =1;
                new MyAnsy(page_index, page_size).execute();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; if it fails, onPostExecute steps it back, e.g. 2
                // → 3 → 2, so the next pull-up asks for page 3 again.
                page_index++;
                new MyAnsy(page_index, page_size).execute();
            }
        });
        // The empty list and adapter exist before any load finishes, so onPostExecute normally
        // only swaps the list into this adapter.
        data=new ArrayList<>();
        adapter=new ShareListAdapter(data,getActivity());
        shareList.setAdapter(adapter);
        shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the list's header row, so data rows start at 1; e.g. i=1 opens
                // data.get(0).
                if(i>0){
                    Intent intent=new Intent(getActivity(),ShareDetail.class);
                    intent.putExtra("id",data.get(i-1).getId());
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void setData(){
        // Loads whatever page_index currently holds; onResume sets it to 1 first.
        new MyAnsy(page_index,page_size).execute();
    }

    /**
     * Copies page_index and page_size at construction, so the result is handled for the page it
     * asked for even if the fragment's page_index moves while it runs.
     */
    class MyAnsy extends AsyncTask<Void,Void,ShareListResult>{
        private ShareProtocol protocol;
        private int page_index;
        private  int page_size;
        private WWaitDialog waitDialog;

        public MyAnsy(int page_index, int page_size) {
            this.page_index = page_index;
            this.page_size = page_size;
        }

        @Override
        protected void onPreExecute() {
            // Shown for every request and dismissed in onPostExecute whatever the result.
            waitDialog = new WWaitDialog(getActivity());
            waitDialog.setMessage("正在加载");
            waitDialog.setCancelable(false);
            waitDialog.show();
        }

        @Override
        protected ShareListResult doInBackground(Void... voids) {
            // Built and loaded on the background thread, so the request stays off the main thread.
            protocol=new ShareProtocol(getActivity(),id,page_index,page_size);
            return protocol.load(getActivity());
        }

        @Override
        protected void onPostExecute(ShareListResult shareListResult) {
            super.onPostExecute(shareListResult);
            // Stops the refresh indicator before any early return, so a failed or empty load does
            // not leave it spinning.
            shareList.onRefreshComplete();
            waitDialog.dismiss();
            if(shareListResult==null){
                Toast.makeText(application,"请检查网络连接是否正常",Toast.LENGTH_LONG).show();
                // Rolls back only if the fragment still points at this page; if a pull-down reset
                // page_index to 1 while a page-3 request failed, it stays 1.
                if(page_index>1&&ShareMainFragment.this.page_index==page_index){
                    ShareMainFragment.this.page_index--;
                }
                return;
            }else{
                // An empty or missing later page leaves the current list untouched. An empty first
                // page clears it.
                if(shareListResult.getData()==null||shareListResult.getData().size()==0){
                    if(page_index==1&&adapter!=null){
                        data.clear();
                        adapter.setmList(data);
                    }
                    return;
                }

                // Page 1 takes the result's own list as data, and later pages are added into that
                // same list.
                if(page_index==1){
                    data=shareListResult.getData();
                    if(shareList==null)return;
                }else{
                    data.addAll(shareListResult.getData());
                }
                // Hands the updated list to the existing adapter, or creates and attaches a new
                // one if none exists.
                if(adapter!=null){
                    adapter.setmList(data);
                }else{
                    adapter=new ShareListAdapter(data,getActivity());
                    shareList.setAdapter(adapter);
                }
            }
        }
    }
}
