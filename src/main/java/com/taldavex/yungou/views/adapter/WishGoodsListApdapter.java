/*
 * Binds each wish-goods entry to a list row: product thumbnail, title, wish time, remark,
 * joined/total/remaining counts, buy count and a percentage progress bar. A page-level record and
 * an owner flag, both fixed at construction, apply to every row. The record supplies gender, uid
 * and username, and the flag picks which of two action buttons shows and whether a long press
 * offers deletion. Taps open the goods detail, wish detail, wish wall or payment screen. Deletion
 * is not done here: confirming posts a bus event, and the rows change only when setmList is
 * called.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.DetailActivity;
import com.taldavex.yungou.activity.wish.WishDetailActivity;
import com.taldavex.yungou.activity.wish.WishPayActivity;
import com.taldavex.yungou.activity.wish.WishWallMain;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.WishPagegoodsBean;
import com.taldavex.yungou.bean.WishPayInfo;
import com.taldavex.yungou.bean.result.WishPageinfo;
import com.taldavex.yungou.utils.StringUtils;
import com.taldavex.yungou.views.CommonAlertDialog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

public class WishGoodsListApdapter extends BaseAdapter {

    private Context context;
    private ArrayList<WishPagegoodsBean> mList;
    private LayoutInflater mInflater;
    /**
     * When true, wish_send is shown and a long press offers deletion; when false, wish_sendw is
     * shown and a long press only consumes the gesture.
     */
    private boolean ismine;
    /**
     * Shared by all rows: its gender picks the label and button image, and its uid and username go
     * into every payment request.
     */
    private WishPageinfo pageinfo;
    /**
     * Receives the delete event; the confirm handler posts to it, so it must be non-null whenever
     * ismine is true.
     */
    private EventBus eventbus;

    public WishGoodsListApdapter(ArrayList<WishPagegoodsBean> mList, Context context,WishPageinfo pageinfo,boolean ismine, EventBus eventbus) {
        this.mList = mList;
        this.context = context;
        this.eventbus=eventbus;
        this.pageinfo=pageinfo;
        this.ismine=ismine;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it appear only after
     * notifyDataSetChanged.
     */
    public ArrayList<WishPagegoodsBean> getmList() {
        return mList;
    }

    /**
     * Swaps the list by reference and redraws; passing null gives an empty list view, since
     * getCount then returns 0.
     */
    public void setmList(ArrayList<WishPagegoodsBean> mList) {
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
        // The position doubles as the id, so ids move with the items whenever the list is replaced
        // or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; the new holder is stored as the
        // view's tag so later binds can fetch it back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.wishlist_item_pagegoods, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

        }

        // Each bind looks the child views up again and stores them on the holder, so the holder
        // always points at this row view's own children.
        holder = (ViewHolder) convertView.getTag();
        holder.wish_image=(ImageView)convertView.findViewById(R.id.wish_page_image);
        holder.wish_send=(ImageButton)convertView.findViewById(R.id.wish_send);
        holder.wish_sendw=(ImageButton)convertView.findViewById(R.id.wish_sendw);
        holder.bar=(ProgressBar)convertView.findViewById(R.id.ratio);
        holder.name=(TextView) convertView.findViewById(R.id.wish_user_name);
        holder.date=(TextView) convertView.findViewById(R.id.wish_time);
        holder.remark=(TextView) convertView.findViewById(R.id.wish_remark);
        holder.wish_joined=(TextView) convertView.findViewById(R.id.wish_joined);
        holder.wish_total= (TextView) convertView.findViewById(R.id.wish_total);
        holder.wish_remaining=(TextView) convertView.findViewById(R.id.wish_remaining);
        holder.wish_totalcount=(TextView) convertView.findViewById(R.id.wish_totalcount);
        holder.wish_totalcount_tv=(TextView) convertView.findViewById(R.id.wish_totalcount_tv);

        holder.wish_mid_ll=(LinearLayout)convertView.findViewById(R.id.wish_mid_ll);
        // The same drawable serves as placeholder and error image; loading into a recycled image
        // view replaces the request it had before.
        Glide.with(context)
                .load(mList.get(position).getThumbnail())
                .placeholder(R.drawable.default_icon_170)
                .error(R.drawable.default_icon_170)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.wish_image);

        // INVISIBLE rather than GONE keeps the hidden button's space, so the row layout is the
        // same for owner and non-owner.
        if(ismine){
            holder.wish_send.setVisibility(View.VISIBLE);
            holder.wish_sendw.setVisibility(View.INVISIBLE);
        }else{
            holder.wish_send.setVisibility(View.INVISIBLE);
            holder.wish_sendw.setVisibility(View.VISIBLE);
        }
        // Gender 0 picks one label and the smallnan image; any other value, not only 1, picks the
        // other pair.
        if(pageinfo.getGender()==0){
            holder.wish_totalcount_tv.setText("帮他还愿人数");
            holder.wish_sendw.setImageResource(R.drawable.butn_wish_smallnan);
        }else{
            holder.wish_totalcount_tv.setText("帮她还愿人数");
            holder.wish_sendw.setImageResource(R.drawable.butn_wish_smallnv);
        }
        holder.name.setText(mList.get(position).getTitle());
        holder.date.setText(StringUtils.friendly_time1(mList.get(position).getWishdate()));
        holder.remark.setText(mList.get(position).getRemark());
        // Concatenating with an empty string turns the numbers into text; an int passed straight
        // to setText would be read as a string resource id.
        holder.wish_joined.setText(""+mList.get(position).getJoined());
        holder.wish_total.setText(""+mList.get(position).getTotal());
        holder.wish_remaining.setText(""+mList.get(position).getRemaining());
        holder.wish_totalcount.setText(mList.get(position).getBuycount() + "/人次");
        // Progress is a percentage: joined 3 and total 8 give 3.0 / 8 * 100 = 37.5, and the cast
        // truncates it to 37.
        holder.bar.setMax(100);
        int involved = Integer.valueOf(mList.get(position).getJoined());
        int total = mList.get(position).getTotal();
        double d = (involved * 1.0 / total) * 100;
        holder.bar.setProgress((int)d);
        // Listeners are set again on each bind and capture this call's position; they read mList
        // when tapped, so they act on whatever item holds that position then.
        holder.wish_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("id", "" + mList.get(position).getShop_id());
                context.startActivity(intent);
            }
        });
        holder.wish_mid_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static field is set before the start; being static, it is shared by all
                // instances and keeps this value until something else assigns it.
                WishDetailActivity.type=0;
                Intent intent = new Intent(context, WishDetailActivity.class);
                intent.putExtra("wish_wish_id", mList.get(position).getWid());
                context.startActivity(intent);
            }
        });
        holder.wish_mid_ll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(ismine) {
                    // Only the owner's page gets the dialog; the event carries the row's shop id,
                    // and removing the row is left to the bus subscriber, which has to supply a
                    // new list.
                    new CommonAlertDialog.Builder(context).setMessage("确定删除该许愿商品？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            eventbus.post(new EventBusBean(mList.get(position).getShop_id(), "wishinfo_del_wishgoods"));
                        }
                    }).create().show();
                }
                // The long press is consumed, so lifting the finger does not also open the detail.
                return true;
            }
        });
        holder.wish_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same static-field pattern as the wish detail launch; the wall screen gets the
                // wish id under the same extra key.
                WishWallMain.type=0;
                Intent intent = new Intent(context, WishWallMain.class);
                intent.putExtra("wish_wish_id", mList.get(position).getWid());
                context.startActivity(intent);
            }
        });
        holder.wish_sendw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment request mixes two sources: uid and username from the page record;
                // wid, thumbnail, title and shop id from the row; quantity fixed at 1.
                WishPayActivity.paytype=0;
                Intent intent = new Intent(context, WishPayActivity.class);
                WishPayInfo wishPayInfo=new WishPayInfo();
                wishPayInfo.setUid(pageinfo.getUid());
                wishPayInfo.setWid(mList.get(position).getWid());
                wishPayInfo.setThumbnail(mList.get(position).getThumbnail());
                wishPayInfo.setTitle(mList.get(position).getTitle());
                wishPayInfo.setUsername(pageinfo.getUsername());
                wishPayInfo.setPurnum(1);
                wishPayInfo.setGoodsID(mList.get(position).getShop_id());
                // putExtra accepts this object only because WishPayInfo is Serializable or
                // Parcelable.
                intent.putExtra("wish_wish_pay", wishPayInfo);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Cache of a row's child views, kept as the row view's tag.
     */
    static class ViewHolder {
        ImageView wish_image;
        ImageButton wish_send,wish_sendw;
        TextView wish_rank,wish_totalcount,wish_totalcount_tv;
        TextView name,remark;
        TextView date;
        TextView wish_joined,wish_total,wish_remaining;
        ProgressBar bar;
        LinearLayout wish_mid_ll;
    }


}
