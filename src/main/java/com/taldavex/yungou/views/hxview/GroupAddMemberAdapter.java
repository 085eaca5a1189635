/*
 * Binds a grid of group members, given as id strings, to em_row_groupmember tiles; the entry
 * "addbtn" marks the add tile. For each id, onBindViewHolder looks up the matching contact in
 * HxMobModel's contact list and stores it as a tag on the icon. The icon's click listener later
 * reads that tag to open the member's profile, or opens the contact picker on the last position.
 * Delete taps do not change the list here; they are posted on the supplied EventBus with the id
 * and the tag "groupaddmember_del". Tile sizes come from the static phonewidth and gridnums fields
 * on GroupDetailsActivity.
 */
package com.taldavex.yungou.views.hxview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import com.taldavex.yungou.activity.hxmob.GroupCeateAddContactsActivity;
import com.taldavex.yungou.activity.hxmob.GroupDetailsActivity;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.hxmob.HxUserInfo;
import com.taldavex.yungou.engin.HxMobModel;
import com.ypy.eventbus.EventBus;

import java.util.List;

public class GroupAddMemberAdapter extends RecyclerView.Adapter<GroupAddMemberAdapter.ItemViewHolder> {
    private Context context;

    private EventBus eventbus;
    private LayoutInflater mInflater;
    HxUserInfo member = null;

    /**
     * Member ids as strings; an entry equal to "addbtn" is drawn as the add tile instead of a
     * member.
     */
    private List<String> mItems;

    /**
     * One instance of each is shared by every bound row: each bind rewrites its height and margins
     * and then applies it.
     */
    private LinearLayout.LayoutParams tvparams;
    private FrameLayout.LayoutParams imparams;


    public GroupAddMemberAdapter(Context context, List<String> mItems, EventBus eventbus) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mItems = mItems;
        this.eventbus = eventbus;

        tvparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public List<String> getmItems() {
        return mItems;
    }

    /**
     * Replaces the held list with the given instance and redraws all rows; getmItems returns that
     * same instance.
     */
    public void setmItems(List<String> mItems) {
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
        // Icon height is the column width minus 20 px; for example, phonewidth 1080 and gridnums 4
        // give 1080 / 4 - 20 = 250.
        imparams.height = GroupDetailsActivity.phonewidth / GroupDetailsActivity.gridnums - 20;
        imparams.setMargins(10, 5, 10, 0);
        holder.icon.setLayoutParams(imparams);

        // Name height uses integer division twice: 1080 / 4 / 4 = 67.
        tvparams.height = GroupDetailsActivity.phonewidth / GroupDetailsActivity.gridnums / 4;
        tvparams.setMargins(10, 0, 10, 0);
        holder.name.setLayoutParams(tvparams);


        if ("addbtn".equals(mItems.get(position))) {
            // Cancels any avatar load still pending for this recycled view, so it cannot replace
            // the add icon afterwards.
            Glide.clear(holder.icon);
            holder.icon.setBackgroundResource(0);
            holder.icon.setImageResource(R.drawable.share_add_icon);
            holder.del.setVisibility(View.INVISIBLE);

            holder.name.setTextColor(context.getResources().getColor(R.color.text_gray3));
            holder.name.setText("点击添加");

        } else {
            // Linear search over the contact list. The loop does not stop on a hit, so if several
            // contacts share the id the last one wins. A null or empty list leaves member null.
            HxUserInfo member = null;
            List<HxUserInfo> users = HxMobModel.getInstance(context).getMyContactList();
            if (users != null && users.size() > 0) {
                for (int i = 0; i < users.size(); i++) {
                    if (mItems.get(position).equals(users.get(i).getHx_id())) {
                        member = users.get(i);

                    }
                }

            }
            // The icon's click listener reads this tag back, so it is set on every bind, even to
            // null, and a recycled view never keeps a previous row's member.
            holder.icon.setTag(R.id.group_member_icon, member);

            if (member != null) {
                // An id equal to the current user's name gets the red 群主 label and no delete
                // button.
                if (mItems.get(position).equals(HxMobModel.getInstance(context).getCurrentUsernName())) {

                    holder.name.setTextColor(context.getResources().getColor(R.color.tab_red));
                    holder.name.setText("群主" + "   " + member.getUsername());
                    holder.del.setVisibility(View.INVISIBLE);
                } else {
                    holder.name.setTextColor(context.getResources().getColor(R.color.text_gray3));
                    holder.name.setText(member.getUsername());
                    holder.del.setVisibility(View.VISIBLE);
                }
                if ("addbtn".equals(mItems.get(position))) {
                    holder.icon.setBackgroundResource(0);
                    holder.icon.setImageResource(R.drawable.share_add_icon);
                    holder.del.setVisibility(View.INVISIBLE);

                } else {
                    Glide.with(context)
                            .load(member.getAvatar())
                            .placeholder(R.drawable.default_icon_170)
                            .error(R.drawable.default_icon_170)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.icon);

                }
            } else {
                // No matching contact: show the default icon and the raw id as the name, and keep
                // the delete button.
                Glide.clear(holder.icon);
                holder.icon.setImageResource(R.drawable.default_icon_170);
                holder.name.setTextColor(context.getResources().getColor(R.color.text_gray3));
                holder.name.setText(mItems.get(position));
                holder.del.setVisibility(View.VISIBLE);
            }

        }

        holder.icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. The last position opens the contact
                // picker. Any other opens the tagged member's profile by uid, and nothing happens
                // when no contact matched.
                if ((getItemCount() - 1) == position) {
                    context.startActivity(new Intent(context, GroupCeateAddContactsActivity.class));
                } else {
                    HxUserInfo member = (HxUserInfo) v.getTag(R.id.group_member_icon);
                    if (member != null) {

                        Intent it = new Intent(context, WishUserInfoActivity.class);
                        it.putExtra("wish_user_id", member.getUid());
                        context.startActivity(it);
                    }
                }
            }
        });

        holder.del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only announces the deletion with the id and the tag "groupaddmember_del"; mItems
                // is left unchanged here.
                eventbus.post(new EventBusBean<String>(mItems.get(position), "groupaddmember_del"));


            }
        });
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Looks up the child views once per inflated row, so binding only sets their content and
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
