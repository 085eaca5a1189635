/*
 * Binds comments to rows showing the avatar, nickname, time and text. The avatar is loaded through
 * Glide with a circular transform and disk caching. setList replaces the data and refreshes the
 * view, and a null list gives zero rows.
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
import com.taldavex.yungou.bean.result.CommResult;
import com.taldavex.yungou.utils.CircleTransform;

import java.util.ArrayList;

/**
 * 晒单评论列表：头像、昵称、时间、评论内容
 */
public class CommListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CommResult.Commbean> mList;

	public CommListAdapter(Context context, ArrayList<CommResult.Commbean> list) {
		this.context = context;
		this.mList = list;
	}

	/**
	 * Replaces the comments and redraws. A null list shows nothing.
	 */
	public void setList(ArrayList<CommResult.Commbean> list) {
		this.mList = list;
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
			// Rows are inflated only once; reused rows get every field rewritten below.
			convertView = LayoutInflater.from(context).inflate(R.layout.row_comm_list, null);
		}
		// A comment without a user shows an empty nickname instead of dereferencing null.
		CommResult.Commbean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.user_name)).setText(bean.getUser() == null ? "" : bean.getUser().getNickname());
		((TextView) convertView.findViewById(R.id.time)).setText(bean.getTime());
		((TextView) convertView.findViewById(R.id.comment)).setText(bean.getContent());
		// A missing user gives Glide a null model instead of a NullPointerException. user136 is
		// set as both the placeholder and the error image, and the avatar is center-cropped and
		// then made circular.
		Glide.with(context).load(bean.getUser() == null ? null : bean.getUser().getAvatar())
				.placeholder(R.drawable.user136).error(R.drawable.user136)
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new CircleTransform(context))
				.into((ImageView) convertView.findViewById(R.id.avatar));
		return convertView;
	}
}
