/*
 * Fills a grid of LatestResult.Latest items (latest_hlist_item2), each with an image, a title and
 * a live countdown to the item's end time. Cell sizes come from the screen width and from the
 * static MainFragment_3.hlv_height, which must already hold the list height when rows bind. When a
 * countdown finishes, the time view switches to a congratulation line with the item's username.
 * Each holder keeps its running TimeCount. A recycled row cancels the old timer before starting
 * one for its new position; without this, two timers would write into the same TextView.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.LatestResult;
import com.taldavex.yungou.fragment.MainFragment_3;
import com.taldavex.yungou.utils.PhoneDeviceData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GridAdapter extends BaseAdapter {
	/**
	 * Starting value only; the constructor replaces it with the measured screen width.
	 */
	private int phonewidth = 720;
	private ArrayList<LatestResult.Latest> mList;
	private LayoutInflater mInflater;
	private Context context;
	public GridAdapter(Context context,ArrayList<LatestResult.Latest> mList) {
		this.context = context;
		phonewidth = PhoneDeviceData.getScreenWidth(context);
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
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
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.latest_hlist_item2, null);
			ViewHolder holder = new ViewHolder();
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.item_root = (LinearLayout) convertView.findViewById(R.id.item_root);
		holder.image = (ImageView)convertView.findViewById(R.id.image);
		FrameLayout.LayoutParams lpimg = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A third of the screen width minus 5 px, e.g. a width of 720 gives 235. The image gets
		// 5/7 of hlv_height, and the name and time get 1/7 each. The division comes first, so an
		// hlv_height of 350 gives an image 250 high and text views 50 high.
		lpimg.width = phonewidth/3-5;
		lpimg.height = MainFragment_3.hlv_height/7*5;
		holder.image.setLayoutParams(lpimg);
		holder.name = (TextView)convertView.findViewById(R.id.name);
		holder.time = (TextView)convertView.findViewById(R.id.time);
		LinearLayout.LayoutParams lptv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lptv.width = phonewidth/3-5;
		lptv.height = MainFragment_3.hlv_height/7;
		holder.name.setLayoutParams(lptv);
		// One params object is shared by both text views, so they always get the same size.
		holder.time.setLayoutParams(lptv);
		Glide.with(context)
	     .load(mList.get(position).getImg())
	     .placeholder(R.drawable.default_banner)
	     .error(R.drawable.default_banner)
	     .diskCacheStrategy(DiskCacheStrategy.ALL)
	     .into(holder.image);
		holder.name.setText(mList.get(position).getTitle());
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Stops the timer left on a recycled row so it no longer updates this TextView for its old
		// position.
		if (holder.timeCount != null) {
			holder.timeCount.cancel();
			holder.timeCount = null;
		}

		try {
			Date date = sdf.parse(mList.get(position).getEnd_time());
			long timeStart = date.getTime();
			long currentTime = System.currentTimeMillis();
			// A past end time makes this negative. CountDownTimer then calls onFinish at once,
			// which shows the username instead of a countdown.
			long time = timeStart - currentTime;
			// Ticks every 10 ms so the millisecond digits keep moving.
			TimeCount timeCount = new TimeCount(time, 10,holder.time,position);
			holder.timeCount = timeCount;
			timeCount.start();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	class TimeCount extends CountDownTimer {
		private TextView time;
		private int position;
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		public TimeCount(long millisInFuture, long countDownInterval,TextView time,int position) {
			super(millisInFuture, countDownInterval);
			this.time = time;
			this.position = position;
			// White text until the first tick switches the view to red on the timer background.
			this.time.setTextColor(context.getResources().getColor(R.color.bg_white));
		}
		@Override
		public void onFinish() {
			// Resets the view to white text with no background, undoing the tick styling on a row
			// that may be recycled.
			time.setText("恭喜："+mList.get(position).getUsername());
			time.setTextColor(context.getResources().getColor(R.color.bg_white));
			time.setBackgroundResource(0);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows only the minutes, seconds and milliseconds of the remaining time.
			SimpleDateFormat sdf = new SimpleDateFormat("mm:ss.SSS");
			time.setBackgroundResource(R.drawable.bg_timer);
			time.setTextColor(context.getResources().getColor(R.color.tab_red));
			time.setText("稍后：  "+sdf.format(new Date(millisUntilFinished)));
			if(millisUntilFinished<=0){
				time.setTextColor(context.getResources().getColor(R.color.bg_white));
				time.setText("恭喜："+mList.get(position).getUsername());
			}
			
		}
	}
	static class ViewHolder {
		LinearLayout item_root;
		ImageView image;
		TextView name;
		TextView time;
		TimeCount timeCount;
	}
}
