/*
 * Feeds a grid of goods into main_grid_item cells, sizing each thumbnail from the screen width and
 * drawing a progress bar from the joined and total counts. The screen width is read once in the
 * constructor and reused for every cell. Each getView recycles the given convertView with a
 * ViewHolder tag and rebinds every field from mList at that position. The inner AsyncTask sends a
 * cart addition for a token in the background, behind a non-cancelable wait dialog, and reports
 * the outcome as a toast.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.Result;
import com.taldavex.yungou.http.protocol.Add2CartProtocol;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.views.WWaitDialog;

import java.util.ArrayList;

public class MainGridApdapter extends BaseAdapter{

	private ArrayList<com.taldavex.yungou.bean.result.GoodListResult.ListGood> mList;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Fallback width in pixels; the constructor overwrites it with the measured screen width.
	 */
	private int phonewidth=720;
	
	
	
	public MainGridApdapter(ArrayList<com.taldavex.yungou.bean.result.GoodListResult.ListGood> mList, Context context) {
		super();
		this.mList = mList;
		this.context = context;
		phonewidth=PhoneDeviceData.getScreenWidth(context);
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
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.main_grid_item, null);
			holder=new ViewHolder();
			convertView.setTag(holder);
		}
		holder=(ViewHolder) convertView.getTag();
		holder.image=(ImageView) convertView.findViewById(R.id.image);
		holder.bar=(ProgressBar) convertView.findViewById(R.id.ratio);
		holder.periods=(TextView) convertView.findViewById(R.id.period);
		holder.name=(TextView) convertView.findViewById(R.id.name);
		holder.involvedNum=(TextView) convertView.findViewById(R.id.involvedNum);
		holder.totalNum=(TextView) convertView.findViewById(R.id.totalNum);
		holder.remainNum=(TextView) convertView.findViewById(R.id.raminNum);
		
		FrameLayout.LayoutParams lpimg=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Each image is a third of the screen wide minus 5 px, and a third tall: at 720 px that is
		// 235 by 240.
		lpimg.width=phonewidth/3-5;
		lpimg.height=phonewidth/3;
		holder.image.setLayoutParams(lpimg);
		Glide.with(context).load(mList.get(position).getThumbnail()).placeholder(R.drawable.pic).error(R.drawable.pic)
		.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
		holder.periods.setText("第"+mList.get(position).getPhase()+"期");
		holder.name.setText(mList.get(position).getTitle());
		holder.involvedNum.setText(mList.get(position).getJoined());
		holder.totalNum.setText(mList.get(position).getTotal());
		holder.remainNum.setText(mList.get(position).getRemaining());
		
		holder.bar.setMax(100);
		// Percentage filled is joined/total×100, truncated, so 30 of 120 gives 25. The division is
		// done in double, so a total of 0 does not throw; the cast turns the resulting NaN or
		// infinity into an int instead.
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
	
	/**
	 * Runs one add-to-cart request: onPreExecute shows the dialog on the UI thread, doInBackground
	 * calls add2cart off it, and onPostExecute dismisses the dialog and shows a toast.
	 */
	public class MyAnsy extends AsyncTask<Void, Void, Result>{
		
		private WWaitDialog waitDialog;
		
		private Add2CartProtocol protocol;
		
		private String cart_list;
		private String token;

		/**
		 * cart_list and token are passed to add2cart unchanged; as with any AsyncTask, each
		 * instance can be executed only once.
		 */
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
			// With cancel disabled, the dialog stays up until onPostExecute dismisses it.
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
			// A null result is treated as a failed connection and gets a fixed network-check
			// message; otherwise the server's message is shown.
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
