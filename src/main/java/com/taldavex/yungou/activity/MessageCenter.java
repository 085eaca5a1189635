/*
 * One activity with two modes, chosen by the "type" extra. Without it, the page shows six category
 * rows, and a click on one restarts this activity with type "1" to "6". With it, ListTask fetches
 * that category using the stored token, replaces the messages field and calls refresh(). A long
 * press asks for confirmation and then deletes the message on the server, removing it locally only
 * if the server succeeds. The adapter reads the messages field directly, so any change to that
 * list must be followed by refresh().
 */
package com.taldavex.yungou.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.Message;
import com.taldavex.yungou.bean.result.MessageListResult;
import com.taldavex.yungou.bean.result.Result;
import com.taldavex.yungou.http.protocol.DeleteMessageProtocol;
import com.taldavex.yungou.http.protocol.MessageListProtocol;
import com.taldavex.yungou.views.CommonAlertDialog;
import com.taldavex.yungou.views.WWaitDialog;

import java.util.ArrayList;

/**
 * 消息中心：六类消息；带 "type" 打开时显示该类的消息列表，长按删除一条
 */
public class MessageCenter extends BaseActivity implements View.OnClickListener {
	/**
	 * ROWS and TITLES are parallel: index i is category i+1, so both must keep the same length and
	 * order.
	 */
	private static final int[] ROWS = { R.id.rl_bill, R.id.rl_winner, R.id.rl_consume, R.id.rl_hongbao, R.id.rl_wish, R.id.rl_refund };
	private static final String[] TITLES = { "订单消息", "中奖消息", "消费消息", "红包消息", "许愿消息", "退款消息" };
	private AppApplication application;
	private ArrayList<Message> messages = new ArrayList<Message>();
	private MessageAdapter adapter;
	private View empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.showPageTitle(true);
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		application = (AppApplication) getApplication();
		String type = getIntent().getStringExtra("type");
		if (type == null) {
			super.addView(R.layout.message_center);
			super.setPageTitle("消息中心");
			for (int id : ROWS) {
				findViewById(id).setOnClickListener(this);
			}
			// Category mode stops here, so empty and adapter stay null; refresh() is only reached
			// in list mode.
			return;
		}
		super.addView(R.layout.message_detail);
		// type is 1-based, so "2" selects TITLES[1]; a non-numeric or out-of-range value throws
		// here.
		super.setPageTitle(TITLES[Integer.parseInt(type) - 1]);
		empty = findViewById(R.id.icon_no_message);
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new CommonAlertDialog.Builder(MessageCenter.this)
						.setMessage("确定删除该消息？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// position is captured when the dialog opens and used when the
								// user confirms.
								delete(messages.get(position));
							}
						}).create().show();
				return true;
			}
		});
		new ListTask(type).execute();
	}

	@Override
	public void onClick(View v) {
		// Finds the index of the clicked row, and row i opens the list for type i+1.
		for (int i = 0; i < ROWS.length; i++) {
			if (v.getId() == ROWS[i]) {
				Intent intent = new Intent(this, MessageCenter.class);
				intent.putExtra("type", String.valueOf(i + 1));
				startActivity(intent);
			}
		}
	}

	/** 加载一类消息 */
	class ListTask extends AsyncTask<Void, Void, MessageListResult> {
		private String type;
		private WWaitDialog waitDialog;

		ListTask(String type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			waitDialog = new WWaitDialog(MessageCenter.this);
			waitDialog.setMessage("正在加载");
			waitDialog.show();
		}

		@Override
		protected MessageListResult doInBackground(Void... params) {
			return new MessageListProtocol(MessageCenter.this, application.getToken(), type).load(MessageCenter.this);
		}

		@Override
		protected void onPostExecute(MessageListResult result) {
			waitDialog.dismiss();
			// Every failure keeps the previous list, which starts empty, and refresh() still runs
			// so the empty icon can show.
			if (result == null) {
				Toast.makeText(MessageCenter.this, "请检查网络连接是否正常", Toast.LENGTH_LONG).show();
			} else if (result.isStatus() != 1) {
				Toast.makeText(MessageCenter.this, result.getMessage(), Toast.LENGTH_LONG).show();
			} else if (result.getData() != null) {
				// The list object itself is replaced; the adapter sees the new one because it
				// reads the field on each call.
				messages = result.getData();
			}
			refresh();
		}
	}

	/** 删除一条消息：range 为消息 id */
	private void delete(final Message message) {
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				return new DeleteMessageProtocol(MessageCenter.this, message.getId(), application.getToken()).load(MessageCenter.this);
			}

			@Override
			protected void onPostExecute(Result result) {
				if (result == null) {
					Toast.makeText(MessageCenter.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(MessageCenter.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				if (result.isStatus() == 1) {
					// Removes the Message that was passed to delete(), located through equals().
					messages.remove(message);
					refresh();
				}
			}
		}.execute();
	}

	private void refresh() {
		// The empty-state icon shows when there are no messages and hides otherwise.
		empty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	class MessageAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		MessageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated without a parent; rows are reused through convertView.
				convertView = inflater.inflate(R.layout.message_detail_item, null);
			}
			Message m = messages.get(position);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(m.getTitle());
			// Read messages are drawn in grey and unread ones in a darker colour.
			title.setTextColor(m.isRead() ? 0xFF888888 : 0xFF333333);
			((TextView) convertView.findViewById(R.id.time2)).setText(m.getTime());
			((TextView) convertView.findViewById(R.id.content)).setText(m.getContent());
			return convertView;
		}
	}

	@Override
	protected void goBack() {
		finish();
	}
}
