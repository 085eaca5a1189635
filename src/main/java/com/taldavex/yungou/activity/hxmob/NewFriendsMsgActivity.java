/*
 * Lists the stored invite and notification messages from the chat model, then marks them all read
 * through the model.
 */
package com.taldavex.yungou.activity.hxmob;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.BaseNoActivity;
import com.taldavex.yungou.bean.hxmob.InviteMessage;
import com.taldavex.yungou.engin.HxMobModel;
import com.taldavex.yungou.views.hxview.NewFriendsMsgAdapter;

import java.util.ArrayList;

/**
 * 申请与通知：好友申请、入群申请及群组通知；打开即标为已读
 */
public class NewFriendsMsgActivity extends BaseNoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_new_friends_msg);
		ArrayList<InviteMessage> invites = HxMobModel.getInstance(this).getInvites();
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new NewFriendsMsgAdapter(this, 1, invites != null ? invites : new ArrayList<InviteMessage>()));
		// Marked read only after the adapter has been built from the list; MainActivity reads the
		// unread count again in onResume.
		HxMobModel.getInstance(this).setUnreadInvites("all");
	}

	public void back(View v) {
		finish();
	}
}
