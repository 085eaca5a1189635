/*
 * Lists help entries, with each row holding a header and a content text plus an arrow icon.
 * getView shows every row collapsed: the content is hidden and the arrow set to icon_up. Expanding
 * is left to whoever handles row clicks.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.HelpItem;

import java.util.ArrayList;

/**
 * 帮助列表: 标题一行, 内容默认收起 (点击由 Help 展开)
 */
public class HelpListAdapter extends BaseAdapter {
	private ArrayList<HelpItem> mList;
	private LayoutInflater mInflater;

	public HelpListAdapter(Context context, ArrayList<HelpItem> mList) {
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
			// Passing the parent with false uses its layout params without attaching the row,
			// which the list view does itself.
			convertView = mInflater.inflate(R.layout.help_list_item, parent, false);
		}
		TextView header = (TextView) convertView.findViewById(R.id.header);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		ImageView up = (ImageView) convertView.findViewById(R.id.up);
		header.setText(mList.get(position).getHeader());
		content.setText(mList.get(position).getContent());
		// 复用的行也从收起状态开始
		content.setVisibility(View.GONE);
		// The arrow is reset together with the content, so a reused row that was expanded does not
		// keep its open-state icon.
		up.setImageResource(R.drawable.icon_up);
		return convertView;
	}
}
