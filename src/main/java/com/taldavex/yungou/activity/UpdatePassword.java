/*
 * Lets a signed-in user change the password. The three fields are read and checked when the
 * confirm button is clicked, then the old and new passwords are sent as a POST together with the
 * session token. A wait dialog is shown before the request and dismissed in each callback. When
 * the server answers with status 1, the login screen opens and this screen closes; any server
 * message is shown as a toast.
 */
package com.taldavex.yungou.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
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
 * 修改密码
 */
public class UpdatePassword extends BaseActivity implements View.OnClickListener{

    private HttpUtils httpUtils;
    private WWaitDialog waitDialog;
    private AppApplication application;
    /**
     * Rebuilt on each submission by submInfo.
     */
    private RequestParams params; 
	private EditText origin_password;// 原始密码
	private EditText new_password;// 新密码
	private EditText new_password1;// 再次输入密码
	/**
	 * These hold the trimmed field values from the last confirm click and are read by submInfo.
	 */
	private String orginal;// 原始密码 M 
	private String password;// 新密码 M	
	private String password1;// 新密码 M	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.update_password);
		super.showPageTitle(true);
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		super.setPageTitle("修改密码");
		
		application = (AppApplication) getApplication();
		origin_password = (EditText) findViewById(R.id.et_origin);
		new_password = (EditText) findViewById(R.id.et_new);
		new_password1 = (EditText) findViewById(R.id.et_new1);
		findViewById(R.id.btn_okay).setOnClickListener(this);
		
		httpUtils = new HttpUtils();
		waitDialog =new WWaitDialog(this);
		waitDialog.setMessage("正在加载");
		// Not cancelable, so it stays open while the request runs; only the request callbacks
		// close it.
		waitDialog.setCancelable(false);
		
	}
	  
	
	@Override
	protected void goBack() {
	    finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_okay:
			orginal = origin_password.getText().toString().trim();
			password = new_password.getText().toString().trim();
			password1 = new_password1.getText().toString().trim();
			// Checks run in order and stop at the first failure: empty original, empty new, a
			// confirmation that is empty or differs from the new password, then a missing token or
			// no network. Input is trimmed first, so a value made only of spaces counts as empty.
			if (TextUtils.isEmpty(orginal)) {
            		ToastUtils.getNormalToast(this, "请输入原始密码！");
                return;
            }

			if (TextUtils.isEmpty(password)) {
            		ToastUtils.getNormalToast(this, "请输入新密码！");
                return;
            }
			
			if (TextUtils.isEmpty(password1) || !password1.equals(password)) {
            		ToastUtils.getNormalToast(this, "两次新密码输入不一致！");
                return;
            }
			
			if (TextUtils.isEmpty(application.getToken()) || !PhoneDeviceData.isConnNET(this)){
            		ToastUtils.getNormalToast(this, "请检查网络设置！");
                return;
			}
			
			// Shown only after every check passes, so a failed check never leaves the dialog open.
			waitDialog.show();			
			submInfo();
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 修改密码
	 * 
	 */
	private void submInfo() {
        params = new RequestParams();
        // Both passwords are sent through StringUtils.getMD5 rather than as typed; the
        // confirmation copy is not sent.
        params.addBodyParameter("original_password", StringUtils.getMD5(orginal));
        params.addBodyParameter("new_password", StringUtils.getMD5(password));
        params.addBodyParameter("token", application.getToken());
       
        
        Uri.Builder builder = Uri.parse("https://www.shop.example/?api/userlogin/changepwd").buildUpon();
        
        httpUtils.send(HttpRequest.HttpMethod.POST, builder.toString(), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (waitDialog!=null) {
                    waitDialog.dismiss();
                }
                // On a request failure the callback's message string is shown and the form stays
                // open.
                ToastUtils.getNormalToast(UpdatePassword.this, arg1);
            }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    JSONObject jo;
                    // status stays 0 when the body is empty or cannot be parsed, and that counts
                    // as failure. The server message is toasted only when both status and message
                    // parse.
                    int status = 0;
                    if (arg0 != null && !TextUtils.isEmpty(arg0.result.trim())) {
                        try {
                            jo = new JSONObject(arg0.result.trim());
                            status = jo.getInt("status");
                            String message = jo.getString("message");
                            ToastUtils.getNormalToast(UpdatePassword.this, message);
                        } catch (JSONException e) {
                            status = 0;
                            if (waitDialog!=null) {
                                waitDialog.dismiss();
                            }
                        }
                    }

                    // Status 1 opens LoginActivity and closes this screen; any other value keeps
                    // the form open for another try.
                    if (1 == status) {
                        Intent intent = new Intent(UpdatePassword.this, LoginActivity.class);
                        startActivity(intent);

                        UpdatePassword.this.finish();
                    }

                    // Runs on every success callback, including after the catch block has already
                    // dismissed the dialog.
                    if (waitDialog!=null) {
                        waitDialog.dismiss();
                    }

                }
            });
        }
	

}
