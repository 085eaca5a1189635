/*
 * Lists the user's cloud orders page by page in a pull-to-refresh list. Pulling down reloads page
 * 1, pulling up asks for the next page, and each load runs in a MyAsyn task that fetches through
 * HttapProtocol and then replaces or extends the data list. No request is made while the token is
 * null; it is read once when the view is created. Tapping an item opens LatestDetail when its
 * goods show remaining "0", and DetailActivity otherwise.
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

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.DetailActivity;
import com.taldavex.yungou.activity.LatestDetail;
import com.taldavex.yungou.bean.result.HattpResult;
import com.taldavex.yungou.http.protocol.HttapProtocol;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.CloudAllAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class CloudAllFragment extends Fragment{
	private AppApplication application;
	private PullToRefreshListView mListView;
	private CloudAllAdapter adapter;
	private ArrayList<HattpResult.HattpBean> data;
	private String token;
	/**
	 * The next page to ask for. It is raised before a pull-up load and stepped back when that load
	 * fails or comes back empty, for example 2 → 3 → back to 2.
	 */
	private int page_index = 1;
	private int page_size = 15;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = 		inflater.inflate(R.layout.cloud_orders_all, null);
		application=(AppApplication) getActivity().getApplication();
		token=application.getToken();
		mListView = (PullToRefreshListView)view.findViewById(R.id.list);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (token!=null) {
					page_index = 1;
					new MyAsyn(page_index, page_size, "").execute();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (token!=null) {
					page_index++;
					new MyAsyn(page_index, page_size, "").execute();
				}
			}
		});

		data = new ArrayList<HattpResult.HattpBean>();
		adapter = new CloudAllAdapter(getActivity(), data);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// List positions are one ahead of data indices here, so position 1 maps to
				// data.get(0); tapping an item without goods does nothing.
				if (data.get(position-1).getGoods()!=null) {
					//如果已结束
					if (data.get(position-1).getGoods().getRemaining() !=null&& (data.get(position-1).getGoods().getRemaining().equals("0"))) {
						Intent intent = new Intent(getActivity(), LatestDetail.class);
						intent.putExtra("id",data.get(position-1).getGoods().getId());
						intent.putExtra("period",data.get(position-1).getGoods().getPhase()+"");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 指定FLAG_ACTIVITY_CLEAR_TOP标签的向父activity intent传输中，
						// 系统会将堆栈里比这个父activity更上层的activity都清除
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(), DetailActivity.class);
						intent.putExtra("id", data.get(position-1).getGoods().getId());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 指定FLAG_ACTIVITY_CLEAR_TOP标签的向父activity intent传输中，
						// 系统会将堆栈里比这个父activity更上层的activity都清除
						startActivity(intent);
					}
				}
			}
		});

		page_index = 1;
		if (token!=null) {
			new MyAsyn(page_index, page_size, "").execute();
		}
		return view;
	}

	/**
	 * Each task keeps its own copy of the page number, so a result is matched to the page it asked
	 * for even if the fragment's counter has changed since.
	 */
	class MyAsyn extends AsyncTask<Void, Void, HattpResult> {
		private int page_index;
		private int page_size;
		private String type;
		private HttapProtocol protocol;
		private  WWaitDialog waitDialog;
		public MyAsyn(int page_index, int page_size, String type) {
			super();
			this.page_index = page_index;
			this.page_size = page_size;
			this.type = type;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog = new WWaitDialog(getActivity());
			waitDialog.setMessage("正在加载");
			waitDialog.setCancelable(false);
			waitDialog.show();
			// The protocol is built here on the UI thread, so doInBackground only runs the load.
			protocol = new HttapProtocol(getActivity(), token, type, page_index, page_size);
		}
		@Override
		protected HattpResult doInBackground(Void... params) {
			return protocol.load(getActivity());
		}
		@Override
		protected void onPostExecute(HattpResult result) {
			super.onPostExecute(result);
			mListView.onRefreshComplete();
			waitDialog.dismiss();
			// The refresh spinner and the dialog are closed first; after that, a result that
			// arrives once the fragment has left its activity is dropped.
			if(getActivity()!=null){
				if (result==null) {
					Toast.makeText(getActivity(), "请检查网络连接是否正常", Toast.LENGTH_LONG).show();
					// Stepping back only above page 1 keeps the counter from reaching 0, so a
					// failed page 1 leaves it at 1.
					if (page_index > 1) CloudAllFragment.this.page_index = page_index - 1;
				}else{
					if (result.getData() == null|| result.getData().size() == 0) {
						if (page_index > 1) CloudAllFragment.this.page_index = page_index - 1;
						return;
					}
					// Page 1 replaces data with the reply's own list and drops earlier pages,
					// while later pages append; for example, page 2 with 15 items after a full
					// page 1 gives 30 rows.
					if (page_index == 1) {
						data.clear();
						data = result.getData();
					} else {
						data.addAll(result.getData());
					}

					if (adapter!=null) {
						// The adapter is given the current list because a page-1 load replaced the
						// data reference the adapter was built with.
						adapter.setmList(data);
					}else{
						adapter = new CloudAllAdapter(getActivity(), data);
						mListView.setAdapter(adapter);
					}
				}
			}
		}
	}
}
