/*
 * Shows a group's members as tiles for GroupDetailsActivity's grid, and always draws the last list
 * entry as an add tile whatever its content. Each bind asks EMGroupManager for the group by
 * groupid to find its owner. The owner is labelled in red, and the delete button is hidden for the
 * owner and the add tile. Deleting posts the member on the EventBus as "groupmember_del" and then
 * removes it from mItems directly. Tile sizes come from GroupDetailsActivity's static phonewidth
 * and gridnums.
 */
package com.taldavex.yungou.views.hxview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.hxmob.GroupDetailsActivity;
import com.taldavex.yungou.activity.hxmob.GroupPickContactsActivity;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.hxmob.GroupMemberInfo;
import com.easemob.chat.EMGroupManager;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.ItemViewHolder> {
    private Context context;

    private EventBus eventbus;
    private LayoutInflater mInflater;
    private String groupid;

    /**
     * The final element takes the add-tile slot: its avatar and delete button are never shown for
     * it.
     */
    private ArrayList<GroupMemberInfo> mItems;

    /**
     * Reused for every row; each bind overwrites size, margins and gravity before applying it.
     */
    private LinearLayout.LayoutParams tvparams;
    private FrameLayout.LayoutParams imparams;


    public GroupMemberAdapter(Context context, ArrayList<GroupMemberInfo> mItems, String groupid, EventBus eventbus) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mItems = mItems;
        this.groupid = groupid;
        this.eventbus = eventbus;

        tvparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ArrayList<GroupMemberInfo> getmItems() {
        return mItems;
    }

    public void setmItems(ArrayList<GroupMemberInfo> mItems) {
        this.mItems = mItems;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = mInflater.inflate(R.layout.em_row_groupmember, parent, false);


        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Square icon one column wide minus 15 px; for example, phonewidth 1080 and gridnums 5
        // give 1080 / 5 - 15 = 201 for both sides.
        imparams.height = GroupDetailsActivity.phonewidth / GroupDetailsActivity.gridnums - 15;
        imparams.width = GroupDetailsActivity.phonewidth / GroupDetailsActivity.gridnums - 15;
        imparams.setMargins(7, 5, 7, 0);
        imparams.gravity = Gravity.CENTER_HORIZONTAL;
        holder.icon.setLayoutParams(imparams);


        // Name height is a third of the column width with integer division: 1080 / 5 / 3 = 72.
        tvparams.height = GroupDetailsActivity.phonewidth / GroupDetailsActivity.gridnums / 3;
        tvparams.setMargins(7, 0, 7, 0);
        holder.name.setLayoutParams(tvparams);


        // Owner comparison on every bind. getGroup must return a group for groupid and getHx_id
        // must be non-null, or this line throws.
        if (mItems.get(position).getHx_id().equals(EMGroupManager.getInstance().getGroup(groupid).getOwner())) {
            holder.name.setTextColor(context.getResources().getColor(R.color.tab_red));
            holder.name.setText("群主" + "   " + mItems.get(position).getUsername());
            holder.del.setVisibility(View.INVISIBLE);
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.text_gray3));
            holder.name.setText(mItems.get(position).getUsername());
            holder.del.setVisibility(View.VISIBLE);
        }
        // Runs after the owner check so it can override the delete visibility set above. The add
        // tile's name text still comes from its list entry.
        if ((getItemCount() - 1) == position) {
            // Cancels a pending avatar load so that a recycled tile keeps the add icon.
            Glide.clear(holder.icon);
            holder.icon.setBackgroundResource(0);
            holder.icon.setImageResource(R.drawable.share_add_icon);
            holder.del.setVisibility(View.INVISIBLE);

        } else {
            Glide.with(context)
                    .load(mItems.get(position).getAvatar())
                    .placeholder(R.drawable.default_icon_170)
                    .error(R.drawable.default_icon_170)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.icon);

        }
        holder.icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The last position opens GroupPickContactsActivity; every other position opens
                // the member's profile by uid.
                if ((getItemCount() - 1) == position) {
                    context.startActivity(new Intent(context, GroupPickContactsActivity.class));
                } else {
                    Intent it = new Intent(context, WishUserInfoActivity.class);
                    it.putExtra("wish_user_id", mItems.get(position).getUid());
                    context.startActivity(it);
                }
            }
        });

        holder.del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posts before removing so that the event carries the removed member.
                // notifyDataSetChanged then rebinds every row, which refreshes the positions
                // captured by the listeners.
                eventbus.post(new EventBusBean<GroupMemberInfo>(mItems.get(position), "groupmember_del"));

                mItems.remove(position);
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Binds the ids of em_row_groupmember once per inflated row, so binding only sets content and
     * listeners.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView icon;
        private ImageButton del;
        private FrameLayout page_fl;


        public ItemViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.group_member_name);
            icon = (ImageView) itemView.findViewById(R.id.group_member_icon);
            del = (ImageButton) itemView.findViewById(R.id.group_member_del);
            page_fl = (FrameLayout) itemView.findViewById(R.id.group_member_fl);

        }
    }
}
