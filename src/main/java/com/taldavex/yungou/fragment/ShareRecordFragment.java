/*
 * Shows the user's share records in a pull-to-refresh list, fetched 15 per page by
 * ShareRecordProtocol with the application's current token. Gesture loads and the first load start
 * only if a token was present when the view was created. Pull-down loads page 1 and pull-up loads
 * the next page. An "update_share" string posted on the default EventBus also reloads page 1. Each
 * MyAsyn task replaces the shared data list for page 1, appends to it for later pages, and changes
 * nothing on an empty page. The fragment registers with EventBus in onInitView and unregisters in
 * onDestroy, and tapping a row opens ShareDetail with the record's id.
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
import android.widget.Toast;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.ShareDetail;
import com.taldavex.yungou.bean.result.ShareRecordResult;
import com.taldavex.yungou.http.protocol.ShareRecordProtocol;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.ShareRecordAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Function: 晒单记录
 */
public class ShareRecordFragment extends BaseFragment{

    private PullToRefreshListView mListView;
    private ArrayList<ShareRecordResult.ShareRecord> data;
    private ShareRecordAdapter adapter;
    /**
     * Page most recently requested, 1-based; gestures, the update event and the failure rollback
     * all change it.
     */
    private int page_index=1;
    private int page_size=15;
    private AppApplication application;
    /**
     * Read once in onInitView and used only as the gate for loading; each request instead reads
     * the token again in onPreExecute.
     */
    private String token;
    private EventBus eventbus;
    private String type="2";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container) {
        View view=inflater.inflate(R.layout.fragment_share_records,container,false);
        application=(AppApplication)getActivity().getApplication();
        token=application.getToken();
        eventbus=EventBus.getDefault();
        // Lets onEventMainThread receive posted strings; the matching unregister is in onDestroy.
        eventbus.register(this);

        mListView = (PullToRefreshListView) view.findViewById(R.id.list);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {//下拉刷新/加载更多
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(token!=null){
                    page_index=1;
                    new MyAsyn(page_index,page_size,type).execute();
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(token!=null){
                    page_index++;
                    new MyAsyn(page_index,page_size,type).execute();
                }
            }
        });
        // Created empty before the first load, so onPostExecute normally only swaps the list into
        // this adapter.
        data=new ArrayList<>();
        adapter=new ShareRecordAdapter(getActivity(),data);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private Intent intent;
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the pull-to-refresh header
                if(i<=0)return;
                intent=new Intent(application, ShareDetail.class);
                // Subtracting 1 skips the header row, so i=1 maps to data.get(0).
                intent.putExtra("id",data.get(i-1).getId());
                startActivity(intent);
            }

        });

        // First load uses page_index as initialised, page 1 on a new fragment.
        if(token!=null){
            new MyAsyn(page_index,page_size,type).execute();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistering keeps the bus from delivering events to the destroyed fragment.
        eventbus.unregister(this);
        super.onDestroy();
    }

    /**
     * Receives every String posted on the default bus on the main thread; only "update_share"
     * reloads page 1, and unlike the gestures it does not check token.
     */
    public void onEventMainThread(String update){
        if(update.equals("update_share")){
            page_index=1;
            new MyAsyn(page_index,page_size,type).execute();

        }
    }

    /**
     * Keeps its own copy of page_index so the rollback below can compare it with the fragment's
     * current page.
     */
    class MyAsyn extends AsyncTask<Void,Void,ShareRecordResult>{
        private ShareRecordProtocol protocol;
        private int page_index;
        private int page_size;
        private String type;
        private WWaitDialog waitDialog;

        public MyAsyn(int page_index, int page_size,String type) {
            this.page_index = page_index;
            this.page_size = page_size;
            this.type=type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            waitDialog = new WWaitDialog(getActivity());
            waitDialog.setMessage("正在加载");
            waitDialog.setCancelable(false);
            waitDialog.show();
            // The protocol is built on the main thread with the token as it is at this moment.
            protocol=new ShareRecordProtocol(getActivity(),application.getToken(),page_index,page_size);
        }

        @Override
        protected ShareRecordResult doInBackground(Void... voids) {
            return protocol.load(getActivity());
        }


        @Override
        protected void onPostExecute(ShareRecordResult shareRecordResult) {
            super.onPostExecute(shareRecordResult);
            // The indicator stops and the dialog closes before the activity check, so both happen
            // even if the fragment has detached.
            mListView.onRefreshComplete();
            waitDialog.dismiss();
            // With no activity attached, the toast and list update are skipped.
            if(getActivity()!=null){
                if(shareRecordResult==null){
                    Toast.makeText(getActivity(),"请检查网络连接是否正常",Toast.LENGTH_LONG).show();
                    // Rolls back only if the fragment still points at this page; e.g. pull-up from
                    // 1 to 2 fails, so page_index returns to 1, but not if a pull-down already
                    // reset it.
                    if(page_index>1&&ShareRecordFragment.this.page_index==page_index){
                        ShareRecordFragment.this.page_index--;
                    }
                    return;
                }else{
                    // Empty or missing data ends here for any page, so even an empty page 1 keeps
                    // the rows already shown.
                    if(shareRecordResult.getData()==null||shareRecordResult.getData().size()==0)return;

                    // Page 1 takes the result's own list as data, and later pages are appended
                    // into it.
                    if(page_index==1){
                        data=shareRecordResult.getData();
                        if(mListView==null)return;
                    }else{
                        data.addAll(shareRecordResult.getData());
                    }
                    // Hands the updated list to the existing adapter, or creates and attaches a
                    // new one if none exists.
                    if(adapter!=null){
                        adapter.setmList(data);
                    }else{
                        adapter=new ShareRecordAdapter(getActivity(),data);
                        mListView.setAdapter(adapter);
                    }
                }
            }
        }
    }
}
