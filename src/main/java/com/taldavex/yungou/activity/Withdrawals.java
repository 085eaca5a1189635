/*
 * Lets the logged-in user withdraw balance to a bank account. On create, if a token exists and the
 * device is online, it shows a wait dialog and sends two Volley GET requests: one loads the
 * balance into tv_balance and remain, and the other fills the bank number, bank name and holder
 * fields. Pressing commit checks the typed amount against remain. If the card fields are filled,
 * an AsyncTask then calls WithdrawalsProtocol.pay with the token, the amount and the shown card
 * data, and the page closes when the result status is 1.
 */
package com.taldavex.yungou.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.Result;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.http.protocol.WithdrawalsProtocol;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现页面
 */
public class Withdrawals extends BaseActivity implements View.OnClickListener {
	
	private AppApplication application;
	private RequestNetQueue qnq;
	private WWaitDialog waitDialog;
	
	private EditText money;
	private TextView card_id;
	private TextView card_name;
	private TextView name;
	private TextView tv_balance;
	
	/**
	 * The balance parsed from the balance response. It stays 0 until that response arrives or when
	 * parsing fails, and while it is 0 every non-empty amount is rejected.
	 */
	private float remain = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.withdrawals);
		super.showPageTitle(true);
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		super.setPageTitle("提现");
		
		qnq = RequestNetQueue.getQueenInstance();
		application = ((AppApplication) getApplication());
		
		money = (EditText) findViewById(R.id.money);
		card_id = (TextView) findViewById(R.id.card_id);
		card_name = (TextView) findViewById(R.id.card_name);
		name = (TextView) findViewById(R.id.name);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		
		// This dialog is created once and shown before both account requests, but only the
		// bank-info callbacks dismiss it.
		waitDialog = new WWaitDialog(this);
		waitDialog.setMessage("正在加载");
		waitDialog.setCancelable(false);
		
		if(application.getCurrentUser() != null){//当前登录用户
			// The initial text comes from the cached user data and is replaced once the balance
			// response succeeds.
			tv_balance.setText(String.format("您的乐享币余额为：%s享币",application.getCurrentUser().getData().getZx_balance()));
		}
		
		findViewById(R.id.commit).setOnClickListener(this);
		
		// Without a token or a network connection no request is sent, so the card fields stay
		// blank and remain stays 0.
		if(TextUtils.isEmpty(application.getToken()) || !PhoneDeviceData.isConnNET(Withdrawals.this)){
			return;
		}else{
			if(waitDialog != null){
				waitDialog.show();
			}
			
			//请求余额及银行卡账户信息
			getAcountInfoV();
			getAcountInfo();
		}
		
	}
	
	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// All inputs are read on the UI thread into finals, so the background task works on a
		// fixed snapshot.
		final String token = application.getToken();
		final String cash = money.getText().toString().trim();
		final String id = card_id.getText().toString().trim();
		final String bank = card_name.getText().toString().trim();
		final String nameStr = name.getText().toString().trim();
		
		if(!TextUtils.isEmpty(cash)){
			try{
				// The amount must be a whole number strictly between 0 and remain. With remain at
				// 100.5, 100 passes, while 101 and 0 fail the range check and "50.5" fails
				// parsing; each of these shows the error toast.
				int mycrash = Integer.parseInt(cash);
				if(!(mycrash>0 && remain>0 && mycrash<remain)){
					ToastUtils.getNormalToast(this, "输入金额不正确！");return;
				}
			}catch(Exception e){
				ToastUtils.getNormalToast(this, "输入金额不正确！");
				return;
			}
		}
		
		// Payment is sent only when getAcountInfo has filled both the card number and the bank
		// name.
		if(TextUtils.isEmpty(id) || TextUtils.isEmpty(bank)){
		}else{
			AsyncTask<Void, Void, Result> task = 
					new AsyncTask<Void, Void, Result>() {
				private WWaitDialog waitDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					waitDialog = new WWaitDialog(Withdrawals.this);
					waitDialog.setMessage("正在加载");
					waitDialog.setCancelable(false);
					waitDialog.show();
				}
				
				@Override
				protected Result doInBackground(Void... params) {
					// pay runs off the UI thread, and a null result is treated as a failed
					// connection.
					WithdrawalsProtocol protocol = new WithdrawalsProtocol(Withdrawals.this);
					return protocol.pay(token, cash, id, bank, nameStr);
				}
				
				@Override
				protected void onPostExecute(Result result) {
					if(result==null){
						Toast.makeText(Withdrawals.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
						waitDialog.dismiss();
					}else{
						waitDialog.dismiss();
						Toast.makeText(Withdrawals.this, result.getMessage(), Toast.LENGTH_SHORT).show();
						// Only status 1 closes the page. Any other status leaves the form open
						// after showing the server's message.
						if(result.isStatus()==1) finish();
					}
				}
			};
			
			task.execute();
		}

	}
	
	/**
	 *  请求银行卡账户信息
	 */
	private void getAcountInfo() {
		// Builds the bank-info URL from the API constant and the token. setShouldCache(false)
		// below forces a fresh fetch each time the page opens.
		Uri.Builder builder = Uri.parse("https://www.shop.example/?api" + ConstantCache.Pay_Shoppayinfo + "&token=" + application.getToken()).buildUpon();
		Response.Listener<String> requestlisten = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(response != null && !TextUtils.isEmpty(response)){
					try{
						// A missing key or malformed JSON jumps to the catch and blanks all three
						// fields. A status other than 1 leaves them unchanged.
						JSONObject json = new JSONObject(response);
						int status = json.getInt("status");
						String bankname = json.getString("bankname");
						String banknumber = json.getString("banknumber");
						String account_name = json.getString("account_name");
						if(1 == status){//请求成功
							card_id.setText(banknumber);
							card_name.setText(bankname);
							name.setText(account_name);
						}
					}catch(Exception e){
						card_id.setText("");
						card_name.setText("");
						name.setText("");
					}
				}
				// The dialog is dismissed here whether or not parsing succeeded.
				if(waitDialog != null){
					waitDialog.dismiss();
				}
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The dialog is also dismissed on a network error, so the non-cancelable dialog
				// does not stay on screen.
				if(waitDialog != null){
					waitDialog.dismiss();
				}
			}
		};
		
		StringRequest jsonre = new StringRequest(Request.Method.GET, builder.toString(), requestlisten, errorlisten);
		jsonre.setShouldCache(false);
		qnq.addTask(this, jsonre);
	}
	
	/**
	 * Loads the current balance. The "data" field holds a nested JSON object that is read as a
	 * string and parsed again to get lx_balance.
	 */
	private void getAcountInfoV() {
		Uri.Builder builder = Uri.parse("https://www.shop.example/?api/information/account_blance/&token=" + application.getToken()).buildUpon();
		Response.Listener<String> requestlisten = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(response != null && !TextUtils.isEmpty(response)){
					
					try{
						JSONObject json = new JSONObject(response);
						int status = json.getInt("status");
						String data = json.getString("data");
						
						if(1 == status){//请求成功
							JSONObject json1 = new JSONObject(data.trim());
							tv_balance.setText(String.format("您的缘购币余额为：%s缘购币",json1.getString("lx_balance")));
							String rem = json1.getString("lx_balance");
							if(!TextUtils.isEmpty(rem)){
								try{
									// remain is set only on status 1 with a non-empty lx_balance,
									// and an unparsable value resets it to 0.
									remain = Float.parseFloat(rem);
								}catch(Exception e){
									remain = 0;
								}
								
							}
						}
					}catch(JSONException e){
						// On malformed JSON the label falls back to the cached user balance, and
						// remain keeps its earlier value.
						if(application.getCurrentUser() != null){//当前登录用户
							tv_balance.setText(String.format("您的缘购币余额为：%s缘购币",application.getCurrentUser().getData().getZx_balance()));
						}
					}
				}
				
			}
		};
		// No error listener is passed, so a failed request leaves the balance text and remain as
		// they were.
		StringRequest jsonre = new StringRequest(Request.Method.GET, builder.toString(), requestlisten, null);
		jsonre.setShouldCache(false);
		qnq.addTask(this, jsonre);
	}
	
}
