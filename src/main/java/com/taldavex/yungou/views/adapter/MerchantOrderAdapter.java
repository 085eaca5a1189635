/*
 * Lists merchant shops, with each row showing the first thumbnail, the name, the address and a
 * star rating. setmList replaces the data and redraws, and a null list yields zero rows.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.MerchantOrder;

import java.util.ArrayList;

/**
 * 商家店铺列表: 首张图片、店名、地址、综合评分
 */
public class MerchantOrderAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MerchantOrder> mList;

	public MerchantOrderAdapter(Context context, ArrayList<MerchantOrder> mList) {
		this.mContext = context;
		this.mList = mList;
	}

	/**
	 * Replaces the shops and redraws.
	 */
	public void setmList(ArrayList<MerchantOrder> mList) {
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
			// Passing the parent with false uses its layout params and leaves attaching to the
			// list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.merchant_orders_item, parent, false);
		}
		MerchantOrder order = mList.get(position);
		// The thumbnail field holds comma-separated URLs and only the first is loaded. For
		// example, "a.jpg,b.jpg" loads "a.jpg", and a null thumbnail loads "".
		String img = order.getThumbnail() == null ? "" : order.getThumbnail().split(",")[0];
		Glide.with(mContext).load(img).placeholder(R.drawable.default_icon_170)
				.error(R.drawable.default_icon_170).into((ImageView) convertView.findViewById(R.id.image));
		((TextView) convertView.findViewById(R.id.name)).setText(order.getName());
		((TextView) convertView.findViewById(R.id.address)).setText(order.getAddress());
		// 评分为 0-10，星级减半
		((RatingBar) convertView.findViewById(R.id.rating)).setRating(order.getRating() / 2f);
		return convertView;
	}
}
