/*
 * Shows a centered text-entry dialog whose prefill, keyboard type and confirm-time checks depend
 * on the static MineInfoActivity.edittype. onCreate sets the button labels and calls init, which
 * inflates the layout, binds the views and sizes the window. setTitle writes to those views, so it
 * only works once the dialog has been created. On confirm, clickListener reads the text, then
 * either rejects it with a toast or, for some edit types, URL-encodes it. It then passes the
 * result to the ClickListenerInter registered through setClicklistener, which must be set before
 * either button is tapped.
 */
package com.taldavex.yungou.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.MineInfoActivity;
import com.taldavex.yungou.utils.StringUtils;
import com.taldavex.yungou.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DialogEditView extends Dialog
{
    private ClickListenerInter clickListenerInterface;
    /**
     * Holds the last confirmed text; after a confirm for edit types 0, 2 or 5 it holds the
     * URL-encoded form, not the raw input.
     */
    public String mCurrentValue = "";
    public String title = "";

    private TextView tvConfirm;
    private TextView tvCancel;
    private TextView dialog_title;
    private EditText dialog_write;
    private String confirmButtonText;
    private String cacelButtonText;
    private Context context;
    /**
     * Holds the text to prefill into the input. Only setTitle reads it, and it is cleared there
     * for edit types other than 0, 2 and 5, so setTvcache must run before setTitle.
     */
    private String tv_cache = "";

    public DialogEditView(Context context)
    {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    public DialogEditView(Context context, String title)
    {
        super(context, R.style.MyDialog);
        this.context = context;
        this.title = title;
    }

    public void setTvcache(String tv_cache) {
        this.tv_cache = tv_cache;
    }

    /**
     * Retitles an already created dialog and prepares the input for the current edit type. Types
     * 0, 2 and 5 show tv_cache while the others start blank. Types 3 and 4 get a numeric keyboard
     * and all others plain text, with five lines either way.
     */
    public void setTitle(String title) {
        this.title = title;
        dialog_title.setText(title);
        if( 0 == MineInfoActivity.edittype || 2 == MineInfoActivity.edittype || 5 == MineInfoActivity.edittype){
            dialog_write.setText(tv_cache);
        }else{
            tv_cache = "";
            dialog_write.setText("");
            mCurrentValue = "";
        }
        if (3 == MineInfoActivity.edittype || 4 == MineInfoActivity.edittype){
            dialog_write.setInputType(InputType.TYPE_CLASS_NUMBER);
            dialog_write.setLines(5);
        }else{
            dialog_write.setInputType(InputType.TYPE_CLASS_TEXT);
            dialog_write.setLines(5);
        }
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
        dialog_title.setText(title);
        tvConfirm.setText(confirmButtonText);
        tvCancel.setText(cacelButtonText);
        tvConfirm.setOnClickListener(new clickListener());
        tvCancel.setOnClickListener(new clickListener());
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The window width is 85% of the screen width, truncated to an int; for example, a 720 px
        // screen gives a 612 px window.
        lp.width = (int) (d.widthPixels * 0.85);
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
                    mCurrentValue = dialog_write.getText().toString();
                    // Input that StringUtils.isHasEmpty flags only raises a toast; the listener is
                    // not called and the dialog stays open.
                    if (StringUtils.isHasEmpty(mCurrentValue))
                    {
                        ToastUtils.getNormalToast(context, "输入内容不能包含空字符，请重新输入！");
                    }
                    else
                    {
                        if( 2 == MineInfoActivity.edittype )
                        {
                            if (25 < mCurrentValue.length())
                            {
                                ToastUtils.getNormalToast(context, "输入签名内容不能超过25个字！");
                                // This break leaves the whole switch, so for edit type 2 a text
                                // longer than 25 chars (by String length, e.g. 26) never reaches
                                // doConfirm, while exactly 25 passes.
                                break;
                            }
                        }
                        if( 0 == MineInfoActivity.edittype || 2 == MineInfoActivity.edittype || 5 == MineInfoActivity.edittype)
                        {
                            try
                            {
                                // Encodes as UTF-8 form data, so "a b" becomes "a+b"; if the
                                // charset were reported as unsupported, the listener would receive
                                // an empty string instead.
                                mCurrentValue = URLEncoder.encode(mCurrentValue, "UTF-8");
                            } catch (UnsupportedEncodingException e)
                            {
                                mCurrentValue = "";
                            }
                        }
                        // The dialog is not dismissed here; closing it is left to the listener.
                        clickListenerInterface.doConfirm(mCurrentValue);
                    }
                    break;
                case R.id.dialog_button_cancel:
                    clickListenerInterface.doCancel();
                    break;
            }
        }
    }
}
