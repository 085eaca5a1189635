/*
 * Overrides smoothScrollToPosition with a LinearSmoothScroller whose speed comes from
 * milliSecondPerInch. That value can be changed between scrolls.
 */
package com.taldavex.yungou.views.recyclervutil;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * LinearLayoutManager whose smooth scrolls take the set time per inch of distance.
 */
public class MTLinearLayoutManager extends LinearLayoutManager
{
    private float milliSecondPerInch = 25f;

    public MTLinearLayoutManager(Context context)
    {
        super(context);
    }

    public void setMilliSecondPerInch(float milliSecondPerInch)
    {
        this.milliSecondPerInch = milliSecondPerInch;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
    {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext())
        {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
            {
                // Milliseconds per pixel. For example, 25 ms per inch at 480 dpi gives about 0.052
                // ms/px, so 1000 px takes about 52 ms. A larger value scrolls more slowly. The
                // field is read when the scroller runs, so a new value applies to later scrolls.
                return milliSecondPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
