/*
 * Feeds a list with purchase records, each row showing purchase time, purchased number and
 * purchaser name. The constructor inserts a null marker into the caller's own list right after the
 * record whose id equals the given end record. getView renders that marker with the single info
 * view supplied by the caller instead of an inflated row. Because the list is modified in place,
 * the caller's list also holds the extra null entry afterwards.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.CalculationResult;

import java.util.ArrayList;

public class CalculationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CalculationResult.Calculation> mList;
    private LayoutInflater mInflater;
    private int mSize = 0;
    private View mUIViewCalInfo = null;// 计算信息界面的主view
    private boolean mShowInfo = false;
    private String mEndResult = null;

    public CalculationAdapter(Context context,
                              ArrayList<CalculationResult.Calculation> mList, String endRecord,
                              View pUIViewCalInfo) {
        this.context = context;
        this.mList = mList;
        this.mEndResult = endRecord;
        this.mUIViewCalInfo = pUIViewCalInfo;
        mInflater = LayoutInflater.from(context);
        // Only the first record with a matching id gets a marker. The break also stops the loop
        // before it reaches the inserted null. For example, ids A, B, C with end record B become
        // A, B, null, C, and the count grows from 3 to 4. If no id matches, nothing is inserted.
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                CalculationResult.Calculation c = mList.get(i);
                if (c.getId().equals(endRecord)) {
                    mList.add(i + 1, null);
                    break;
                }
            }
        }

    }

    @Override
    public int getCount() {
        // The inserted null marker counts as a row, so the info view takes a slot in the list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The marker row always returns the same info view object and ignores convertView.
        if (mList.get(position) == null) {
            convertView = mUIViewCalInfo;
            return convertView;
        } else {
            // convertView is not reused here, so every data row is a freshly inflated layout.
            convertView = mInflater.inflate(R.layout.computation_item, null);
            TextView date = (TextView) convertView.findViewById(R.id.date);
            TextView number = (TextView) convertView.findViewById(R.id.number);
            TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
            date.setText(mList.get(position).getPurchased_time());
            number.setText(mList.get(position).getPurchased_number());
            nickname.setText(mList.get(position).getPurchaser_name());
            return convertView;
        }

    }

    static class ViewHolder {
        TextView date;
        TextView time;
        TextView number;
        TextView nickname;
    }

}
