/*
 * Binds share-record entries to ListView rows. Each row shows the avatar, the nickname, the time,
 * the record's sd_title, and up to three images. The images are split from one comma-separated URL
 * string on the record. Images load through Glide with placeholders and full disk caching, and
 * rows are recycled through a ViewHolder kept in the view's tag. setmList replaces the data and
 * refreshes the list.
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
import com.taldavex.yungou.bean.result.ShareRecordResult;

import java.util.ArrayList;

public class ShareRecordAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * May be null: getCount returns 0, but getItem and getView read it directly.
	 */
	private ArrayList<ShareRecordResult.ShareRecord> mList;
	ViewHolder holder;

	public ShareRecordAdapter(Context context,
			ArrayList<ShareRecordResult.ShareRecord> list) {
		this.context = context;
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<ShareRecordResult.ShareRecord> getmList() {
		return mList;
	}

	public void setmList(ArrayList<ShareRecordResult.ShareRecord> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions throw from the ArrayList.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when no recycled view is offered; otherwise the holder comes back from the
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.share_record_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
		holder.image = (ImageView) convertView.findViewById(R.id.image);
		// Layout id imageView1 feeds holder.image1, and imageView2 feeds holder.image2.
		holder.image1 = (ImageView) convertView.findViewById(R.id.imageView1);
		holder.image2 = (ImageView) convertView.findViewById(R.id.imageView2);
		holder.name = (TextView) convertView.findViewById(R.id.user_name);
		holder.time = (TextView) convertView.findViewById(R.id.time);
		holder.comment = (TextView) convertView.findViewById(R.id.comment);
		holder.name.setText(mList.get(position).getUser().getNickname());
		holder.time.setText(mList.get(position).getTime());
		// The text line shows the record's sd_title.
		holder.comment.setText(mList.get(position).getSd_title());
		// The avatar has no crop or transform, only placeholder and error drawables.
		Glide.with(context).load(mList.get(position).getUser().getAvatar())
				.placeholder(R.drawable.user136).error(R.drawable.user136)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.avatar);
		// split drops trailing empty strings, so "," gives 0 elements while "" gives one empty
		// element; both count as no images below.
		final String[] urls = mList.get(position).getImage().split(",");
		// All three views are hidden explicitly because a recycled row may still show images from
		// an earlier record.
		if (urls.length == 0 || (urls.length == 1 && urls[0].isEmpty())) {
			holder.image.setVisibility(View.GONE);
			holder.image1.setVisibility(View.GONE);
			holder.image2.setVisibility(View.GONE);
		} else if (urls.length == 1) {
			// Loaded without asBitmap or fitCenter, so the ImageView's own scale settings apply.
			Glide.with(context).load(urls[0]).placeholder(R.drawable.default_icon_170).error(R.drawable.default_icon_170)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(holder.image);
			
			holder.image.setVisibility(View.VISIBLE);
			holder.image1.setVisibility(View.GONE);
			holder.image2.setVisibility(View.GONE);
		} else if (urls.length == 2) {
			Glide.with(context).load(urls[0]).placeholder(R.drawable.default_icon_170).error(R.drawable.default_icon_170)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(holder.image);
			Glide.with(context).load(urls[1]).placeholder(R.drawable.default_icon_170).error(R.drawable.default_icon_170)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(holder.image1);
			holder.image.setVisibility(View.VISIBLE);
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.GONE);
		} else if (urls.length == 3) {
			// Three URLs fill all three views in order: urls[0] to image, urls[1] to image1,
			// urls[2] to image2.
			holder.image.setVisibility(View.VISIBLE);
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.VISIBLE);
			Glide.with(context).load(urls[0]).placeholder(R.drawable.default_icon_170).error(R.drawable.default_icon_170)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(holder.image);
			Glide.with(context).load(urls[1]).placeholder(R.drawable.default_icon_170).error(R.drawable.default_icon_170)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(holder.image1);
			Glide.with(context).load(urls[2]).placeholder(R.drawable.default_icon_170).error(R.drawable.default_icon_170)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(holder.image2);
		}
		return convertView;
	}

	/**
	 * Caches one row's child views in the row's tag.
	 */
	static class ViewHolder {
		ImageView avatar;
		TextView comment;
		TextView time;
		ImageView image;
		TextView name;
		ImageView image1;
		ImageView image2;
	}

}
