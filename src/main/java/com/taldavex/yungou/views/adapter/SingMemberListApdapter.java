/*
 * Binds a list of SingMemberBean rows to ListView items inflated from sing_memlist_item, and sizes
 * every child in code from the screen width in AppApplication.phowidth. Each getView call looks up
 * the row's views and rebuilds their layout params. It then loads the avatar through Glide with a
 * circular transform, fills the text, sets a rank badge for the first seven positions, and sets a
 * progress bar from nowcount over totalcount. Tapping the avatar opens WishUserInfoActivity for
 * that member's uid. Tapping the button opens SingPayActivity with a SingPayInfo when islogin is
 * true, and LoginActivity otherwise.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.LoginActivity;
import com.taldavex.yungou.activity.sing.SingPayActivity;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.SingPayInfo;
import com.taldavex.yungou.bean.result.SingMemberBean;
import com.taldavex.yungou.utils.CircleTransform;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

public class SingMemberListApdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SingMemberBean> mList;
	private LayoutInflater mInflater;

	private EventBus eventbus;

	/**
	 * These are scratch layout params, replaced with new instances on every getView call. Each
	 * view therefore gets its own object, and these fields only keep the last bound row's values.
	 */
	private RelativeLayout.LayoutParams lp2;
	private RelativeLayout.LayoutParams lp3;
	private RelativeLayout.LayoutParams lp4;
	private RelativeLayout.LayoutParams lp5;
	private RelativeLayout.LayoutParams lp6;
	private RelativeLayout.LayoutParams lp7;
	private RelativeLayout.LayoutParams lp8;
	private RelativeLayout.LayoutParams lp9;

	private LayoutParams lp1;

	/**
	 * Starts false, so until setIslogin(true) is called, every pay-button tap goes to
	 * LoginActivity.
	 */
	private boolean islogin = false;

	public SingMemberListApdapter(ArrayList<SingMemberBean> mList,
			Context context, EventBus eventbus) {
		this.mList = mList;
		this.context = context;
		this.eventbus = eventbus;
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<SingMemberBean> getmList() {
		return mList;
	}

	/**
	 * Swaps the backing list and redraws. A null list shows zero rows because getCount maps null
	 * to 0.
	 */
	public void setmList(ArrayList<SingMemberBean> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw. The button's click listener reads this field at tap time, so the new value
	 * applies from the next tap on.
	 */
	public void setIslogin(boolean islogin) {
		this.islogin = islogin;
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
		// The position doubles as the id, so ids follow row order and change when the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflating with a null parent ignores the root's XML layout params. The sizes set below
		// in code take their place.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sing_memlist_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		}
		// The holder comes from the tag for new and recycled rows alike. Every view is still
		// looked up again on each call, so the holder caches nothing across calls.
		holder = (ViewHolder) convertView.getTag();
		holder.bg = (RelativeLayout) convertView.findViewById(R.id.sing_item_bg);
		holder.bar = (ProgressBar) convertView.findViewById(R.id.sing_item_bar);
		holder.icon = (ImageView) convertView.findViewById(R.id.sing_item_icon);
		holder.heart = (ImageView) convertView.findViewById(R.id.sing_item_heart);
		holder.rank = (ImageView) convertView.findViewById(R.id.sing_item_rank);
		holder.btn = (ImageView) convertView.findViewById(R.id.sing_item_btn);
		holder.name = (TextView) convertView.findViewById(R.id.sing_item_name);
		holder.tt = (TextView) convertView.findViewById(R.id.sing_item_tt);
		holder.total = (TextView) convertView.findViewById(R.id.sing_item_total);
		holder.bot = (TextView) convertView.findViewById(R.id.sing_item_bot);
		// Text size steps up with screen width: 480 or less gives 27sp, up to 720 gives 30sp, up
		// to 1080 gives 33sp, up to 1440 gives 36sp, and anything wider gives 40sp.
		if (AppApplication.phowidth <= 480)
			holder.total.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27f);
		else if (AppApplication.phowidth <= 720) {
			holder.total.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
		}
		else if (AppApplication.phowidth <= 1080) {
			holder.total.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33f);
		}
		else if (AppApplication.phowidth <= 1440) {
			holder.total.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f);
		}
		else {
			holder.total.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);
		}
		lp1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Row height is 5/17 of the screen width, using integer division after the multiply: 1080
		// * 5 / 17 = 317 px.
		lp1.height = AppApplication.phowidth * 5 / 17;
		holder.bg.setLayoutParams(lp1);
		lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The avatar is a square of 5/24 of the width, for example 225 px on a 1080 px screen.
		lp2.width = AppApplication.phowidth * 5/24;
		lp2.height = AppApplication.phowidth * 5/24;
		lp2.setMargins(2, AppApplication.phowidth / 32, 0, 0);
		holder.icon.setLayoutParams(lp2);

		lp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp3.setMargins(AppApplication.phowidth * 5 / 22,
				AppApplication.phowidth * 1/18, 0, 0);
		holder.name.setLayoutParams(lp3);

		lp5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp5.width = AppApplication.phowidth * 10/27;
		lp5.height = AppApplication.phowidth * 1/11;
		// The BELOW, ALIGN_RIGHT, RIGHT_OF and ALIGN_BOTTOM rules here and below refer to
		// sing_item_name and sing_item_total. Those views must stay siblings in the same
		// RelativeLayout for the rules to resolve.
		lp5.addRule(RelativeLayout.BELOW, R.id.sing_item_name);
		lp5.setMargins(AppApplication.phowidth * 5 / 13,
				AppApplication.phowidth / 45, 0, 0);
		holder.total.setLayoutParams(lp5);
		holder.total.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);

		lp4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp4.addRule(RelativeLayout.ALIGN_RIGHT, R.id.sing_item_total);
		lp4.setMargins(0, AppApplication.phowidth / 11, 5, 0);
		holder.tt.setLayoutParams(lp4);

		lp6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp6.width = AppApplication.phowidth * 5/62;
		lp6.height = AppApplication.phowidth * 1/16;
		// Each fraction multiplies before it divides, so 2/14 is not truncated to 0. On a 1080 px
		// screen the top margin is 2160 / 14 = 154 px.
		lp6.setMargins(AppApplication.phowidth * 1/4,
				AppApplication.phowidth * 2/14, 0, 0);
		holder.heart.setLayoutParams(lp6);
		lp7 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp7.width = AppApplication.phowidth *3/16;
		lp7.height = AppApplication.phowidth *1/18;
		lp7.addRule(RelativeLayout.RIGHT_OF, R.id.sing_item_total);

		lp7.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sing_item_total);
		lp7.setMargins(10, 0, 0, 0);
		holder.btn.setLayoutParams(lp7);
		lp8 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp8.width = AppApplication.phowidth *1/25;
		lp8.height = AppApplication.phowidth *1/16;
		lp8.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp8.setMargins(10, AppApplication.phowidth /21, AppApplication.phowidth /13, 0);
		holder.rank.setLayoutParams(lp8);
		lp9 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp9.width = AppApplication.phowidth*10/21;
		lp9.height = AppApplication.phowidth *1/77;
		lp9.setMargins(AppApplication.phowidth*16/41, AppApplication.phowidth *1/32, 0, 0);
		holder.bar.setLayoutParams(lp9);
		// The same default drawable serves as both placeholder and error image, so a missing or
		// failed avatar URL still shows user136. The circle transform crops whatever loads into a
		// round shape.
		Glide.with(context)
				.load(mList.get(position).getImgurl())
				.placeholder(R.drawable.user136)
				.error(R.drawable.user136)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new CircleTransform(context))
				.into(holder.icon);
		holder.name.setText("姓名：" + mList.get(position).getName());
		holder.tt.setText("本场公益筹集");
		holder.total.setText("       "+mList.get(position).getNowcount());
		holder.bot.setText("性别："+mList.get(position).getGender()+"        年龄："+mList.get(position).getNianling()+"岁        职业："+mList.get(position).getZhiye());
		// Runs on every bind so that a recycled view from a top-seven row loses its badge when it
		// is reused further down.
		setRank(holder, position);
		int total, inew;
		
		// A null or non-numeric count throws NumberFormatException and falls back to 10 of 5000.
		// That is 0.2 percent, which the clamp below raises to 1.
		try {
			total = Integer.parseInt(mList.get(position).getTotalcount());		
			inew = Integer.parseInt(mList.get(position).getNowcount());
		} catch (Exception e) {
			total = 5000;
			inew = 10;
		}
		holder.bar.setMax(100);
		// progress percentage, clamped to 1..100
		double ratio = ((double) inew / total * 100);
		// Example: nowcount 250 of totalcount 1000 gives 25.0, shown as 25. A parsed total of 0
		// makes the division Infinity, which is clamped to 100. If nowcount is also 0 the result
		// is NaN, which fails both checks and casts to 0.
		if (ratio > 100)
			ratio = 100;
		if(ratio<1)
			ratio=1;
		holder.bar.setProgress((int) ratio);
		
		System.out.println(ratio);
		// Captures the final position. The list is read at tap time, so the uid comes from
		// whatever mList holds when the avatar is tapped.
		holder.icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WishUserInfoActivity.class);
				intent.putExtra("wish_user_id",mList.get(position).getUid());
				context.startActivity(intent);
			}
		});
		holder.btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (islogin) {
					// Packs this row's uid, id, name and avatar URL into the parcel for
					// SingPayActivity, with a purchase count of 1.
					SingPayInfo info = new SingPayInfo();
					info.setUid(mList.get(position).getUid());
					info.setWid(mList.get(position).getUid());
					info.setGoodsID(mList.get(position).getId());
					info.setUsername(mList.get(position).getName());
					info.setUserIcon(mList.get(position).getImgurl());
					info.setPurnum(1);
					Intent intent = new Intent(context, SingPayActivity.class);
					intent.putExtra("sing_wish_pay", info);
					context.startActivity(intent);				
				} else {
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}
			}
		});

		return convertView;
	}

	/**
	 * Positions 0 to 6 get the sing_rank1..sing_rank7 badges. From position 7 on the image is
	 * cleared, so a recycled view shows no badge.
	 */
	private void setRank(ViewHolder holder, int posi) {
		switch (posi) {
		case 0:
			holder.rank.setImageResource(R.drawable.sing_rank1);
			break;
		case 1:
			holder.rank.setImageResource(R.drawable.sing_rank2);
			break;
		case 2:
			holder.rank.setImageResource(R.drawable.sing_rank3);
			break;
		case 3:
			holder.rank.setImageResource(R.drawable.sing_rank4);
			break;
		case 4:
			holder.rank.setImageResource(R.drawable.sing_rank5);
			break;
		case 5:
			holder.rank.setImageResource(R.drawable.sing_rank6);
			break;
		case 6:
			holder.rank.setImageResource(R.drawable.sing_rank7);
			break;

		default:
			holder.rank.setImageDrawable(null);
			break;
		}
	}

	

	/**
	 * A plain field bag stored as the row's tag; getView reassigns all ten fields on every call.
	 */
	static class ViewHolder {
		RelativeLayout bg;
		ProgressBar bar;
		ImageView icon;
		ImageView heart;
		ImageView rank;
		ImageView btn;
		TextView name;
		TextView tt;
		TextView total;
		TextView bot;
		
	}
}
