/*
 * Backs a list of HattpResult.HattpBean items with cloud_all_item rows, and each row shows one of
 * two layouts. When the goods' remaining count is the string "0", it shows the won layout (rl_won)
 * with the winner details. Otherwise it shows the in-progress layout (rl_being) with the counts
 * and a progress bar. The list is held by reference, and setmList swaps it and calls
 * notifyDataSetChanged so the view asks for getCount and getView again. Thumbnails load through
 * Glide into whichever image view is visible, with the pic drawable shown while loading and on
 * error.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.HattpResult;

import java.util.ArrayList;

public class CloudAllAdapter extends BaseAdapter {
	/**
	 * May be null; getCount then reports 0, so no rows are requested.
	 */
	private ArrayList<HattpResult.HattpBean> mList;
	private LayoutInflater mInflater;
	private Context context;
    public CloudAllAdapter(Context context,ArrayList<HattpResult.HattpBean> mList) {
    	this.context = context;
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
    }
	public ArrayList<HattpResult.HattpBean> getmList() {
		return mList;
	}
	/**
	 * Swaps in the new list by reference, so the adapter and the caller share the same list
	 * object.
	 */
	public void setmList(ArrayList<HattpResult.HattpBean> mList2) {
		this.mList = mList2;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes when items before it are added or
		// removed.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is created once per inflated row and stored in the view's tag; a recycled row
		// gets it back from the tag.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cloud_all_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}		
		// The child views are looked up again on every bind, not only at inflation, so the holder
		// always matches the current convertView.
		holder.rl_being = (RelativeLayout)convertView.findViewById(R.id.rl_being);
		holder.image = (ImageView)convertView.findViewById(R.id.image);		
		holder.name = (TextView)convertView.findViewById(R.id.name);
		holder.involvedNum = (TextView)convertView.findViewById(R.id.involvedNum);
		holder.raminNum = (TextView)convertView.findViewById(R.id.raminNum);
		holder.totalNum = (TextView)convertView.findViewById(R.id.totalNum);
		holder.bar = (ProgressBar)convertView.findViewById(R.id.ratio);
		
		holder.rl_won = (RelativeLayout)convertView.findViewById(R.id.rl_won);
		holder.image2 = (ImageView)convertView.findViewById(R.id.image2);
		
		holder.name2 = (TextView)convertView.findViewById(R.id.name2);
		holder.luck = (TextView)convertView.findViewById(R.id.luck_number);
		holder.winner = (TextView)convertView.findViewById(R.id.winner);
		holder.time = (TextView)convertView.findViewById(R.id.time);
		
		// Items without goods hide both layouts, so a recycled row shows nothing from an earlier
		// position.
		if(mList.get(position).getGoods() != null){
			// Only the exact string "0" counts as sold out. A null remaining, or a string such as
			// "00" or " 0", takes the in-progress branch.
			if(mList.get(position).getGoods().getRemaining() != null && mList.get(position).getGoods().getRemaining().equals("0")){
				holder.rl_being.setVisibility(View.GONE);
				holder.rl_won.setVisibility(View.VISIBLE);
				
				Glide.with(context)
				     .load(mList.get(position).getGoods().getThumbnail())
				     .placeholder(R.drawable.pic)
				     .error(R.drawable.pic)
				     .diskCacheStrategy(DiskCacheStrategy.ALL)
				     .into(holder.image2);
				holder.name2.setText(mList.get(position).getGoods().getTitle());
				holder.luck.setText("幸运缘购码："+mList.get(position).getGoods().getWinning_number());
				holder.winner.setText("获奖者："+mList.get(position).getGoods().getWinner());
				holder.time.setText("开奖时间："+mList.get(position).getGoods().getAnnounced_time());
			}		
			else{
				holder.rl_being.setVisibility(View.VISIBLE);
				holder.rl_won.setVisibility(View.GONE);
				
				holder.name.setText(mList.get(position).getGoods().getTitle());
				// This fixed 75 is overwritten by the progress computed below.
				holder.bar.setProgress(75);
				
				Glide.with(context)
			     .load(mList.get(position).getGoods().getThumbnail())
			     .placeholder(R.drawable.pic)
			     .error(R.drawable.pic)
			     .diskCacheStrategy(DiskCacheStrategy.ALL)
			     .into(holder.image);
				
				holder.involvedNum.setText(mList.get(position).getGoods().getJoined_count());
				holder.totalNum.setText(mList.get(position).getGoods().getTotal_needed_count());
				holder.raminNum.setText(mList.get(position).getGoods().getRemaining());
				// Example: joined "30" of total "120" gives 30*100/120 = 25. If either parse
				// fails, totlenum or involvednum ends at 0, so the progress stays 0 in both cases.
				int involvednum = 0,totlenum = 0;
				try {
				 involvednum = Integer.valueOf(mList.get(position).getGoods().getJoined_count());
				 totlenum = Integer.valueOf(mList.get(position).getGoods().getTotal_needed_count());
				} catch (Exception e) {
					// non-numeric counts leave the progress at 0
					involvednum = 0;
				}
				int progress = 0;  
				// A zero total skips the integer division, which would otherwise throw
				// ArithmeticException.
				if(totlenum!=0)
				 progress = involvednum*100/totlenum;  //计算进度
				holder.bar.setProgress(progress);//设置进度
			}
		}else{
			holder.rl_being.setVisibility(View.GONE);
			holder.rl_won.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	static class ViewHolder {
		ImageView image;
		ProgressBar bar;
		TextView period;
		TextView name;
		TextView involvedNum;
		TextView raminNum;
		TextView totalNum;
		
		ImageView image2;
		
		TextView name2;
		TextView luck;
		TextView winner;
		TextView time;
		RelativeLayout rl_won;
		RelativeLayout rl_being;
	}
}
