/*
 * Builds wheels for the years from START_YEAR to the later of the given and current year, for the
 * 12 months, and for the days of the chosen month. The day wheel is rebuilt whenever the year or
 * month changes. Each wheel index maps to a value by an offset: year = START_YEAR + index, month =
 * index + 1, day = index + 1. Submit closes the dialog and reports those values; cancel only
 * closes it.
 */
package com.taldavex.yungou.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.views.wheelview.OnWheelChangedListener;
import com.taldavex.yungou.views.wheelview.WheelView;
import com.taldavex.yungou.views.wheelview.adapter.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Bottom date picker with year, month and day wheels. Takes a 0-based month like Calendar.MONTH
 * and submits a 1-based month.
 */
public class DatePickerDialog extends Dialog implements OnWheelChangedListener
{
    /**
     * Year wheel index 0 is this year, so 1990 is index 90.
     */
    private static final int START_YEAR = 1900;

    public interface OnSelectDateSubmitListener
    {
        public void onSubmit(int year, int month, int day);
    }

    private Context context;
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;

    /**
     * Shows the dialog at the given date; cancelable says whether a tap outside closes it.
     */
    public static void showDialog(Context context, int year, int month, int day, boolean cancelable,
            OnSelectDateSubmitListener listener)
    {
        // The listener is called on submit without a null check, so it must not be null.
        DatePickerDialog dialog = new DatePickerDialog(context, year, month, day, listener);
        // cancelable only affects taps outside the dialog.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    private DatePickerDialog(Context context, int year, int month, int day, final OnSelectDateSubmitListener listener)
    {
        super(context, R.style.MyDialog);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_date, null);
        setContentView(view);
        ((TextView) view.findViewById(R.id.tV_Select_Date_Title)).setText("选择日期");
        wvYear = (WheelView) view.findViewById(R.id.year);
        wvMonth = (WheelView) view.findViewById(R.id.month);
        wvDay = (WheelView) view.findViewById(R.id.day);
        // A given year later than the current one still gets a wheel entry.
        int endYear = Math.max(year, Calendar.getInstance().get(Calendar.YEAR));
        wvYear.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(START_YEAR, endYear, "年")));
        wvYear.setCurrentItem(year - START_YEAR);
        wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(1, 12, "月")));
        // The 0-based month is used directly as the index, so 0 shows 1月.
        wvMonth.setCurrentItem(month);
        // Days are built for the initial year and month before a day is selected, so day 31 can be
        // shown when that month has 31 days.
        updateDays();
        wvDay.setCurrentItem(day - 1);
        // The listeners are added after the initial selection, so setup changes do not reach
        // onChanged.
        wvYear.addChangingListener(this);
        wvMonth.addChangingListener(this);
        view.findViewById(R.id.btn_Select_Date_Submit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                // Indexes are turned back into values: year index 90 is 1990, and month index 1 is
                // February, reported as 2.
                listener.onSubmit(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem() + 1, wvDay.getCurrentItem() + 1);
            }
        });
        view.findViewById(R.id.btn_Select_Date_Cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        getWindow().setGravity(Gravity.BOTTOM);
        CommonAlertDialog.setWidth(this, context, 1f);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue)
    {
        updateDays();
    }

    // The day wheel holds the days of the chosen month; the chosen day stays if it still exists.
    private void updateDays()
    {
        // GregorianCalendar takes the same 0-based month as the wheel index; for February 1900 the
        // maximum is 28.
        int max = new GregorianCalendar(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1)
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = wvDay.getCurrentItem();
        wvDay.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(1, max, "日")));
        // A day past the new end is clamped: day index 30 (the 31st) becomes 27 (the 28th) in
        // February 1900.
        wvDay.setCurrentItem(Math.min(day, max - 1));
    }

    private static String[] numbers(int from, int to, String unit)
    {
        // The range is inclusive, with the unit appended: numbers(1, 12, "月") gives "1月" through
        // "12月".
        String[] items = new String[to - from + 1];
        for (int i = from; i <= to; i++)
        {
            items[i - from] = i + unit;
        }
        return items;
    }
}
