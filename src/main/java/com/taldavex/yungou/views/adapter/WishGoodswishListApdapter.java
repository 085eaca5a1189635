/*
 * Binds rows of users who wished for a goods item: circular avatar, vip badge, user name, wish
 * time with a fixed suffix, a "+" buy count and the remark. The last three come from each item's
 * nested shop info. The send button image follows each item's own gender. The avatar and the send
 * button both open the same user info screen with the item's uid. The list changes only through
 * setmList, which redraws.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.result.WishRankInfo;
import com.taldavex.yungou.utils.CircleTransform;
import com.taldavex.yungou.utils.StringUtils;

import java.util.ArrayList;

public class WishGoodswishListApdapter extends BaseAdapter {

    private Context context;
    private ArrayList<WishRankInfo> mList;
    private LayoutInflater mInflater;

    public WishGoodswishListApdapter(ArrayList<WishRankInfo> mList, Context context) {
        this.mList = mList;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public ArrayList<WishRankInfo> getmList() {
        return mList;
    }

    /**
     * Stores the list by reference and redraws; null shows as an empty list, since getCount
     * returns 0.
     */
    public void setmList(ArrayList<WishRankInfo> mList) {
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
        // Ids equal positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates only when no recycled view is offered; the holder is kept as the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.wishlist_goodswish_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

        }

        // Child views are looked up on every bind, so the holder always matches this row view.
        holder = (ViewHolder) convertView.getTag();
        holder.wish_time=(TextView) convertView.findViewById(R.id.wish_time);
        holder.wish_image=(ImageView)convertView.findViewById(R.id.wish_image);
        holder.image_vip=(ImageView)convertView.findViewById(R.id.image_vip);
        holder.wish_send=(ImageButton)convertView.findViewById(R.id.wish_send);

        holder.wish_user_name=(TextView) convertView.findViewById(R.id.wish_user_name);
        holder.wish_wishnum=(TextView) convertView.findViewById(R.id.wish_wishnum);
        holder.wish_wishremark=(TextView) convertView.findViewById(R.id.wish_wishremark);
        // Gender 0 picks the smallnan image and any other value picks smallnv; each row uses its
        // own gender, not a page-wide one.
        if(mList.get(position).getGender()==0){
            holder.wish_send.setImageResource(R.drawable.butn_wish_smallnan);
        }else{
            holder.wish_send.setImageResource(R.drawable.butn_wish_smallnv);
        }

        Glide.with(context)
                .load(mList.get(position).getImg())
                .placeholder(R.drawable.user136)
                .error(R.drawable.user136)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(context))
                .into(holder.wish_image);

        holder.wish_user_name.setText(mList.get(position).getUsername());
        // getShopinfo is dereferenced here and on the next lines, so every item must carry
        // non-null shop info.
        holder.wish_time.setText(StringUtils.friendly_time1(mList.get(position).getShopinfo().getWishdate())+" 许愿");
        // Concatenation turns the buy count into text, e.g. 3 becomes "+3", instead of it being
        // taken as a resource id.
        holder.wish_wishnum.setText("+"+mList.get(position).getShopinfo().getBuycount());
        setVip(mList.get(position).getViptype(), holder.image_vip);
        holder.wish_wishremark.setText(mList.get(position).getShopinfo().getRemark());
        // Listeners capture this bind's position and read mList at tap time.
        holder.wish_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WishUserInfoActivity.class);
                intent.putExtra("wish_user_id", mList.get(position).getUid());
                context.startActivity(intent);
            }
        });
        // Does the same as the avatar tap: both open the user info screen for this row's uid.
        holder.wish_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WishUserInfoActivity.class);
                intent.putExtra("wish_user_id", mList.get(position).getUid());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView wish_image,image_vip;
        ImageButton wish_send;
        TextView wish_time,wish_user_name,wish_wishnum,wish_wishremark;
    }

    /**
     * Only vip levels 1 to 5 have a badge; any other value clears the view's image.
     */
    private void setVip(int viptype,ImageView image_vip){
        // Clearing in the default case keeps a recycled row from showing the badge of the user it
        // displayed before.
        switch(viptype){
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

}
