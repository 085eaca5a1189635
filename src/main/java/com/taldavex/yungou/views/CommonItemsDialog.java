/*
 * Builder keeps the choices, a cancel text with its listener, and the two cancel switches. create
 * fills a ListView with the choices, reuses CommonAlertDialog.bindButton for the cancel button and
 * pins a full-width window to the bottom. A tap on a choice closes the dialog before reporting it.
 */
package com.taldavex.yungou.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavex.yungou.R;

/**
 * Bottom list of choices with a cancel button, built with CommonItemsDialog.Builder. Tapping a
 * choice closes the dialog and reports its index.
 */
public class CommonItemsDialog extends Dialog
{
    public CommonItemsDialog(Context context)
    {
        super(context, R.style.MyDialog);
    }

    public static class Builder
    {
        /**
         * Receives the 0-based index of the tapped choice in the items array.
         */
        public interface OnDialogItemClick
        {
            void onClick(int which);
        }

        private Context context;
        private boolean cancelable = true;
        private boolean cancelableOnTouch = true;
        /**
         * Empty by default, so the adapter gets an array even when setItems is never called.
         */
        private String[] items = new String[0];
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private OnDialogItemClick itemClick;

        public Builder(Context context)
        {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable)
        {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelableOnTouch(boolean cancelableOnTouch)
        {
            this.cancelableOnTouch = cancelableOnTouch;
            return this;
        }

        public Builder setItems(String[] items)
        {
            this.items = items;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener)
        {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setItemClick(OnDialogItemClick itemClick)
        {
            this.itemClick = itemClick;
            return this;
        }

        public CommonItemsDialog create()
        {
            final CommonItemsDialog dialog = new CommonItemsDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_items, null);
            ListView list = (ListView) view.findViewById(R.id.listview_item);
            // Each row uses the dialog_item layout and shows its string in the
            // tv_dialog_alert_listview_row text view.
            list.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_item, R.id.tv_dialog_alert_listview_row, items));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                {
                    // The dialog closes before the callback runs, and it closes even when there is
                    // no callback.
                    dialog.dismiss();
                    if (itemClick != null)
                    {
                        itemClick.onClick(position);
                    }
                }
            });
            CommonAlertDialog.bindButton(dialog, (TextView) view.findViewById(R.id.btn_negative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(view);
            // Order matters here. setCanceledOnTouchOutside(true) turns cancelable back on, so the
            // back key stays blocked only when both switches are false.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelableOnTouch);
            // Bottom gravity plus the full screen width make a bottom sheet.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            CommonAlertDialog.setWidth(dialog, context, 1f);
            return dialog;
        }
    }
}
