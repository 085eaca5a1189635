/*
 * Binds share posts to ListView rows. Each row shows the user's avatar cropped to a circle, the
 * nickname, the time, the post text, and up to three images. The images come from one
 * comma-separated URL string on the bean. All images load through Glide with a placeholder, an
 * error drawable and full disk caching. Rows are recycled through a ViewHolder stored in the
 * view's tag, and setmList swaps the data and triggers a refresh.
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.ShareBean;
import com.taldavex.yungou.utils.CircleTransform;

import java.util.ArrayList;

public class ShareListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * May be null: getCount then reports 0, while getItem and getView index it directly.
	 */
	private ArrayList<ShareBean> mList;

	public ShareListAdapter(ArrayList<ShareBean> list, Context context) {
		this.mList = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<ShareBean> getmList() {
		return mList;
	}

	public void setmList(ArrayList<ShareBean> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Indexes the list directly, so an out-of-range position throws.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; otherwise the holder comes
		// from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.share_list_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// View lookups run on every call, so the holder fields are filled again whether or not the
		// row is new.
		holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
		holder.image = (ImageView) convertView.findViewById(R.id.image);
		// Layout id image2 feeds holder.image1, and image3 feeds holder.image2.
		holder.image1 = (ImageView) convertView.findViewById(R.id.image2);
		holder.image2 = (ImageView) convertView.findViewById(R.id.image3);
		holder.name = (TextView) convertView.findViewById(R.id.user_name);
		holder.time = (TextView) convertView.findViewById(R.id.time);
		holder.comment = (TextView) convertView.findViewById(R.id.comment);

		holder.name.setText(mList.get(position).getUser().getNickname());
		holder.time.setText(mList.get(position).getTime());
		holder.comment.setText(mList.get(position).getText());

		// The empty-string check is needed because "".split(",") yields one empty element; e.g.
		// "a.jpg,b.jpg" gives 2 URLs.
		String[] urls = mList.get(position).getImage().isEmpty() ? new String[0]
				: mList.get(position).getImage().split(",");
		
		// The avatar is center-cropped and then made round by CircleTransform; the same drawable
		// serves as placeholder and error image.
		Glide.with(context).load(mList.get(position).getUser().getAvatar())
		.placeholder(R.drawable.user136).error(R.drawable.user136)
		.centerCrop()
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.transform(new BitmapTransformation[] {new CircleTransform(context)})
		.into(holder.avatar);
		
		// Visibility is set in every branch because a recycled row may still show images from an
		// earlier post.
		if (urls.length == 0) {
			holder.image.setVisibility(View.GONE);
			holder.image1.setVisibility(View.GONE);
			holder.image2.setVisibility(View.GONE);
		} else if (urls.length == 1) {
			holder.image.setVisibility(View.VISIBLE);
			holder.image1.setVisibility(View.GONE);
			holder.image2.setVisibility(View.GONE);
			// asBitmap decodes a still bitmap, fitCenter keeps the aspect ratio, and
			// DiskCacheStrategy.ALL caches both source and result.
			Glide.with(context).load(urls[0]).asBitmap().placeholder(R.drawable.default_icon_170).error(R.drawable.default_icon_170).fitCenter()
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(holder.image);
		} else if (urls.length == 2) {
			holder.image.setVisibility(View.VISIBLE);
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.GONE);
			Glide.with(context).load(urls[0]).asBitmap().placeholder(R.drawable.default_icon_170).error(R.drawable.default_icon_170).fitCenter()
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(holder.image);
			Glide.with(context).load(urls[1]).asBitmap().placeholder(R.drawable.default_icon_170).error(R.drawable.default_icon_170).fitCenter()
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(holder.image1);
		} else if (urls.length == 3) {
			holder.image.setVisibility(View.VISIBLE);
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.VISIBLE);
			Glide.with(context).load(urls[0]).asBitmap().placeholder(R.drawable.default_icon_170).error(R.drawable.default_icon_170).fitCenter()
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(holder.image);
			Glide.with(context).load(urls[1]).asBitmap().placeholder(R.drawable.default_icon_170).error(R.drawable.default_icon_170).fitCenter()
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(holder.image1);
			Glide.with(context).load(urls[2]).asBitmap().placeholder(R.drawable.default_icon_170).error(R.drawable.default_icon_170).fitCenter()
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(holder.image2);
		}
		return convertView;
	}

	/**
	 * Holds one row's child views so they travel with the recycled view in its tag.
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
