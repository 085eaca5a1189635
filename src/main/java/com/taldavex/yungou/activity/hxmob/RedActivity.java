/*
 * Lets the user send a red packet of a whole-number amount to another chat user, then returns that
 * amount to the caller. onCreate tints the status bar, reads the token and the recipient from the
 * intent, and when online fetches the balance into totalnum and the on-screen field. A tap on the
 * send button checks the amount against that balance and that the password is not empty.
 * PayAsyncTask then hashes the password and pays in the background, and on status 1 the amount
 * goes back as a RESULT_OK extra. payRed builds a payment as a single GET request through the
 * Volley queue instead.
 */
package com.taldavex.yungou.activity.hxmob;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.Result;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.http.protocol.HxRedPayProtocol;
import com.taldavex.yungou.utils.CommonUtils;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.StringUtils;
import com.taldavex.yungou.utils.SystemBarTintManager;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RedActivity extends Activity implements View.OnClickListener {
	RedActivity selfActivity = this;
	/**
	 * Shows the balance returned by getAcountInfoV, or 0 after a parse failure.
	 */
	private TextView red_money;//我的洋米
	/**
	 * This field takes the amount to send; onClick parses its text as an integer.
	 */
	private EditText mobileET;
	private EditText passwordET;
	private String token = "";
	private String mobile = "";
	private String password = "";
	/**
	 * Amount to send as parsed in onClick; 0 means no valid amount.
	 */
	private int redMoney = 0;
	/**
	 * Balance from the server; it stays 0 until getAcountInfoV succeeds, and until then every
	 * positive amount is rejected.
	 */
	private float totalnum = 0;
	private AppApplication application;
	private Button login;
	private RequestNetQueue qnq;
	private WWaitDialog waitDialog;
	/**
	 * Recipient from the red_touser extra; when it is empty, the payment is never started.
	 */
	private String username = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_main);
		// From API 19 on, the status bar is made translucent and tinted, and the root view is
		// padded by the bar insets so content does not sit under the bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// status bar and bottom bar 沉浸
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.gray_9);
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			findViewById(R.id.ll_base).setPadding(0, config.getPixelInsetTop(false), 0, config.getPixelInsetBottom());
		}
		application = (AppApplication) getApplication();
		token = application.getToken();
		qnq = RequestNetQueue.getQueenInstance();
		ImageView back = (ImageView) findViewById(R.id.image_login_back);
		TextView register = (TextView) findViewById(R.id.text_register);
		red_money = (TextView) findViewById(R.id.red_money);
		login = (Button) findViewById(R.id.login);
		mobileET = (EditText) findViewById(R.id.et_username);
		passwordET = (EditText) findViewById(R.id.et_password);
		back.setOnClickListener(selfActivity);
		register.setOnClickListener(selfActivity);
		login.setOnClickListener(selfActivity);
		waitDialog = new WWaitDialog(selfActivity);
		waitDialog.setMessage("正在加载");
		waitDialog.setCancelable(false);
		username = getIntent().getStringExtra("red_touser");
		// The balance is fetched only with a token and a connection; otherwise totalnum stays 0.
		if(!TextUtils.isEmpty(token)&&PhoneDeviceData.isConnNET(selfActivity)){
			if(waitDialog!=null){
				waitDialog.show();
			}
			getAcountInfoV();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_login_back:
			finish();
			break;
		case R.id.login:
			// Both inputs are trimmed and read again on every tap.
			mobile = mobileET.getText().toString().trim();
			password = passwordET.getText().toString().trim();
			if (!TextUtils.isEmpty(mobile)) {
				try {
					// "12" becomes 12. "12.5", letters or a value too large for an int fail to
					// parse, which clears the field and leaves with no toast.
					redMoney = Integer.parseInt(mobile);
				} catch (Exception e) {
					mobile = "";
					redMoney = 0;
					mobileET.setText("");
					break;
				}
			}
			// Rejects empty input, 0, and anything above the balance: with a balance of 50.0, 60
			// fails and 50 passes.
			if (CommonUtils.isEmpty(mobile) || redMoney == 0 || redMoney > totalnum) {
				ToastUtils.getNormalToast(selfActivity, "请输入正确的金额数量");
				mobile = "";
				redMoney = 0;
				mobileET.setText("");
				break;
			}

			if (CommonUtils.isEmpty(password)) {
				ToastUtils.getNormalToast(selfActivity, "密码不能为空");
				break;
			}
			// If the token, recipient or connection is missing, the tap does nothing more and
			// shows no message.
			if(token!=null&&!TextUtils.isEmpty(username)&&PhoneDeviceData.isConnNET(selfActivity)){
				if(waitDialog!=null){
					waitDialog.show();
				}
				// The non-cancelable dialog is shown before the task starts and covers the screen
				// until a result arrives.
				new PayAsyncTask().execute();
			}
			break;
		default:
			break;
		}
	}
	private class PayAsyncTask extends AsyncTask<Void, Void, Result> {

		@Override
		protected Result doInBackground(Void... params) {
			// The field is replaced by its MD5 hash off the UI thread; the next tap reads the
			// plain text again, so a retry is not hashed twice.
			password = StringUtils.getMD5(password);
			HxRedPayProtocol pay = new HxRedPayProtocol(selfActivity);
			// The amount is sent as its decimal string.
			return pay.pay(token, username, redMoney+"", password);
		}
		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			// The result's message is toasted for success and failure alike; a null result only
			// dismisses the dialog.
			if(result!=null){
				ToastUtils.getNormalToast(selfActivity, result.getMessage());
				// Only status 1 returns the amount to the caller under the redMoney key and closes
				// the screen.
				if(result.isStatus() == 1){
					if(waitDialog!=null){
						waitDialog.dismiss();
					}
					Bundle bundle = new Bundle();
		        	bundle.putInt("redMoney", redMoney);
		        	Intent mIntent = new Intent();
					mIntent.putExtras(bundle);
					setResult(RESULT_OK, mIntent);
					finish();
				}
				if(waitDialog!=null){
					waitDialog.dismiss();
				}
			}
			// Also covers the null-result path.
			if(waitDialog!=null){
				waitDialog.dismiss();
			}
		}
	}
	private void payRed() {
		// Hashed before the URL is built, so the request carries the MD5 text rather than the
		// typed password.
		password = StringUtils.getMD5(password);
		// Every value is appended to the URL without encoding.
		Uri.Builder url = Uri
				.parse(new StringBuilder("https://www.shop.example/?api").append(ConstantCache.HX_Hongbao)
						.append("&token=").append(token).append("&username=").append(username).append("&money=")
						.append(redMoney).append("&password=").append(password).toString()).buildUpon();
		Response.Listener<JSONObject> success = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				String message = "";
				if (response != null && !TextUtils.isEmpty(response.toString())) {
					try {
						int status = response.getInt("status");
		                message = response.getString("message");
		                if(1==status){
		                	ToastUtils.getNormalToast(selfActivity,message);
		                	Bundle bundle = new Bundle();
		                	bundle.putInt("redMoney", redMoney);
		                	Intent mIntent = new Intent();
							mIntent.putExtras(bundle);
							setResult(RESULT_OK, mIntent);
							finish();
		                }
					} catch (JSONException e) {
						if(waitDialog!=null){
							waitDialog.dismiss();
						}
					}
				}
				if(waitDialog!=null){
					waitDialog.dismiss();
				}
				// Shown for any response, including statuses other than 1, with whatever message
				// was read; the text is empty if parsing failed before the message was read.
				ToastUtils.getNormalToast(selfActivity,message);
			}
		};
		Response.ErrorListener error = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(waitDialog!=null){
					waitDialog.dismiss();
				}
				 ToastUtils.getNormalToast(selfActivity,"发送失败，请重试！");
			}
		};
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.toString(), null, success, error);
		request.setShouldCache(false);
		qnq.addTask(selfActivity, request);
	}
	//获得洋米数量
	private void getAcountInfoV() {
		Uri.Builder url = Uri.parse(new StringBuilder("https://www.shop.example/?api/information/account_blance/&token=")
				.append(token).toString()).buildUpon();
		Response.Listener<String> success = new Response.Listener<String>() {
			@Override
			public void onResponse(String responseText) {
				if (responseText != null && !TextUtils.isEmpty(responseText)) {
					try {
						JSONObject response = new JSONObject(responseText);
						int status = response.getInt("status");
		                String data = response.getString("data");
		                if(1==status){
		                	// data holds a nested JSON object as text, so it is parsed again to
		                	// reach lx_balance; the string is shown as is, while totalnum keeps it
		                	// as a float.
		                	JSONObject jsonObject = new JSONObject(data.trim());
		                	String total = jsonObject.getString("lx_balance");
		                	totalnum = Float.parseFloat(total);
		                	red_money.setText("" + jsonObject.getString("lx_balance"));
		                }
					} catch (JSONException e) {
						// Malformed JSON shows a balance of 0 and resets totalnum, so onClick then
						// rejects positive amounts.
						red_money.setText("0");
                		totalnum = 0;
                		if(waitDialog!=null){
    						waitDialog.dismiss();
    					}
                		
					}
					
				}
				if(waitDialog!=null){
					waitDialog.dismiss();
				}
			}
		};
		Response.ErrorListener error = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(waitDialog!=null){
					waitDialog.dismiss();
				}
			}
		};
		// A StringRequest rather than a JSON request, because the body is parsed by hand above.
		StringRequest request = new StringRequest(Request.Method.GET, url.toString(), success, error);
		request.setShouldCache(false);
		qnq.addTask(selfActivity, request);
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// This flag exists from API 19, which matches the TargetApi annotation and the version
		// check in onCreate.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
}
