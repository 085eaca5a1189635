/*
 * Backs a list of Commodity2 items with fragment_all_item rows, each showing a thumbnail, title,
 * joined/total/remaining counts, a progress bar and a cart icon. Tapping the cart copies the item
 * into the static ConstantCache.goodsPurList, but only if no entry with the same id is already
 * there. It then persists that list through ConstantCache.setGoodsPurList and posts the new cart
 * size on the default EventBus with the tag "car_purnum". The cart list is global state shared
 * with other readers of ConstantCache, and this adapter creates it when it is null.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.Commodity2;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.utils.ToastUtils;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

public class FragmentAllAdapter extends BaseAdapter {
	private ArrayList<Commodity2> mList;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Default EventBus instance; the cart count reaches subscribers as a string.
	 */
	private EventBus evenbus;
    public FragmentAllAdapter(Context context,ArrayList<Commodity2> mList) {
    	this.context = context;
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
		evenbus = EventBus.getDefault();
	}
	public ArrayList<Commodity2> getmList() {
		return mList;
	}
	public void setmList(ArrayList<Commodity2> mList2) {
		this.mList = mList2;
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
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fragment_all_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image = (ImageView)convertView.findViewById(R.id.image);
		holder.cart = (ImageView)convertView.findViewById(R.id.cart);
		holder.name = (TextView)convertView.findViewById(R.id.name);
		holder.involvedNum = (TextView)convertView.findViewById(R.id.involvedNum);
		holder.raminNum = (TextView)convertView.findViewById(R.id.raminNum);
		holder.totalNum = (TextView)convertView.findViewById(R.id.totalNum);
		holder.bar = (ProgressBar)convertView.findViewById(R.id.ratio);
		
		Glide.with(context)
		     .load(mList.get(position).getThumbnail())
		     .placeholder(R.drawable.default_icon_170)
		     .error(R.drawable.default_icon_170)
		     .diskCacheStrategy(DiskCacheStrategy.ALL)
		     .into(holder.image);
		holder.name.setText(mList.get(position).getTitle());
		holder.involvedNum.setText(mList.get(position).getJoined());
		holder.totalNum.setText(mList.get(position).getTotal());
		holder.raminNum.setText(mList.get(position).getRemaining());
		// Each bind sets a new listener that replaces the one from the row's previous position, so
		// the captured position matches the item now shown.
		holder.cart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null entry adds nothing.
				if(mList.get(position) == null)
					return ;
				// Entries are matched by id. On a match the user is told the item is already in
				// the cart, and nothing is stored or posted.
				if (ConstantCache.goodsPurList!=null && ConstantCache.goodsPurList.size()>0) {
					for(int i=0;i<ConstantCache.goodsPurList.size();i++){
					if(mList.get(position).getId().equals(ConstantCache.goodsPurList.get(i).getId())){
						ToastUtils.getNormalToast(context, "该商品已添加到购物车!");
						return ;
					}
				    }
				}
				// A new Commodity2 gets only the id, title, phase, counts and thumbnail. The cart
				// holds this object, not the list element.
				Commodity2 good=new Commodity2();
				good.setId(mList.get(position).getId());
				good.setTitle(mList.get(position).getTitle());
				good.setPhase(mList.get(position).getPhase());
				good.setJoined(mList.get(position).getJoined());
				good.setTotal(mList.get(position).getTotal());
				good.setRemaining(mList.get(position).getRemaining());
				good.setThumbnail(mList.get(position).getThumbnail());
				// When the cart list is still null, it is created here so the add below has a
				// target.
				if (ConstantCache.goodsPurList!=null) {
					for(int i=0;i<ConstantCache.goodsPurList.size();i++){
						if(good.getId().equals(ConstantCache.goodsPurList.get(i).getId())){
							ToastUtils.getNormalToast(context, "该商品已经加入购物车！" );
							return ;
						}
					}
				}else {
					ConstantCache.goodsPurList = new ArrayList<Commodity2>();
				}
				ConstantCache.goodsPurList.add(good);
				// The whole list is saved after each add, and the event then carries its size,
				// e.g. "3" after the third item.
				ConstantCache.setGoodsPurList(context, ConstantCache.goodsPurList);
				Toast.makeText(context, "成功加入购物车!", Toast.LENGTH_SHORT).show();
				evenbus.post(new EventBusBean<String>(ConstantCache.goodsPurList.size()+"", "car_purnum"));
			}
		});
		int involvedNum;
		int totalNum;
		
		// Non-numeric counts or a zero total leave the progress at zero.
		int progress = 0;
		try {
			// Example: joined "45" of total "60" gives 45*100/60 = 75.
			involvedNum = Integer.valueOf(mList.get(position).getJoined());
			totalNum = Integer.valueOf(mList.get(position).getTotal());
			
			if (totalNum != 0)
				progress = involvedNum*100/totalNum;  //计算进度
		} catch (NumberFormatException e) {
			progress = 0;
		}
		holder.bar.setProgress(progress);//设置进度
		return convertView;	
	}
	static class ViewHolder {
		ImageView image;
		ImageView cart;
		ProgressBar bar;
		TextView period;
		TextView name;
		TextView involvedNum;
		TextView raminNum;
		TextView totalNum;
	}
}
