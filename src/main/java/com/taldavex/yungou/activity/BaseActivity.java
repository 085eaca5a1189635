/*
 * Shared frame for screens with a title bar. onCreate sets a layout holding the bar and a content
 * container, registers the activity with AppManager, and wires the back and right-hand buttons to
 * goBack() and onSearch(), which do nothing unless a subclass overrides them. Subclasses call
 * super.onCreate first and then addView to inflate their own layout into the container. onDestroy
 * unregisters the activity from AppManager.
 */
package com.taldavex.yungou.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.engin.AppManager;

/**
 * 带标题栏的 Activity 基类: 返回键调用 goBack(), 右侧按钮调用 onSearch()
 */
public class BaseActivity extends FragmentActivity {
	protected View mShowPageTitle;
	protected ImageView mBtnSearch;
	protected AppManager appm;
	private ImageView mBtnBack;
	private TextView mTitle;
	private ViewGroup mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findViewById calls below and before any subclass calls addView,
		// because mContent comes from this layout.
		setContentView(R.layout.activity_base_ui);
		appm = AppManager.getAppManager();
		appm.addActivity(this);
		mShowPageTitle = findViewById(R.id.rl_title_bar);
		mBtnBack = (ImageView) findViewById(R.id.main_back);
		mTitle = (TextView) findViewById(R.id.main_title_name);
		mBtnSearch = (ImageView) findViewById(R.id.main_search_btn);
		mContent = (ViewGroup) findViewById(R.id.content_container);
		mBtnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		mBtnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearch();
			}
		});
	}

	@Override
	protected void onDestroy() {
		appm.removeActivity(this);
		super.onDestroy();
	}

	protected void addView(int layoutResId) {
		// The inflated layout is attached to mContent, so the views it contains can then be found
		// with the activity's findViewById.
		getLayoutInflater().inflate(layoutResId, mContent, true);
	}

	protected void showPageTitle(boolean show) {
		mShowPageTitle.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	protected void setPageTitle(String title) {
		mTitle.setText(title);
	}

	protected void setBackEnabled(boolean enabled) {
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		mBtnBack.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
	}

	protected void setSearchEnabled(boolean enabled) {
		mBtnSearch.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
	}

	protected void setMoreBackground(int drawableRes) {
		// Sets the image of the reused right-hand button, for example the cart icon on the detail
		// page.
		mBtnSearch.setImageResource(drawableRes);
	}

	protected void goBack() {
	}

	protected void onSearch() {
	}
}
