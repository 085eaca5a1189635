/*
 * Variant of the wish-user list for main_wishlist_itemnow rows, binding a round avatar, nickname,
 * redemption count, a rank icon by position and a VIP icon by viptype, with no progress bar.
 * setmList replaces the list and notifies the view; getCount returns 0 for a null list. getView
 * recycles rows with a ViewHolder tag, rebinds every field, and sets an avatar click that starts
 * WishUserInfoActivity with the user's id.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.result.WishUserInfo;
import com.taldavex.yungou.utils.CircleTransform;

import java.util.ArrayList;

public class MainListApdapter3now extends BaseAdapter{

	private ArrayList<WishUserInfo> mList;
	private Context context;
	private LayoutInflater mInflater;
	
	public MainListApdapter3now(ArrayList<WishUserInfo> mList, Context context) {
		super();
		this.mList = mList;
		this.context = context;
		mInflater=LayoutInflater.from(this.context);
	}

	public ArrayList<WishUserInfo> getmList() {
		return mList;
	}


	/**
	 * Replaces the held list by reference and calls notifyDataSetChanged, so the view re-reads
	 * getCount and rebinds the visible rows.
	 */
	public void setmList(ArrayList<WishUserInfo> mList) {
		this.mList = mList;
		this.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return mList==null?0:mList.size();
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
		ViewHolder holder;
		// When no view is offered for reuse, a row is inflated and tagged with a new ViewHolder,
		// so the tag read below is always set.
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.main_wishlist_itemnow, null);
			holder=new ViewHolder();
			convertView.setTag(holder);
		}
		holder=(ViewHolder) convertView.getTag();
		// The lookups run on every bind, not just at inflation, so the holder always matches the
		// row returned.
		holder.image=(ImageView) convertView.findViewById(R.id.image);
		holder.image_rank=(ImageView) convertView.findViewById(R.id.image_rank);
		holder.image_vip=(ImageView) convertView.findViewById(R.id.image_vip);
		holder.name=(TextView) convertView.findViewById(R.id.name);
		holder.wishNum=(TextView) convertView.findViewById(R.id.wishNum);
		
		
		// The avatar uses a CircleTransform with full disk caching and no placeholder.
		Glide.with(context).load(mList.get(position).getThumbnail())
		 .diskCacheStrategy(DiskCacheStrategy.ALL).transform(new BitmapTransformation[]{new CircleTransform(context)}).into(holder.image);
		
		holder.name.setText(mList.get(position).getNickname());
		// The redemption count is only shown as text; unlike the other wish-list adapter it is not
		// parsed, so a non-numeric value cannot throw here.
		holder.wishNum.setText(mList.get(position).getRedemption_count()+"/人次");
		
		// Icons are set on every bind for positions 0 to 5 and viptype 1 to 5. Otherwise
		// the icon is cleared.
		setRank(position, mList.get(position).getViptype(), holder.image_rank, holder.image_vip);
		
	
		// The listener is set anew on each bind and reads mList at the captured position when
		// tapped, so a recycled row opens its current user.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到个人主页
				Intent intent=new Intent(context, WishUserInfoActivity.class);
				intent.putExtra("wish_user_id", mList.get(position).getId());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Position 0 to 5 maps to rank1 to rank6, and viptype 1 to 5 maps to v1 to v5. Any other value
	 * clears that icon.
	 */
	private void setRank(int position,int viptype,ImageView image_rank,ImageView image_vip){
		// Rank follows position alone, so it reflects the order of mList as given.
		switch (position) {
		case 0:
			image_rank.setImageResource(R.drawable.icon_homewish_rank1);
			break;
		case 1:
			image_rank.setImageResource(R.drawable.icon_homewish_rank2);
			break;
		case 2:
			image_rank.setImageResource(R.drawable.icon_homewish_rank3);
			break;
		case 3:
			image_rank.setImageResource(R.drawable.icon_homewish_rank4);
			break;
		case 4:
			image_rank.setImageResource(R.drawable.icon_homewish_rank5);
			break;
		case 5:
			image_rank.setImageResource(R.drawable.icon_homewish_rank6);
			break;
		default:
			image_rank.setImageDrawable(null);
			break;
		}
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
			// Clearing on other viptype values keeps a recycled row from showing the VIP icon of
			// the user it displayed earlier.
			image_vip.setImageDrawable(null);
			break;
		}
	}
	
	static class ViewHolder{
		ImageView image;
		ImageView image_rank;
		ImageView image_vip;
		TextView name;
		TextView wishNum;
	}
	
}
