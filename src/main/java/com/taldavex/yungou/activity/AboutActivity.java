/*
 * Shows a fixed about screen inside the base activity's frame. It inflates its layout and sets up
 * the title bar with back enabled and search off. It then fills in the icon, app name, a
 * "版本V"-prefixed app version and the company text from resources.
 */
package com.taldavex.yungou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.utils.PhoneDeviceData;

public class AboutActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView about_icon;

	private TextView about_title;

	/**版本**/
	private TextView about_version;

	/**公司**/
	private TextView about_company;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.activity_about);
		super.showPageTitle(true);
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		super.setPageTitle("关于");
		
		about_icon = (ImageView) findViewById(R.id.about_icon);
		about_title = (TextView) findViewById(R.id.about_title);
		about_version = (TextView) findViewById(R.id.about_version);
		about_company = (TextView) findViewById(R.id.about_company);
		
		about_icon.setBackgroundResource(R.drawable.icon);
		about_title.setText(getString(R.string.app_name));
		
		about_version.setText("版本V"+ PhoneDeviceData.getAppVersion(this));
		about_company.setText(getString(R.string.company_right));
		

	}
	
	@Override
	protected void goBack() {
		// The base back handling runs first, then this activity finishes, so back closes the about
		// screen instead of only running shared behaviour.
		super.goBack();
		AboutActivity.this.finish();
	}

	@Override
	public void onClick(View v) {
	
	}

}
