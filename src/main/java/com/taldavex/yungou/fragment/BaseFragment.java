/*
 * Base fragment for the app's screens. onCreateView returns a view kept from an earlier
 * onDestroyView, or otherwise asks the subclass's onInitView for a new one, and stores the
 * inflater for getLayoutInflater. It also offers onKeyDown, which does press-back-twice-to-exit
 * using one static flag shared by every instance and cleared by a timer.
 */
package com.taldavex.yungou.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class BaseFragment extends Fragment{

	/**
	 * Static, so a first back press in one fragment arms the exit for every other instance for the
	 * next 2000 ms.
	 */
	private static Boolean isExit = false;
	private LayoutInflater mLayoutInflater;

	/**
	 * 构建View缓存
	 */
	private View mPreserveView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
									  Bundle savedInstanceState) {
		mLayoutInflater = inflater;
		try {
			ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				info.isConnected();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (mPreserveView != null) ? mPreserveView : onInitView(inflater, container);
	}

	/**
	 * 创建View
	 */
	public View onInitView(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	/**
	 * 重新创建View
	 */
	public void onReloadView(View preserveView) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Keeping the destroyed view makes the next onCreateView return this same view instead of
		// calling onInitView, so a subclass builds its widgets only once per instance.
		mPreserveView = getView();
	}

	/**
	 * 获取保存的LayoutInflater
	 */
	public LayoutInflater getLayoutInflater() {
		return mLayoutInflater;
	}

	public boolean onKeyDown(int keyCode,KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		if (isExit == false) {
			isExit = true; // 准备退出
			if(getActivity()!=null){
				Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				Timer tExit = new Timer();
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false; // 取消退出
					}
				}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
			
			
			}
		} else {
			//退出
			getActivity().finish();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());

		}

	}
}
