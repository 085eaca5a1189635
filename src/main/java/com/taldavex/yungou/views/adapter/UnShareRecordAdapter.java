/*
 * Binds unshared win records to rows inflated from unshare_record_item, showing the goods image
 * through Glide, the goods name, the winning code and the draw time. The share button opens the
 * Share activity with the record's id. The image opens LatestDetail with the goods id and phase,
 * under the extras id and period. setmList swaps the list and redraws, and a null list yields zero
 * rows.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.LatestDetail;
import com.taldavex.yungou.activity.Share;
import com.taldavex.yungou.bean.result.UnSharedRecordResult;

import java.util.ArrayList;

public class UnShareRecordAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater mInflater;
	private ArrayList<UnSharedRecordResult.UnSharedRecord> mList;
	
	public UnShareRecordAdapter(Context context,
			ArrayList<UnSharedRecordResult.UnSharedRecord> mList) {
		this.context = context;
		this.mList = mList;
		
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<UnSharedRecordResult.UnSharedRecord> getmList() {
		return mList;
	}

	public void setmList(ArrayList<UnSharedRecordResult.UnSharedRecord> mList) {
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
		UnShareRecordAdapter.ViewHolder hoder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.unshare_record_item, null);
			hoder = new ViewHolder();
			convertView.setTag(hoder);
		}
		// Views are looked up again on every call, so new and recycled rows are filled the same
		// way.
		hoder = (ViewHolder) convertView.getTag();

		hoder.image = (ImageView) convertView.findViewById(R.id.image);
		hoder.name = (TextView) convertView.findViewById(R.id.name);
		hoder.luck = (TextView) convertView.findViewById(R.id.luck_number);
		hoder.time = (TextView) convertView.findViewById(R.id.time);
		hoder.share = (Button) convertView.findViewById(R.id.btn_share);

		// The pic drawable shows both while the image loads and when it fails.
		Glide.with(context)
				.load(mList.get(position).getImage())
				.placeholder(R.drawable.pic)
				.error(R.drawable.pic)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(hoder.image);
		hoder.name.setText(mList.get(position).getGoodsname());
		hoder.luck.setText("幸运购码：" + mList.get(position).getWinner_number());
		hoder.time.setText("开奖时间：" + mList.get(position).getTime());
		// New listeners replace a recycled row's old ones on each bind, so taps always use this
		// row's position. The record itself is read from mList at tap time.
		hoder.share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inent = new Intent(context, Share.class);
				inent.putExtra("id", mList.get(position).getId());
				context.startActivity(inent);
			}
		});
		hoder.image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Two extras go out here, the goods id under id and the phase under period. The
				// share button sends only the record id.
				Intent inent = new Intent(context, LatestDetail.class);
				inent.putExtra("id", mList.get(position).getGoodsid());
				inent.putExtra("period", mList.get(position).getPhase());
				context.startActivity(inent);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		
		TextView name;
		TextView luck;
		TextView time;
		Button share;
	}

}
