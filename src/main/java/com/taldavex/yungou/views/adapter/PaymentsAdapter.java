/*
 * Lists the items on the checkout page, each with its period, its title and how many times it is
 * bought. A null list yields zero rows, and rows are inflated once and then rebound.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.Commodity2;

import java.util.ArrayList;

/**
 * 结算页商品清单: (第N期)标题 与 购买次数
 */
public class PaymentsAdapter extends BaseAdapter {
	private ArrayList<Commodity2> mList;
	private LayoutInflater mInflater;

	public PaymentsAdapter(ArrayList<Commodity2> mList, Context context) {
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
			convertView = mInflater.inflate(R.layout.payments_item, null);
		}
		// For example, phase 3, title "X" and purnum 2 show "(第3期)X" and "购买2次".
		Commodity2 item = mList.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText("(第" + item.getPhase() + "期)" + item.getTitle());
		((TextView) convertView.findViewById(R.id.times)).setText("购买" + item.getPurnum() + "次");
		return convertView;
	}
}
