/*
 * Lets the user type a new nickname and sends it to the server with the app token on a background
 * task. A blank entry is rejected before any request. On a success status, the nickname goes back
 * to the calling screen as the activity result and this screen closes.
 */
package com.taldavex.yungou.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.Result;
import com.taldavex.yungou.http.protocol.UpdateNickNameProtocol;

/**
 * 
 * @Title: ChageNickName.java
 * @Package com.taldavex.yungou.activity
 * @Description: 更改昵称
 */
public class ChageNickName extends BaseActivity implements View.OnClickListener {
	
	private EditText edit;
	
	private AppApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.change_nickname);
		super.showPageTitle(true);
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		super.setPageTitle("修改昵称");

		edit = (EditText) findViewById(R.id.et_nick);
		findViewById(R.id.btn_okay).setOnClickListener(this);
		application = (AppApplication) getApplication();
	}

	@Override
	protected void goBack() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_okay:
			// Trimmed first, so input made only of spaces counts as empty and is refused with a
			// toast.
			final String nickname = edit.getText().toString().trim();
			if (TextUtils.isEmpty(nickname)) {
				Toast.makeText(this, "昵称不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				// The request runs off the UI thread, and the toast and result handling run back
				// on it; the nickname is captured as a final local for both callbacks.
				new AsyncTask<Void, Void, Result>() {

					@Override
					protected Result doInBackground(Void... params) {
						UpdateNickNameProtocol protocol = new UpdateNickNameProtocol(
								ChageNickName.this);
						Result result = protocol.update(
								application.getToken(), nickname);
						return result;
					}

					@Override
					protected void onPostExecute(Result result) {
						// The server's message is shown whatever the outcome, so failures are
						// reported in the server's own wording.
						Toast.makeText(ChageNickName.this, result.getMessage(), Toast.LENGTH_SHORT).show();
						// A status of 1 means success; any other value leaves the screen open so
						// the user can try again.
						if (result.isStatus() == 1) {
							Intent intent = new Intent();
							// The caller reads the new name from the "nickname" extra when it gets
							// RESULT_OK.
							intent.putExtra("nickname", nickname);
							setResult(RESULT_OK, intent);
							finish();
						}
					}

				}.execute();
			}

			break;

		default:
			break;
		}

	}

}
