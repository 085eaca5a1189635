/*
 * Lists goods from an HattpResult. Each row shows the title, joined, total-needed and remaining
 * counts, plus a progress bar for the joined share of the total. A null list gives an empty list
 * rather than an error.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.HattpResult;

import java.util.ArrayList;

public class ClassyAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HattpResult.HattpBean> mList;
    private LayoutInflater mInflater;

    public ClassyAdapter(Context context, ArrayList<HattpResult.HattpBean> mList) {
        this.context = context;
        this.mList = mList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (null == convertView) {
            // The ViewHolder goes into the tag, but every bind still looks up each view again
            // below, so recycling saves only the inflation.
            convertView = mInflater.inflate(R.layout.fragment_all_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.image = (ImageView) convertView.findViewById(R.id.image);
        holder.cart = (ImageView) convertView.findViewById(R.id.cart);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.involvedNum = (TextView) convertView.findViewById(R.id.involvedNum);
        holder.raminNum = (TextView) convertView.findViewById(R.id.raminNum);
        holder.totalNum = (TextView) convertView.findViewById(R.id.totalNum);

        holder.bar = (ProgressBar) convertView.findViewById(R.id.ratio);
        holder.name.setText(mList.get(position).getGoods().getTitle());
        // This fixed value is always replaced by the computed ratio before the method returns.
        holder.bar.setProgress(75);
        holder.involvedNum.setText(mList.get(position).getGoods().getJoined_count());
        holder.totalNum.setText(mList.get(position).getGoods().getTotal_needed_count());
        holder.raminNum.setText(mList.get(position).getGoods().getRemaining());
        // Both counts are strings; if either does not parse as an integer, or the total is 0,
        // the bar is left empty.
        int ratio = 0;
        try {
            int joined = Integer.valueOf(mList.get(position).getGoods().getJoined_count());
            int total = Integer.valueOf(mList.get(position).getGoods().getTotal_needed_count());
            if (total != 0) {
                // Integer division truncates toward zero: 7 joined of 30 needed gives 700 / 30 =
                // 23 percent.
                ratio = joined * 100 / total;
            }
        } catch (NumberFormatException e) {
            ratio = 0;
        }
        holder.bar.setProgress(ratio);

        return convertView;
    }

    /**
     * Held in the row's tag so a recycled row carries its view references with it.
     */
    static class ViewHolder {
        ImageView image, cart;
        TextView name;
        TextView period, involvedNum, totalNum, raminNum;
        ProgressBar bar;
    }

}
