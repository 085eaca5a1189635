/*
 * Shows user search results as rows with a circular avatar, a name colored by VIP level and an add
 * button. Tapping the avatar opens WishUserInfoActivity for that user's uid; tapping add posts the
 * chosen HxUserInfo tagged "search_select" on the EventBus passed in, so whichever subscriber
 * listens there handles the add. setmList swaps in a new result list and redraws.
 */
package com.taldavex.yungou.views.hxview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.hxmob.HxUserInfo;
import com.taldavex.yungou.utils.CircleTransform;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 搜索好友列表控件
 */

public class SearchContactsApdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held by reference; setmList replaces it and a null list counts as empty.
     */
    private ArrayList<HxUserInfo> mList;
    private Context context;
    private EventBus eventbus;

    public SearchContactsApdapter(ArrayList<HxUserInfo> mList, Context context,
            EventBus eventbus) {
        this.mList = mList;
        this.context = context;
        this.eventbus = eventbus;
        mInflater = LayoutInflater.from(context);

    }

    public ArrayList<HxUserInfo> getmList() {
        return mList;
    }

    public void setmList(ArrayList<HxUserInfo> mList) {
        this.mList = mList;
        // Without this notification the ListView would keep drawing the old results.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // getItem and getView index mList directly, so they are only valid for positions below
        // this count.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids change whenever setmList replaces the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The holder is created once per inflated view, but its child views are looked up again on
        // every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.em_row_contacts_search, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        holder.icon = (ImageView) convertView.findViewById(R.id.icon);
        holder.vip = (ImageView) convertView.findViewById(R.id.vip);
        holder.name = (TextView) convertView.findViewById(R.id.name);

        holder.add_btn = (Button) convertView.findViewById(R.id.add_btn);

        // Glide shows user136 while loading and on error, caches both source and transformed
        // images on disk, and crops to a circle through CircleTransform.
        Glide.with(context)
                .load(mList.get(position).getAvatar())
                .placeholder(R.drawable.user136)
                .error(R.drawable.user136)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(context))
                .into(holder.icon);

        holder.name.setText(mList.get(position).getUsername());

        // VIP 0 means no level: gray name and hidden badge; any other value gives a red name with
        // the badge icon chosen by setVip.
        if (mList.get(position).getVip() == 0) {
            holder.name.setTextColor(context.getResources().getColor(R.color.text_gray3));
            holder.vip.setVisibility(View.INVISIBLE);
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.tab_red));
            holder.vip.setVisibility(View.VISIBLE);
            setVip(mList.get(position).getVip(), holder.vip);
        }

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, WishUserInfoActivity.class);
                // Passes the user's uid under the "wish_user_id" extra read by the opened
                // activity.
                i.putExtra("wish_user_id", mList.get(position).getUid());
                context.startActivity(i);
            }
        });
        holder.add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the whole HxUserInfo; subscribers tell this event apart by the
                // "search_select" tag.
                eventbus.post(new EventBusBean<HxUserInfo>(mList.get(position), "search_select"));
            }
        });
        return convertView;
    }

    /**
     * 设置VIP等级到imageview上
     */
    private void setVip(int viptype, ImageView image_vip) {

        // Levels 1 to 5 map to their icons; any other non-zero level, e.g. 7, sets no image and
        // the badge keeps whatever drawable it already had.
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
                break;
        }

    }

    static class ViewHolder {

        ImageView icon;
        ImageView vip;
        TextView name;

        Button add_btn;
    }

}
