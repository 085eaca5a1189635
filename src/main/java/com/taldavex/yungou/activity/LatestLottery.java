/*
 * Lists lottery results in a pull-to-refresh list, 15 per page: pulling down reloads page 1 and
 * pulling up asks for the next page, each through a MyAsyn task behind a modal wait dialog. MyAsyn
 * replaces the list for page 1 and appends for later pages. When a later page fails or comes back
 * empty, it steps page_index back so the next pull asks for that page again. Tapping a row opens
 * LatestDetail with that row's goods id and phase.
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
import com.taldavex.yungou.bean.result.LatestLotteryResult;
import com.taldavex.yungou.bean.result.LatestLotteryResult.Lottery;
import com.taldavex.yungou.http.protocol.LattestLotteryProtocol;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.LatestLotteryAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class LatestLottery extends BaseActivity implements AdapterView.OnItemClickListener {

	private PullToRefreshListView mListView;
	private LatestLotteryAdapter adapter;
	/**
	 * page_index is the last page requested, counting from 1.
	 */
	private int page_index=1,page_size=15;
	private ArrayList<Lottery> mList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.latest_lotter_list);
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		super.showPageTitle(true);
		super.setPageTitle("愿望达成");
		mListView = (PullToRefreshListView) findViewById(R.id.latest_list);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down resets paging so that later pull-ups continue from page 1.
				page_index=1;
				new MyAsyn(1,page_size).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page_index += 1;
				new MyAsyn(page_index,page_size).execute();
			}

		});
		mListView.setOnItemClickListener(this);
		mList=new ArrayList<Lottery>();
		adapter = new LatestLotteryAdapter(this,mList);
		mListView.setAdapter(adapter);
		new MyAsyn(page_index,page_size).execute();
	}
	
	@Override
	protected void goBack() {
		this.finish();
	}

	class MyAsyn extends AsyncTask<Void, Void, LatestLotteryResult>{
		private WWaitDialog waitDialog;
		private LattestLotteryProtocol protocol;
		/**
		 * These hold the page this task requested, while the activity's own counter is reached
		 * through LatestLottery.this.
		 */
		private int page_index,page_size;
		public MyAsyn(int i,int j) {
			page_index=i;page_size=j;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog=new WWaitDialog(LatestLottery.this);
			waitDialog.setMessage("正在加载");
			waitDialog.setCancelable(false);
			waitDialog.show();
		}
		@Override
		protected LatestLotteryResult doInBackground(Void... arg0) {
			protocol=new LattestLotteryProtocol(LatestLottery.this,page_index,page_size);
			return protocol.load(LatestLottery.this);
		}
		
		@Override
		protected void onPostExecute(LatestLotteryResult result) {

			// The refresh indicator and dialog close before any result check, so they clear on
			// every outcome.
			mListView.onRefreshComplete();
			waitDialog.dismiss();
			if(result==null){
				Toast.makeText(LatestLottery.this, "请检查网络连接是否正确", Toast.LENGTH_LONG).show();
				// Steps back only if no newer request has moved the counter since; for example
				// page 3 failing while the counter is still 3 sets it to 2.
				if(page_index>1&&LatestLottery.this.page_index==page_index)
					LatestLottery.this.page_index=page_index-1;
				return;
			}
			if(result.getData()==null||result.getData().size()==0){
				ToastUtils.getNormalToast(LatestLottery.this, "没有更多数据了！");
				if(page_index>1&&LatestLottery.this.page_index==page_index)
					LatestLottery.this.page_index=page_index-1;
				return;
			}
			if(page_index==1){
				// Page 1 replaces the list object, so the adapter receives the new list through
				// setmList instead of keeping the old reference.
				mList=result.getData();
				if(mListView==null)
					return;
			}else{
				mList.addAll(result.getData());
			}
			if(adapter!=null){
				adapter.setmList(mList);
			}else{
				adapter = new LatestLotteryAdapter(LatestLottery.this,mList);
				mListView.setAdapter(adapter);
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row's item is a Lottery whose goods carry the id and phase that LatestDetail reads
		// as "id" and "period".
		Lottery lo=(Lottery)parent.getItemAtPosition(position);
		Intent intent=new Intent(LatestLottery.this,LatestDetail.class);
		intent.putExtra("id", lo.getGoods().getId());
		intent.putExtra("period", lo.getGoods().getPhase());
		startActivity(intent);
	}
}
