package com.taldavex.yungou.views.loopviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Image carousel pager. Its callers run the loop themselves: they advance the current item
 * modulo the page count on a timer and reduce selected positions modulo the page count.
 */
public class LoopViewPager extends ViewPager
{
    public LoopViewPager(Context context)
    {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
