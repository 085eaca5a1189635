/*
 * Fills a ListView with wish wall entries: a circular avatar loaded by Glide, the user name, the
 * order time in friendly form with a fixed suffix, and the buy count prefixed with "+". Tapping
 * the avatar opens WishUserInfoActivity for that entry's uid. setmList swaps the backing list and
 * redraws.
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
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.result.WishWallInfoC1;
import com.taldavex.yungou.utils.CircleTransform;
import com.taldavex.yungou.utils.StringUtils;

import java.util.ArrayList;

public class WishWallListApdapter extends BaseAdapter {


    /**
     * Cached on each row through setTag; its fields are refilled on every getView call.
     */
    static class ViewHolder{
        ImageView wish_image;
        TextView name;
        TextView date;
        TextView wish_total;
    }

    private ArrayList<WishWallInfoC1> mList;
    private Context context;
    private LayoutInflater mInflater;

    public WishWallListApdapter(ArrayList<WishWallInfoC1> mList, Context context) {
        this.mList = mList;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public ArrayList<WishWallInfoC1> getmList() {
        return mList;
    }

    public void setmList(ArrayList<WishWallInfoC1> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this reads mList directly, without a null check.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they change when entries shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, and only when no view is recycled; the empty holder is
            // attached as the tag so later calls reuse it.
            convertView = mInflater.inflate(R.layout.wishlist_item_wall, null);
            ViewHolder holder= new ViewHolder();
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

       //获取控件
        holder.wish_image= (ImageView) convertView.findViewById(R.id.wishwall_item_image);
        holder.name= (TextView) convertView.findViewById(R.id.wishwall_item_name);
        holder.date= (TextView) convertView.findViewById(R.id.wishwall_item_time);
        holder.wish_total= (TextView) convertView.findViewById(R.id.wishwall_item_all);


        // CircleTransform crops the avatar round, and user136 shows while loading or on failure.
        Glide.with(context)
                .load(mList.get(position).getImg())
                .placeholder(R.drawable.user136)
                .error(R.drawable.user136)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(context))
                .into(holder.wish_image);
        holder.name.setText(mList.get(position).getUsername());
        // StringUtils.friendly_time1 formats the order time before the fixed suffix is appended.
        holder.date.setText(StringUtils.friendly_time1(mList.get(position).getOrdertime())+" 帮助还愿");
        // Shown with a plus sign, e.g. a buy count of 3 reads "+3".
        holder.wish_total.setText("+"+mList.get(position).getBuycount());

        //点击图片的头像的监听
        holder.wish_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,WishUserInfoActivity.class);
                // The final position captured for this bind selects the entry; its uid is passed
                // under the "wish_user_id" extra, and the listener is replaced each time the row
                // is reused.
                intent.putExtra("wish_user_id",mList.get(position).getUid());
                context.startActivity(intent);
            }
        });

        return convertView;
    }





}
