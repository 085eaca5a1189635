/*
 * Lists bill entries, with one row per RechargeDetail showing its time and its amount followed by
 * "缘购币". A null list yields zero rows, and rows are inflated once and then rebound.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.RechargeDetail;

import java.util.ArrayList;

/**
 * 账单明细 (充值、消费两页共用): 时间与金额
 */
public class ConsumeDetailAdapter extends BaseAdapter {
	/**
	 * Entries as passed in. There is no setter, so the list is fixed for the adapter's life.
	 */
	private ArrayList<RechargeDetail> mList;
	private LayoutInflater mInflater;

	public ConsumeDetailAdapter(Context context, ArrayList<RechargeDetail> mList) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.consume_detail_item, null);
		}
		// For example, a money value of 20 shows "20缘购币".
		RechargeDetail item = mList.get(position);
		((TextView) convertView.findViewById(R.id.time)).setText(item.getTime());
		((TextView) convertView.findViewById(R.id.money)).setText(item.getMoney() + "缘购币");
		return convertView;
	}
}
