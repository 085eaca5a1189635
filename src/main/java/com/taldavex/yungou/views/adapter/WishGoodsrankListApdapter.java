/*
 * Binds wish-goods ranking entries to list rows: circular user avatar, product image, vip badge,
 * gender icon, praise button, title, remark, user name and a heat bar built from two counts. The
 * avatar height comes from the screen width read once in the constructor. Tapping the product
 * image opens a one-image gallery, and tapping the avatar opens the user's info screen. A praise
 * tap posts a bus event with the item id and row position instead of changing data locally. The
 * bus comes from setEventbus, not the constructor, so it must be set before any praise tap.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.ImageGalleryActivity;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.result.WishGoodsrankInfo;
import com.taldavex.yungou.utils.CircleTransform;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

public class WishGoodsrankListApdapter extends BaseAdapter {

    private Context context;
    private ArrayList<WishGoodsrankInfo> mList;
    private LayoutInflater mInflater;
    /**
     * Rebuilt on every bind; the field only holds the latest instance.
     */
    private FrameLayout.LayoutParams lp = null;
    /**
     * Fallback width in pixels, replaced in the constructor by the device screen width.
     */
    private int pwidth=720;
    /**
     * Null until setEventbus runs; the praise handler dereferences it.
     */
    private EventBus eventbus;

    public WishGoodsrankListApdapter(ArrayList<WishGoodsrankInfo> mList, Context context) {
        this.mList = mList;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        pwidth= PhoneDeviceData.getScreenWidth(context);

    }

    /**
     * Returns the live list, not a copy; edits made through it show only after
     * notifyDataSetChanged.
     */
    public ArrayList<WishGoodsrankInfo> getmList() {
        return mList;
    }

    /**
     * Stores the list by reference and redraws; null shows as an empty list, since getCount
     * returns 0.
     */
    public void setmList(ArrayList<WishGoodsrankInfo> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    public void setEventbus(EventBus eventbus) {
        this.eventbus = eventbus;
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
        // Ids equal positions, so they shift whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when nothing is recycled; the holder rides on the view's tag for
        // later binds.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.wishlist_item_goodsrank, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

        }

        holder = (ViewHolder) convertView.getTag();
        // Height is three sixteenths of the screen width, with integer division first: 720 gives
        // 45 * 3 = 135 and 1080 gives 67 * 3 = 201. The bottom margin of 20 is in pixels.
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.height=pwidth/16*3;
        lp.gravity = Gravity.CENTER;
        lp.setMargins(0, 0, 0, 20);
        holder.wish_image=(ImageView)convertView.findViewById(R.id.wishgr_image);
        holder.wish_sex=(ImageView)convertView.findViewById(R.id.wishgr_sex);
        holder.wish_vip=(ImageView)convertView.findViewById(R.id.wishgr_vip);
        holder.wish_goodsimg=(ImageView)convertView.findViewById(R.id.wishgr_goods_image);
        holder.wish_send=(ImageButton)convertView.findViewById(R.id.wishgr_send);
        holder.wish_bar=(ProgressBar)convertView.findViewById(R.id.wishgr_ratio);
        holder.wish_name=(TextView) convertView.findViewById(R.id.wishgr_name);
        holder.wish_tv=(TextView) convertView.findViewById(R.id.wishgr_content);
        holder.wish_remark=(TextView) convertView.findViewById(R.id.wishgr_remark);
        holder.wish_title=(TextView) convertView.findViewById(R.id.wishgr_title);
        holder.wish_hot=(TextView) convertView.findViewById(R.id.wishgr_hot);
        holder.wish_image.setLayoutParams(lp);
        // The avatar is cropped by CircleTransform, with user136 shown while loading and on
        // failure.
        Glide.with(context)
                .load(mList.get(position).getUserIcon())
                .placeholder(R.drawable.user136)
                .error(R.drawable.user136)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(context))
                .into(holder.wish_image);

        // The product image gets its own load with default_icon_170 as placeholder and error
        // image.
        Glide.with(context)
                .load(mList.get(position).getProductimgurl())
                .placeholder(R.drawable.default_icon_170)
                .error(R.drawable.default_icon_170)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.wish_goodsimg);
        // These helpers set an image only for codes they know; any other code leaves the view with
        // the image it already had, except setVip, which clears it.
        setVip(mList.get(position).getViptype(), holder.wish_vip);
        setImgSex(mList.get(position).getUsergender(),holder.wish_sex);
        setImgbutn(mList.get(position).getUsergender(),mList.get(position).isPraise(),holder.wish_send);

        holder.wish_title.setText(mList.get(position).getTitle());
        holder.wish_remark.setText(mList.get(position).getRemark());
        holder.wish_name.setText(mList.get(position).getUsername());
        // Concatenation makes the two counts text, so setText is not handed an int resource id.
        holder.wish_hot.setText(mList.get(position).getTuinum()+"/"+mList.get(position).getTotalnum()+"热度");
        // Integer percentage, left at 0 when totalnum is 0 or less so there is no division. For 7
        // of 20, 7 * 100 / 20 = 35; dividing first, 7 / 20 * 100, would give 0. setMax is not
        // called, so the bar's existing max applies.
        int d=0;
        if(mList.get(position).getTotalnum()>0)
            d=mList.get(position).getTuinum()*100/mList.get(position).getTotalnum();
        holder.wish_bar.setProgress(d);
        holder.wish_goodsimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-element array with start index 0, so the gallery shows just this product
                // image.
                String[] mImages=new String[]{mList.get(position).getProductimgurl()};
                Intent lIntentImageGallery = new Intent(context, ImageGalleryActivity.class);
                lIntentImageGallery.putExtra("IMAGES", mImages);
                lIntentImageGallery.putExtra("CURR_POS", 0);
                context.startActivity(lIntentImageGallery);
            }
        });
        holder.wish_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WishUserInfoActivity.class);
                intent.putExtra("wish_user_id", mList.get(position).getUid());
                context.startActivity(intent);
            }
        });
        holder.wish_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts only for items not yet praised; the position lets the subscriber find the
                // row. The adapter never flips isPraise itself, so the icon changes only after the
                // data changes and the list redraws.
                if(!mList.get(position).isPraise())
                eventbus.post(new EventBusBean(mList.get(position).getPid(), "wish_goodsrank_praise",position));
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView wish_image, wish_sex, wish_vip,wish_goodsimg;
        ImageButton wish_send;
        TextView wish_title,wish_name;
        TextView wish_remark,wish_tv,wish_hot;
        ProgressBar wish_bar;
    }

    /**
     * Maps gender codes 0 and 1 to the two sex icons.
     */
    private void setImgSex(int ordernum,ImageView image_sex){
        switch(ordernum){
            case 0:
                image_sex.setImageResource(R.drawable.icon_wish_sex1nan);
                break;
            case 1:
                image_sex.setImageResource(R.drawable.icon_wish_sex1nv);
                break;
            default:
                break;
        }
    }

    /**
     * A praised item gets the _false variant of its gender's praise icon; an unpraised one gets
     * the plain variant.
     */
    private void setImgbutn(int ordernum,Boolean ispraise,ImageButton image_butn){
        switch(ordernum){
            case 0:
                if(ispraise){
                    image_butn.setImageResource(R.drawable.icon_wishgood_praisenan_false);
                }else{
                    image_butn.setImageResource(R.drawable.icon_wishgood_praisenan);
                }
                break;
            case 1:
                if(ispraise){
                    image_butn.setImageResource(R.drawable.icon_wishgood_praisenv_false);
                }else {
                    image_butn.setImageResource(R.drawable.icon_wishgood_praisenv);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only vip levels 1 to 5 have a badge; any other value clears the image.
     */
    private void setVip(int viptype,ImageView image_vip){
        // Clearing in the default case matters because rows are recycled: without it, a user with
        // no badge would show the previous occupant's badge.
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
