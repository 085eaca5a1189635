/*
 * Sets up the password reset page inside the base activity frame, with a title, back navigation
 * and no search button.
 */
package com.taldavex.yungou.activity;

import android.os.Bundle;
import android.view.View;

import com.taldavex.yungou.R;

/**
 * 
 * @Title: ChagePassword.java
 * @Package com.taldavex.yungou.activity
 * @Description: 重新设置密码
 */
public class ChagePassword extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.change_password);
		super.showPageTitle(true);
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		super.setPageTitle("重新设置密码");
	}

	@Override
	protected void goBack() {
		// Back simply closes the page and returns no result to the caller.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_okay:

			break;

		default:
			break;
		}

	}

}
