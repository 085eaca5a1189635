/*
 * Minimal chat screen built on the Easemob SDK. onCreate reads the target id and chat type,
 * registers this activity as a message listener, and loads the stored history in the background
 * into the messages list behind an ArrayAdapter. Sending builds a text message, sends it off the
 * UI thread and adds it to the list only after the send succeeds. Incoming messages are added when
 * they belong to this conversation. The red-packet button opens RedActivity for a result, and the
 * returned amount is sent as a text message carrying a "red" attribute. onDestroy removes the
 * listener and clears the static instance.
 */
package com.taldavex.yungou.activity.hxmob;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.easemob.easeui.domain.EaseUser;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.BaseNoActivity;
import com.taldavex.yungou.engin.HxMobModel;
import com.taldavex.yungou.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天页面：单聊 (userId 为好友环信ID) 或群聊 (chatType 为 2，userId 为群组ID)；单聊可发红包
 */
public class ChatActivity extends BaseNoActivity implements View.OnClickListener, EMMessageListener {
	/**
	 * Points at the most recently created chat screen; only that same instance clears it, in
	 * onDestroy.
	 */
	public static ChatActivity activityInstance = null;
	private static final int REQUEST_CODE_RED = 1;
	private String toChatUsername;
	private boolean isGroup;
	private EditText mEditText;
	private ArrayAdapter<EMMessage> adapter;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityInstance = this;
		setContentView(R.layout.em_activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		// Any value other than 2, including a missing extra (default 1), means a one-to-one chat.
		isGroup = getIntent().getIntExtra("chatType", 1) == 2;
		((TextView) findViewById(R.id.chat_title)).setText(isGroup
				? HxMobModel.getInstance(this).getGroupName(toChatUsername) : nick(toChatUsername));
		mEditText = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.chat_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_red).setOnClickListener(this);
		// 红包只发给好友
		findViewById(R.id.btn_red).setVisibility(isGroup ? View.GONE : View.VISIBLE);

		// Resource id 0 is passed because getView inflates its own row layout; rows are not
		// reused, and every call inflates a new view.
		adapter = new ArrayAdapter<EMMessage>(this, 0, messages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				EMMessage msg = getItem(position);
				// A message counts as sent when its sender equals the logged-in user, and that
				// choice picks the sent or received row layout.
				boolean sent = msg.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
				View v = LayoutInflater.from(getContext()).inflate(sent ? R.layout.ease_row_sent_message : R.layout.ease_row_received_message, parent, false);
				((TextView) v.findViewById(R.id.tv_userid)).setText(sent ? "我" : nick(msg.getFrom()));
				TextView content = (TextView) v.findViewById(R.id.tv_chatcontent);
				content.setText(msg.getText());
				// Messages whose "red" attribute is positive get the red-packet background.
				if (msg.getIntAttribute("red", 0) > 0) {
					content.setBackgroundResource(R.drawable.em_chat_red_selector);
				}
				return v;
			}
		};
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		EMChatManager.getInstance().addMessageListener(this);
		loadMessages();
	}

	/** 好友昵称，没有则为环信ID */
	private String nick(String hxid) {
		Map<String, EaseUser> users = HxMobModel.getInstance(this).getContactMap();
		EaseUser user = users == null ? null : users.get(hxid);
		// Falls back to the id when the contact map is missing, the user is not in it or the nick
		// is empty.
		return user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : hxid;
	}

	private void loadMessages() {
		new AsyncTask<Void, Void, List<EMMessage>>() {
			@Override
			protected List<EMMessage> doInBackground(Void... params) {
				try {
					// Any exception becomes null, which onPostExecute treats as a failed load.
					return EMChatManager.getInstance().loadMessages(toChatUsername, isGroup);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<EMMessage> result) {
				if (result != null) {
					// The contents are replaced in place because the adapter holds this same list
					// object.
					messages.clear();
					messages.addAll(result);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtils.getNormalToast(ChatActivity.this, "加载聊天记录失败！");
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_back:
			finish();
			break;
		case R.id.btn_send:
			String text = mEditText.getText().toString();
			// Whitespace-only input is ignored; otherwise the untrimmed text is sent. The box is
			// cleared before the send result is known.
			if (!TextUtils.isEmpty(text.trim())) {
				mEditText.setText("");
				sendMessage(text, 0);
			}
			break;
		case R.id.btn_red:
			startActivityForResult(new Intent(this, RedActivity.class).putExtra("red_touser", toChatUsername),
					REQUEST_CODE_RED);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_RED && resultCode == RESULT_OK && data != null) {
			// A missing "redMoney" extra gives 0, which sends "[红包] 0洋米" with no red attribute,
			// because red must be positive.
			int money = data.getIntExtra("redMoney", 0);
			sendMessage("[红包] " + money + "洋米", money);
		}
	}

	private void sendMessage(String text, int red) {
		final EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
		message.setChatType(isGroup ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
		// red is 0 for plain text, and then no attribute is set.
		if (red > 0) {
			message.setAttribute("red", red);
		}
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					EMChatManager.getInstance().sendMessage(message);
					return true;
				} catch (Exception e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				// A message that fails to send never appears in the list.
				if (ok) {
					messages.add(message);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtils.getNormalToast(ChatActivity.this, "发送失败，请重试！");
				}
			}
		}.execute();
	}

	@Override
	public void onMessageReceived(EMMessage message) {
		// In a group chat this matches group messages addressed to this group; in a one-to-one
		// chat it matches direct messages from this friend.
		boolean mine = isGroup ? message.getChatType() == EMMessage.ChatType.GroupChat && toChatUsername.equals(message.getTo())
				: message.getChatType() == EMMessage.ChatType.Chat && toChatUsername.equals(message.getFrom());
		if (mine) {
			messages.add(message);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the listener stops SDK callbacks from reaching a destroyed activity.
		EMChatManager.getInstance().removeMessageListener(this);
		if (activityInstance == this) {
			activityInstance = null;
		}
	}
}
