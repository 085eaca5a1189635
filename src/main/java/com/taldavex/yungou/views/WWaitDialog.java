/*
 * Provides a borderless, untitled progress dialog with an optional message line, which touches
 * outside it cannot close. The constructor builds the whole UI through initUI, so the setters work
 * straight away. show and dismiss swallow any exception thrown by the base Dialog.
 */
package com.taldavex.yungou.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.taldavex.yungou.R;

public class WWaitDialog extends Dialog
{

    public TextView mTxtMessage;

    public WWaitDialog(Context context)
    {
        super(context);
        initUI();
    }

    public void initUI()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.toast_prompt_bg);
        setContentView(R.layout.base_xsp_dialog_005_progress_with_text);
        mTxtMessage = (TextView) findViewById(R.id.txt_message);
        // Outside touches are ignored; this call does not affect the back key.
        setCanceledOnTouchOutside(false);

    }

    public void setMessage(int resid)
    {
        if (mTxtMessage != null)
        {
            mTxtMessage.setText(resid);
        }
    }

    public void setMessage(String message)
    {
        if (mTxtMessage != null)
        {
            mTxtMessage.setText(message);
        }
    }

    public void setTxtMessageGone()
    {
        mTxtMessage.setVisibility(View.GONE);
    }

    @Override
    public void show()
    {
        // Exceptions from showing are dropped silently, so the caller gets no sign that the dialog
        // did not appear.
        try
        {
            super.show();
        } catch (Exception e)
        {
        }
    }


    @Override
    public void dismiss()
    {
        // Any exception from dismissing is swallowed, so callers can dismiss without guarding the
        // call.
        try
        {
            super.dismiss();
        } catch (Exception e)
        {
        }

    }
}
