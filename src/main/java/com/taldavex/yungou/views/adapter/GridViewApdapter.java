/*
 * Fills grid_item cells for Commodity2 goods with an image, phase, title, counts and a percentage
 * bar, and lets the user add one unit of an item to a server-side cart. Tapping the cart icon
 * starts a MyAnsy task that shows a modal wait dialog. In the background it calls
 * Add2CartProtocol.add2cart with the constructor's token and a cart string of the form id:1.
 * Afterwards it dismisses the dialog and toasts either the server's message or a network hint when
 * no result came back.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.Commodity2;
import com.taldavex.yungou.http.protocol.Add2CartProtocol;
import com.taldavex.yungou.views.WWaitDialog;

import java.util.ArrayList;

public class GridViewApdapter extends BaseAdapter {
	private ArrayList<Commodity2> mList;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Passed unchanged into every add-to-cart request made from this adapter.
	 */
	private String token;

	public GridViewApdapter(ArrayList<Commodity2> mList, Context context, String token) {
		this.mList = mList;
		this.context = context;
		this.token = token;
		mInflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		holder.image = (ImageView) convertView.findViewById(R.id.image);
		holder.cart = (ImageView) convertView.findViewById(R.id.add2cart);
		holder.bar = (ProgressBar) convertView.findViewById(R.id.ratio);
		holder.periods = (TextView) convertView.findViewById(R.id.period);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.involvedNum = (TextView) convertView.findViewById(R.id.involvedNum);
		holder.totalNum = (TextView) convertView.findViewById(R.id.totalNum);
		holder.remainNum = (TextView) convertView.findViewById(R.id.raminNum);

		Glide.with(context).load(mList.get(position).getThumbnail()).placeholder(R.drawable.pic).error(R.drawable.pic)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
		holder.periods.setText("第" + mList.get(position).getPhase() + "期");
		holder.name.setText(mList.get(position).getTitle());
		holder.involvedNum.setText(mList.get(position).getJoined());
		holder.totalNum.setText(mList.get(position).getTotal());
		holder.remainNum.setText(mList.get(position).getRemaining());
		holder.cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pairs the item id with quantity 1, e.g. id 42 gives "42:1". A new task is built
				// per tap because an AsyncTask instance can run only once.
				new MyAnsy(mList.get(position).getId() + ":1", token).execute();
			}
		});
		// Example: 30 joined of 120 gives (30/120)*100 = 25.0, shown as 25. The cast truncates, so
		// 1 of 3 shows 33.
		holder.bar.setMax(100);
		int involved = Integer.valueOf(mList.get(position).getJoined());
		int total = Integer.valueOf(mList.get(position).getTotal());
		double ratio = ((double) involved / total) * 100;
		holder.bar.setProgress((int) ratio);

		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		ImageView cart;
		ProgressBar bar;
		TextView periods;
		TextView name;
		TextView involvedNum;
		TextView remainNum;
		TextView totalNum;
	}

	public class MyAnsy extends AsyncTask<Void, Void, com.taldavex.yungou.bean.result.Result> {

		private WWaitDialog waitDialog;
		private Add2CartProtocol protocol;
		private String cart_list;
		private String token;

		public MyAnsy(String cart_list, String token) {
			this.cart_list = cart_list;
			this.token = token;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built on the UI thread and made non-cancelable, so it stays up until onPostExecute
			// dismisses it.
			this.waitDialog = new WWaitDialog(context);
			this.waitDialog.setMessage("正在加载");
			this.waitDialog.setCancelable(false);
			this.waitDialog.show();

		}

		@Override
		protected com.taldavex.yungou.bean.result.Result doInBackground(Void... params) {
			// Runs off the UI thread; a null return is treated below as a network problem.
			protocol = new Add2CartProtocol(context);
			com.taldavex.yungou.bean.result.Result result = protocol.add2cart(token, cart_list);
			return result;
		}

		@Override
		protected void onPostExecute(com.taldavex.yungou.bean.result.Result result) {

			// The dialog is dismissed in both branches before the toast is shown.
			if (result == null) {
				waitDialog.dismiss();
				Toast.makeText(context, "请检查网络连接是否正常", Toast.LENGTH_LONG).show();
			} else {
				waitDialog.dismiss();
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
				result.isStatus();
			}
		}
	}
}
