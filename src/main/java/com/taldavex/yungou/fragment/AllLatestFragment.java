/*
 * Shows a paged, pull-to-refresh list of commodities requested with pid "1" and no category. It
 * uses the same page cursor as the category list: pulling down reloads page 1, and pulling up
 * moves page_index forward before the request and moves it back when the page is null or empty.
 * Each ListAsyncTask shows a blocking wait dialog, fetches through ListProtocol in the background,
 * and then replaces the list (page 1) or appends to it (later pages) before passing it to the
 * adapter. Tapping a row opens DetailActivity with that commodity's id.
 */
package com.taldavex.yungou.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.DetailActivity;
import com.taldavex.yungou.bean.Commodity2;
import com.taldavex.yungou.bean.result.ListResult;
import com.taldavex.yungou.http.protocol.ListProtocol;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.FragmentAllAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class AllLatestFragment extends Fragment{
	private PullToRefreshListView mListView;
	private ArrayList<Commodity2> dataList;
	private FragmentAllAdapter adapter;
	
	private int page_index = 1;
	int page_size = 15;
	
	/**
	 * pid and orderby are sent unchanged with every request, and the category is sent as an empty
	 * string.
	 */
	private String pid = "1";
	private String orderby = "lpt";
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.cloud_orders_all, container, false);
		mListView = (PullToRefreshListView) view.findViewById(R.id.list);
		// BOTH turns on pull-down (reload) and pull-up (next page) together.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page_index = 1;
				new ListAsyncTask(page_index,page_size).execute();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number moves forward before the request and is moved back if the page
				// fails to load or is empty.
				page_index = page_index + 1;
				new ListAsyncTask(page_index,page_size).execute();
			}
		});

		dataList=new ArrayList<Commodity2>();
		adapter = new FragmentAllAdapter(getActivity(), dataList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemListener());
		//第一次加载数据
		new ListAsyncTask(1,15).execute();
		
		return view;
	}
	
	/**
	 * Keeps its own page number so that onPostExecute can tell whether the fragment's cursor has
	 * moved on since the request began.
	 */
	class ListAsyncTask extends AsyncTask<Void, Void, ListResult>{
		private WWaitDialog waitDialog;
		private int page_index;
		private int page_size;
		
		public ListAsyncTask(int page_index,int page_size) {
			this.page_index=page_index;
			this.page_size=page_size;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog=new WWaitDialog(getActivity());
			waitDialog.setMessage("正在加载");
			waitDialog.setCancelable(false);
			waitDialog.show();
		}

		@Override
		protected ListResult doInBackground(Void... params) {
			//cid：商品分类、pid：商品活动类型、keyword：关键字、orderby：排序、page_index、page_size
			ListProtocol protocol=new ListProtocol(getActivity(),"",pid,"",orderby, page_index, page_size);
			return protocol.load(getActivity());
		}
		
		@Override
		protected void onPostExecute(ListResult result) {
			super.onPostExecute(result);
			mListView.onRefreshComplete();
			// The dialog is dismissed with no check on the activity's state.
			waitDialog.dismiss();
			// For example, if page_index is 4 and page 4 comes back empty, the cursor drops to 3,
			// so the next pull-up asks for 4 again; page 1 is never moved back, and a cursor reset
			// by a later pull-down is left alone.
			if (page_index>1 && AllLatestFragment.this.page_index==page_index
					&& (result==null || result.getData()==null || result.getData().size()==0)) {
				AllLatestFragment.this.page_index = page_index - 1;
			}
			if (getActivity()!=null) {
				if (result==null) {
					Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_LONG).show();
				} else if(result!=null){
					if (result.getData()!=null && result.getData().size()!=0) {
						if (page_index==1) {
							dataList.clear();
							// A reload empties the old list and then takes the result's list as
							// dataList, which setmList then hands to the adapter.
							dataList=result.getData();
						} else {
							dataList.addAll(result.getData());
						}
						if (adapter!=null) {
							adapter.setmList(dataList);
						} else {
							adapter = new FragmentAllAdapter(getActivity(), dataList);
							mListView.setAdapter(adapter);
						}
					} else {
						// Reached for both null data and an empty page; the cursor was already
						// moved back above.
						ToastUtils.getNormalToast(getActivity(), "没有更多数据了！");
					}
				}
			}
		}
	}
	
	class OnItemListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent=new Intent(getActivity(), DetailActivity.class);
			// Subtracts one from the clicked position, so list positions are taken to run one
			// ahead of dataList indices.
			intent.putExtra("id", dataList.get(position-1).getId());
			startActivity(intent);
		}
	}
}
