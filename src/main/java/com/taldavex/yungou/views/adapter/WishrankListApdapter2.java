/*
 * A ListView adapter that draws one row for each WishRankInfo in a ranking list, with two row
 * layouts chosen by rank. Ranks below 4 use the large item_wish_rank layout with a rank badge
 * image, and all other ranks use wishlist_item_small with a "NO.n" text label. Both layouts show
 * the wisher's avatar, VIP badge, goods thumbnail, counts and a progress bar. Each row also gets
 * three click handlers: one opens the user profile, one the pay screen and one the goods detail.
 * The list is held by reference and swapped through setmList, which triggers a redraw.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.DetailActivity;
import com.taldavex.yungou.activity.wish.WishPayActivity;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.WishPayInfo;
import com.taldavex.yungou.bean.result.WishRankInfo;
import com.taldavex.yungou.utils.CircleTransform;

import java.util.ArrayList;

public class WishrankListApdapter2 extends BaseAdapter {
	/**
	 * Rows to draw, in display order; may be null, in which case getCount reports zero. The click
	 * handlers read from this field when clicked, not when bound.
	 */
	private ArrayList<WishRankInfo> mList;
	private LayoutInflater mInflater;
	private Context context;
	private int gender;

	/**
	 * The context is used for inflating rows, for Glide image loads and for starting activities
	 * from click handlers, so it must be able to start activities.
	 */
	public WishrankListApdapter2(ArrayList<WishRankInfo> mList,	Context context,int gender) {
		this.mList = mList;
		this.gender=gender;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<WishRankInfo> getmList() {
		return mList;
	}

	/**
	 * Replaces the list reference rather than copying it, then calls notifyDataSetChanged so the
	 * ListView calls getCount and getView again.
	 */
	public void setmList(ArrayList<WishRankInfo> mList) {
		this.mList = mList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView and getItem are never asked for a position.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View ret = null;
		// For example, ordernum 3 takes the large layout with the third-place badge, and ordernum
		// 4 takes the small layout showing "NO.4". Values of 0 or below also take the large
		// branch.
		if (4 > mList.get(position).getOrdernum()) {
			ret = mInflater.inflate(R.layout.item_wish_rank, null);
			ImageView image_rank = (ImageView) ret.findViewById(R.id.image_rank);
			ImageView wish_image = (ImageView) ret.findViewById(R.id.wish_image);
			ImageView image_vip = (ImageView) ret.findViewById(R.id.image_vip);
			ImageView wish_imggoods = (ImageView) ret.findViewById(R.id.wish_imggoods);
			ImageButton wish_send = (ImageButton) ret.findViewById(R.id.wish_send);

			ProgressBar bar = (ProgressBar) ret.findViewById(R.id.ratio);

			TextView name = (TextView) ret.findViewById(R.id.wish_user_name);
			TextView name_goods = (TextView) ret.findViewById(R.id.wish_good_name);
			TextView wishNum = (TextView) ret.findViewById(R.id.wish_all);	
			TextView wish_joined=(TextView)ret.findViewById(R.id.wish_joined);//本期参与次数
			TextView wish_total=(TextView)ret.findViewById(R.id.wish_total);//本期次数
			TextView wish_remaining=(TextView)ret.findViewById(R.id.wish_remaining);//期类剩余次数
			TextView wish_totalcount=(TextView)ret.findViewById(R.id.wish_totalcount);//帮忙还愿人数
			TextView wish_totalcount_tv=(TextView)ret.findViewById(R.id.wish_totalcount_tv);
			
			// Only ranks 1–3 get a badge drawable; any other value leaves the layout's default
			// image.
			setImgRank(mList.get(position).getOrdernum(), image_rank);
			// Gender 0 picks the "nan" send button variant and any other value picks the "nv" one.
			if (mList.get(position).getGender() == 0) {
				wish_send.setImageResource(R.drawable.butn_wish_smallnan);
			} else {
				wish_send.setImageResource(R.drawable.butn_wish_smallnv);
			}
			// The avatar is cropped to a circle by CircleTransform, with user136 shown while
			// loading and on failure. The goods thumbnail below falls back to pic in the same way.
			Glide.with(context).load(mList.get(position).getImg()).placeholder(R.drawable.user136).error(R.drawable.user136).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CircleTransform(context)).into(wish_image);
			Glide.with(context).load(mList.get(position).getShopinfo().getThumbnail()).placeholder(R.drawable.pic).error(R.drawable.pic).diskCacheStrategy(DiskCacheStrategy.ALL).into(wish_imggoods);
			// The label uses the masculine pronoun for gender 0 and the feminine one otherwise,
			// matching the send-button choice above.
			if(mList.get(position).getGender()==0){
				wish_totalcount_tv.setText("帮他还愿人数");
			}else{
				wish_totalcount_tv.setText("帮她还愿人数");
			}
			name.setText(mList.get(position).getUsername() );
			wishNum.setText(mList.get(position).getTotalcount() + "");
			setVip(mList.get(position).getViptype(), image_vip);
			name_goods.setText(mList.get(position).getShopinfo().getTitle());
			wish_joined.setText(mList.get(position).getShopinfo().getJoined()+"");
			wish_total.setText(mList.get(position).getShopinfo().getTotal()+"");
			wish_remaining.setText(mList.get(position).getShopinfo().getRemaining()+"");;
			wish_totalcount.setText(mList.get(position).getShopinfo().getTitle());
			wish_totalcount.setText(mList.get(position).getShopinfo().getBuycount()+"/人");
			// Example: joined 30 and total 120 gives 30.0 / 120.0 * 100 = 25.0, cast to 25; joined
			// 1 of 3 gives 33.33, truncated to 33.
			bar.setMax(100);
			// The bar range is fixed at 0–100, and the progress is the joined count as a
			// percentage of total.
			bar.setProgress((int) (Integer.valueOf(mList.get(position).getShopinfo().getJoined()) * 1.0 / (Integer.valueOf(mList.get(position).getShopinfo().getTotal()) * 1.0) * 100));

			// Position is captured as a final value and mList is read at click time. If setmList
			// swaps the list before a click, the handler uses whatever item now sits at that
			// index.
			wish_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WishUserInfoActivity.class);
					intent.putExtra("wish_user_id", mList.get(position).getUid());
					context.startActivity(intent);
				}
			});
			wish_send.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The static paytype field is set to 0 before the activity starts, so it is in
					// place when WishPayActivity is created.
					WishPayActivity.paytype = 0;
					//进入支付页面
					Intent intent = new Intent(context, WishPayActivity.class);
					// The pay screen receives a WishPayInfo built from this row's user and goods
					// fields, with the purchase count preset to 1.
					WishPayInfo entity = new WishPayInfo();
					entity.setUid(mList.get(position).getUid());//许愿者UID，谁送的
					entity.setWid(mList.get(position).getShopinfo().getWid());
					entity.setThumbnail(mList.get(position).getShopinfo().getThumbnail());
					entity.setTitle(mList.get(position).getShopinfo().getTitle());
					entity.setUsername(mList.get(position).getUsername());
					entity.setPurnum(1);
					entity.setGoodsID(mList.get(position).getShopinfo().getId());
					intent.putExtra("wish_wish_pay", entity);
					context.startActivity(intent);
				}
			});
			wish_imggoods.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DetailActivity.class);
					// The goods id is passed as a String extra by prefixing it with an empty
					// string.
					intent.putExtra("id", "" + mList.get(position).getShopinfo().getId());
					context.startActivity(intent);
				}
			});
		} else {
			// This small-row branch repeats the large-row binding except for the rank label and
			// send button image.
			ret = mInflater.inflate(R.layout.wishlist_item_small, null);
			TextView wish_rank = (TextView) ret.findViewById(R.id.wish_rank);
			ImageView wish_image = (ImageView) ret.findViewById(R.id.wish_image);
			ImageView image_vip = (ImageView) ret.findViewById(R.id.image_vip);
			ImageView wish_imggoods = (ImageView) ret.findViewById(R.id.wish_imggoods);
			ImageButton wish_send = (ImageButton) ret.findViewById(R.id.wish_send);

			ProgressBar bar = (ProgressBar) ret.findViewById(R.id.ratio);

			TextView name = (TextView) ret.findViewById(R.id.wish_user_name);
			TextView name_goods = (TextView) ret.findViewById(R.id.wish_good_name);
			TextView wishNum = (TextView) ret.findViewById(R.id.wish_all);
			TextView wish_joined=(TextView)ret.findViewById(R.id.wish_joined);//本期参与次数
			TextView wish_total=(TextView)ret.findViewById(R.id.wish_total);//本期次数
			TextView wish_remaining=(TextView)ret.findViewById(R.id.wish_remaining);//期类剩余次数
			TextView wish_totalcount=(TextView)ret.findViewById(R.id.wish_totalcount);//帮忙还愿人数
			TextView wish_totalcount_tv=(TextView)ret.findViewById(R.id.wish_totalcount_tv);
			
			// The view is looked up by id, so this null check lets the row bind even if the layout
			// has no wish_rank view.
			if (wish_rank != null) {
				wish_rank.setText("NO." + mList.get(position).getOrdernum());
			}

			// The small layout always uses the big send button image, regardless of gender.
			wish_send.setImageResource(R.drawable.butn_wish_sendbig);
			Glide.with(context).load(mList.get(position).getImg()).placeholder(R.drawable.user136).error(R.drawable.user136).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CircleTransform(context)).into(wish_image);
			Glide.with(context).load(mList.get(position).getShopinfo().getThumbnail()).placeholder(R.drawable.pic).error(R.drawable.pic).diskCacheStrategy(DiskCacheStrategy.ALL).into(wish_imggoods);
			if(mList.get(position).getGender()==0){
				wish_totalcount_tv.setText("帮他还愿人数");
			}else{
				wish_totalcount_tv.setText("帮她还愿人数");
			}
			name.setText(mList.get(position).getUsername() );
			wishNum.setText(mList.get(position).getTotalcount() + "");
			setVip(mList.get(position).getViptype(), image_vip);
			name_goods.setText(mList.get(position).getShopinfo().getTitle());
			wish_joined.setText(mList.get(position).getShopinfo().getJoined()+"");
			wish_total.setText(mList.get(position).getShopinfo().getTotal()+"");
			wish_remaining.setText(mList.get(position).getShopinfo().getRemaining()+"");;
			wish_totalcount.setText(mList.get(position).getShopinfo().getTitle());
			wish_totalcount.setText(mList.get(position).getShopinfo().getBuycount()+"/人");
			// The same percentage formula as the large row, truncated to an int within the fixed
			// 0–100 range.
			bar.setMax(100);
			bar.setProgress((int) (Integer.valueOf(mList.get(position).getShopinfo().getJoined()) * 1.0 / (Integer.valueOf(mList.get(position).getShopinfo().getTotal()) * 1.0) * 100));

			wish_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WishUserInfoActivity.class);
					intent.putExtra("wish_user_id", mList.get(position).getUid());
					context.startActivity(intent);
				}
			});
			wish_send.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					WishPayActivity.paytype = 0;
					//进入支付页面
					Intent intent = new Intent(context, WishPayActivity.class);
					WishPayInfo entity = new WishPayInfo();
					entity.setUid(mList.get(position).getUid());//许愿者UID，谁送的
					entity.setWid(mList.get(position).getShopinfo().getWid());
					entity.setThumbnail(mList.get(position).getShopinfo().getThumbnail());
					entity.setTitle(mList.get(position).getShopinfo().getTitle());
					entity.setUsername(mList.get(position).getUsername());
					entity.setPurnum(1);
					entity.setGoodsID(mList.get(position).getShopinfo().getId());
					intent.putExtra("wish_wish_pay", entity);
					context.startActivity(intent);
				}
			});
			wish_imggoods.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DetailActivity.class);
					intent.putExtra("id", "" + mList.get(position).getShopinfo().getId());
					context.startActivity(intent);
				}
			});
		}
		// Exactly one of the two branches has inflated and bound ret, so it is never null here.
		return ret;
	}

	/**
	 * Maps a rank of 1, 2 or 3 to its medal drawable. Other values fall through without changing
	 * the image.
	 */
	private void setImgRank(int ordernum, ImageView image_rank) {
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

	/**
	 * Maps VIP levels 1 to 5 to their icons. Any other level, such as 0, leaves the image view as
	 * the layout defined it.
	 */
	private void setVip(int viptype, ImageView image_vip) {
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
		}
	}
}
