/*
 * Lists purchase records, each with the buyer's avatar, nickname, purchase count and time. The
 * avatar is loaded through Glide with disk caching, and setmList replaces the data and redraws. A
 * null list yields zero rows.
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
import com.taldavex.yungou.bean.result.PurchaseHistoryBean;

import java.util.ArrayList;

/**
 * 购买记录：头像、昵称、人次、时间
 */
public class PurchaseHistoryListAdapter extends BaseAdapter {
	private ArrayList<PurchaseHistoryBean> mList;
	private Context context;

	public PurchaseHistoryListAdapter(ArrayList<PurchaseHistoryBean> mList, Context context) {
		this.mList = mList;
		this.context = context;
	}

	/**
	 * Replaces the records and redraws.
	 */
	public void setmList(ArrayList<PurchaseHistoryBean> mList) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.purchase_history_list_item, null);
		}
		// Each bean needs a non-null user, because both the avatar and the nickname are read from
		// it without a check. For example, a count of 5 shows "5人次".
		PurchaseHistoryBean bean = mList.get(position);
		Glide.with(context).load(bean.getUser().getAvatar()).placeholder(R.drawable.user136).error(R.drawable.user136)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) convertView.findViewById(R.id.image));
		((TextView) convertView.findViewById(R.id.nickname)).setText(bean.getUser().getNickname());
		((TextView) convertView.findViewById(R.id.number)).setText(bean.getPurchased_count() + "人次");
		((TextView) convertView.findViewById(R.id.date)).setText(bean.getPurchased_time());
		return convertView;
	}
}
