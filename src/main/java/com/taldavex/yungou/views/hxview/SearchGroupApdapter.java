/*
 * Shows group search results in a ListView. Each row loads the group's image through Glide and the
 * group's name. The row's add button posts that row's HxGroupInfo on the injected EventBus, tagged
 * "searchgroup_select", and a subscriber acts on it. setmList swaps the backing list and redraws.
 * getCount treats a null list as empty, so the ListView then never asks getItem or getView for a
 * row.
 */
package com.taldavex.yungou.views.hxview;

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
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.hxmob.HxGroupInfo;
import com.taldavex.yungou.utils.CircleTransform;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 搜索群组列表控件
 */
public class SearchGroupApdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<HxGroupInfo> mList;
    private Context context;
    private EventBus eventbus;

    public SearchGroupApdapter(ArrayList<HxGroupInfo> mList, Context context, EventBus eventbus) {
        this.mList = mList;
        this.context = context;
        this.eventbus = eventbus;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list reference as is. notifyDataSetChanged makes the ListView ask getCount
     * again and rebind its visible rows.
     */
    public void setmList(ArrayList<HxGroupInfo> mList) {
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
        // The position doubles as the id, so an id belongs to a slot and not to a group once the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in place. Rows are inflated with a null parent, so the
        // inflater does not apply the layout root's own layout params.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.em_row_group_search, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView name = (TextView) convertView.findViewById(R.id.name);

        // Glide shows user136 while the image loads and when the load fails. It caches on disk
        // with the ALL strategy and crops the image to a circle through CircleTransform. Loading
        // into a reused ImageView replaces the request that view had before.
        Glide.with(context)
                .load(mList.get(position).getImgurl())
                .placeholder(R.drawable.user136)
                .error(R.drawable.user136)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(context))
                .into(icon);
        name.setText(mList.get(position).getGroupname());

        // A new listener is set on every bind and replaces the one from the row's previous
        // position. position is final so the anonymous listener can capture it.
        convertView.findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 申请加入由订阅者处理
                eventbus.post(new EventBusBean<HxGroupInfo>(mList.get(position), "searchgroup_select"));
            }
        });
        return convertView;
    }
}
