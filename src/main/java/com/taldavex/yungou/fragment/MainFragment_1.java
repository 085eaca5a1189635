package com.taldavex.yungou.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taldavex.yungou.bean.result.GoodListResult;
import com.taldavex.yungou.views.adapter.MainListApdapter;

import java.util.ArrayList;

/**
 * MenuActivity 的首页：同 MainFragment_3，商品单列；支付成功后（isrefresh）回到首页时重新加载
 */
public class MainFragment_1 extends MainFragment_3 {
	public static boolean isrefresh = false;

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container) {
		View view = super.onInitView(inflater, container);
		goodsGrid.setNumColumns(1);
		return view;
	}

	@Override
	protected BaseAdapter goodsAdapter(ArrayList<GoodListResult.ListGood> list) {
		return new MainListApdapter(list, getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshIfPaid();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshIfPaid();
		}
	}

	private void refreshIfPaid() {
		if (isrefresh) {
			isrefresh = false;
			refreshdata();
		}
	}
}
