/*
 * Binds a list of lottery results to rows of latest_lotter_list_item, one row per Lottery, showing
 * the goods' thumbnail, title, winning number, winner and announce time. The list is held by
 * reference and replaced through setmList, which also asks the attached view to redraw. getCount
 * treats a null list as empty, so no row is requested then. Rows are recycled through the
 * convertView passed in, with a ViewHolder stored as its tag.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;

import java.util.ArrayList;

public class LatestLotteryAdapter extends BaseAdapter{

	private ArrayList<com.taldavex.yungou.bean.result.LatestLotteryResult.Lottery> mList;
	private Context context;
	private LayoutInflater mInflater;
	
	
	
	public LatestLotteryAdapter(Context context,ArrayList<com.taldavex.yungou.bean.result.LatestLotteryResult.Lottery> mList) {
		super();
		this.context = context;
		this.mList = mList;
		mInflater=LayoutInflater.from(this.context);
	}
	
	
	public ArrayList<com.taldavex.yungou.bean.result.LatestLotteryResult.Lottery> getmList() {
		return mList;
	}


	public void setmList(
			ArrayList<com.taldavex.yungou.bean.result.LatestLotteryResult.Lottery> mList) {
		this.mList = mList;
		// notifyDataSetChanged makes the view re-query getCount and rebind the visible rows;
		// without it the old rows stay on screen.
		this.notifyDataSetChanged();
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
		ViewHolder hoder;
		// A new row is inflated and tagged only when no recycled view is offered, so the cast
		// below always finds a ViewHolder.
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.latest_lotter_list_item, null);
			hoder=new ViewHolder();
			convertView.setTag(hoder);
		}
		hoder=(ViewHolder) convertView.getTag();
		hoder.image=(ImageView) convertView.findViewById(R.id.image);
		hoder.name=(TextView) convertView.findViewById(R.id.name);
		hoder.luck=(TextView) convertView.findViewById(R.id.luck_number);
		hoder.winner=(TextView) convertView.findViewById(R.id.winner);
		hoder.time=(TextView) convertView.findViewById(R.id.time);
		
		// Placeholder and error both use R.drawable.pic, so that image is shown while loading and
		// after a failed load.
		Glide.with(context).load(mList.get(position).getGoods().getThumbnail()).placeholder(R.drawable.pic).error(R.drawable.pic)
		.diskCacheStrategy(DiskCacheStrategy.ALL).into(hoder.image);
		
		
		hoder.name.setText(mList.get(position).getGoods().getTitle());
		hoder.luck.setText("幸运缘购码："+mList.get(position).getGoods().getWinning_number());
		hoder.winner.setText("获奖者："+mList.get(position).getGoods().getWinner());
		hoder.time.setText("开奖时间："+mList.get(position).getGoods().getAnnounced_time());
		
		return convertView;
	}
	static class ViewHolder{
		ImageView image;
		TextView name;
		TextView luck;
		TextView winner;
		TextView time;
	}
}
