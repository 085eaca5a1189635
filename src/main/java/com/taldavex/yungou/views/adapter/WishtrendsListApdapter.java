/*
 * Binds a list of wish-trend records to list rows, picking one of two row layouts from each
 * record's type. Type 1 shows a single user with their wish text, and any other type shows a
 * from-user and a user with wish counts. getView inflates or reuses a row, caches its child views
 * in a matching holder stored as the row's tag, loads avatar and goods images through Glide, and
 * applies gender and VIP art through the private set helpers. Tapping a row's avatar, send button
 * or goods image starts a profile, payment or detail activity for the record at that position.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.DetailActivity;
import com.taldavex.yungou.activity.wish.WishPayActivity;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.WishPayInfo;
import com.taldavex.yungou.bean.result.WishTrendsInfo;
import com.taldavex.yungou.utils.CircleTransform;

import java.util.ArrayList;

public class WishtrendsListApdapter extends BaseAdapter {

	/**
	 * Backing records, shared by reference with callers. May be null, in which case getCount
	 * reports zero rows.
	 */
	private ArrayList<WishTrendsInfo> mList;
	/**
	 * Used for the inflater, Glide requests, drawable lookups and every startActivity call made by
	 * the row listeners.
	 */
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Keeps the list by reference, so later changes to it appear only after notifyDataSetChanged
	 * runs.
	 */
	public WishtrendsListApdapter(ArrayList<WishTrendsInfo> mList, Context context) {
		super();
		this.mList = mList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}


	/**
	 * Returns the same list object the adapter reads, not a copy.
	 */
	public ArrayList<WishTrendsInfo> getmList() {
		return mList;
	}
	

	/**
	 * Swaps in a new list and calls notifyDataSetChanged so the list view asks getCount and
	 * getView again. Passing null empties the list.
	 */
	public void setmList(ArrayList<WishTrendsInfo> mList) {
		this.mList = mList;
		this.notifyDataSetChanged();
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
		// The position doubles as the row id, so an id names a slot rather than a record and
		// changes when records shift.
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Type 1 uses the single-user layout. Every other type value, including 0 and unknown
		// values, takes the two-user layout.
		if (1 == mList.get(position).getType()) {
			ViewHolder1 holder;
			// a recycled view may come from the other layout
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder1)) {
				convertView = mInflater.inflate(R.layout.wishlist_item_trend1,
						null);
				holder = new ViewHolder1();
				convertView.setTag(holder);
			}
			// The instanceof check above means the tag is a ViewHolder1 here, whether the view was
			// reused or just inflated.
			holder = (ViewHolder1) convertView.getTag();

			// Child views are looked up on every bind, reused or not, so the holder always points
			// into this convertView.
			holder.wish_image = (ImageView) convertView
					.findViewById(R.id.wish_image);
			holder.image_vip = (ImageView) convertView.findViewById(R.id.image_vip);
			holder.wish_imggoods = (ImageView) convertView
					.findViewById(R.id.wish_imggoods);
			holder.wish_send = (ImageButton) convertView
					.findViewById(R.id.wish_send);
			holder.wish_user_name = (TextView) convertView
					.findViewById(R.id.wish_user_name);
			holder.wish_date = (TextView) convertView
					.findViewById(R.id.wish_date);

			holder.wish_good_jiyu = (TextView) convertView
					.findViewById(R.id.wish_good_jiyu);
			
			// The avatar is circle-cropped by CircleTransform and disk-cached by
			// DiskCacheStrategy.ALL, which keeps both the source and the transformed result.
			Glide.with(context)
			.load(mList.get(position).getUserIcon())
			.placeholder(R.drawable.user136) //图片加载出来前，显示的图片
			.error(R.drawable.user136)//图片加载失败后，显示的图片
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.transform(new CircleTransform(context))
			.into(holder.wish_image);
			Glide.with(context)
			.load(mList.get(position).getGoodsIcon())
			.placeholder(R.drawable.default_icon_170) //图片加载出来前，显示的图片
			.error(R.drawable.default_icon_170)//图片加载失败后，显示的图片
			.diskCacheStrategy(DiskCacheStrategy.ALL)
		    .into(holder.wish_imggoods);
			// Gender 0 or 1 picks the send button art and the icon drawn to the right of the user
			// name. VIP 1 to 5 picks a badge.
			setVip(mList.get(position).getUserVIP(),holder.image_vip);
			setImgbutn(mList.get(position).getUsergender(),holder.wish_send);
			setImgsexname(mList.get(position).getUsergender(),holder.wish_user_name);
			holder.wish_user_name.setText(mList.get(position).getUsername());
			holder.wish_date.setText(mList.get(position).getWishingTime());

			holder.wish_good_jiyu.setText(mList.get(position)
					.getUserWishingContent());
			// Listeners are set again on every bind, and each one captures this call's final
			// position, so a reused row acts on the record it now shows.
			holder.wish_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							WishUserInfoActivity.class);
					intent.putExtra("wish_user_id", mList.get(position).getUid());
					context.startActivity(intent);

				}
			});
			
			// Sets the static WishPayActivity.paytype to 0 before the launch; that value is shared
			// state, not part of the intent. The WishPayInfo extra carries one unit (purnum 1)
			// with the record's uid, wid, goods and user name.
			holder.wish_send.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WishPayActivity.paytype=0;
					Intent intent = new Intent(context,
							WishPayActivity.class);
					WishPayInfo    wishpayinfoinfo=new WishPayInfo();
					wishpayinfoinfo.setUid(mList.get(position).getUid());
					wishpayinfoinfo.setWid(mList.get(position).getWid());
					wishpayinfoinfo.setThumbnail(mList.get(position).getGoodsIcon());
					wishpayinfoinfo.setTitle(mList.get(position).getGoodsName());
					wishpayinfoinfo.setUsername(mList.get(position).getUsername());
					wishpayinfoinfo.setPurnum(1);
					wishpayinfoinfo.setGoodsID(mList.get(position).getGoodsID());
					intent.putExtra("wish_wish_pay", wishpayinfoinfo);
					context.startActivity(intent);
				}
			});
			
			// Opens the goods detail screen with the record's goods id under the key "id".
			holder.wish_imggoods.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DetailActivity.class);
					intent.putExtra("id",mList.get(position).getGoodsID());
					context.startActivity(intent);
					
				}
			});



		} else {
			ViewHolder holder;
			// a recycled view may come from the other layout
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = mInflater.inflate(R.layout.wishlist_item_trend2,
						null);
				holder = new ViewHolder();
				convertView.setTag(holder);
			}
			// As in the type-1 branch, the instanceof check above means this cast always matches
			// the tag.
			holder = (ViewHolder) convertView.getTag();
			holder.wish_from_image = (ImageView) convertView
					.findViewById(R.id.wish_from_image);
			holder.image_from_vip = (ImageView) convertView.findViewById(R.id.image_from_vip);
			holder.image_from_sex = (ImageView) convertView.findViewById(R.id.image_from_sex);
			holder.wish_image = (ImageView) convertView
					.findViewById(R.id.wish_image);
			holder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);
			holder.image_vip= (ImageView) convertView.findViewById(R.id.image_vip);
			holder.wish_imggoods = (ImageView) convertView
					.findViewById(R.id.wish_imggoods);
			holder.wish_send = (ImageButton) convertView
					.findViewById(R.id.wish_send);
			holder.wish_name = (TextView) convertView
					.findViewById(R.id.wish_name);
			holder.wish_from_name = (TextView) convertView
					.findViewById(R.id.wish_from_name);

			holder.wish_date = (TextView) convertView
					.findViewById(R.id.wish_date);
			holder.wish_total = (TextView) convertView
					.findViewById(R.id.wish_total);
			holder.wish_all = (TextView) convertView
					.findViewById(R.id.wish_all);
			Glide.with(context)
			.load(mList.get(position).getUserIcon())
			.placeholder(R.drawable.user136) //图片加载出来前，显示的图片
			.error(R.drawable.user136)//图片加载失败后，显示的图片
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.transform(new CircleTransform(context))
			.into(holder.wish_from_image);
			Glide.with(context)
			.load(mList.get(position).getUserIcon())
			.placeholder(R.drawable.user136) //图片加载出来前，显示的图片
			.error(R.drawable.user136)//图片加载失败后，显示的图片
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.transform(new CircleTransform(context))
			.into(holder.wish_image);
			Glide.with(context)
			.load(mList.get(position).getGoodsIcon())
			.placeholder(R.drawable.default_icon_170) //图片加载出来前，显示的图片
			.error(R.drawable.default_icon_170)//图片加载失败后，显示的图片
			.diskCacheStrategy(DiskCacheStrategy.ALL)		
		    .into(holder.wish_imggoods);
			// The from-user and the user each get a gender icon and a VIP badge from their own
			// gender and VIP fields.
			setImgSex(mList.get(position).getFromuserGender(),holder.image_from_sex);
			setImgSex(mList.get(position).getUsergender(),holder.image_sex);
			setVip(mList.get(position).getFromuserVIP(),holder.image_from_vip);
			setVip(mList.get(position).getUserVIP(),holder.image_vip);
			holder.wish_from_name.setText(mList.get(position).getFromuserName());
			holder.wish_name.setText(mList.get(position).getUsername());
			holder.wish_date.setText(mList.get(position).getUsername());
			// Runs after the setText above, so for gender 0 or 1 the wishing time with its suffix
			// replaces that text.
			setSexname(mList.get(position).getUsergender(),holder.wish_date,mList.get(position).getWishingTime());
			// A count of 35 shows as "35/人次".
			holder.wish_total
					.setText(mList.get(position).getGoodsWishingCount() + "/人次");
			setImgbutn(mList.get(position).getUsergender(),holder.wish_send);
			
			// A wishing count of 3 shows as "+3".
			holder.wish_all
					.setText("+"+mList.get(position).getWishingCount());
			
			// This avatar and the one below both open the profile for the record's getUid.
			holder.wish_from_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							WishUserInfoActivity.class);
					intent.putExtra("wish_user_id", mList.get(position).getUid());
					context.startActivity(intent);

				}
			});
			
			holder.wish_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							WishUserInfoActivity.class);
					intent.putExtra("wish_user_id", mList.get(position).getUid());
					context.startActivity(intent);

				}
			});
			
			// Same payment launch as the type-1 send button, including the paytype write.
			holder.wish_send.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WishPayActivity.paytype=0;
					Intent intent = new Intent(context,
							WishPayActivity.class);
					WishPayInfo    wishpayinfoinfo=new WishPayInfo();
					wishpayinfoinfo.setUid(mList.get(position).getUid());
					wishpayinfoinfo.setWid(mList.get(position).getWid());
					wishpayinfoinfo.setThumbnail(mList.get(position).getGoodsIcon());
					wishpayinfoinfo.setTitle(mList.get(position).getGoodsName());
					wishpayinfoinfo.setUsername(mList.get(position).getUsername());
					wishpayinfoinfo.setPurnum(1);
					wishpayinfoinfo.setGoodsID(mList.get(position).getGoodsID());
					intent.putExtra("wish_wish_pay", wishpayinfoinfo);
					context.startActivity(intent);
				}
			});
			
			holder.wish_imggoods.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DetailActivity.class);
					intent.putExtra("id",mList.get(position).getGoodsID());
					context.startActivity(intent);
					
				}
			});

		}

	
		return convertView;
	}
    
	/* 根据用户性别显示心愿标签 */
	private void setImgSex(int ordernum,ImageView  image_sex){
		// Only 0 and 1 set an image. Any other value leaves whatever image the view already shows.
		switch (ordernum) {
		case 0:
			image_sex.setImageResource(R.drawable.icon_wish_sex1nan);
			break;

		case 1:
			image_sex.setImageResource(R.drawable.icon_wish_sex1nv);
			break;
		}
		
	}
	/* 根据用户性别显示投标按钮 */
	private void setImgbutn(int ordernum,ImageButton image_butn){
		// Values other than 0 and 1 leave the button image unchanged.
		switch (ordernum) {
		case 0:
			image_butn.setImageResource(R.drawable.butn_wish_smallnan);
			break;

		case 1:
			image_butn.setImageResource(R.drawable.butn_wish_smallnv);
			break;
		}
		
	}
	
	/**
	 * Places the gender icon to the right of the text at its intrinsic size. For values other than
	 * 0 and 1 the drawable stays null, which clears that slot.
	 */
	private void setImgsexname(int ordernum,TextView  tv){
		Drawable drawable = null;
		switch (ordernum) {
		case 0:
			drawable = context.getResources().getDrawable(R.drawable.icon_wish_sex1nan);
			break;

		case 1:
			drawable = context.getResources().getDrawable(R.drawable.icon_wish_sex1nv);
			break;
		}
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	}
	
	/**
	 * Writes value followed by a "him" suffix for 0 or a "her" suffix for 1. Other values leave
	 * tv's text untouched.
	 */
	private void setSexname(int ordernum,TextView  tv,String value){
		switch (ordernum) {
		case 0:
			tv.setText(value+"  为他还愿");
			break;

		case 1:
			tv.setText(value+"  为她还愿");
			break;
		}
	}
	
	/* 根据用户VIP等级 显示图标 */
	private void setVip(int  viptype,ImageView   image_vip){
		// Levels 1 to 5 map to badges. Any other level, such as 0, clears the image so a reused
		// row shows no badge.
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
	 * Holder for the two-user layout. Its class, checked with instanceof in getView, tells which
	 * layout a reused view holds.
	 */
	static class ViewHolder {
		ImageView wish_from_image,image_from_vip, image_from_sex,wish_image,image_sex,image_vip,wish_imggoods;
		ImageButton wish_send;
		TextView wish_name, wish_from_name, wish_date, wish_total, wish_all;
	}

	/**
	 * Holder for the type-1 layout, told apart from ViewHolder by its class when a view is reused.
	 */
	static class ViewHolder1 {
		ImageView wish_image,image_vip, wish_imggoods;
		ImageButton wish_send;
		TextView wish_user_name, wish_date, wish_good_jiyu;
	}

}
