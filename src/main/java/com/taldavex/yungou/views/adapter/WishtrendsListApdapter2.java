/*
 * Turns a list of wish-trend entries into rows for an Android list, choosing one of two row
 * layouts by each entry's type code: 1 and 3 use the single-user layout, 2 and 4 use the layout
 * that also shows a giving user, and any other code gets a blank single-user row. getView inflates
 * a new row on each call, fills it from the entry at that position and attaches click listeners.
 * The listeners open the user-info screen, the goods detail screen or the pay screen. The private
 * helpers map a gender code (0 or 1) or a VIP level (1 to 5) to a drawable or text, and leave the
 * view as it is for any other value.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.DetailActivity;
import com.taldavex.yungou.activity.wish.WishPayActivity;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.WishPayInfo;
import com.taldavex.yungou.bean.result.WishTrendsInfo;
import com.taldavex.yungou.utils.CircleTransform;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.StringUtils;

import java.util.ArrayList;

/**
 * BaseAdapter backed directly by mList; row ids are positions, so they change whenever the list is
 * replaced.
 */
public class WishtrendsListApdapter2 extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held by reference, so changes the caller makes to the same list appear on the next redraw;
     * may be null, which getCount reports as zero rows.
     */
    private ArrayList<WishTrendsInfo> mList;
    private Context context;

    // 提示男女图标
    private Drawable nan = null;
    /**
     * Both icons get bounds in the constructor because setCompoundDrawables draws a drawable at
     * its existing bounds, and zero bounds would draw nothing.
     */
    private Drawable nv = null;
    // 屏幕宽度
    private int phoneWidth = 720;
    /**
     * One params object shared by every type 2 and type 4 row's goods image; getView writes the
     * same width, height and rule into it each time before assigning it.
     */
    private RelativeLayout.LayoutParams lp;

    /**
     * Needs a non-null context, because the constructor reads resources, builds the inflater and
     * measures the screen from it right away.
     */
    public WishtrendsListApdapter2(ArrayList<WishTrendsInfo> mList, Context context) {
        super();
        this.mList = mList;
        this.context = context;
        nan = context.getResources().getDrawable(R.drawable.icon_wish_sex1nan);
        nv = context.getResources().getDrawable(R.drawable.icon_wish_sex1nv);

        // Bounds use the drawables' minimum size so the gender icon after a name in setImgsexname
        // shows at its natural size.
        nan.setBounds(0, 0, nan.getMinimumWidth(), nan.getMinimumHeight());
        nv.setBounds(0, 0, nv.getMinimumWidth(), nv.getMinimumHeight());
        mInflater = LayoutInflater.from(context);
        // Screen width in pixels, used later to size the goods image in type 2 and type 4 rows.
        phoneWidth = PhoneDeviceData.getScreenWidth(context);
        // Starts as WRAP_CONTENT; getView replaces width and height with values from phoneWidth
        // before the params are used.
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public ArrayList<WishTrendsInfo> getmList() {
        return mList;
    }

    /**
     * Swaps the backing list without copying it, then notifies observers so the list asks for rows
     * again.
     */
    public void setmList(ArrayList<WishTrendsInfo> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are not called for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check; it relies on callers passing a position below getCount().
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // Type 1 or 3 selects the single-user layout: wisher avatar, VIP badge, goods image, wish
        // text and the send button.
        if ((1 == mList.get(position).getType() || 3 == mList.get(position).getType())) {
            // A null root means the layout's own root layout attributes are not applied, and
            // convertView is never reused, so each call inflates a fresh row.
            v = mInflater.inflate(R.layout.wishlist_item_trend1, null);
            ImageView wish_image = (ImageView) v.findViewById(R.id.wish_image);// 心愿人的头像
            ImageView wish_imageflag = (ImageView) v.findViewById(R.id.wish_imggoods_flag);// 晒单标记图片
            ImageView image_vip = (ImageView) v.findViewById(R.id.image_vip);// 心愿人的vip
            ImageView wish_imggoods = (ImageView) v.findViewById(R.id.wish_imggoods);// 商品的图片
            ImageButton wish_send = (ImageButton) v.findViewById(R.id.wish_send);// 投递的button

            TextView wish_user_name = (TextView) v.findViewById(R.id.wish_user_name);// 心愿人的姓名
            TextView wish_date = (TextView) v.findViewById(R.id.wish_date);// 一些文字说明
            TextView wish_good_jiyu = (TextView) v.findViewById(R.id.wish_good_jiyu);// 心愿内容

            // 加载心愿人的头像
            Glide.with(context)
                    .load(mList.get(position).getUserIcon())
                    .placeholder(R.drawable.user136)
                    .error(R.drawable.user136)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform(this.context))
                    .into(wish_image);

            // 加载商品的图片
            Glide.with(context)
                    .load(mList.get(position).getGoodsIcon())
                    .placeholder(R.drawable.default_icon_170)
                    .error(R.drawable.default_icon_170)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(wish_imggoods);
            // In this branch only type 3 can match, so the flag image is shown for type 3 and
            // hidden for type 1.
            if (3 == mList.get(position).getType() || 4 == mList.get(position).getType()) {
                wish_imageflag.setVisibility(View.VISIBLE);
            } else {
                wish_imageflag.setVisibility(View.GONE);
            }
            setVip(mList.get(position).getUserVIP(), image_vip);
            // The send button image depends on both gender and whether the wish is finished; see
            // setImgbutn.
            setImgbutn(mList.get(position).getUsergender(), mList.get(position).getIsfinish(), wish_send);

            // Puts the male or female icon after the name text, using the bounded drawables from
            // the constructor.
            setImgsexname(mList.get(position).getUsergender(), wish_user_name);

            wish_user_name.setText(mList.get(position).getUsername());


            // The relative time text from friendly_time1 is followed by a fixed suffix.
            wish_date.setText(StringUtils.friendly_time1(mList.get(position).getWishingTime()) + "  希望得到");
            wish_good_jiyu.setText(mList.get(position).getUserWishingContent());


            // Each listener reads mList.get(position) when clicked, not when bound, so a list
            // swapped in by setmList is the one that is read.
            wish_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WishUserInfoActivity.class);
                    intent.putExtra("wish_user_id", mList.get(position).getUid());
                    context.startActivity(intent);
                }
            });
            wish_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks on a finished wish (isfinish not 0) do nothing. Type 1 sets paytype 0
                    // and type 3 sets paytype 1. paytype is a static field, so it must be set
                    // before the pay screen starts; the value last written is the one it sees.
                    if (0 == mList.get(position).getIsfinish()) {
                        if (1 == mList.get(position).getType()) {
                            WishPayActivity.paytype = 0;
                        } else if (3 == mList.get(position).getType()) {
                            WishPayActivity.paytype = 1;
                        }
                        Intent intent = new Intent(context, WishPayActivity.class);
                        // 设置投递的实体
                        WishPayInfo wishpayinfo = new WishPayInfo();
                        wishpayinfo.setUid(mList.get(position).getUid());
                        wishpayinfo.setWid(mList.get(position).getWid());
                        wishpayinfo.setThumbnail(mList.get(position).getGoodsIcon());
                        wishpayinfo.setTitle(mList.get(position).getGoodsName());
                        // The purchase count always starts at 1.
                        wishpayinfo.setPurnum(1);
                        wishpayinfo.setGoodsID(mList.get(position).getGoodsID());
                        // Falls back to 1 when the remaining count is null, empty or not an
                        // integer. For example "12" gives 12, while "abc" throws
                        // NumberFormatException and gives 1.
                        int remainnum = 1;
                        if (mList.get(position).getGoodsRemain() != null && !TextUtils.isEmpty(mList.get(position).getGoodsRemain())) {
                            try {
                                remainnum = Integer.parseInt(mList.get(position).getGoodsRemain());
                            } catch (Exception ex) {
                                remainnum = 1;
                            }
                        } else {
                            remainnum = 1;
                        }
                        wishpayinfo.setRemaining(remainnum);
                        // The pay details travel as an intent extra under the key "wish_wish_pay",
                        // so WishPayInfo must be Serializable or Parcelable for putExtra to accept
                        // it.
                        intent.putExtra("wish_wish_pay", wishpayinfo);
                        context.startActivity(intent);
                    }
                }
            });
            wish_imggoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("id", mList.get(position).getGoodsID());
                    context.startActivity(intent);
                }
            });
        } else if ((2 == mList.get(position).getType() || 4 == mList.get(position).getType())) {
            v = mInflater.inflate(R.layout.wishlist_item_trend2, null);
            ImageView wish_from_image = (ImageView) v.findViewById(R.id.wish_from_image);// 赠送的用户的头像
            ImageView image_from_vip = (ImageView) v.findViewById(R.id.image_from_vip);// 赠送的用户的vip
            ImageView image_from_sex = (ImageView) v.findViewById(R.id.image_from_sex);// 赠送的用户的性别
            ImageView wish_image = (ImageView) v.findViewById(R.id.wish_image);// 心愿人的头像
            ImageView wish_imageflag = (ImageView) v.findViewById(R.id.wish_imggoods_flag);// 晒单标记图片
            ImageView image_sex = (ImageView) v.findViewById(R.id.image_sex);// 心愿人的性别
            ImageView image_vip = (ImageView) v.findViewById(R.id.image_vip);// 心愿人的vip
            ImageView wish_imggoods = (ImageView) v.findViewById(R.id.wish_imggoods);// 商品的图片
            ImageButton wish_send = (ImageButton) v.findViewById(R.id.wish_send);// 投递的button
            TextView wish_name = (TextView) v.findViewById(R.id.wish_name);// 心愿人的姓名
            TextView wish_from_name = (TextView) v.findViewById(R.id.wish_from_name);// 赠送的用户姓名
            TextView wish_date = (TextView) v.findViewById(R.id.wish_date);// 分享的时间
            TextView wish_total = (TextView) v.findViewById(R.id.wish_total);// 请求人次
            TextView wish_all = (TextView) v.findViewById(R.id.wish_all);// 商品的心愿数
            // In this branch the flag image is shown for type 4 and hidden for type 2.
            if ((3 == mList.get(position).getType()) || 4 == mList.get(position).getType()) {
                wish_imageflag.setVisibility(View.VISIBLE);
            } else {
                wish_imageflag.setVisibility(View.GONE);
            }
            //  赠送的用户的头像
            Glide.with(context)
                    .load(mList.get(position).getFromuserIcon())
                    .placeholder(R.drawable.user136)
                    .error(R.drawable.user136)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform(this.context))
                    .into(wish_from_image);

            // 加载心愿人的头像
            Glide.with(context)
                    .load(mList.get(position).getUserIcon())
                    .placeholder(R.drawable.user136)
                    .error(R.drawable.user136)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform(this.context))
                    .into(wish_image);


            // The goods image is sized from the screen width with integer division. For example,
            // 720 * 4 / 19 = 151, which gives a width of 149 and a height of 146.
            lp.width = phoneWidth * 4 / 19 - 2;
            lp.height = phoneWidth * 4 / 19 - 5;
            // Adding the same rule again on the shared params leaves it set, so repeated calls do
            // not pile up changes.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            wish_imggoods.setLayoutParams(lp);

            // 加载商品的图片
            Glide.with(context)
                    .load(mList.get(position).getGoodsIcon())
                    .placeholder(R.drawable.default_icon_170)
                    .error(R.drawable.default_icon_170)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(wish_imggoods);

            // Gender and VIP icons are set for both users; codes outside the helpers' cases keep
            // the layout's default images.
            setImgSex(mList.get(position).getFromuserGender(), image_from_sex);
            setImgSex(mList.get(position).getUsergender(), image_sex);
            setVip(mList.get(position).getFromuserVIP(), image_from_vip);
            setVip(mList.get(position).getUserVIP(), image_vip);


            wish_from_name.setText(mList.get(position).getFromuserName());
            wish_name.setText(mList.get(position).getUsername());
            // Fills wish_date with the relative time and a him or her phrase; for a gender code
            // other than 0 or 1, the text is left unset.
            setSexname(mList.get(position).getUsergender(), wish_date, StringUtils.friendly_time1(mList.get(position).getWishingTime()));
            // Shows the wishing count followed by a per-person suffix.
            wish_total.setText(mList.get(position).getWishingCount() + "/人次");
            setImgbutn(mList.get(position).getUsergender(), mList.get(position).getIsfinish(), wish_send);

            // Shows the goods wishing count with a leading plus sign.
            wish_all.setText("+" + mList.get(position).getGoodsWishingCount());


            // The giving user's avatar opens that user's profile using fromuid, while the wisher's
            // avatar below uses uid.
            wish_from_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WishUserInfoActivity.class);
                    intent.putExtra("wish_user_id", mList.get(position).getFromuid());
                    context.startActivity(intent);
                }
            });

            wish_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WishUserInfoActivity.class);
                    intent.putExtra("wish_user_id", mList.get(position).getUid());
                    context.startActivity(intent);
                }
            });
            wish_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same pay flow as the single-user row, except that type 2 sets paytype 0 and
                    // type 4 sets paytype 1; the payload is still built from the wisher's uid and
                    // the goods fields.
                    if (0 == mList.get(position).getIsfinish()) {
                        if (2 == mList.get(position).getType()) {
                            WishPayActivity.paytype = 0;
                        } else if (4 == mList.get(position).getType()) {
                            WishPayActivity.paytype = 1;
                        }
                        Intent intent = new Intent(context, WishPayActivity.class);
                        // 设置投递的实体
                        WishPayInfo wishpayinfo = new WishPayInfo();
                        wishpayinfo.setUid(mList.get(position).getUid());
                        wishpayinfo.setWid(mList.get(position).getWid());
                        wishpayinfo.setThumbnail(mList.get(position).getGoodsIcon());
                        wishpayinfo.setTitle(mList.get(position).getGoodsName());
                        wishpayinfo.setPurnum(1);
                        wishpayinfo.setGoodsID(mList.get(position).getGoodsID());
                        int remainnum = 1;
                        if (mList.get(position).getGoodsRemain() != null && !TextUtils.isEmpty(mList.get(position).getGoodsRemain())) {
                            try {
                                remainnum = Integer.parseInt(mList.get(position).getGoodsRemain());
                            } catch (Exception ex) {
                                remainnum = 1;
                            }
                        } else {
                            remainnum = 1;
                        }
                        wishpayinfo.setRemaining(remainnum);
                        intent.putExtra("wish_wish_pay", wishpayinfo);
                        context.startActivity(intent);
                    }
                }
            });
            // The goods image opens the detail screen, passing the goods id as the "id" extra.
            wish_imggoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("id", mList.get(position).getGoodsID());
                    context.startActivity(intent);
                }
            });
        } else {
            // 加载默认的布局
            v = mInflater.inflate(R.layout.wishlist_item_trend1, null);
        }
        // Always returns a newly inflated view; the branches differ only in what they fill and
        // attach.
        return v;
    }


    // 设置性别的图标
    private void setImgSex(int ordernum, ImageView image_sex) {
        // Gender code 0 gets the male icon and 1 gets the female icon; any other code leaves the
        // current image unchanged.
        switch (ordernum) {
            case 0:
                image_sex.setImageResource(R.drawable.icon_wish_sex1nan);
                break;
            case 1:
                image_sex.setImageResource(R.drawable.icon_wish_sex1nv);
                break;
        }
    }

    // 设置投递按钮的图标
    private void setImgbutn(int ordernum, int isfinish, ImageButton image_butn) {
        // The first switch picks the male or female button by gender; inside each case, isfinish 0
        // selects the active image and any other value selects the _false image. Gender codes
        // other than 0 or 1 leave the button image as the layout has it.
        switch (ordernum) {
            case 0:
                if (0 == isfinish) {
                    image_butn.setImageResource(R.drawable.butn_wish_smallnan);
                } else {
                    image_butn.setImageResource(R.drawable.butn_wish_smallnan_false);
                }
                break;
            case 1:
                if (0 == isfinish) {
                    image_butn.setImageResource(R.drawable.butn_wish_smallnv);
                } else {
                    image_butn.setImageResource(R.drawable.butn_wish_smallnv_false);
                }
                break;

        }
    }

    // 设置姓名后面的性别图标
    private void setImgsexname(int ordernum, TextView tv) {
        // Sets only the right-side compound drawable, clearing the other three sides; for other
        // codes the TextView keeps whatever drawables it had.
        switch (ordernum) {
            case 0:
                tv.setCompoundDrawables(null, null, nan, null);
                break;
            case 1:
                tv.setCompoundDrawables(null, null, nv, null);
                break;

        }
    }

    /**
     * Appends a him or her phrase to the given time text; for codes other than 0 and 1 the
     * TextView is not written at all.
     */
    private void setSexname(int ordernum, TextView tv, String text) {
        switch (ordernum) {
            case 0:
                tv.setText(text + " 为他还愿");
                break;
            case 1:
                tv.setText(text + " 为她还愿");
                break;

        }
    }

    private void setVip(int viptype, ImageView image_vip) {
        // VIP levels 1 to 5 each map to their own badge; 0 or any other level leaves the layout's
        // default image in place.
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
        }
    }


}
