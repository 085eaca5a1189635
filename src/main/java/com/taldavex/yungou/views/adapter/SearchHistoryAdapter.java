/*
 * Lists search history, one keyword per row. A null list yields zero rows, and there is no setter,
 * so the adapter shows the list it was built with.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import com.taldavex.yungou.R;

/**
 * 搜索历史：一行一个关键词
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<String> mList;

	public SearchHistoryAdapter(Context context, List<String> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not called.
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
			// Rows are inflated only when there is nothing to reuse, and the text is set on every
			// call.
			convertView = LayoutInflater.from(context).inflate(R.layout.search_item, null);
		}
		((TextView) convertView.findViewById(R.id.search_text)).setText(mList.get(position));
		return convertView;
	}
}
