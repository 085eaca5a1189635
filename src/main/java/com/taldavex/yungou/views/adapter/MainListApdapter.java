/*
 * Binds goods into main_list_item rows, each showing a thumbnail, phase, title, joined, total and
 * remaining counts, and a percentage bar. Unlike the grid adapter it does no image resizing, so
 * the layout decides the thumbnail size. Rows are recycled with a ViewHolder tag, and every field
 * is rebound from mList on each getView. The inner AsyncTask posts a cart addition for a token in
 * the background while a non-cancelable wait dialog is shown, then toasts the result.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.Result;
import com.taldavex.yungou.http.protocol.Add2CartProtocol;
import com.taldavex.yungou.views.WWaitDialog;

import java.util.ArrayList;

public class MainListApdapter extends BaseAdapter{

	private ArrayList<com.taldavex.yungou.bean.result.GoodListResult.ListGood> mList;
	private Context context;
	private LayoutInflater mInflater;
	
	
	
	public MainListApdapter(ArrayList<com.taldavex.yungou.bean.result.GoodListResult.ListGood> mList, Context context) {
		super();
		this.mList = mList;
		this.context = context;
		mInflater=LayoutInflater.from(this.context);
	}
	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView is null only when the list has no view to recycle; then a row is inflated
		// and a fresh ViewHolder is attached as its tag.
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.main_list_item, null);
			holder=new ViewHolder();
			convertView.setTag(holder);
		}
		holder=(ViewHolder) convertView.getTag();
		// The child views are looked up again on every bind, so the holder always points at the
		// views of the row being returned.
		holder.image=(ImageView) convertView.findViewById(R.id.image);
		holder.bar=(ProgressBar) convertView.findViewById(R.id.ratio);
		holder.periods=(TextView) convertView.findViewById(R.id.period);
		holder.name=(TextView) convertView.findViewById(R.id.name);
		holder.involvedNum=(TextView) convertView.findViewById(R.id.involvedNum);
		holder.totalNum=(TextView) convertView.findViewById(R.id.totalNum);
		holder.remainNum=(TextView) convertView.findViewById(R.id.raminNum);
		Glide.with(context).load(mList.get(position).getThumbnail()).placeholder(R.drawable.pic).error(R.drawable.pic)
		.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
		// The phase is wrapped in the literal prefix and suffix, giving a label such as 第12期 for
		// phase 12.
		holder.periods.setText("第"+mList.get(position).getPhase()+"期");
		holder.name.setText(mList.get(position).getTitle());
		holder.involvedNum.setText(mList.get(position).getJoined());
		holder.totalNum.setText(mList.get(position).getTotal());
		holder.remainNum.setText(mList.get(position).getRemaining());
		
		holder.bar.setMax(100);
		// Integer.valueOf needs decimal digits in both counts or it throws NumberFormatException;
		// with joined 45 and total 60 the bar is set to 75.
		int involved=Integer.valueOf(mList.get(position).getJoined());
		int total=Integer.valueOf(mList.get(position).getTotal());
		double ratio=((involved*1.0)/total)*100;
		holder.bar.setProgress((int) ratio);
		return convertView;
	}
	
	static class ViewHolder{
		ImageView image;
		TextView name;
		TextView totalNum;
		ProgressBar bar;
		TextView involvedNum;
		TextView remainNum;
		TextView periods;
	}
	
	public class MyAnsy extends AsyncTask<Void, Void, Result>{
		
		private WWaitDialog waitDialog;
		
		private Add2CartProtocol protocol;
		
		private String cart_list;
		private String token;

		public MyAnsy( String cart_list, String token) {
			super();
			this.cart_list = cart_list;
			this.token = token;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog=new WWaitDialog(context);
			waitDialog.setMessage("正在加载");
			waitDialog.setCancelable(false);
			waitDialog.show();
		}
		@Override
		protected Result doInBackground(Void... params) {
			protocol=new Add2CartProtocol(context);
			Result result=protocol.add2cart(token, cart_list);
			return result;
		}
		@Override
		protected void onPostExecute(Result result) {
			// A null result from add2cart leads to the network-check toast; in both branches the
			// dialog is dismissed first.
			if(result==null){
				waitDialog.dismiss();
				Toast.makeText(context, "请检查网络连接是否正常", Toast.LENGTH_LONG).show();
			}else{
				waitDialog.dismiss();
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
				result.isStatus();
			}
		}
		
	}
}
