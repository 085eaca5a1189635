/*
 * Binds a list of wish-ranking entries to ListView rows. Each row shows the user, the wished-for
 * goods, how far its joins have filled and a send button. Rows ranked below 4 use a large layout
 * with a rank image, and the rest use a small layout with "NO.n" text. Row height depends on the
 * static WishRankMain.phonewidth. Three click targets on each row open the user's profile, the
 * wish payment screen or the goods detail, and each reads the entry at the row's position from
 * mList when clicked.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.DetailActivity;
import com.taldavex.yungou.activity.wish.WishPayActivity;
import com.taldavex.yungou.activity.wish.WishRankMain;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.WishPayInfo;
import com.taldavex.yungou.bean.result.WishRankInfo;
import com.taldavex.yungou.utils.CircleTransform;

import java.util.ArrayList;

public class WishrankListApdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Backing rows, held by reference; getCount reports 0 when this is null.
	 */
	private ArrayList<WishRankInfo> mList;
	private Context context;
	private int gender;

	public WishrankListApdapter(ArrayList<WishRankInfo> mList, Context context,
			int gender) {
		this.mList = mList;
		this.gender = gender;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<WishRankInfo> getmList() {
		return mList;
	}

	/**
	 * Stores the given list itself, and notifyDataSetChanged makes the ListView call getCount and
	 * getView again.
	 */
	public void setmList(ArrayList<WishRankInfo> mList) {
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

	// Top 3 items and the rest use different layouts, so they must not be recycled into each other
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Ordernum 1 to 3 gives type 0 (large) and 4 and up gives type 1. This test must match the
		// ones in getView so a recycled view has the layout the binding code expects.
		return 4 > mList.get(position).getOrdernum() ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Find the view of this item
		if (convertView == null) {
			// Inflating with a null root gives the view no params from the parent, so they are
			// built here and applied before the holder is attached.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			if (4 > mList.get(position).getOrdernum()) {
				convertView = mInflater.inflate(R.layout.item_wish_rank, null);
				// Heights are in pixels. For example, phonewidth 800 falls in the second band,
				// giving 230 for a top-three row and 170 otherwise. Widths of 1440 and above match
				// no band, so the height stays WRAP_CONTENT.
				if (720 > WishRankMain.phonewidth) {
					lp.height = 190;
				} else if (720 <= WishRankMain.phonewidth
						&& 1080 > WishRankMain.phonewidth) {
					lp.height = 230;
				} else if (1080 <= WishRankMain.phonewidth
						&& 1440 > WishRankMain.phonewidth) {
					lp.height = 270;
				}
			} else {
				convertView = mInflater
						.inflate(R.layout.wishlist_item_small, null);
				if (720 > WishRankMain.phonewidth) {
					lp.height = 130;
				} else if (720 <= WishRankMain.phonewidth
						&& 1080 > WishRankMain.phonewidth) {
					lp.height = 170;
				} else if (1080 <= WishRankMain.phonewidth
						&& 1440 > WishRankMain.phonewidth) {
					lp.height = 210;
				}
			}
			convertView.setLayoutParams(lp);
			// The holder starts empty; its fields are filled below on every bind, not only when
			// the view is first created.
			ViewHolder holder = new ViewHolder();
			// Bind the view to the viewholder object to facilitate operation
			convertView.setTag(holder);
		}
		// A reused convertView carries the holder that was attached when it was first inflated.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Each layout has only one of the two rank views, so only one of image_rank and wish_rank
		// is looked up.
		if (4 > mList.get(position).getOrdernum()) {
			holder.image_rank = (ImageView) convertView
					.findViewById(R.id.image_rank);
		} else {
			holder.wish_rank = (TextView) convertView
					.findViewById(R.id.wish_rank);
		}
		holder.wish_image = (ImageView) convertView
				.findViewById(R.id.wish_image);
		holder.image_vip = (ImageView) convertView
				.findViewById(R.id.image_vip);
		holder.wish_imggoods = (ImageView) convertView
				.findViewById(R.id.wish_imggoods);
		holder.wish_send = (ImageButton) convertView
				.findViewById(R.id.wish_send);
		holder.bar = (ProgressBar) convertView.findViewById(R.id.ratio);

		holder.name = (TextView) convertView.findViewById(R.id.wish_user_name);
		holder.name_goods = (TextView) convertView
				.findViewById(R.id.wish_good_name);
		holder.wishNum = (TextView) convertView.findViewById(R.id.wish_all);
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
		// Set the value for each control in the view hierarchy

		if (4 > mList.get(position).getOrdernum()) {
			// setImgRank sets only ranks 1 to 3; for any other value below 4 the image keeps
			// whatever it showed last.
			setImgRank(mList.get(position).getOrdernum(), holder.image_rank);
			if (mList.get(position).getGender() == 0) {// 男
				holder.wish_send.setImageResource(R.drawable.butn_wish_smallnan);
			} else {
				holder.wish_send.setImageResource(R.drawable.butn_wish_smallnv);
			}
		} else {
			// The rank text is skipped when the small layout has no wish_rank view.
			if (holder.wish_rank != null)
				holder.wish_rank.setText("NO."
						+ mList.get(position).getOrdernum());
			holder.wish_send.setImageResource(R.drawable.butn_wish_sendbig);
		}

		// 热门许愿中的头像
		Glide.with(context).load(mList.get(position).getImg())
				.placeholder(R.drawable.user136).error(R.drawable.user136)
				.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
				.transform(new CircleTransform(context))
				.into(holder.wish_image);
		// The goods thumbnail uses fitCenter and no circle transform, unlike the round avatar
		// above.
		Glide.with(context).load(mList.get(position).getShopinfo().getThumbnail())
				.placeholder(R.drawable.pic).error(R.drawable.pic)
				.diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
				.into(holder.wish_imggoods);

		// Gender 0 selects the label phrased with 他, and any other value selects 她.
		if (mList.get(position).getGender() == 0) {
			holder.wish_totalcount_tv.setText("帮他还愿人数");
		} else {
			holder.wish_totalcount_tv.setText("帮她还愿人数");
		}

		holder.name.setText(mList.get(position).getUsername());
		holder.wishNum.setText(mList.get(position).getTotalcount() + "");
		setVip(mList.get(position).getViptype(), holder.image_vip);// vip等级设置
		holder.name_goods
				.setText(mList.get(position).getShopinfo().getTitle());
		holder.wish_joined.setText(mList.get(position).getShopinfo()
				.getJoined()
				+ "");
		holder.wish_total
				.setText(mList.get(position).getShopinfo().getTotal() + "");
		holder.wish_remaining.setText(mList.get(position).getShopinfo()
				.getRemaining()
				+ "");
		holder.wish_totalcount.setText(mList.get(position).getShopinfo()
				.getTitle());
		holder.wish_totalcount.setText(mList.get(position).getShopinfo()
				.getBuycount()
				+ "/人");
		// 设置进度条
		holder.bar.setMax(100);
		// Joined and total are parsed with Integer.valueOf before the ratio is worked out.
		int involved = Integer.valueOf(mList.get(position).getShopinfo().getJoined());
		int total = Integer.valueOf(mList.get(position).getShopinfo().getTotal());
		// joined is read as a share of total and scaled to the bar's max of 100, so 37 joined out
		// of 200 gives progress 18.
		double ratio = (involved * 1.0 / total) * 100;

		// The cast drops the fraction, so progress rounds down; for example, 199 of 200 shows 99.
		holder.bar.setProgress((int) ratio);
		// Listeners are set again on every bind, so a recycled row's buttons act on the current
		// position captured by the final parameter.
		holder.wish_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, WishUserInfoActivity.class);
				in.putExtra("wish_user_id", mList.get(position).getUid());
				context.startActivity(in);
			}
		});

		holder.wish_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// intent跳转
				// 标记当前是愿望还愿
				WishPayActivity.paytype = 0;
				// The pay type is set on the WishPayActivity class itself, just above, rather than
				// carried in the intent. The goods and user fields go into a WishPayInfo extra
				// with a purchase count of 1.
				Intent in = new Intent(context, WishPayActivity.class);
				WishPayInfo info = new WishPayInfo();
				info.setUid(mList.get(position).getUid());
				info.setWid(mList.get(position).getShopinfo().getWid());
				info.setThumbnail(mList.get(position).getShopinfo()
						.getThumbnail());
				info.setTitle(mList.get(position).getShopinfo().getTitle());
				info.setUsername(mList.get(position).getUsername());
				info.setPurnum(1);
				info.setGoodsID(mList.get(position).getShopinfo().getId());
				in.putExtra("wish_wish_pay", info);
				context.startActivity(in);

			}
		});
		holder.wish_imggoods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, DetailActivity.class);
				// The goods id is turned into a String by concatenation before it is put in the
				// extra.
				in.putExtra("id", mList.get(position).getShopinfo().getId()
						+ "");
				context.startActivity(in);

			}
		});

		return convertView;
	}

	/**
	 * 设置图像的前3名排名
	 * 
	 * @param ordernum
	 *            rank
	 * @param image_rank
	 */
	private void setImgRank(int ordernum, ImageView image_rank) {
		// There is no default case, so any value outside 1 to 3 leaves image_rank unchanged.
		switch (ordernum) {
		case 1:
			image_rank.setImageResource(R.drawable.wish_rank_no1);
			break;
		case 2:
			image_rank.setImageResource(R.drawable.wish_rank_no2);
			break;

		case 3:
			image_rank.setImageResource(R.drawable.wish_rank_no3);
			break;
		}
	}

	private void setVip(int viptype, ImageView image_vip) {
		// Only viptype 1 to 5 sets an icon. Any other value clears image_vip.
		switch (viptype) {
		case 1:
			image_vip.setImageResource(R.drawable.icon_homewish_v1);
			break;
		case 2:
			image_vip.setImageResource(R.drawable.icon_homewish_v2);
			break;
		case 3:
			image_vip.setImageResource(R.drawable.icon_homewish_v3);
			break;
		case 4:
			image_vip.setImageResource(R.drawable.icon_homewish_v4);
			break;
		case 5:
			image_vip.setImageResource(R.drawable.icon_homewish_v5);
			break;
		default:
			image_vip.setImageDrawable(null);
			break;
		}
	}

	/**
	 * Static nested class, so a holder keeps no reference to the adapter; it lives as the row
	 * view's tag.
	 */
	static class ViewHolder {
		// Define the control in the view
		ImageView wish_image;// 头像
		ImageView image_rank;// 排名图标
		TextView wish_rank;// 排名
		ImageView wish_imggoods;// 物品图像
		TextView name_goods;// 物品名字
		TextView name;// 还愿人的名字
		TextView wishNum;
		ImageView image_vip;// vip 图标
		ProgressBar bar;// 进度条
		ImageButton wish_send;// 帮TA还愿按钮
		TextView wish_joined;
		TextView wish_total;
		TextView wish_totalcount;
		TextView wish_remaining;
		TextView wish_totalcount_tv;// 帮他还愿人数标签
	}
}
