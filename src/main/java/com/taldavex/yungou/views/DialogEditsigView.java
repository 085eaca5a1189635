/*
 * Shows a centered free-text dialog, 90% of the screen wide with a blue_light title, that always
 * URL-encodes the typed text before passing it on. onCreate sets the button labels and calls init
 * to inflate and bind the views. setTitle writes to those views, so it must only be called after
 * creation. Confirm and cancel both go through the ClickListenerInter given to setClicklistener,
 * which has to be set before a button is pressed.
 */
package com.taldavex.yungou.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.taldavex.yungou.R;

import java.net.URLEncoder;

public class DialogEditsigView extends Dialog
{
    private ClickListenerInter clickListenerInterface;
    public String mCurrentValue = "";
    public String title = "";

    private TextView tvConfirm;
    private TextView tvCancel;
    private TextView dialog_title;
    private EditText dialog_write;
    private String confirmButtonText;
    private String cacelButtonText;
    private Context context;

    public DialogEditsigView(Context context)
    {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    public DialogEditsigView(Context context, String title)
    {
        super(context, R.style.MyDialog);
        this.context = context;
        this.title = title;
    }

    /**
     * Besides the title, this clears the input and the last confirmed value, so each reuse of the
     * dialog starts empty.
     */
    public void setTitle(String title) {
        this.title = title;
        dialog_title.setText(title);
        dialog_write.setText("");
        mCurrentValue = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        confirmButtonText = "确定";
        cacelButtonText = "取消";
        init();
    }

    public void init()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edittext, null);
        setContentView(view);

        dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_write = (EditText) view.findViewById(R.id.dialog_write);
        tvConfirm = (TextView) view.findViewById(R.id.dialog_button_confirm);
        tvCancel = (TextView) view.findViewById(R.id.dialog_button_cancel);
        dialog_title.setTextColor(context.getResources().getColor(R.color.blue_light));
        dialog_title.setText(title);
        tvConfirm.setText(confirmButtonText);
        tvCancel.setText(cacelButtonText);
        tvConfirm.setOnClickListener(new clickListener());
        tvCancel.setOnClickListener(new clickListener());
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // For example, a 1080 px wide screen gives a 972 px window, since 1080 × 0.9 = 972.
        lp.width = (int) (d.widthPixels * 0.9);
        dialogWindow.setAttributes(lp);
    }

    public interface ClickListenerInter
    {
        public void doConfirm(String yzm);

        public void doCancel();
    }

    public void setClicklistener(ClickListenerInter clickListenerInterface)
    {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            switch (id)
            {
                case R.id.dialog_button_confirm:
                    // There is no empty-content or length check here; any text, including an empty
                    // one, is sent on.
                    mCurrentValue = dialog_write.getText().toString();
                    try {
                        // Any exception here, not only an encoding one, makes the listener receive
                        // an empty string; otherwise "a&b", for example, arrives as "a%26b".
                        mCurrentValue = URLEncoder.encode(mCurrentValue,"UTF-8");
                    }catch (Exception e){
                        mCurrentValue = "";
                    }
                    // The dialog stays open after confirming; dismissing it is up to the listener.
                    clickListenerInterface.doConfirm(mCurrentValue);
                    break;
                case R.id.dialog_button_cancel:
                    clickListenerInterface.doCancel();
                    break;
            }
        }
    }
}
