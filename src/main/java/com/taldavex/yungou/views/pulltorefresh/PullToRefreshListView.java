/*
 * Gives the base a ListView built from this layout's XML attributes. It puts the pull header in
 * the list as a header row that cannot be selected, so the header scrolls with the items, while
 * the footer stays below the list. A pull is allowed at the top or the bottom of the list, and at
 * either edge when there is no adapter or the adapter is empty.
 */
package com.taldavex.yungou.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The pull header is the list's one header row, so item
 * positions handed to listeners start at 1 for the first adapter item.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView>
{
    public PullToRefreshListView(Context context)
    {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs)
    {
        ListView lv = new ListView(context, attrs);
        // Replaces the id the list took from this layout's attributes, so the list does not share
        // the layout's id.
        lv.setId(android.R.id.list);
        // No divider is drawn after the header row, so the hidden header adds no line.
        lv.setHeaderDividersEnabled(false);
        return lv;
    }

    @Override
    protected void addHeader(View header)
    {
        // ListView rows take AbsListView.LayoutParams, not the LinearLayout params the base uses.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Called from the base constructor, before any adapter is set. false makes the row not
        // selectable and not clickable.
        getRefreshableView().addHeaderView(header, null, false);
    }

    /**
     * Because of the header row, ListView wraps the adapter, so getAdapter later returns the
     * wrapper.
     */
    public void setAdapter(ListAdapter adapter)
    {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        ListView lv = getRefreshableView();
        if (lv.getAdapter() == null || lv.getAdapter().isEmpty())
        {
            return true;
        }
        View first = lv.getChildAt(0);
        // At the top when row 0, the header, is the first visible row and its top is not above the
        // top padding.
        return lv.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= lv.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        ListView lv = getRefreshableView();
        if (lv.getAdapter() == null || lv.getAdapter().isEmpty())
        {
            return true;
        }
        // getAdapter returns the header wrapper, whose count includes the header. getCount() - 1
        // is therefore the index of the last row.
        View last = lv.getChildAt(lv.getChildCount() - 1);
        return lv.getLastVisiblePosition() >= lv.getAdapter().getCount() - 1
                && (last == null || last.getBottom() <= lv.getHeight() - lv.getPaddingBottom());
    }
}
