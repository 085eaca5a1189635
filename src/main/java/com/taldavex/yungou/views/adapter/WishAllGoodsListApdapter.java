/*
 * Binds one user's wish goods, held as WishPagegoodsBean rows, to items inflated from
 * wishlist_item_pageallgoods. Every row shares the page-level pageinfo: its gender picks the
 * caption and button image, and its uid and username fill the payment info. ismine decides which
 * of the two buttons shows. The progress bar shows joined over total as a percent. Taps open
 * DetailActivity for the shop id, WishDetailActivity or WishWallMain for the wish id, or
 * WishPayActivity with a WishPayInfo, setting a static type or paytype field on the target class
 * first.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.DetailActivity;
import com.taldavex.yungou.activity.wish.WishDetailActivity;
import com.taldavex.yungou.activity.wish.WishPayActivity;
import com.taldavex.yungou.activity.wish.WishWallMain;
import com.taldavex.yungou.bean.WishPagegoodsBean;
import com.taldavex.yungou.bean.WishPayInfo;
import com.taldavex.yungou.bean.result.WishPageinfo;
import com.taldavex.yungou.utils.StringUtils;

import java.util.ArrayList;

public class WishAllGoodsListApdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater mInflater;

	private ArrayList<WishPagegoodsBean> mList;

	/**
	 * Fixed at construction. True shows wish_send and hides wish_sendw; false does the reverse.
	 */
	private boolean ismine;

	/**
	 * Read on every bind for gender and on pay taps for uid and username, so it must be non-null
	 * before the list draws.
	 */
	private WishPageinfo pageinfo;

	public WishAllGoodsListApdapter(ArrayList<WishPagegoodsBean> mList,
			Context context, WishPageinfo pageinfo, boolean ismine) {

		this.mList = mList;
		this.context = context;
		this.pageinfo = pageinfo;
		this.ismine = ismine;

		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<WishPagegoodsBean> getmList() {
		return mList;
	}

	public void setmList(ArrayList<WishPagegoodsBean> mList) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.wishlist_item_pageallgoods, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		holder.wish_image = (ImageView) convertView
				.findViewById(R.id.wish_page_image);
		holder.wish_send = (ImageButton) convertView
				.findViewById(R.id.wish_send);
		holder.wish_sendw = (ImageButton) convertView
				.findViewById(R.id.wish_sendw);
		holder.bar = (ProgressBar) convertView.findViewById(R.id.ratio);
		holder.name = (TextView) convertView.findViewById(R.id.wish_user_name);
		holder.date = (TextView) convertView.findViewById(R.id.wish_time);
		holder.remark = (TextView) convertView.findViewById(R.id.wish_remark);

		holder.wish_joined = (TextView) convertView
				.findViewById(R.id.wish_joined);
		holder.wish_total = (TextView) convertView
				.findViewById(R.id.wish_total);
		holder.wish_remaining = (TextView) convertView
				.findViewById(R.id.wish_remaining);
		holder.wish_totalcount = (TextView) convertView
				.findViewById(R.id.wish_totalcount);
		holder.wish_totalcount_tv = (TextView) convertView
				.findViewById(R.id.wish_totalcount_tv);
		
		holder.wish_mid_ll=(LinearLayout)convertView.findViewById(R.id.wish_mid_ll);


		Glide.with(context).load(mList.get(position).getThumbnail())
				.placeholder(R.drawable.default_icon_170)
				.error(R.drawable.default_icon_170)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.wish_image);

		// INVISIBLE rather than GONE keeps the hidden button's space, so rows line up the same way
		// in both modes.
		if (ismine) {
			holder.wish_send.setVisibility(View.VISIBLE);
			holder.wish_sendw.setVisibility(View.INVISIBLE);
		} else {
			holder.wish_send.setVisibility(View.INVISIBLE);
			holder.wish_sendw.setVisibility(View.VISIBLE);
		}

		// Gender 0 picks the male-pronoun caption and the nan button image; any other value picks
		// the female ones.
		if (pageinfo.getGender()==0) {
			holder.wish_totalcount_tv.setText("帮他还愿人数");
			holder.wish_sendw.setImageResource(R.drawable.butn_wish_smallnan);
		} else {
			holder.wish_totalcount_tv.setText("帮她还愿人数");
			holder.wish_sendw.setImageResource(R.drawable.butn_wish_smallnv);
		}

		holder.name.setText(mList.get(position).getTitle());
		holder.date.setText(StringUtils.friendly_time1((mList.get(position)
				.getWishdate())));
		holder.remark.setText(mList.get(position).getRemark());
		holder.wish_joined.setText(""+mList.get(position).getJoined());
		// Prefixing an empty string selects setText(CharSequence). An int passed alone would call
		// setText(int) and be treated as a string resource id.
		holder.wish_total.setText(""+mList.get(position).getTotal());
		holder.wish_remaining.setText(""+mList.get(position).getRemaining());
		holder.wish_totalcount.setText(mList.get(position).getBuycount()
				+ "/人");



		holder.bar.setMax(100);
		int involved = Integer.valueOf(mList.get(position).getJoined());
		int total = mList.get(position).getTotal();

		// The percent is not clamped here: 30 joined of 120 gives 25.0, shown as 25. ProgressBar
		// itself keeps progress within 0 to max. A total of 0 with joined above 0 gives Infinity,
		// which casts to Integer.MAX_VALUE and shows a full bar.
		double ratio = (double) involved / total * 100;
		holder.bar.setProgress((int) ratio);

		holder.wish_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DetailActivity.class);
				intent.putExtra("id", mList.get(position).getShop_id() + "");
				context.startActivity(intent);
			}
		});


		holder.wish_mid_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The static type is set before the activity starts. It stays 1 for any later
				// launch until other code changes it.
				WishDetailActivity.type = 1;
				Intent intent = new Intent(context, WishDetailActivity.class);
				intent.putExtra("wish_wish_id", mList.get(position).getWid());
				context.startActivity(intent);
			}
		});
		holder.wish_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same static hand-off as above, here on WishWallMain.
				WishWallMain.type = 1;
				Intent intent = new Intent(context, WishWallMain.class);
				intent.putExtra("wish_wish_id", mList.get(position).getWid());
				context.startActivity(intent);
			}
		});
		holder.wish_sendw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// paytype is a static field set before launch; the WishPayInfo extra carries the
				// rest of the data.
				WishPayActivity.paytype = 1;
				Intent intent = new Intent(context, WishPayActivity.class);
				WishPayInfo info = new WishPayInfo();
				// Uid and username come from the page owner in pageinfo, while wid, thumbnail,
				// title and shop id come from the tapped row. The purchase count starts at 1.
				info.setUid(pageinfo.getUid());
				info.setWid(mList.get(position).getWid());
				info.setThumbnail(mList.get(position).getThumbnail());
				info.setTitle(mList.get(position).getTitle());
				info.setUsername(pageinfo.getUsername());

				info.setPurnum(1);
				info.setGoodsID((mList.get(position).getShop_id()));

				intent.putExtra("wish_wish_pay", info);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Tag holder that is refilled with fresh findViewById results on every bind.
	 */
	static class ViewHolder {
		ImageView wish_image;
		ImageButton wish_send;
		ImageButton wish_sendw;
		TextView name;
		TextView date;
		TextView remark;
		ProgressBar bar;
		TextView wish_joined;
		TextView wish_total;
		TextView wish_totalcount;
		TextView wish_remaining;
		TextView wish_rank;
		TextView wish_totalcount_tv;
		
		LinearLayout wish_mid_ll;

	}
}
