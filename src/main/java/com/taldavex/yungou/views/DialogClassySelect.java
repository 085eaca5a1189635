/*
 * Shows a bottom-docked single-wheel picker over a category list. onCreate builds the wheel names
 * in list order, so the wheel position indexes the same list when confirm is tapped. Confirm
 * passes that category's name and id to the listener, and cancel calls doCancel. The listener has
 * to be set through setClicklistener before a button is tapped.
 */
package com.taldavex.yungou.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.result.Category1;
import com.taldavex.yungou.views.wheelview.WheelView;
import com.taldavex.yungou.views.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;

/**
 * Bottom wheel picker over categories. Confirm reports the name and id of the entry under the
 * wheel.
 */
public class DialogClassySelect extends Dialog
{
    /**
     * Gets confirm and cancel. It stays null until setClicklistener is called.
     */
    private AreaClickListener clickListenerInterface;
    private Context context;
    /**
     * Categories as passed to the constructor. The wheel index reads this list directly.
     */
    private ArrayList<Category1> list;
    private WheelView mViewWheel;

    public DialogClassySelect(Context context, ArrayList<Category1> list)
    {
        super(context, R.style.MyDialog);
        this.context = context;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sigwhel_select, null);
        setContentView(view);
        mViewWheel = (WheelView) view.findViewById(R.id.dialog_wheel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.dialog_area_button_confirm);
        TextView tvCancel = (TextView) view.findViewById(R.id.dialog_area_button_cancel);
        tvConfirm.setText("确定");
        tvCancel.setText("取消");
        // Name i on the wheel is list.get(i), so the confirm handler can map the current item back
        // to its category.
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = list.get(i).getName();
        }
        mViewWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, names));
        // Sets the wheel to show five rows at a time.
        mViewWheel.setVisibleItems(5);
        tvConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The list needs at least one entry, because confirm looks up the category under
                // the wheel by index.
                Category1 c = list.get(mViewWheel.getCurrentItem());
                clickListenerInterface.doConfirm(c.getName(), c.getId());
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clickListenerInterface.doCancel();
            }
        });
        getWindow().setGravity(Gravity.BOTTOM);
        CommonAlertDialog.setWidth(this, context, 1f);
    }

    /**
     * Same name as the area dialog's listener, but doConfirm here receives a name and an id
     * instead of one area string.
     */
    public interface AreaClickListener
    {
        public void doConfirm(String name, String id);

        public void doCancel();
    }

    public void setClicklistener(AreaClickListener clickListenerInterface)
    {
        this.clickListenerInterface = clickListenerInterface;
    }
}
