/*
 * Lists help entries that expand and collapse when tapped. onCreate starts HelpAsyncTask, which
 * shows a wait dialog and loads a HelpResult through HelpProtocol in the background. On status 1
 * it binds a HelpListAdapter and registers this activity as the row click listener. Each tap shows
 * or hides the tapped row's content view and swaps its arrow icon.
 */
package com.taldavex.yungou.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.HelpResult;
import com.taldavex.yungou.http.protocol.HelpProtocol;
import com.taldavex.yungou.utils.CommonUtils;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.HelpListAdapter;

public class Help extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView helpList;
	private HelpListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.help);
		super.showPageTitle(true);
		super.setPageTitle("帮助说明");
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		helpList = (ListView) findViewById(R.id.help_list);
		// The list gets no adapter and no click listener until the task succeeds.
		new HelpAsyncTask().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both views are looked up inside the tapped row, so a tap changes only that row.
		final View content = view.findViewById(R.id.content);
		final ImageView arrow = (ImageView) view.findViewById(R.id.up);
		// A collapsed row expands, an expanded one collapses.
		if (content.getVisibility() != View.VISIBLE) {
			content.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.icon_down);
		} else {
			content.setVisibility(View.GONE);
			arrow.setImageResource(R.drawable.icon_up);
		}
	}

	@Override
	protected void goBack() {
		// Closes the activity directly, without calling the base goBack.
		finish();
	}

	class HelpAsyncTask extends AsyncTask<Void, Void, HelpResult> {
		private WWaitDialog waitDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog = new WWaitDialog(Help.this);
			waitDialog.setMessage("正在加载");
			waitDialog.setCancelable(false);
			waitDialog.show();
		}

		@Override
		protected HelpResult doInBackground(Void... params) {
			HelpProtocol bannerProtocol = new HelpProtocol(Help.this);
			HelpResult helpResult = bannerProtocol.load(Help.this);
			return helpResult;
		}

		@Override
		protected void onPostExecute(HelpResult result) {

			super.onPostExecute(result);
			// A non-null result with a status other than 1 leaves the list empty and shows no
			// message.
			if (result != null) {
				if (result.isStatus() == 1) {
					adapter = new HelpListAdapter(Help.this, result.getData());
					helpList.setAdapter(adapter);
					helpList.setOnItemClickListener(Help.this);
				}
			} else {
				// The toast appears only when the device has no network; a null result while
				// connected shows nothing.
				if (!CommonUtils.isNetworkConnected(Help.this)) {
					Toast.makeText(Help.this, "请检查网络连接", Toast.LENGTH_LONG)
							.show();
				}
			}
			// The dialog is dismissed on every path, because this line runs after both branches.
			waitDialog.dismiss();
		}
	}
}
