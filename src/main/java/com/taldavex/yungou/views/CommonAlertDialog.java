/*
 * Shared dialog plumbing: bindButton and setWidth are package-level helpers that the items and
 * date dialogs also use. Builder collects text and listeners, then create inflates the alert
 * layout, binds both buttons and sizes the window. create does not show the dialog; the caller
 * must call show().
 */
package com.taldavex.yungou.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.taldavex.yungou.R;

/**
 * Message dialog with up to two buttons, built with CommonAlertDialog.Builder. Either button
 * closes the dialog and then calls its listener, if any; a button without text is hidden.
 */
public class CommonAlertDialog extends Dialog
{
    public CommonAlertDialog(Context context)
    {
        super(context, R.style.MyDialog);
    }

    /** Shows text on button, which closes dialog and then tells listener (may be null). */
    static void bindButton(final Dialog dialog, TextView button, String text,
            final DialogInterface.OnClickListener listener, final int which)
    {
        // Null text hides the button, so a builder without setPositiveButton or setNegativeButton
        // shows no such button.
        if (text == null)
        {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismiss runs first, so the dialog closes even when the listener is null.
                dialog.dismiss();
                if (listener != null)
                {
                    // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, as passed by the caller.
                    listener.onClick(dialog, which);
                }
            }
        });
    }

    /** Sets the dialog's window to a share of the screen width. */
    static void setWidth(Dialog dialog, Context context, float share)
    {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // For example, 1080 px times 0.85 gives 918 px; the height is left unchanged.
        lp.width = (int) (d.widthPixels * share);
        // Changed attributes take effect only once they are set back on the window.
        dialog.getWindow().setAttributes(lp);
    }

    public static class Builder
    {
        private Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context)
        {
            this.context = context;
        }

        public Builder setMessage(String message)
        {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener)
        {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener)
        {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CommonAlertDialog create()
        {
            CommonAlertDialog dialog = new CommonAlertDialog(context);
            // The layout is inflated with no parent; the dialog becomes its parent through
            // setContentView.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
            ((TextView) view.findViewById(R.id.message)).setText(message);
            bindButton(dialog, (TextView) view.findViewById(R.id.btn_positive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) view.findViewById(R.id.btn_negative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // The content is set before the window is sized.
            dialog.setContentView(view);
            // The window takes 85% of the screen width.
            setWidth(dialog, context, 0.85f);
            return dialog;
        }
    }
}
