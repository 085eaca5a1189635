/*
 * Renders friend-request and group notifications as list rows and lets the user accept or refuse
 * pending ones. getView first branches on whether the message carries a group id and then on its
 * status, setting the avatar, name, reason text, second message line, status label and
 * agree/refuse row. The agree and refuse buttons call acceptInvitation or refuseInvitation. Each
 * shows a progress dialog and calls the chat SDK on a worker thread, then sets the message status
 * to AGREED or REFUSED, stores it through HxMobModel and, on the UI thread, replaces the button
 * row with a disabled label. The group list and the current user id are loaded once in the
 * constructor and shared by all rows.
 */
package com.taldavex.yungou.views.hxview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.hxmob.HxGroupInfo;
import com.taldavex.yungou.bean.hxmob.InviteMessage;
import com.taldavex.yungou.engin.HxMobModel;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请与通知消息的adapter
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

    /**
     * Used for inflating, resources, dialogs and toasts; accept/refuse cast it to Activity to
     * reach runOnUiThread, so it must be an Activity.
     */
    private Context context;

    /**
     * Current user's id, compared with a group's owner to tell groups the user created from groups
     * they were invited to.
     */
    private String userhxid;

    /**
     * Snapshot of the user's groups, assigned only in the constructor; the BEINVITEED group branch
     * searches it on every bind.
     */
    private ArrayList<HxGroupInfo> groups;

    public NewFriendsMsgAdapter(Context context, int textViewResourceId,
            List<InviteMessage> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;

        // Both values come from the HxMobModel singleton at construction time, before any row is
        // drawn.
        groups = HxMobModel.getInstance(context).getMyGroups();
        userhxid = HxMobModel.getInstance(context).getCurrentUsernName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // View holder pattern: child views are looked up once per inflated row and cached in the
        // tag; recycled rows keep earlier text and visibility, so each branch below must reset
        // what it relies on.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.em_row_invite_msg, null);
            holder.avator = (ImageView) convertView.findViewById(R.id.avatar);
            holder.reason = (TextView) convertView.findViewById(R.id.message);
            holder.message2 = (TextView) convertView.findViewById(R.id.message2);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.status = (Button) convertView.findViewById(R.id.user_state);
            holder.btnll = (LinearLayout) convertView.findViewById(R.id.user_btnll);
            holder.agree = (Button) convertView.findViewById(R.id.user_areee);
            holder.refuse = (Button) convertView.findViewById(R.id.user_refuse);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String strAdd = context.getResources().getString(R.string.Has_agreed_to_your_friend_request);
        String strAgree = context.getResources().getString(R.string.agree);
        String strInvite = context.getResources().getString(R.string.Request_to_add_you_as_a_friend);
        String strApply = context.getResources().getString(R.string.Apply_to_the_group_of);
        String strAccept = context.getResources().getString(R.string.Has_agreed_to);
        String strRefuse = context.getResources().getString(R.string.Has_refused_to);

        // Cleared up front because several branches never set message2 and a recycled row would
        // otherwise show the previous message's text.
        holder.message2.setText("");

        // A null item skips all binding, leaving the row's recycled contents except the cleared
        // message2.
        final InviteMessage msg = getItem(position);
        if (msg != null) {

            // 显示验证消息
            if (msg.getGroupId() != null) { // 显示群聊提醒消息
                // A non-null group id marks a group notification; a null id marks a friend
                // notification, the same test accept/refuse use to pick the SDK call.
                holder.avator.setImageResource(R.drawable.ease_groups_icon);

                // Both action areas start hidden; only the BEAPPLYED and handled-state branches
                // below show one again.
                holder.btnll.setVisibility(View.GONE);
                holder.status.setVisibility(View.GONE);
                holder.name.setText(msg.getFromname());
                if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
                    holder.btnll.setVisibility(View.GONE);
                    holder.status.setVisibility(View.GONE);
                    holder.reason.setText("邀请您加入了他的群组");
                    holder.message2.setText("");
                    // Linear search for the message's group; at the first id match the loop stops,
                    // and if the current user owns that group the row becomes a "you created
                    // group" notice with the user's own nickname. Example: groups [A owned by
                    // someone else, B owned by the user] and a message for B skip A, match B, and
                    // show the creation text; with no match the invite text stays.
                    if (groups != null && groups.size() > 0) {
                        for (int i = 0; i < groups.size(); i++) {
                            HxGroupInfo group = groups.get(i);
                            if (!msg.getGroupId().equals(group.getGroupid()))
                                continue;
                            else {
                                // getOwner() is dereferenced, so a matched group must have a
                                // non-null owner.
                                if (group.getOwner().equals(userhxid)) {
                                    holder.reason.setText("您成功创建了群组：" + msg.getGroupName());
                                    holder.name.setText(HxMobModel.getInstance(context)
                                            .getCurrentUserInfo().getNickname());
                                }
                                break;
                            }
                        }
                    }
                } else if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEAPPLYED) {
                    // Pending request to join one of the user's groups: show agree/refuse and put
                    // the group name and applicant's reason in the second line.
                    holder.status.setVisibility(View.GONE);
                    holder.btnll.setVisibility(View.VISIBLE);
                    holder.reason.setText("");
                    holder.message2.setText("申请加入您的群组（" + msg.getGroupName() + "）：" + msg.getReason());
                    // Re-enabled explicitly because a recycled row may carry buttons from an
                    // earlier state.
                    holder.agree.setEnabled(true);
                    holder.refuse.setEnabled(true);
                    // Name fallback applies only when fromname is empty: use the display name from
                    // EaseUserUtils, and if that is null or empty use getFromname1(); otherwise
                    // the name set above stays.
                    if (TextUtils.isEmpty(msg.getFromname())) {
                        String userName = EaseUserUtils.getUserName(context, msg.getFrom());
                        if (userName == null || TextUtils.isEmpty(userName)) {
                            userName = msg.getFromname1();
                        }
                        holder.name.setText(userName);
                    }
                    // Listeners are replaced on every bind so a recycled row acts on the message
                    // now shown; they hand over this row's status button and button row so the
                    // result updates the same views.
                    holder.agree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            acceptInvitation(holder.status, holder.btnll, msg);
                        }
                    });

                    holder.refuse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refuseInvitation(holder.status, holder.btnll, msg);
                        }
                    });
                } else if (msg.getStatus() == InviteMessage.InviteMesageStatus.AGREED) {
                    // Already-approved state: a flat, disabled label replaces the buttons,
                    // matching what acceptInvitation sets, so the row looks the same after
                    // rebinding.
                    holder.btnll.setVisibility(View.GONE);
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText(strAccept);
                    holder.status.setBackgroundDrawable(null);
                    holder.status.setEnabled(false);
                } else if (msg.getStatus() == InviteMessage.InviteMesageStatus.REFUSED) {
                    // Already-refused state, drawn the same way as AGREED but with the refused
                    // text.
                    holder.btnll.setVisibility(View.GONE);
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText(strRefuse);
                    holder.status.setBackgroundDrawable(null);
                    holder.status.setEnabled(false);
                } else if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEAGREED) {
                    // 别人同意你的入群邀请
                    holder.btnll.setVisibility(View.GONE);
                    holder.status.setVisibility(View.GONE);
                    // The reason text comes from the message itself; the name is resolved through
                    // EaseUserUtils only when fromname is empty.
                    holder.reason.setText(msg.getReason());
                    holder.message2.setText("");
                    if (TextUtils.isEmpty(msg.getFromname())) {
                        holder.name.setText(EaseUserUtils.getUserName(context, msg.getFrom()));
                    }
                } else if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEREFUSED) {
                    // 别人拒绝你的入群邀请
                    holder.btnll.setVisibility(View.GONE);
                    holder.status.setVisibility(View.GONE);
                    holder.reason.setText(msg.getReason());
                    holder.message2.setText("");
                    if (TextUtils.isEmpty(msg.getFromname())) {
                        holder.name.setText(EaseUserUtils.getUserName(context, msg.getFrom()));
                    }
                } else if (msg.getStatus() == InviteMessage.InviteMesageStatus.EXITED) {
                    // 被移除群
                    holder.btnll.setVisibility(View.GONE);
                    holder.status.setVisibility(View.GONE);
                    // Removal and dissolution notices build their text from the group name alone
                    // and show no actions.
                    holder.reason.setText("您被移除群组：" + msg.getGroupName());
                    holder.message2.setText("");
                } else if (msg.getStatus() == InviteMessage.InviteMesageStatus.EXIT) {
                    // 群组已解散
                    holder.btnll.setVisibility(View.GONE);
                    holder.status.setVisibility(View.GONE);
                    holder.reason.setText("您的群组：" + msg.getGroupName() + "已解散");
                    holder.message2.setText("");
                }
            } else { // 显示好友申请消息
                // Friend-message defaults: reason and sender name come from the message, then each
                // status below overrides what differs.
                holder.avator.setImageResource(R.drawable.em_default_avatar);
                holder.reason.setText(msg.getReason());
                holder.message2.setText("");
                holder.name.setText(msg.getFromname());
                if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEAGREED) {
                    // 显示对方同意加好友
                    holder.status.setVisibility(View.INVISIBLE);
                    holder.btnll.setVisibility(View.INVISIBLE);
                    
                    holder.reason.setText(strAdd);
                    if (TextUtils.isEmpty(msg.getFromname())) {
                        holder.name.setText(EaseUserUtils.getUserName(context, msg.getFrom()));
                    } 

                } else if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEREFUSED) {
                    // 显示对方拒绝加好友
                    holder.status.setVisibility(View.INVISIBLE);
                    holder.btnll.setVisibility(View.INVISIBLE);
                    
                    holder.reason.setText("拒绝了您的好友请求");
                    if (TextUtils.isEmpty(msg.getFromname())) {
                        holder.name.setText(EaseUserUtils.getUserName(context, msg.getFrom()));
                    }
                } else if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {// 对方发来好友邀请
                    // Incoming friend request: shows agree/refuse and moves the reason into
                    // message2 prefixed by the invite string, e.g. "<invite text>:hi".
                    holder.status.setVisibility(View.GONE);
                    holder.btnll.setVisibility(View.VISIBLE);

                    holder.agree.setEnabled(true);
                    holder.refuse.setEnabled(true);

                    holder.message2.setText(strInvite + ":" + msg.getReason());
                    holder.reason.setText("");

                    holder.agree.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            acceptInvitation(holder.status, holder.btnll, msg);
                        }
                    });
                    holder.refuse.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            refuseInvitation(holder.status, holder.btnll, msg);
                        }
                    });

                } else if (msg.getStatus() == InviteMessage.InviteMesageStatus.AGREED) {
                    // 自己同意了别人的好友申请
                    holder.btnll.setVisibility(View.GONE);
                    // Handled friend requests reuse the same flat disabled label as the group
                    // branch.
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText(strAccept);
                    holder.status.setBackgroundDrawable(null);
                    holder.status.setEnabled(false);
                } else if (msg.getStatus() == InviteMessage.InviteMesageStatus.REFUSED) {
                    // 自己拒绝了别人的好友申请
                    holder.btnll.setVisibility(View.GONE);
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText(strRefuse);
                    holder.status.setBackgroundDrawable(null);
                    holder.status.setEnabled(false);
                }

            }
        }

        // The same convertView is returned whether freshly inflated or recycled.
        return convertView;
    }

    /**
     * 同意好友请求或者群申请
     */
    private void acceptInvitation(final Button button,final LinearLayout ll, final InviteMessage msg) {
        // The dialog cannot be dismissed by touching outside, so the user waits for the worker
        // thread, which dismisses it on both the success and the failure path.
        final ProgressDialog pd = new ProgressDialog(context);
        String str1 = context.getResources().getString(R.string.Are_agree_with);
        final String str2 = context.getResources().getString(R.string.Has_agreed_to);
        final String str3 = context.getResources().getString(R.string.Agree_with_failure);
        pd.setMessage(str1);
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    // 调用sdk的同意方法
                    if (msg.getGroupId() == null) // 同意好友请求
                        EMChatManager.getInstance().acceptInvitation(msg.getFrom());
                    else { // 同意加群申请
                        // A group id means this is an application to join a group: msg.getFrom()
                        // is the applicant accepted into msg.getGroupId().
                        EMGroupManager.getInstance().acceptApplication(msg.getFrom(),
                                msg.getGroupId());
                    }

                    // Set only after the SDK call returns; if that call throws, the in-memory
                    // status stays pending, and because the change is in the adapter's own item,
                    // later getView calls draw the AGREED branch.
                    msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
                    // 更新db
                    HxMobModel.getInstance(NewFriendsMsgAdapter.this.context).updateMessage(msg.getId(),
                            msg.getStatus());
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            // View changes run on the UI thread; the label takes the place of the
                            // button row the same way getView draws AGREED.
                            pd.dismiss();
                            button.setVisibility(View.VISIBLE);
                            ll.setVisibility(View.GONE);
                            button.setText(str2);
                            button.setBackgroundDrawable(null);
                            button.setEnabled(false);
                        }
                    });

                } catch (final Exception e) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            // Failure path: close the dialog and show the localized failure text
                            // followed by the exception message; the row and status are left as
                            // they were.
                            pd.dismiss();
                            Toast.makeText(context, str3 + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

                }

            }
        }).start();
    }

    /**
     * 拒绝好友请求或者群申请
     */
    private void refuseInvitation(final Button button,final LinearLayout ll, final InviteMessage msg) {
        // Mirrors acceptInvitation with the SDK's refuse/decline calls and REFUSED status; the
        // dialog and failure texts are inline strings here.
        final ProgressDialog pd = new ProgressDialog(context);
        String str1 = "正在拒绝...";
        final String str2 = context.getResources().getString(R.string.Has_refused_to);
        pd.setMessage(str1);
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    // 调用sdk的拒绝方法
                    if (msg.getGroupId() == null) // 拒绝好友请求
                        EMChatManager.getInstance().refuseInvitation(msg.getFrom());
                    else { // 拒绝加群申请
                        // The group decline passes an empty reason string alongside the applicant
                        // and group id.
                        EMGroupManager.getInstance().declineApplication(msg.getFrom(),
                                msg.getGroupId(), "");
                    }
                    // As in accept, status changes only after the SDK call succeeds, then is
                    // written through updateMessage by message id.
                    msg.setStatus(InviteMessage.InviteMesageStatus.REFUSED);
                    // 更新db
                    HxMobModel.getInstance(NewFriendsMsgAdapter.this.context).updateMessage(msg.getId(),
                            msg.getStatus());
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            button.setVisibility(View.VISIBLE);
                            ll.setVisibility(View.GONE);
                            button.setText(str2);
                            button.setBackgroundDrawable(null);
                            button.setEnabled(false);

                        }
                    });

                } catch (final Exception e) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(context, "拒绝失败:" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

                }

            }
        }).start();
    }

    /**
     * Cached child views of one row; status is the handled-state label and btnll holds the agree
     * and refuse buttons.
     */
    private static class ViewHolder {
        ImageView avator;
        TextView name;
        TextView reason;
        TextView message2;
        Button status;
        LinearLayout btnll;
        Button agree;
        Button refuse;
    }

    private void getInfo() {

    }
}
