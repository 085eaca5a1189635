/*
 * Binds each Record to a row showing its name, price, user, status and time. The layout and the
 * user label are protected fields that getView reads on each call, so a subclass can replace them
 * in its constructor.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.ConsumptionRecordResult.Record;

import java.util.ArrayList;

/**
 * 消费记录 (支出): 商品/店名, 金额, 商家, 状态, 时间
 */
public class CollectionRecordAdapter2 extends BaseAdapter {
	private ArrayList<Record> mList;
	private LayoutInflater mInflater;
	/**
	 * Row layout inflated for new rows. Subclasses override it in their constructor.
	 */
	protected int layout = R.layout.collection_record_item2;
	/**
	 * Text placed before the record's user in each row.
	 */
	protected String userLabel = "商家：";

	public CollectionRecordAdapter2(Context context, ArrayList<Record> mList) {
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the list and asks the list view to redraw. A null list shows no rows.
	 */
	public void setmList(ArrayList<Record> mList) {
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
		// Reused rows keep their layout, and the five text fields are rewritten below.
		if (convertView == null) {
			convertView = mInflater.inflate(layout, null);
		}
		// A price of 50 shows "金额：50缘购币", and the user line is userLabel followed by the user.
		Record item = mList.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.price)).setText("金额：" + item.getPrice() + "缘购币");
		((TextView) convertView.findViewById(R.id.user)).setText(userLabel + item.getUser());
		((TextView) convertView.findViewById(R.id.status)).setText(item.getStatus());
		((TextView) convertView.findViewById(R.id.time)).setText(item.getTime());
		return convertView;
	}
}
