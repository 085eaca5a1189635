/*
 * Lists withdrawals, with each row showing the bank, account, amount, time and status. setmList
 * replaces the data and redraws, and a null list yields zero rows. Rows are inflated once and
 * rebound on reuse.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.WithdrawalListResult.Withdrawal;

import java.util.ArrayList;

/**
 * 提现记录: 银行, 卡号, 金额, 时间, 状态
 */
public class WithdrawalListAdapter extends BaseAdapter {
	private ArrayList<Withdrawal> mList;
	private LayoutInflater mInflater;

	public WithdrawalListAdapter(Context context, ArrayList<Withdrawal> mList) {
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the withdrawals and redraws.
	 */
	public void setmList(ArrayList<Withdrawal> mList) {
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
			convertView = mInflater.inflate(R.layout.withdrawal_list_item, null);
		}
		// The fields are shown as they are, except that the amount gets "缘购币" appended. For
		// example, a cash value of 100 shows "100缘购币".
		Withdrawal item = mList.get(position);
		((TextView) convertView.findViewById(R.id.bank)).setText(item.getBank());
		((TextView) convertView.findViewById(R.id.account)).setText(item.getAccount());
		((TextView) convertView.findViewById(R.id.cash)).setText(item.getCash() + "缘购币");
		((TextView) convertView.findViewById(R.id.time)).setText(item.getTime());
		((TextView) convertView.findViewById(R.id.status)).setText(item.getStatus());
		return convertView;
	}
}
