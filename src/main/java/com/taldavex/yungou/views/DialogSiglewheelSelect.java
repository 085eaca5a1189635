/*
 * Lets the user pick one WishSearchSelect from a five-row wheel at the bottom of the screen, then
 * reports its value and name. The list constructor takes the first item as the initial selection.
 * onCreate runs init, which binds the wheel and buttons and then calls setUpData. setUpData turns
 * the list into a name array for the ArrayWheelAdapter and resets the selection to item 0.
 * Scrolling updates mCurrentName and mCurrentValue through onChanged, and confirm passes them to
 * the ClickListenerInterface registered with setClicklistener.
 */
package com.taldavex.yungou.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.WishSearchSelect;
import com.taldavex.yungou.views.wheelview.OnWheelChangedListener;
import com.taldavex.yungou.views.wheelview.WheelView;
import com.taldavex.yungou.views.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;

public class DialogSiglewheelSelect extends Dialog implements OnWheelChangedListener
{
    private ClickListenerInterface clickListenerInterface;
    /**
     * The selected entry's name and value, updated by onChanged and read when confirming.
     */
    public String mCurrentName = "";
    public String mCurrentValue = "";

    private WheelView mViewWheel;
    private Context context;
    /**
     * The names drawn on the wheel, at the same indexes as wheelList.
     */
    private String[] wheelDatas;
    private ArrayList<WishSearchSelect> wheelList;
    private String confirmButtonText;
    private String cacelButtonText;

    public DialogSiglewheelSelect(Context context)
    {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    /**
     * slist must be non-empty, because its first element is read immediately.
     */
    public DialogSiglewheelSelect(Context context, ArrayList<WishSearchSelect> slist)
    {
        super(context, R.style.MyDialog);
        this.context = context;
        wheelList = slist;
        mCurrentName = wheelList.get(0).getName();
        mCurrentValue = wheelList.get(0).getValue();
    }

    public ArrayList<WishSearchSelect> getWheelList() {
        return wheelList;
    }

    /**
     * Needs mViewWheel, so it only works after onCreate has run init; the selection is reset to
     * the new list's first entry.
     */
    public void setWheelList(ArrayList<WishSearchSelect> wheelList) {
        this.wheelList = wheelList;
        setUpData();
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
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sigwhel_select, null);
        setContentView(view);
        mViewWheel = (WheelView) view.findViewById(R.id.dialog_wheel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.dialog_area_button_confirm);
        TextView tvCancel = (TextView) view.findViewById(R.id.dialog_area_button_cancel);
        tvConfirm.setText(confirmButtonText);
        tvCancel.setText(cacelButtonText);
        mViewWheel.addChangingListener(this);
        tvConfirm.setOnClickListener(new clickListener());
        tvCancel.setOnClickListener(new clickListener());
        // Builds the wheel contents only after the change listener is attached.
        setUpData();
        Window dialogWindow = this.getWindow();
        // Docks the dialog at the bottom, horizontally centered; the width comes from elsewhere.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public interface ClickListenerInterface
    {
        public void doConfirm(String value, String name);

        public void doCancel();
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface)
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
                case R.id.dialog_area_button_confirm:
                    // Sends the value, then the name; closing the dialog is left to the listener.
                    clickListenerInterface.doConfirm(mCurrentValue, mCurrentName);
                    break;
                case R.id.dialog_area_button_cancel:
                    clickListenerInterface.doCancel();
                    break;
            }
        }
    }

    private void setUpData()
    {
        initProvinceDatas();
        mViewWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, wheelDatas));
        mViewWheel.setVisibleItems(5);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue)
    {
        if (wheel == mViewWheel)
        {
            // Uses the wheel's current item rather than newValue as the wheelList index; for
            // example, item 0 maps to the first WishSearchSelect.
            int pCurrent = mViewWheel.getCurrentItem();
            mCurrentName = wheelList.get(pCurrent).getName();
            mCurrentValue = wheelList.get(pCurrent).getValue();
        }
    }

    private void initProvinceDatas()
    {
        // A null or empty list returns early, leaving wheelDatas and the selection as they were.
        if( null == wheelList || wheelList.isEmpty() ){
            return;
        }
        // Every rebuild starts the selection again from the first entry.
        mCurrentName = wheelList.get(0).getName();
        mCurrentValue = wheelList.get(0).getValue();
        wheelDatas = new String[wheelList.size()];
        for(int i = 0;i<wheelList.size();i++){
            wheelDatas[i] = wheelList.get(i).getName();
        }
    }

}
