/*
 * Lists groups in a BaseAdapter, showing each group's image cropped by CircleTransform and its
 * name from HxGroupInfo. Tapping an icon compares the group owner with the userid given at
 * construction. It opens GroupDetailsActivity when they match and GroupShowActivity otherwise,
 * passing the group id as "hx_group_id" in both cases.
 */
package com.taldavex.yungou.views.hxview;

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
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.hxmob.GroupDetailsActivity;
import com.taldavex.yungou.activity.hxmob.GroupShowActivity;
import com.taldavex.yungou.bean.hxmob.HxGroupInfo;
import com.taldavex.yungou.utils.CircleTransform;
import com.easemob.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupListApdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private ArrayList<HxGroupInfo> mList;
    private String userid;
    private List<EMGroup> hxlist;


    public GroupListApdapter(ArrayList<HxGroupInfo> list, List<EMGroup> hxlist, Context context, String userid) {
        this.mList = list;
        this.hxlist = hxlist;
        this.userid = userid;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public ArrayList<HxGroupInfo> getmList() {
        return mList;
    }

    /**
     * Replaces the held list and asks the list view to redraw from the new data.
     */
    public void setmList(ArrayList<HxGroupInfo> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown; getItem has no such guard.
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
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the XML root's layout parameters are not resolved
            // against the list. The empty holder is tagged onto the row so that recycled rows
            // carry it along.
            convertView = mInflater.inflate(R.layout.em_row_groups, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();
        // Child views are looked up again on every call, recycled or not, which fills the holder
        // even on the first pass where it was created empty.
        holder.group_icon = (ImageView) convertView.findViewById(R.id.group_icon);
        holder.group_name = (TextView) convertView.findViewById(R.id.group_name);

        // Loads the group image with user136 as placeholder and fallback, cached on disk, then
        // cropped by CircleTransform.
        Glide.with(context)
                .load(mList.get(position).getImgurl())
                .placeholder(R.drawable.user136)
                .error(R.drawable.user136)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(context))
                .into(holder.group_icon);


        holder.group_name.setText(mList.get(position).getGroupname());


        holder.group_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a known owner or current user id, the tap does nothing.
                if (mList.get(position).getOwner() == null || userid == null) {
                    return;
                }

                if (mList.get(position).getOwner().equals(userid)) {
                    Intent it = new Intent(context, GroupDetailsActivity.class);
                    it.putExtra("hx_group_id", mList.get(position).getGroupid());
                    context.startActivity(it);
                } else {
                    Intent it = new Intent(context, GroupShowActivity.class);
                    it.putExtra("hx_group_id", mList.get(position).getGroupid());
                    context.startActivity(it);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        ImageView group_icon;
        TextView group_name;

    }
}
