/*
 * Shows the cart items passed in the launching intent, loads the user's two balances and lets the
 * user pay with one of them. onCreate totals the item quantities into sum and builds the
 * "id:count," goods string. Each onResume starts RemainAsyncTask, which sets total and preselects
 * a payment method. The confirm button starts PayAsyncTask only once total covers sum. That task
 * sends goods and the chosen method and, on success, clears the cached cart and closes the screen.
 */
package com.taldavex.yungou.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.Commodity2;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.result.RemainResult;
import com.taldavex.yungou.bean.result.Result;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.fragment.MainFragment_1;
import com.taldavex.yungou.http.protocol.PaymentProtocol;
import com.taldavex.yungou.http.protocol.RemainProtocol;
import com.taldavex.yungou.utils.CommonUtils;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.PaymentsAdapter;
import com.taldavex.yungou.views.utils.ViewUtils;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class Payments extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
	/**
	 * Payment method sent to the server: 1 for the first radio button, 2 for the second. It is set
	 * by the balance load and by the user's radio choice.
	 */
	private int methods = 1;
	private int sum;
	/**
	 * Built once in onCreate as "id:count," pairs. The trailing comma is cut off only when the
	 * order is sent.
	 */
	private StringBuffer goods;
	private RadioGroup rg;
	private RadioButton radio1,radio2;
	private TextView sumTV,remainTv;
	private PaymentsAdapter adapter;
	private ListView list;
	private AppApplication application;
	private double total;
	private Button recharge;
	/**
	 * Stays true only if every item has a nonzero fx_payable. Otherwise the second payment option
	 * is hidden and never preselected.
	 */
	private Boolean payable = true;
	private int purLb = 0;
	private int purFb = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.payments);
		super.showPageTitle(true);
		super.setPageTitle("结算支付");
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		application = (AppApplication)getApplication();
		Button btnOkay = (Button) findViewById(R.id.btn_okay);
		btnOkay.setOnClickListener(this);
		remainTv = (TextView) findViewById(R.id.tv_remain);
		rg = (RadioGroup) findViewById(R.id.radioGroup);
		rg.setOnCheckedChangeListener(this);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		recharge = (Button) findViewById(R.id.recharge_now);
		recharge.setOnClickListener(this);
		@SuppressWarnings("unchecked")
		ArrayList<Commodity2> paymentList = (ArrayList<Commodity2>) getIntent().getSerializableExtra("paylist");
		list = (ListView) findViewById(R.id.list);
		adapter = new PaymentsAdapter(paymentList,this);
		list.setAdapter(adapter);
		ViewUtils.setListViewHeightBasedOnChildren(list);
		sumTV = (TextView) findViewById(R.id.sum);
		sum = 0;
		goods = new StringBuffer();
		ArrayList<Integer> payableList = new ArrayList<Integer>();
		if(paymentList != null && paymentList.size() > 0){
			for(Commodity2 commodity : paymentList){
				sum  += commodity.getPurnum();
				goods.append(commodity.getId()+":"+commodity.getPurnum() + ",");
				// Only the size of payableList is read. One item with fx_payable 0 is enough to
				// clear payable.
				if(commodity.getFx_payable() == 0)
					payableList.add(commodity.getFx_payable());
			}
			if(payableList.size() > 0)
				payable = false;
		}
		sumTV.setText(sum+"缘购币");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so the balance is fetched again after
		// returning from the recharge screen.
		new RemainAsyncTask().execute();
	}

	@Override
	protected void goBack() {
        finish();   //返回上一个界面
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int radioButtonId = group.getCheckedRadioButtonId();
		RadioButton rb = (RadioButton)group.findViewById(radioButtonId);
		// The method is taken from the checked button's label prefix. The labels set after the
		// balance loads begin with these words, so the first button gives 1 and the second gives
		// 2.
		if(rb.getText().toString().startsWith("缘购币"))
			this.methods = 1;
		else 
			this.methods = 2;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.recharge_now:
				Intent intent = null;
				// Without a token the user is sent to log in rather than to recharge.
				String token = application.getToken();
				if(token == null)
					intent = new Intent(this,LoginActivity.class);
				else 
					intent = new Intent(this,Recharge.class);
				startActivity(intent);
				break;
			case R.id.btn_okay:
				// Guards the substring in PayAsyncTask, which would fail on an empty string when
				// it drops the last character.
				if(goods.length() == 0)
					return;
				// total stays 0 until the balance has loaded, so a tap before then with items in
				// the cart only shows this toast.
				if(total<sum){
					Toast.makeText(this, "您的账户余额不足,请充值",Toast.LENGTH_SHORT).show();
					return;
				}
				new PayAsyncTask().execute();
				break;
				
			default:
				break;
		}
		
		
	}
	private class RemainAsyncTask extends AsyncTask<Void, Void, RemainResult>{
		private WWaitDialog waitDialog; 
		private Double lx;
		private Double fx;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog = new WWaitDialog(Payments.this);
			waitDialog.setMessage("正在加载数据");
			waitDialog.setCancelable(false);
			waitDialog.show();
		}
		@Override
		protected RemainResult doInBackground(Void... params) {
			RemainProtocol protocol = new RemainProtocol(Payments.this,application.getToken());
			RemainResult result = protocol.load(Payments.this);
			return result;
		}
		@Override
		protected void onPostExecute(RemainResult result) {
			super.onPostExecute(result);
			if(result!=null){
				lx = Double.parseDouble(result.getData().getLx_balance());
				fx = Double.parseDouble(result.getData().getFx_balance());
				Payments.this.total = lx+fx;
				// Example: sum 30, fx 20 gives method 1, because the second balance cannot cover
				// the order. With fx 50 and payable true, method 2 is chosen.
				if(fx<=0 || fx<sum || !payable){
					Payments.this.methods = 1;
					radio1.setChecked(true);
				}
				else{
					Payments.this.methods = 2;
					radio2.setChecked(true);
				}
				if(total< sum){
					Payments.this.remainTv.setText("账户余额（"+lx+"缘购币|"+fx+"分享币）");
				}else{
					Payments.this.remainTv.setText("账户余额（"+lx+"缘购币|"+fx+"分享币）");
				}
				radio1.setText("缘购币支付（可以支付"+lx+"）缘购币");
				radio2.setText("分享币支付（可以支付"+fx+"）缘购币");
				if(!payable)
					radio2.setVisibility(View.GONE);
			} else{
				if(!CommonUtils.isNetworkConnected(Payments.this)){
					Toast.makeText(Payments.this, "请检查网络连接",Toast.LENGTH_LONG).show();
				}
			}
			// Dismissed on both the success and failure paths so the non-cancelable dialog never
			// stays up.
			waitDialog.dismiss();
			
		}
		
	}
	private class PayAsyncTask extends AsyncTask<Void, Void, Result>{
        private WWaitDialog waitDialog; 
        
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog = new WWaitDialog(Payments.this);
			waitDialog.setMessage("正在加载数据");
			waitDialog.setCancelable(false);
			waitDialog.show();
		}
		@Override
		protected Result doInBackground(Void... params) {
			PaymentProtocol protocol = new PaymentProtocol(Payments.this);
			// Drops the trailing comma, e.g. "5:2,7:1," becomes "5:2,7:1".
			return protocol.pay(application.getToken(),goods.toString().substring(0, goods.length()-1),String.valueOf(methods));
		}
		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if(result != null){
				Toast.makeText(Payments.this, result.getMessage(), Toast.LENGTH_LONG).show();
				// A status of 1 counts as success. The cached cart is emptied, listeners are told
				// to refresh the cart, the main fragment is flagged to reload, and the screen
				// closes. Any other status only shows the server message.
				if(result.isStatus() == 1){
					if(ConstantCache.goodsPurList != null)
						ConstantCache.goodsPurList.clear();
					ConstantCache.clearGoodsPurList(Payments.this);
					EventBus.getDefault().post(new EventBusBean<List<Commodity2>>(null, "cart_goods_refresh"));
					MainFragment_1.isrefresh = true;
					finish();
				}
			}else{
				if(!CommonUtils.isNetworkConnected(Payments.this)){
					Toast.makeText(Payments.this, "请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
			waitDialog.dismiss();
		}
	}

}
