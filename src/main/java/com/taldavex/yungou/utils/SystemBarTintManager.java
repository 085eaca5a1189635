/*
 * Reads the window's translucent status and navigation flags once, at construction, and
 * SystemBarConfig sizes the insets from them. When the status bar is translucent, a hidden view as
 * tall as the status bar is added at the top of the decor view. Callers then enable and color that
 * view and pad their content by getConfig's insets. Flags set after construction are not seen, so
 * set translucency before creating this.
 */
package com.taldavex.yungou.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 透明状态栏着色：在状态栏下方放一块着色视图，并给出内容需要留出的边距。
 * 窗口不是透明状态栏/导航栏时边距为 0
 */
public class SystemBarTintManager {
	private final SystemBarConfig mConfig;
	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		Window win = activity.getWindow();
		int flags = win.getAttributes().flags;
		boolean statusTranslucent = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		boolean navTranslucent = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
		mConfig = new SystemBarConfig(activity, statusTranslucent, navTranslucent);
		if (statusTranslucent) {
			mStatusBarTintView = new View(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, mConfig.mStatusBarHeight, Gravity.TOP);
			mStatusBarTintView.setLayoutParams(params);
			// The view starts hidden, so nothing shows until setStatusBarTintEnabled(true) is
			// called.
			mStatusBarTintView.setVisibility(View.GONE);
			((ViewGroup) win.getDecorView()).addView(mStatusBarTintView);
		}
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		// Without a translucent status bar no tint view exists, and both setters do nothing.
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setStatusBarTintResource(int res) {
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setBackgroundResource(res);
		}
	}

	public SystemBarConfig getConfig() {
		return mConfig;
	}

	public static class SystemBarConfig {
		private final int mStatusBarHeight;
		private final int mActionBarHeight;
		private final int mNavigationBarHeight;

		private SystemBarConfig(Activity activity, boolean statusTranslucent, boolean navTranslucent) {
			Resources res = activity.getResources();
			// The bar heights come from system dimension resources; a resource missing on the
			// device yields 0.
			mStatusBarHeight = statusTranslucent ? dimen(res, "status_bar_height") : 0;
			mNavigationBarHeight = navTranslucent ? dimen(res, "navigation_bar_height") : 0;
			TypedValue tv = new TypedValue();
			// The action bar height counts only with a translucent status bar. It is converted
			// from the theme's complex dimension to pixels.
			mActionBarHeight = statusTranslucent && activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)
					? TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics()) : 0;
		}

		private static int dimen(Resources res, String name) {
			int id = res.getIdentifier(name, "dimen", "android");
			// getIdentifier returns 0 when the name is not found, hence the id > 0 check.
			return id > 0 ? res.getDimensionPixelSize(id) : 0;
		}

		public int getPixelInsetTop(boolean withActionBar) {
			// For example, a 72 px status bar plus a 168 px action bar gives 240 with the action
			// bar and 72 without it.
			return mStatusBarHeight + (withActionBar ? mActionBarHeight : 0);
		}

		public int getPixelInsetBottom() {
			return mNavigationBarHeight;
		}
	}
}
