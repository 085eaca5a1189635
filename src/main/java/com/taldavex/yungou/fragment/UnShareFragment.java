/*
 * Shows the user's not-yet-shared records in a pull-to-refresh list, fetched 15 per page by
 * UnSharedRecordProtocol with the application's current token. The initial load, pull-down (page
 * 1), pull-up (next page) and an "update_share" string posted on the default EventBus each start a
 * MyAsyn task. The initial load and gestures run only if a token was present at view creation. On
 * success, page 1 replaces the shared data list even when it is empty, and later pages append to
 * it. A failed later page rolls page_index back, and no row click handler is set here.
 */
package com.taldavex.yungou.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.UnSharedRecordResult;
import com.taldavex.yungou.http.protocol.UnSharedRecordProtocol;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.UnShareRecordAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Function: 未晒单
 */
public class UnShareFragment extends BaseFragment {

    private PullToRefreshListView mListView;
    private ArrayList<UnSharedRecordResult.UnSharedRecord> data;
    private UnShareRecordAdapter adapter;
    /**
     * Page most recently requested, 1-based; gestures, the update event and the failure rollback
     * all change it.
     */
    private int page_index=1;
    private int page_size=15;
    private AppApplication application;
    /**
     * Read once in onInitView to gate loads; requests read the token again in onPreExecute.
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
        // Lets onEventMainThread receive posted strings; onDestroy unregisters.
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
        adapter=new UnShareRecordAdapter(getActivity(),data);
        mListView.setAdapter(adapter);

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
     * Runs for any String posted on the default bus; only "update_share" reloads page 1, and it
     * does so without checking token.
     */
    public void onEventMainThread(String update){
        if(update.equals("update_share")){
            page_index=1;
            new MyAsyn(page_index,page_size,type).execute();

        }
    }

    class MyAsyn extends AsyncTask<Void,Void,UnSharedRecordResult>{
        private UnSharedRecordProtocol protocol;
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
            // The protocol is built on the main thread with the token current at this moment.
            protocol=new UnSharedRecordProtocol(getActivity(),application.getToken(),page_index,page_size);
        }

        @Override
        protected UnSharedRecordResult doInBackground(Void... voids) {
            return protocol.load(getActivity());
        }


        @Override
        protected void onPostExecute(UnSharedRecordResult unSharedRecordResult) {
            super.onPostExecute(unSharedRecordResult);
            // Both the indicator and the dialog are finished before the activity check, so a
            // detached fragment does not leave them showing.
            mListView.onRefreshComplete();
            waitDialog.dismiss();
            if(getActivity()!=null){
                if(unSharedRecordResult==null){
                    Toast.makeText(getActivity(),"请检查网络连接是否正常",Toast.LENGTH_LONG).show();
                    // Rolls back only if the fragment still points at this page; e.g. a failed
                    // page 4 returns page_index to 3 unless a pull-down already set it to 1.
                    if(page_index>1&&UnShareFragment.this.page_index==page_index){
                        UnShareFragment.this.page_index--;
                    }
                    return;
                }else{
                    // Only an empty later page is ignored; page 1 always continues so that its
                    // result can replace the list.
                    if(page_index!=1&&(unSharedRecordResult.getData()==null||unSharedRecordResult.getData().size()==0))return;

                    if(page_index==1){
                        // A page 1 with null data becomes an empty list, so the old rows are
                        // cleared rather than kept; e.g. after the last record is shared, the list
                        // empties.
                        data=unSharedRecordResult.getData()!=null?unSharedRecordResult.getData():new ArrayList<UnSharedRecordResult.UnSharedRecord>();
                        if(mListView==null)return;
                    }else{
                        data.addAll(unSharedRecordResult.getData());
                    }
                    // Hands the updated list to the existing adapter, or creates and attaches a
                    // new one if none exists.
                    if(adapter!=null){
                        adapter.setmList(data);
                    }else{
                        adapter=new UnShareRecordAdapter(getActivity(),data);
                        mListView.setAdapter(adapter);
                    }
                }
            }
        }
    }
}
