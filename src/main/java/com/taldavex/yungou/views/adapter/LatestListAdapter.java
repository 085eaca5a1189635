/*
 * Lists the latest draws, each row with an image, a title and a time line. Until the end time the
 * time line counts down once a second, and afterwards it shows the winner. Each row keeps its
 * running CountDownTimer in its view tag, and a reused row cancels that timer before binding a new
 * item. An end time that fails to parse or has passed gets no timer and shows the winner at once.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.LatestResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 最新开奖：揭晓前倒计时，揭晓后显示获奖者
 */
public class LatestListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LatestResult.Latest> mList;

	public LatestListAdapter(Context context, ArrayList<LatestResult.Latest> mList) {
		this.context = context;
		this.mList = mList;
	}

	public void setmList(ArrayList<LatestResult.Latest> mList) {
		this.mList = mList;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.latest_list_item, null);
		}
		final LatestResult.Latest item = mList.get(position);
		Glide.with(context).load(item.getImg()).placeholder(R.drawable.pic).error(R.drawable.pic)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) convertView.findViewById(R.id.image));
		((TextView) convertView.findViewById(R.id.name)).setText(item.getTitle());
		final TextView time = (TextView) convertView.findViewById(R.id.time);
		// Default text. The countdown overwrites it while it runs.
		time.setText("恭喜：" + item.getUsername());
		// 复用的行先停掉上一次的倒计时
		if (convertView.getTag() != null) {
			((CountDownTimer) convertView.getTag()).cancel();
		}
		// Stays 0 when the end time can't be parsed, which leads to no timer below.
		long left = 0;
		try {
			// For example, an end time of 10:00:30 read at 10:00:00 gives 30000 ms.
			left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item.getEnd_time()).getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The tag is null when no countdown runs, so the next reuse of this row skips the cancel.
		convertView.setTag(left <= 0 ? null : new CountDownTimer(left, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// The remaining millis are formatted as a Date in mm:ss, and hours are dropped.
				// Where the zone offset is in whole hours, 90000 ms shows "01:30".
				time.setText("揭晓倒计时：" + new SimpleDateFormat("mm:ss").format(new Date(millisUntilFinished)));
			}

			@Override
			public void onFinish() {
				// When the countdown ends, the time line returns to the winner.
				time.setText("恭喜：" + item.getUsername());
			}
		}.start());
		return convertView;
	}
}
