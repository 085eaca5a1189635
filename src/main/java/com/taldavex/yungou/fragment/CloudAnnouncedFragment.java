/*
 * Fetches paged rows for request type "2" and shows them in a pull-to-refresh list whose rows open
 * a detail screen when tapped. onCreateView builds the list and adapter and loads page 1. Pulling
 * down reloads page 1 and pulling up asks for the next page, each through a new MyAsyn task. The
 * fragment's page_index and data list are shared by the refresh listener, the click handler and
 * the task's onPostExecute, which merges results into data and passes them to the adapter.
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

public class CloudAnnouncedFragment extends Fragment {
	private PullToRefreshListView mListView;
	/**
	 * Last page requested: pull-down sets it to 1, pull-up raises it, and a task whose page comes
	 * back failed or empty lowers it again.
	 */
	private int page_index = 1;
	private int page_size = 15;
	private ArrayList<HattpResult.HattpBean> data;
	private CloudAllAdapter adapter;
	private String token;
	private AppApplication application;
	private String type ="2";			//type=1为正在进行，type=2为已揭晓

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cloud_orders_announced, null);
		application = (AppApplication) getActivity().getApplication();
		token = application.getToken();
		mListView = (PullToRefreshListView) view.findViewById(R.id.list);
		// BOTH enables pulling from the top and from the bottom, which reach onPullDownToRefresh
		// and onPullUpToRefresh below.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Without a token no request is made, and the list keeps the rows it already has.
				if (token != null) {
					page_index = 1;
					new MyAsyn(page_index, page_size,type).execute();
				}

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (token != null) {
					// The page number advances before the request and is stepped back if that page
					// comes back empty or fails, so the next pull-up asks for the same page again.
					page_index++;
					new MyAsyn(page_index, page_size, type).execute();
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
				// The list has a header row, so item positions are shifted by one
				if (data.get(position - 1).getGoods() != null) {
					// A remaining value of exactly "0" opens LatestDetail with the goods id and
					// its phase as a string. Any other value, including null, opens DetailActivity
					// with the id only.
					if (data.get(position - 1).getGoods().getRemaining() != null && data.get(position - 1).getGoods().getRemaining().equals("0")) {
						Intent intent = new Intent(getActivity(),
								LatestDetail.class);
						intent.putExtra("id", data.get(position - 1)
								.getGoods().getId());
						intent.putExtra(
								"period",
								""
										+ data.get(position - 1).getGoods()
												.getPhase());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								DetailActivity.class);
						intent.putExtra("id", data.get(position - 1)
								.getGoods().getId());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}
			}
		});
		// onCreateView can run again on the same fragment instance when its view is rebuilt, so
		// the page is reset before the first load.
		page_index = 1;
		if (token != null) {
			new MyAsyn(page_index, page_size, type).execute();
		}
		return view;
	}

	/**
	 * Each task keeps its own page number, size and type taken when it is created. These shadow
	 * the fragment's fields of the same names, which are reached through
	 * CloudAnnouncedFragment.this.
	 */
	class MyAsyn extends AsyncTask<Void, Void, HattpResult> {
		private WWaitDialog waitDialog;

		public MyAsyn(int page_index, int page_size, String type) {
			super();
			this.page_index = page_index;
			this.page_size = page_size;
			this.type = type;
		}

		private int page_index;
		private int page_size;
		private HttapProtocol protocol;
		private String type;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog = new WWaitDialog(getActivity());
			waitDialog.setMessage("正在加载");
			// The user cannot dismiss the dialog, so the screen stays blocked until onPostExecute
			// closes it.
			waitDialog.setCancelable(false);
			waitDialog.show();
			// The token is read from the application when the task starts, not from the value
			// captured in onCreateView.
			protocol = new HttapProtocol(getActivity(),
					application.getToken(), type, page_index, page_size);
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
			// The page is rolled back only if the fragment still points at this task's page, so a
			// refresh started in the meantime is not undone. For example, a pull-up moves 2 to 3,
			// page 3 returns no rows, the fragment is still at 3, and it drops back to 2. Page 1
			// is never rolled back.
			if ((result == null || result.getData() == null || result.getData().size() == 0)
					&& page_index > 1 && CloudAnnouncedFragment.this.page_index == page_index) {
				CloudAnnouncedFragment.this.page_index--;
			}
			if (getActivity()!=null) {
				// A null result counts as a network failure, while a result with no rows leaves
				// the screen unchanged.
				if (result == null) {
					Toast.makeText(getActivity(), "请检查网络连接是否正常",
							Toast.LENGTH_LONG).show();;
				} else if (result.getData() != null&&result.getData().size()!=0) {
					// For page 1 the old list is emptied and the field then refers to the returned
					// list. Later pages are appended to that list, and the click handler reads the
					// same rows the adapter shows.
					if (page_index == 1) {
						data.clear();
						data = result.getData();
					} else {
						data.addAll(result.getData());
					}
					if (adapter != null) {
						adapter.setmList(data);
					} else {
						adapter = new CloudAllAdapter(getActivity(), data);
						mListView.setAdapter(adapter);
					}
				}
			}
			
		}
	}

}
