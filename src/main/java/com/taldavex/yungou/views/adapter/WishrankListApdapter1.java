/*
 * Adapts a list of wish-rank entries into list rows for an AbsListView, choosing a large row
 * layout for ranks below 4 and a compact one for every other rank. Each getView call inflates a
 * fresh row, sizes it from the static screen width in WishRankMain, and fills in the user's
 * avatar, VIP badge, product thumbnail, counters and a progress bar. Glide loads both images
 * asynchronously. Click handlers open either the user's wish profile or the product detail screen.
 * The list can be swapped through setmList, which refreshes the attached view.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.DetailActivity;
import com.taldavex.yungou.activity.wish.WishRankMain;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.result.WishRankInfo;
import com.taldavex.yungou.utils.CircleTransform;
import com.taldavex.yungou.utils.PhoneDeviceData;

import java.util.ArrayList;

public class WishrankListApdapter1 extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private ArrayList<WishRankInfo> mList;
    private int gender;
    /**
     * Starts at 720 and is replaced in the constructor by the device screen width. It is used only
     * to derive the product image height in large rows.
     */
    private int pwidth = 720;

    public WishrankListApdapter1(ArrayList<WishRankInfo> mList,
                                 Context context, int gender) {
        super();
        this.mList = mList;
        this.gender = gender;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // The row heights below are chosen from WishRankMain.phonewidth, not from this value;
        // pwidth only feeds the product image height.
        pwidth = PhoneDeviceData.getScreenWidth(context);
    }

    public ArrayList<WishRankInfo> getmList() {
        return mList;
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged so the list view asks for counts
     * and rows again. Open click handlers read mList at click time, so after a swap they use the
     * new list's entry at the same position.
     */
    public void setmList(ArrayList<WishRankInfo> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never calls getItem or getView against
        // it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        AbsListView.LayoutParams lp;
        ImageView image_rank;
        ImageView wish_image;
        ImageView image_vip;
        ImageView wish_imggoods;
        ImageButton wish_send;
        ProgressBar bar;
        TextView wishNum;
        TextView name;
        TextView name_goods;
        TextView wish_joined;
        TextView wish_total;
        TextView wish_remaining;
        TextView wish_totalcount;
        TextView wish_totalcount_tv;
        int imgsize = 170;
        FrameLayout.LayoutParams lpimg;
        RelativeLayout.LayoutParams lpimggood;
        // the top three ranks use the large item layout
        if (4 > mList.get(position).getOrdernum()) {
            lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            // Inflating with a null parent drops the layout root's XML layout params, so the
            // AbsListView params built above are set explicitly afterwards.
            view = mInflater.inflate(R.layout.wishlist_item_big, null);
            // Buckets screen width into four bands. For example, phonewidth 1080 fails the first
            // two tests and matches the third, giving a row height of 330 and an avatar size of
            // 270. The four ranges together cover every int value, so one branch always runs.
            if (720 > WishRankMain.phonewidth) {
                lp.height = 170;
                imgsize = 130;
            } else if ((720 <= WishRankMain.phonewidth)
                    && (1080 > WishRankMain.phonewidth)) {
                lp.height = 240;
                imgsize = 190;
            } else if ((1080 <= WishRankMain.phonewidth)
                    && (1440 > WishRankMain.phonewidth)) {
                lp.height = 330;
                imgsize = 270;
            } else if ((1440 <= WishRankMain.phonewidth)) {
                lp.height = 430;
                imgsize = 360;
            }
            view.setLayoutParams(lp);
            image_rank = (ImageView) view.findViewById(R.id.image_rank);
            wish_image = (ImageView) view.findViewById(R.id.wish_image);
            image_vip = (ImageView) view.findViewById(R.id.image_vip);
            wish_imggoods = (ImageView) (view.findViewById(R.id.wish_imggoods));
            wish_send = (ImageButton) (view.findViewById(R.id.wish_send));
            bar = (ProgressBar) (view.findViewById(R.id.ratio));
            name = (TextView) view.findViewById(R.id.wish_user_name);
            name_goods = (TextView) view.findViewById(R.id.wish_good_name);
            wishNum = (TextView) view.findViewById(R.id.wish_all);
            wish_joined = (TextView) view.findViewById(R.id.wish_joined);
            wish_total = (TextView) view.findViewById(R.id.wish_total);
            wish_remaining = (TextView) view.findViewById(R.id.wish_remaining);
            wish_totalcount = (TextView) view.findViewById(R.id.wish_totalcount);
            wish_totalcount_tv = (TextView) view.findViewById(R.id.wish_totalcount_tv);

            lpimg = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lpimg.width = imgsize;
            lpimg.height = imgsize;
            // Small margins on the left, top and bottom keep the avatar off the row edge. The
            // avatar is centred both ways inside its frame.
            lpimg.setMargins(5, 5, 0, 5);
            lpimg.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            wish_image.setLayoutParams(lpimg);
            wish_image.setScaleType(ScaleType.FIT_XY);

            lpimggood = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The integer division runs before the multiplication. For a 1080-wide screen this
            // gives 1080 / 17 = 63, then 63 * 4 = 252 pixels. The product image spans the full
            // width and is pinned to the bottom of its parent.
            lpimggood.height = pwidth / 17 * 4;
            lpimggood.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            wish_imggoods.setLayoutParams(lpimggood);
            wish_imggoods.setScaleType(ScaleType.FIT_XY);

            // Sets the medal image for ranks 1 to 3. Any other rank keeps whatever image the
            // layout supplies.
            setImgRank(mList.get(position).getOrdernum(), image_rank);
            // The send button image follows the entry's own gender, not the gender passed to the
            // constructor. Zero picks one drawable and any other value picks the other.
            if (mList.get(position).getGender() == 0) {
                wish_send.setImageResource(R.drawable.butn_wish_smallnan);
            } else {
                wish_send.setImageResource(R.drawable.butn_wish_smallnv);
            }
            // The avatar is cropped to a circle by CircleTransform. The same placeholder drawable
            // is shown while it loads and when the load fails.
            Glide.with(context).load(mList.get(position).getImg())
                    .placeholder(R.drawable.user136) //图加载过程中的替代图
                    .error(R.drawable.user136) //图加载失败的替代图
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform(context)).into(wish_image); //圆图

            Glide.with(context).load(mList.get(position).getShopinfo().getThumbnail())
                    .placeholder(R.drawable.pic) //图加载过程中的替代图
                    .error(R.drawable.pic) //图加载失败的替代图
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(wish_imggoods);

            // The caption switches between the two gendered forms of the same label, using the
            // same zero/non-zero test as the button.
            if (mList.get(position).getGender() == 0) {
                wish_totalcount_tv.setText("帮他还愿人数");
            } else {
                wish_totalcount_tv.setText("帮她还愿人数");
            }
            name.setText(mList.get(position).getUsername());
            wishNum.setText(mList.get(position).getTotalcount() + "");
            setVip(mList.get(position).getViptype(), image_vip);
            name_goods.setText(mList.get(position).getShopinfo().getTitle());
            wish_joined.setText(mList.get(position).getShopinfo().getJoined() + "");
            wish_total.setText(mList.get(position).getShopinfo().getTotal() + "");
            wish_remaining.setText(mList.get(position).getShopinfo().getRemaining() + "");
            // The buy count is shown with a per-person suffix appended to the number.
            wish_totalcount.setText(mList.get(position).getShopinfo().getBuycount() + "/人");


            // The bar always uses a 0 to 100 scale, so the progress computed below is a whole
            // percentage.
            bar.setMax(100);
            int involved = Integer.valueOf(mList.get(position).getShopinfo().getJoined());
            int total = mList.get(position).getShopinfo().getTotal();
            // A total below 1 is replaced by 100 so the division never divides by zero. For
            // example, joined 5 with total 0 becomes 5 / 100, which is 5 percent.
            if (1 > total)
                total = 100;
            // The multiplication by 1.0 forces floating-point division. Joined 3 of total 500
            // gives 0.6 rather than 0.
            double ratio = (involved * 1.0 / total) * 100;
            // Any nonzero share under one percent is raised to 1, so a product with even one
            // participant shows a visible sliver. Zero stays zero. For example, 0.6 becomes 1.
            if ((0 < ratio) && (1 > ratio)) {
                ratio = 1;
            }
            // The cast truncates the fraction, so 37.9 percent is shown as 37.
            bar.setProgress((int) ratio);
            // Tapping the avatar opens the user's wish profile and passes the entry's uid under
            // the key wish_user_id.
            wish_image.setOnClickListener(new OnClickListener() {// 查看心愿用户信息
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WishUserInfoActivity.class);
                    intent.putExtra("wish_user_id", mList.get(position).getUid());
                    context.startActivity(intent);
                }
            });
            // The send button opens the same profile screen with the same extra as the avatar.
            wish_send.setOnClickListener(new OnClickListener() {// 查看心愿用户信息
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WishUserInfoActivity.class);
                    intent.putExtra("wish_user_id", mList.get(position).getUid());
                    context.startActivity(intent);
                }
            });
            // Tapping the product image opens the detail screen. The product id is turned into a
            // string before it goes into the id extra.
            wish_imggoods.setOnClickListener(new OnClickListener() {// 查看商品详情
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("id", mList.get(position).getShopinfo().getId() + "");
                    context.startActivity(intent);
                }
            });
        }
        else {
            lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            view = mInflater.inflate(R.layout.wishlist_item_small, null);
            // Uses the same four width bands as the large row, with smaller sizes. For example,
            // phonewidth 800 matches the second band, giving a row height of 190 and an avatar
            // size of 150.
            if (720 > WishRankMain.phonewidth) {
                lp.height = 130;
                imgsize = 90;
            } else if ((720 <= WishRankMain.phonewidth)
                    && (1080 > WishRankMain.phonewidth)) {
                lp.height = 190;
                imgsize = 150;
            } else if ((1080 <= WishRankMain.phonewidth)
                    && (1440 > WishRankMain.phonewidth)) {
                lp.height = 260;
                imgsize = 200;
            } else if ((1440 <= WishRankMain.phonewidth)) {
                lp.height = 320;
                imgsize = 250;
            }
            view.setLayoutParams(lp);
            TextView wish_rank;
            wish_rank = (TextView) view.findViewById(R.id.wish_rank);
            wish_image = (ImageView) view.findViewById(R.id.wish_image);
            image_vip = (ImageView) view.findViewById(R.id.image_vip);
            wish_imggoods = (ImageView) (view.findViewById(R.id.wish_imggoods));
            wish_send = (ImageButton) (view.findViewById(R.id.wish_send));
            bar = (ProgressBar) (view.findViewById(R.id.ratio));
            name = (TextView) view.findViewById(R.id.wish_user_name);
            name_goods = (TextView) view.findViewById(R.id.wish_good_name);
            wishNum = (TextView) view.findViewById(R.id.wish_all);
            wish_joined = (TextView) view.findViewById(R.id.wish_joined);
            wish_total = (TextView) view.findViewById(R.id.wish_total);
            wish_remaining = (TextView) view.findViewById(R.id.wish_remaining);
            wish_totalcount = (TextView) view.findViewById(R.id.wish_totalcount);
            wish_totalcount_tv = (TextView) view.findViewById(R.id.wish_totalcount_tv);

            lpimg = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lpimg.width = imgsize;
            lpimg.height = imgsize;
            // The avatar is pinned to the top of its frame with a 10-pixel top margin, unlike the
            // centred avatar in large rows.
            lpimg.setMargins(5, 10, 5, 0);
            lpimg.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

            wish_image.setLayoutParams(lpimg);
            wish_image.setScaleType(ScaleType.FIT_XY);
            // The rank label is written only when the inflated layout contains that view. The text
            // joins the rank to a fixed prefix, so rank 7 reads NO.7.
            if (!(wish_rank == null))
                wish_rank.setText(new StringBuilder("NO.").append(mList.get(position).getOrdernum()).toString());
            // Compact rows use one send-button image for every entry, whatever its gender.
            wish_send.setImageResource(R.drawable.butn_wish_sendbig);


            Glide.with(context).load(mList.get(position).getImg())
                    .placeholder(R.drawable.user136) //图加载过程中的替代图
                    .error(R.drawable.user136) //图加载失败的替代图
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform(context)).into(wish_image); //圆图

            // The product thumbnail keeps its own load in this branch. The small-row product image
            // keeps its XML size, because no height is computed here.
            Glide.with(context).load(mList.get(position).getShopinfo().getThumbnail())
                    .placeholder(R.drawable.pic) //图加载过程中的替代图
                    .error(R.drawable.pic) //图加载失败的替代图
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(wish_imggoods);

            if (mList.get(position).getGender() == 0) {
                wish_totalcount_tv.setText("帮他还愿人数");
            } else {
                wish_totalcount_tv.setText("帮她还愿人数");
            }
            name.setText(mList.get(position).getUsername());
            wishNum.setText(mList.get(position).getTotalcount() + "");
            setVip(mList.get(position).getViptype(), image_vip);

            name_goods.setText(mList.get(position).getShopinfo().getTitle());
            wish_joined.setText(mList.get(position).getShopinfo().getJoined() + "");
            wish_total.setText(mList.get(position).getShopinfo().getTotal() + "");
            wish_remaining.setText(mList.get(position).getShopinfo().getRemaining() + "");
            wish_totalcount.setText(mList.get(position).getShopinfo().getBuycount() + "/人");
            bar.setMax(100);
            // The same percentage rules as the large row apply here: a total below 1 counts as
            // 100, a nonzero share under 1 rises to 1, and the result is truncated.
            int involved = Integer.valueOf(mList.get(position).getShopinfo().getJoined());
            int total = mList.get(position).getShopinfo().getTotal();
            if (1 > total)
                total = 100;
            double ratio = (involved * 1.0 / total) * 100;
            if ((0 < ratio) && (1 > ratio)) {
                ratio = 1;
            }
            bar.setProgress((int) ratio);

            // All three listeners behave exactly as in the large-row branch. Each reads the list
            // when tapped, not when the row is bound.
            wish_image.setOnClickListener(new OnClickListener() {// 查看心愿用户信息
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WishUserInfoActivity.class);
                    intent.putExtra("wish_user_id", mList.get(position).getUid());
                    context.startActivity(intent);
                }
            });
            wish_send.setOnClickListener(new OnClickListener() {// 查看心愿用户信息
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WishUserInfoActivity.class);
                    intent.putExtra("wish_user_id", mList.get(position).getUid());
                    context.startActivity(intent);
                }
            });
            wish_imggoods.setOnClickListener(new OnClickListener() {// 查看商品详情
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("id", mList.get(position).getShopinfo().getId() + "");
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }

    /**
     * Maps ranks 1, 2 and 3 to their medal drawables. Every other value falls to the default case
     * and leaves the image view unchanged.
     */
    private void setImgRank(int ordernum, ImageView image_rank) {
        switch (ordernum) {
            case 1:
                image_rank.setImageResource(R.drawable.wish_rank_no1);
                break;
            case 2:
                image_rank.setImageResource(R.drawable.wish_rank_no2);
                break;
            case 3:
                image_rank.setImageResource(R.drawable.wish_rank_no3);
                break;
            default:
                break;
        }
    }

    /**
     * Maps VIP levels 1 to 5 to badge drawables. Zero, negative or higher levels leave the badge
     * view showing the layout's own image.
     */
    private void setVip(int viptype, ImageView image_vip) {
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

    /**
     * Has one field for each row view that getView looks up in the two item layouts, including the
     * rank text view that appears only in compact rows.
     */
    static class ViewHolder {
        ImageView image_rank;
        ImageView wish_image;
        ImageView image_vip;
        ImageView wish_imggoods;
        ImageButton wish_send;
        ProgressBar bar;
        TextView wish_rank;
        TextView wishNum;
        TextView name;
        TextView name_goods;
        TextView wish_joined;
        TextView wish_total;
        TextView wish_remaining;
        TextView wish_totalcount;
        TextView wish_totalcount_tv;
    }
}
