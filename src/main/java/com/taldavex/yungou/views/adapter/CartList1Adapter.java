/*
 * Shows cart entries as editable rows in which the user sets how many units of each item to buy,
 * capped by the item's remaining count. getView inflates a new row on every call, binds the
 * thumbnail, title, phase and remaining count, then wires the minus, plus and delete buttons and a
 * text watcher on the count field. Each of these writes the new count straight into the Commodity2
 * held in mList. Changes are announced by posting EventBusBean messages tagged cart_goods_nums or
 * cart_goods_del on the given EventBus; this adapter never calls notifyDataSetChanged itself.
 * Deleting an item also removes entries with the same id from ConstantCache.goodsPurList.
 */
package com.taldavex.yungou.views.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.Commodity2;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.utils.ToastUtils;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

public class CartList1Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<Commodity2> mList;
    private LayoutInflater mInflater;
    private EventBus event;

    public CartList1Adapter(Context context, ArrayList<Commodity2> mList, EventBus event) {
        this.context = context;
        this.mList = mList;
        this.event = event;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // mList must be non-null here, because getCount has no null check.
        return mList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call builds a fresh row whose listeners belong to that
        // row alone and capture position as a final value.
        View view = mInflater.inflate(R.layout.fragment_cart_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        ImageView minus = (ImageView) view.findViewById(R.id.numSub);
        ImageView plus = (ImageView) view.findViewById(R.id.numAdd);
        ImageView clear = (ImageView) view.findViewById(R.id.clear);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView period = (TextView) view.findViewById(R.id.period);
        TextView remain = (TextView) view.findViewById(R.id.remain);
        final TextView total = (TextView) view.findViewById(R.id.total);
        final EditText shop_number = (EditText) view.findViewById(R.id.num);
        Glide.with(context).load(mList.get(position).getThumbnail()).placeholder(R.drawable.pic).error(R.drawable.pic).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
        shop_number.setText("" + mList.get(position).getPurnum());
        // Both figures in the total show purnum, so the people count and the coin count are always
        // equal.
        total.setText("总共缘购" + mList.get(position).getPurnum() + "人次/" + mList.get(position).getPurnum() + "缘购币");
        name.setText(mList.get(position).getTitle());
        period.setText("（第" + mList.get(position).getPhase() + "期）");
        remain.setText("剩余" + mList.get(position).getRemaining() + "人次");
        // The remaining count is a string parsed at bind time; a non-numeric value makes
        // Integer.parseInt throw out of getView. charMaxNum stays fixed for this row and caps both
        // the plus button and typed input.
        final int charMaxNum = Integer.parseInt(mList.get(position).getRemaining());


        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrementing never goes below 1: 3 becomes 2, 1 stays 1, and 0 is raised to 1.
                if (mList.get(position).getPurnum() != 0) {
                    if (1 != mList.get(position).getPurnum()) {
                        mList.get(position).setPurnum(mList.get(position).getPurnum() - 1);
                    } else {
                        mList.get(position).setPurnum(1);
                    }
                } else {
                    mList.get(position).setPurnum(1);
                }
                // Setting the field text also fires the TextWatcher below, which stores the count
                // again and posts its own cart_goods_nums event.
                shop_number.setText("" + mList.get(position).getPurnum());
                total.setText("总共缘购" + mList.get(position).getPurnum() + "人次/" + mList.get(position).getPurnum() + "缘购币");
                event.post(new EventBusBean<>("", "cart_goods_nums"));

            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 5 remaining and a count of 5, 6 > 5 shows the toast and leaves the
                // count unchanged.
                if (mList.get(position).getPurnum() + 1 > charMaxNum) {
                    ToastUtils.getNormalToast(context, "购买数量不能大于剩余数量！");
                } else {
                    mList.get(position).setPurnum(mList.get(position).getPurnum() + 1);
                    shop_number.setText("" + mList.get(position).getPurnum());
                    total.setText("总共缘购" + mList.get(position).getPurnum() + "人次/" + mList.get(position).getPurnum() + "缘购币");
                    event.post(new EventBusBean<>("", "cart_goods_nums"));
                }

            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(position);
            }
        });
        // Every edit of the count field passes through here, including the text set by the buttons
        // and by this watcher itself.
        shop_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The CharSequence passed before the edit is kept; afterTextChanged reads its text
                // to decide whether the value is empty or above the cap.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = shop_number.getSelectionStart();
                editEnd = shop_number.getSelectionEnd();
                // When the earlier text is empty, the count is not updated from the field in this
                // branch.
                if (TextUtils.isEmpty(temp.toString())) {

                } else {
                    // Above the cap, the range from one character before the selection start to
                    // the selection end is deleted and the text is set again. This keeps what was
                    // there before the last typed character.
                    if (Integer.parseInt(temp.toString()) > charMaxNum) {
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        // setText re-enters this watcher with the shortened text before the lines
                        // below run.
                        shop_number.setText(s);
                        shop_number.setSelection(tempSelection);
                        ToastUtils.getNormalToast(context, "购买数量不能大于剩余数量！");
                        // The length check covers the case where the deletion emptied the field,
                        // which would make parseInt fail.
                        if (s.length() > 0) mList.get(position).setPurnum(Integer.parseInt(s.toString()));
                    } else {
                        mList.get(position).setPurnum(Integer.parseInt(s.toString()));
                    }

                }
                // A typed 0 is reset to 1 both in the item and in the field; the field update
                // re-enters this watcher.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (Integer.parseInt(s.toString()) == 0) {
                        ToastUtils.getNormalToast(context, "购买数量不能为0！");
                        mList.get(position).setPurnum(1);
                        shop_number.setText("1");
                    }
                }
                // This event carries the row position as its payload, while the button handlers
                // send an empty string. It is posted after every edit, even one that leaves the
                // field empty.
                event.post(new EventBusBean<>("" + position, "cart_goods_nums"));
                total.setText("总共缘购" + mList.get(position).getPurnum() + "人次/" + mList.get(position).getPurnum() + "缘购币");

            }
        });
        return view;
    }

    /**
     * Asks for confirmation in a dialog built from the dialog_delete layout; only the confirm
     * button changes any data.
     */
    protected void deleteItem(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        View view = mInflater.inflate(R.layout.dialog_delete, null);
        ((TextView) view.findViewById(R.id.order_cancel_dialog_default_content_tv))
                .setText("确认要删除商品？");
        TextView btnOk = (TextView) view
                .findViewById(R.id.order_cancel_dialog_default_button_2);
        TextView btnNo = (TextView) view
                .findViewById(R.id.order_cancel_dialog_default_button_1);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Every cached entry whose id matches is removed, not only the first. The i--
                // keeps the loop from skipping the element that shifts into slot i after a
                // removal.
                if (ConstantCache.goodsPurList != null && ConstantCache.goodsPurList.size() > 0) {
                    for (int i = 0; i < ConstantCache.goodsPurList.size(); i++) {
                        if (mList.get(position).getId().equals(ConstantCache.goodsPurList.get(i).getId())) {
                            ConstantCache.goodsPurList.remove(i);
                            i--;
                        }
                    }
                }
                // The item is removed from the shared list, but the adapter is not refreshed here;
                // the cart_goods_del event is posted after the removal.
                mList.remove(position);
                event.post(new EventBusBean<>("", "cart_goods_del"));
            }
        });
        dialog.show();
        // The custom layout is set after show(), so it replaces the content the AlertDialog
        // installs when it is shown.
        dialog.setContentView(view);
    }

}
