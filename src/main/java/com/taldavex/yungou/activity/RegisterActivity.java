/*
 * Collects a phone number, verification code and a password typed twice, checks them locally, and
 * posts them to a registration endpoint. onClick reads all four inputs on every click and
 * dispatches by view id: the fetch-code button calls getMSM, the register button calls register,
 * the agreement text opens Help. getMSM stores the uid returned by the server in id, which
 * register later sends, so fetching a code comes before registering. Both requests share the
 * HttpUtils built in process and the non-cancelable waitDialog. A successful registration stores
 * the username in ConstantCache and opens LoginActivity.
 */
package com.taldavex.yungou.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.utils.CommonUtils;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.StringUtils;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:主要实现功能：1.注册账号
 * <p/>2.获取验证码
 * <p/>3.查看云购协议
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Self reference so the anonymous callbacks can pass the activity as a Context or listener.
	 */
	RegisterActivity CTRA = this;
	private Button btn_fetch_code,btn_register; // 获取验证码，注册按钮
	private CheckBox box_isagree;
	private EditText mobileET, passwordET, passwordET1, codeET; // 输入框：手机号、
																// 密码、确认密码、验证码
	private HttpUtils httpUtils;
	/**
	 * Rebuilt by each request method, so it only holds the body of the most recent request.
	 */
	private RequestParams params; // 请求参数类
	private WWaitDialog waitDialog; // 正在加载对话框
	/**
	 * username, password, password1 and code are refilled from the inputs at the start of every
	 * onClick, so a code stored by getMSM is replaced by the typed code on the next click; id is
	 * written only by getMSM.
	 */
	private String username, password, password1, code,id; // 输入框对应的手机号、密码、确认密码、验证码，及用户id
														
	private TextView tv_yun_convention; // 云购协议
	/**
	 * Created in process and started only after the server returns a code, blocking resend for 60
	 * seconds.
	 */
	private CountDownTimer codetimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.activity_regist);
		super.showPageTitle(true);
		super.setPageTitle("注册");
		super.setBackEnabled(true);
		super.setSearchEnabled(false);

		// 初始化组件
		btn_fetch_code = (Button) findViewById(R.id.btn_fetch_code);
		btn_register = (Button) findViewById(R.id.btn_register);
		box_isagree = (CheckBox) findViewById(R.id.cb_agree_with_convention);
		mobileET = (EditText) findViewById(R.id.et_username);
		passwordET = (EditText) findViewById(R.id.et_password);
		passwordET1 = (EditText) findViewById(R.id.et_password2);
		codeET = (EditText) findViewById(R.id.et_verify_code);
		tv_yun_convention = (TextView) findViewById(R.id.tv_yun_convention);

		// 正在加载对话框实例化，并显示文本
		waitDialog = new WWaitDialog(CTRA);
		waitDialog.setMessage("正在加载"); /* 显示文本 */
		// The user cannot dismiss it, so every request callback path has to dismiss it.
		waitDialog.setCancelable(false);

		// 设置点击监听
		btn_fetch_code.setOnClickListener(CTRA);
		btn_register.setOnClickListener(CTRA);
		tv_yun_convention.setOnClickListener(CTRA);

		// 设置EditText事件监听（密码）
		setEtWatcher(passwordET);
		// Both password boxes get the same 20-character cap.
		setEtWatcher(passwordET1);

		// 协议选中
		box_isagree.setChecked(true);
		// Must run before any click is handled, because it creates httpUtils and codetimer, which
		// getMSM and register use.
		process();
	}
	
	private void process(){
		httpUtils = new HttpUtils();
		// 获取验证码后60秒倒计时
		codetimer= new CountDownTimer(60000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division of the remaining milliseconds gives whole seconds, e.g. 59000
				// ms left shows "59秒"; ticks come every 1000 ms across the 60000 ms total.
				btn_fetch_code.setText(millisUntilFinished/1000+"秒");
				
			}
			
			@Override
			public void onFinish() {
				// Re-enables the button that getMSM made unclickable and restores its label.
				btn_fetch_code.setClickable(true);
				btn_fetch_code.setText("获取验证码");
			}
		};
	}

	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Read and trimmed here for every clicked view, so getMSM and register use the values on
		// screen at click time.
		username = mobileET.getText().toString().trim(); /* 输入框手机号内容 */
		password = passwordET.getText().toString().trim(); /* 密码输入框内容 */
		password1 = passwordET1.getText().toString().trim(); /* 确认密码 */
		code = codeET.getText().toString().trim(); /* 验证码输入框内容 */
		switch (v.getId()) {
		// 获取验证码按钮
		case R.id.btn_fetch_code:
			/* 对输入框手机号内容判断是否为空，决定是否提示输入 */
			if (CommonUtils.isEmpty(username)) {
				ToastUtils.getNormalToast(CTRA, "手机号不能为空!");
				break;
			}
			/* 对输入框内容进行验证是否为正确的手机号，格式错误是提示输入 */
			if (!CommonUtils.isMobileNO(username)) {
				ToastUtils.getNormalToast(CTRA, "请输入正确的手机号码!");
				break;
			}
			/* 判断网络是否正常，是则继续下面操作 */
			if (PhoneDeviceData.isConnNET(CTRA)) {
				if (waitDialog != null) { /* 正在加载对话框存在显示出来 */
					waitDialog.show();
				}
				// The dialog is shown before the request; getMSM's callbacks dismiss it.
				getMSM(); /* 调用获取验证码方法 */
			}
			break;
		//注册按钮
		case R.id.btn_register:
			// 对获取的手机号码进行判断是否为空
			if (CommonUtils.isEmpty(username)) {
				ToastUtils.getNormalToast(CTRA, "手机号不能为空！");
				break;
			}
			// 对输入格式判断
			if (!CommonUtils.isMobileNO(username)) {
				ToastUtils.getNormalToast(CTRA, "请输入正确的手机号码！");
				break;
			}
			if (CommonUtils.isEmpty(code)) {
				ToastUtils.getNormalToast(CTRA, "验证码不能为空！");
				break;
			}
			// Length is measured after trimming, so "  abc123  " counts as 6 characters.
			if (CommonUtils.isEmpty(password) || 6 > password.length()
					|| 20 < password.length()) {
				ToastUtils.getNormalToast(CTRA, "请输入6至20位密码！");
				break;
			}
			// The confirmation must pass the same 6–20 rule and equal password; an empty, too
			// short, too long or different confirmation all fall to the else branch with the
			// mismatch toast.
			if (!CommonUtils.isEmpty(password1) && 6 <= password1.length()
					&& 20 >= password1.length() && password1.equals(password)) {
				// The agreement check runs only after both passwords pass.
				if (!box_isagree.isChecked()) {
					ToastUtils.getNormalToast(CTRA, "用户协议未勾选！");
					break;
				}
				//网络判断
				if (PhoneDeviceData.isConnNET(CTRA)) {
					if (waitDialog != null) {
						waitDialog.show();
					}
					register();
				}
			} else {
				ToastUtils.getNormalToast(CTRA, "两次密码输入不一致！");
				break;
			}
			break;
			
		case R.id.tv_yun_convention:
			{
				Intent intent;
				intent = new Intent(CTRA,Help.class);
				startActivity(intent);
			}	
			break;
		}
	}

	/* 实现EditText事件监听，此为密码输入框 */
	private void setEtWatcher(final EditText passET) {
		// Caps the field at charMaxNum characters: after an edit that leaves more than 20
		// characters, the character just before the cursor is deleted, the text written back and
		// the cursor restored.
		passET.addTextChangedListener(new TextWatcher() {

			private CharSequence temp; /* 临时字符存储 */
			private int editStart; /* 开始和结束 */
			private int editEnd;
			private int charMaxNum = 20; /* 最大位数 */

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps a reference to the text so afterTextChanged can measure its length.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				/* 获取开始和结束 */
				editStart = passET.getSelectionStart();
				editEnd = passET.getSelectionEnd();
				/* 当文本内容是空时不处理，当超出20位时去除多余位数 */
				if (TextUtils.isEmpty(temp.toString())) {
				} else if (temp.toString().length() > charMaxNum) {
					// Example: with 20 characters and the cursor at the end, typing one more puts
					// the cursor at 21, so delete(20, 21) removes the character just typed.
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					passET.setText(s);
					passET.setSelection(tempSelection);
					ToastUtils.getNormalToast(CTRA, "密码位数为6到20位！");
				}
			}
		});
	}

	/**
	 * 模块：注册
	 */
	private void register() {
		// 请求参数
		params = new RequestParams();
		params.addBodyParameter("username", username);
		// Only the password passes through StringUtils.getMD5; username, id and code are sent as
		// held in the fields.
		params.addBodyParameter("password", StringUtils.getMD5(password));
		// id is the uid that getMSM parsed out of the code response.
		params.addBodyParameter("id", id);
		params.addBodyParameter("code", code);

		// 请求的URL
		 Uri.Builder builder = Uri.parse("https://www.shop.example/?api/userlogin/userregister")
		 .buildUpon();

		// 使用post请求
		httpUtils.send(HttpRequest.HttpMethod.POST, builder.toString(), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (waitDialog != null) {
							waitDialog.dismiss();
						}
						// The library's failure message is shown to the user as it is.
						ToastUtils.getNormalToast(CTRA, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// Stays 0 when the body is empty or not valid JSON, so those cases never
						// leave this screen.
						int status = 0;
						if (response != null
								&& !TextUtils.isEmpty(response.result.trim())) {
							try {
								JSONObject json = new JSONObject(response.result
										.trim());
								status = json.getInt("status");
								String message = json.getString("message");
								// The server's message is shown whatever the status.
								ToastUtils.getNormalToast(CTRA, message);
							} catch (JSONException ex) {
								if (waitDialog != null) {
									waitDialog.dismiss();
								}
							}
						}
						if (waitDialog != null) {
							waitDialog.dismiss();
						}
						// Only status 1 counts as success: the username goes into
						// ConstantCache.Register_UserName, LoginActivity is started and this
						// activity finished.
						if (1 == status) {
							ConstantCache.Register_UserName = username;
							// 注册成功，转至登录界面
							Intent intent = new Intent(CTRA,
									LoginActivity.class);
							startActivity(intent);

							// 关闭注册界面
							finish();
						}
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
						if (waitDialog != null) {
							waitDialog.dismiss();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						if (waitDialog != null) {
							// Shown again when the request starts; onClick already called show()
							// before register.
							waitDialog.show();
						}
					}
				});
	}

	/**
	 * 模块：获取验证码
	 */
	private void getMSM() {
		// 参数
		params = new RequestParams();
		// Only the phone number is sent to request a code.
		params.addBodyParameter("mobile", username);

		// 地址
		Uri.Builder builder = Uri.parse("http://www.shop.example/?api/userlogin/mobilecheck")
				.buildUpon();
		// 使用POST请求
		httpUtils.send(HttpRequest.HttpMethod.POST, builder.toString(), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (waitDialog != null) {
							waitDialog.dismiss();
						}
						ToastUtils.getNormalToast(CTRA, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (response != null
								&& !TextUtils.isEmpty(response.result.trim())) {

							try {
								JSONObject json = new JSONObject(response.result
										.trim());
								int status= json.getInt("status");
								String message = json.getString("message");
								// Status 0 shows the server message; statuses other than 0 and 1
								// show nothing.
								if (status==0) {	
									ToastUtils.getNormalToast(CTRA, message);
									}							
								if (1 == status) {
									
										// On status 1, data is read as a string and parsed again
										// as JSON, and its code and uid are copied into code and
										// id.
										String data=json.getString("data");
										if(!TextUtils.isEmpty(data)){
											JSONObject json1 = new JSONObject(data.trim());
											code=json1.getString("code");
											id=json1.getString("uid");
											// The countdown and the unclickable button start only
											// after a code was parsed, so failed requests leave
											// the button usable.
											codetimer.start();
											btn_fetch_code.setClickable(false);
										}
									}	
									
							} catch (JSONException ex) {
								if (waitDialog != null) {
									waitDialog.dismiss();
								}
							}
						}

						// Dismissed on every success path, including empty and unparsable bodies.
						if (waitDialog != null) {
							waitDialog.dismiss();
						}
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
						if (waitDialog != null) {
							waitDialog.dismiss();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						if (waitDialog != null) {
							waitDialog.show();
						}
					}
				});
	}

}
