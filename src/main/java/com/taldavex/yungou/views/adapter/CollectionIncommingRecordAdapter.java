/*
 * Reuses the parent adapter's row binding for incoming payments. The constructor swaps only the
 * row layout and the label shown before the user, after super() and before any getView reads them.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.ConsumptionRecordResult.Record;

import java.util.ArrayList;

/**
 * 收款记录 (收入): 同消费记录, 显示付款用户
 */
public class CollectionIncommingRecordAdapter extends CollectionRecordAdapter2 {

	public CollectionIncommingRecordAdapter(Context context, ArrayList<Record> mList) {
		super(context, mList);
		layout = R.layout.collection_incomming_record_item;
		userLabel = "消费用户：";
	}
}
