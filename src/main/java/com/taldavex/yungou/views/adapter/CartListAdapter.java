/*
 * Lists cart entries with editable counts and recycles rows through a ViewHolder stored in each
 * row's tag. On each bind, the watcher left on a recycled count field is detached before a new one
 * is attached for the current position. The new watcher copies typed counts into the item's
 * purnum, clamped to its remaining count. Minus and plus change purnum and post cart_goods_nums
 * without touching the row's text. Delete posts cart_goods_del with the item id, removes the item
 * and refreshes the adapter. focusPosition remembers which row's count field last had focus, so
 * rebinding can give it focus back.
 */
package com.taldavex.yungou.views.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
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
import com.taldavex.yungou.utils.ToastUtils;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

public class CartListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Commodity2> mList;
    private LayoutInflater mInflater;
    private EventBus event;
    /**
     * -1 means no count field has gained focus yet, so no row requests focus on bind.
     */
    private int focusPosition = -1;

    public CartListAdapter(Context context, ArrayList<Commodity2> mList, EventBus event) {
        this.context = context;
        this.mList = mList;
        this.event = event;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows reuse them from the
        // tag.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.fragment_cart_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.minus = (ImageView) convertView.findViewById(R.id.numSub);
            holder.plus = (ImageView) convertView.findViewById(R.id.numAdd);
            holder.clear = (ImageView) convertView.findViewById(R.id.clear);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.period = (TextView) convertView.findViewById(R.id.period);
            holder.remain = (TextView) convertView.findViewById(R.id.remain);
            holder.total = (TextView) convertView.findViewById(R.id.total);
            holder.shop_number = (EditText) convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // requestFocus runs only for the row whose count field last gained focus.
        holder.shop_number.setFocusable(true);
        holder.shop_number.setFocusableInTouchMode(true);
        holder.shop_number.setClickable(true);
        // The listener is replaced on every bind, so it records the position the row currently
        // shows rather than an earlier one.
        holder.shop_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusPosition = position;
                }
            }
        });
        if (position == focusPosition) {
            holder.shop_number.requestFocus();
        }

        // Integer.parseInt throws if the remaining count is not numeric. The parsed value caps
        // plus and typed input for this bind.
        final int remain = Integer.parseInt(mList.get(position).getRemaining());

        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrementing stops at 0: 3 becomes 2 and 0 stays 0. The field text is not
                // changed here; it changes only when the row is bound again.
                if (mList.get(position).getPurnum() == 0) {
                    mList.get(position).setPurnum(0);
                } else {
                    mList.get(position).setPurnum(mList.get(position).getPurnum() - 1);
                }
                event.post(new EventBusBean<>("", "cart_goods_nums"));
            }
        });
        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 5 remaining and a count of 5, 6 > 5 shows the toast and keeps 5.
                if (mList.get(position).getPurnum() + 1 > remain) {
                    ToastUtils.getNormalToast(context, "购买数量不能大于剩余数量！");
                } else {
                    mList.get(position).setPurnum(mList.get(position).getPurnum() + 1);
                    event.post(new EventBusBean<>("", "cart_goods_nums"));
                }

            }
        });
        holder.clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(position);
            }
        });
        // Without this removal, a recycled field would keep writing into the item at its old
        // position, and the setText further down would trigger that old watcher.
        if (holder.watcher != null) {
            holder.shop_number.removeTextChangedListener(holder.watcher);
        }
        // The watcher is attached before the field text is set, so every bind runs it once with
        // the current count. That run stores purnum again and posts cart_goods_nums.
        holder.watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text changes nothing and posts no event, so clearing the field keeps the
                // previous count.
                if (null == s.toString() || s.toString().equals("")) {
                } else {
                    // Any remaining value of 0 or more passes this check; only a negative one
                    // skips the update.
                    if (remain > -1) {
                        int markVal = 0;
                        try {
                            // A digit string too long for int is treated as above any cap.
                            // Example: "99999999999" fails to parse, matches \d+, becomes
                            // Integer.MAX_VALUE and is then clamped to remain. Other unparseable
                            // text leaves markVal at 0, which is stored as the count.
                            markVal = Integer.parseInt(s.toString());
                        } catch (NumberFormatException e) {
                            if (s.toString().matches("\\d+")) {
                                markVal = Integer.MAX_VALUE;
                            }
                        }
                        // Above the cap only the item is clamped; the field keeps the typed text
                        // until the row is bound again.
                        if (markVal > remain) {
                            ToastUtils.getNormalToast(context, "购买数量不能大于剩余数量！");
                            mList.get(position).setPurnum(remain);
                        } else {
                            mList.get(position).setPurnum(markVal);
                        }
                        event.post(new EventBusBean<>("" + position, "cart_goods_nums"));
                    }
                }
            }
        };
        holder.shop_number.addTextChangedListener(holder.watcher);
        Glide.with(context).load(mList.get(position).getThumbnail()).placeholder(R.drawable.pic).error(R.drawable.pic).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
        holder.shop_number.setText("" + mList.get(position).getPurnum());
        holder.name.setText(mList.get(position).getTitle());
        holder.period.setText("（第" + mList.get(position).getPhase() + "期）");
        holder.remain.setText("剩余" + mList.get(position).getRemaining() + "人次");
        holder.total.setText("总共云购" + mList.get(position).getPurnum() + "人次/" + mList.get(position).getPurnum() + "享币");
        return convertView;
    }

    /**
     * Shows a confirmation dialog; only the confirm button removes the item.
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
                // The id is read before the removal, because removing the item shifts the later
                // items down into this position.
                event.post(new EventBusBean<>(mList.get(position).getId(), "cart_goods_del"));
                mList.remove(position);
                // Refreshing rebinds every visible row, so each row's listeners capture its new
                // position.
                notifyDataSetChanged();
            }
        });
        dialog.show();
        dialog.setContentView(view);
    }

    /**
     * watcher keeps the listener attached on the last bind so the next bind can detach it.
     */
    public static class ViewHolder {
        ImageView image, minus, plus, clear;
        TextView name, period, remain, total;
        EditText shop_number;
        TextWatcher watcher;
    }
}
