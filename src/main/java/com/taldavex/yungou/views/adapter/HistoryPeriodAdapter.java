/*
 * Fills a grid of past periods, one cell per Period. A cell shows "第N期" and adds a second line
 * "进行中" when lastperiod is 1. A null list yields zero cells.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.PeriodResult;

import java.util.ArrayList;

/**
 * 往期格子：第N期，当前期标"进行中"
 */
public class HistoryPeriodAdapter extends BaseAdapter {
	private ArrayList<PeriodResult.Period> mList;
	private Context context;

	public HistoryPeriodAdapter(ArrayList<PeriodResult.Period> mList, Context context) {
		this.mList = mList;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.history_period_item, null);
		}
		// For example, period 12 with lastperiod 1 shows "第12期\n进行中", and any other lastperiod
		// value shows "第12期".
		PeriodResult.Period p = mList.get(position);
		((TextView) convertView.findViewById(R.id.period)).setText("第" + p.getPeriod() + "期"
				+ (1 == p.getLastperiod() ? "\n进行中" : ""));
		return convertView;
	}
}
