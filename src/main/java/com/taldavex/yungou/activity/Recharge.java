/*
 * Top-up screen. A grid offers six fixed amounts, with the first one preselected. Three rows pick
 * a payment channel, kept in the channel field ("wx" by default) and marked with selected or
 * normal dots. The recharge button runs RechargeTask, which asks the server to create an order for
 * that amount and channel using the stored token. It then hands the order number, amount and
 * notify address to PayClient.pay. The wait dialog stays up until the payment callback reports
 * back, and a successful payment closes the screen.
 */
package com.taldavex.yungou.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.RechargeResult;
import com.taldavex.yungou.http.protocol.RechargeProtocol;
import com.taldavex.yungou.views.WWaitDialog;

import paychannel.PayClient;

/**
 * 充值: 选金额与支付渠道, 服务器下单后交支付渠道付款, 付款成功由渠道通知服务器入账缘购币
 */
public class Recharge extends BaseActivity implements View.OnClickListener {
	/**
	 * Amounts in yuan. The grid position indexes this array, and each amount is shown as the same
	 * number of coins.
	 */
	private static final int[] MONEYS = { 10, 20, 50, 100, 200, 500 };
	private GridView grid;
	private ImageView dotJd, dotWx, dotAli;
	private String channel = "wx";
	private AppApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.recharge);
		super.showPageTitle(true);
		super.setPageTitle("充值");
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		application = (AppApplication) getApplication();
		grid = (GridView) findViewById(R.id.recharge_grid);
		grid.setAdapter(new MoneyAdapter());
		// Preselects position 0, which is 10. This only takes effect if the grid's choice mode,
		// set in the layout, allows items to be checked.
		grid.setItemChecked(0, true);
		dotJd = (ImageView) findViewById(R.id.dot_jd);
		dotWx = (ImageView) findViewById(R.id.dot_wx);
		dotAli = (ImageView) findViewById(R.id.dot_ali);
		findViewById(R.id.pay_jd).setOnClickListener(this);
		findViewById(R.id.pay_wx).setOnClickListener(this);
		findViewById(R.id.pay_ali).setOnClickListener(this);
		findViewById(R.id.btn_recharge).setOnClickListener(this);
		showChannel();
	}

	@Override
	protected void goBack() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_jd:
			channel = "jd";
			showChannel();
			break;
		case R.id.pay_wx:
			channel = "wx";
			showChannel();
			break;
		case R.id.pay_ali:
			channel = "ali";
			showChannel();
			break;
		case R.id.btn_recharge:
			// INVALID_POSITION means no grid item is checked.
			if (grid.getCheckedItemPosition() == AdapterView.INVALID_POSITION) {
				Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
			} else {
				// For example, the third cell sends "50".
				new RechargeTask(String.valueOf(MONEYS[grid.getCheckedItemPosition()])).execute();
			}
			break;
		}
	}

	private void showChannel() {
		dotJd.setImageResource("jd".equals(channel) ? R.drawable.dot_selected : R.drawable.dot_normal);
		dotWx.setImageResource("wx".equals(channel) ? R.drawable.dot_selected : R.drawable.dot_normal);
		dotAli.setImageResource("ali".equals(channel) ? R.drawable.dot_selected : R.drawable.dot_normal);
	}

	private class MoneyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return MONEYS.length;
		}

		@Override
		public Object getItem(int position) {
			return MONEYS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.recharge_grid_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.text_value)).setText(MONEYS[position] + "元");
			((TextView) convertView.findViewById(R.id.text_value2)).setText(MONEYS[position] + "缘购币");
			return convertView;
		}
	}

	private class RechargeTask extends AsyncTask<Void, Void, RechargeResult> {
		private String money;
		private WWaitDialog waitDialog;

		RechargeTask(String money) {
			this.money = money;
		}

		@Override
		protected void onPreExecute() {
			waitDialog = new WWaitDialog(Recharge.this);
			waitDialog.setMessage("正在提交");
			waitDialog.setCancelable(false);
			waitDialog.show();
		}

		@Override
		protected RechargeResult doInBackground(Void... params) {
			// channel is read on the background thread when the task runs, not when the button was
			// pressed.
			return new RechargeProtocol(Recharge.this).recharge(application.getToken(), money, channel);
		}

		@Override
		protected void onPostExecute(RechargeResult result) {
			// Both failure paths dismiss the dialog here; on success it is dismissed only inside
			// the payment callback.
			if (result == null) {
				waitDialog.dismiss();
				Toast.makeText(Recharge.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
			} else if (result.isStatus() != 1 || result.getData() == null) {
				waitDialog.dismiss();
				Toast.makeText(Recharge.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				RechargeResult.Order order = result.getData();
				// The amount charged is the money value from the server's order, not the local
				// money string; paid is the channel's result as reported to the app.
				PayClient.pay(channel, order.getOrder_no(), order.getMoney(), order.getNotify_url(), new PayClient.Callback() {
					@Override
					public void onPayResult(boolean paid) {
						waitDialog.dismiss();
						if (paid) {
							Toast.makeText(Recharge.this, "充值成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							// The screen stays open so the user can try again.
							Toast.makeText(Recharge.this, "支付未完成，充值未到账", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}
}
