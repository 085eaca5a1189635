/*
 * Stacks a header label, a refreshable view made by the subclass, and a footer label in a vertical
 * layout. onInterceptTouchEvent and onTouchEvent follow each gesture. Once a vertical drag passes
 * the touch slop toward an edge that the Mode allows, and the subclass reports the view is at that
 * edge, this layout takes the gesture and grows that edge's label by half the drag. Releasing at
 * or past the trigger height puts it in the refreshing state and calls the listener that is set.
 * The caller must then call onRefreshComplete, because until then every touch is ignored and no
 * new pull can start.
 */
package com.taldavex.yungou.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldavex.yungou.R;

/**
 * Vertical layout around a refreshable view T with a header (pulled down from the start) and a
 * footer (pulled up from the end). A pull past the trigger height starts a refresh and tells the
 * listener; onRefreshComplete hides the header or footer again. Children given in XML go into T.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
    /**
     * DISABLED and MANUAL_REFRESH_ONLY pass neither check below, so neither allows a pull by
     * touch.
     */
    public enum Mode
    {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean canPullStart()
        {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd()
        {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * A single callback for both edges. Setting it clears any OnRefreshListener2.
     */
    public interface OnRefreshListener<V extends View>
    {
        public void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Tells the callback which edge was pulled: onPullDownToRefresh for the header,
     * onPullUpToRefresh for the footer.
     */
    public interface OnRefreshListener2<V extends View>
    {
        public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Values of mPull, the edge the current gesture is pulling. ACTION_DOWN and onRefreshComplete
     * reset it to PULL_NONE.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    private T mRefreshableView;
    private TextView mHeaderLabel;
    private TextView mFooterLabel;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    /**
     * The smallest drag in px before a pull can start, taken from the platform's scaled touch
     * slop.
     */
    private int mTouchSlop;
    /**
     * The label height in px that a release must reach to refresh, 60 dp. For example, at density
     * 3 this is 180 px, and since the label grows by half the drag, the finger must travel 360 px.
     */
    private int mTriggerHeight;
    /**
     * The y of the last ACTION_DOWN. Every later event measures its dy from this value.
     */
    private float mDownY;
    private int mPull = PULL_NONE;
    /**
     * While this is true, both touch handlers return false, so children and the parent get the
     * events.
     */
    private boolean mRefreshing = false;

    public PullToRefreshBase(Context context)
    {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // This call runs inside the base constructor before any subclass field initializers, so an
        // implementation must not read its own instance fields. Because it is given this layout's
        // attrs, the child also takes the attributes written on this layout in XML.
        mRefreshableView = createRefreshableView(context, attrs);
        // It was made from this view's attributes; only this view may be hidden by them.
        mRefreshableView.setVisibility(View.VISIBLE);
        // newLabel makes the labels GONE and wrap gives them zero height, so nothing shows before
        // a pull.
        mHeaderLabel = newLabel(context);
        mFooterLabel = newLabel(context);
        // The list subclass overrides addHeader to put the header inside the ListView. Otherwise
        // it becomes child 0 of this layout.
        addHeader(wrap(mHeaderLabel));
        // super.addView skips this class's addView, which would forward the child into the
        // refreshable view. A height of 0 with weight 1 gives the view all the height the labels
        // leave.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(wrap(mFooterLabel), -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Puts the header above the refreshable view; a list makes it its own first row instead. */
    protected void addHeader(View header)
    {
        // Index 0 puts the header before the views added after it.
        super.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView()
    {
        return mRefreshableView;
    }

    /**
     * Every ViewGroup.addView overload ends in this method. Children declared inside this layout
     * in XML therefore go into T when T is a ViewGroup, and into this layout otherwise. The
     * constructor's own children use super.addView to avoid this.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        if (mRefreshableView instanceof ViewGroup)
        {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        }
        else
        {
            super.addView(child, index, params);
        }
    }

    /**
     * Read at the next pull check. It does not stop a refresh already running.
     */
    public void setMode(Mode mode)
    {
        mMode = mode;
    }

    /**
     * Setting one kind of listener clears the other, so startRefresh calls at most one.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener)
    {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener)
    {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /**
     * Also undoes a pull that was cancelled or released too soon. A height of 0 hides each label,
     * and the null text keeps the label's last text.
     */
    public void onRefreshComplete()
    {
        mRefreshing = false;
        mPull = PULL_NONE;
        showLabel(mHeaderLabel, 0, null);
        showLabel(mFooterLabel, 0, null);
    }

    /**
     * Returns true, which moves the rest of the gesture to onTouchEvent, only once a MOVE has
     * started a pull. Until then the children keep the events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (mRefreshing)
        {
            return false;
        }
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture has chosen an edge it keeps it, so dragging back past the start
                // does not switch to the other edge.
                if (mPull == PULL_NONE)
                {
                    mPull = startPull(ev.getY() - mDownY);
                }
                break;
        }
        return mPull != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (mRefreshing)
        {
            return false;
        }
        // Computed before the switch. For ACTION_DOWN it is not used, because mDownY is reset
        // there.
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: follow it while a pull is possible.
                mDownY = ev.getY();
                mPull = PULL_NONE;
                // Returning false here means the rest of this gesture is not delivered to this
                // view.
                return (mMode.canPullStart() && isReadyForPullStart()) || (mMode.canPullEnd() && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (mPull == PULL_NONE)
                {
                    mPull = startPull(dy);
                }
                if (mPull == PULL_START)
                {
                    // The label grows at half the drag and never below 0. For example, with a 180
                    // px trigger, a dy of 300 gives 150 px and the pull prompt; a dy of 360 gives
                    // 180 px and the release prompt.
                    int h = (int) Math.max(0, dy / 2);
                    showLabel(mHeaderLabel, h, h >= mTriggerHeight ? "松开刷新" : "下拉刷新");
                }
                else if (mPull == PULL_END)
                {
                    // The same as the header but mirrored: an upward drag has a negative dy, so
                    // -dy gives the footer's height.
                    int h = (int) Math.max(0, -dy / 2);
                    showLabel(mFooterLabel, h, h >= mTriggerHeight ? "松开加载更多" : "上拉加载更多");
                }
                // The move is consumed even when no pull has started, since this view already
                // accepted the gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A refresh starts only on ACTION_UP whose half-distance toward the pulled edge
                // reaches the trigger. ACTION_CANCEL or a short release goes to onRefreshComplete.
                // For example, with a 180 px trigger, a header pull released at a dy of 350 gives
                // 175 and is undone.
                int pull = mPull;
                if (pull != PULL_NONE && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (pull == PULL_START ? dy : -dy) / 2 >= mTriggerHeight)
                {
                    startRefresh(pull);
                }
                else
                {
                    onRefreshComplete();
                }
                return true;
        }
        // Other actions, such as a second pointer, are consumed too.
        return true;
    }

    /**
     * dy must be strictly beyond the slop. Down is checked first, but the signs exclude each
     * other. When both edges are ready, as with an empty list, the drag's direction picks the
     * edge.
     */
    private int startPull(float dy)
    {
        if (dy > mTouchSlop && mMode.canPullStart() && isReadyForPullStart())
        {
            return PULL_START;
        }
        if (dy < -mTouchSlop && mMode.canPullEnd() && isReadyForPullEnd())
        {
            return PULL_END;
        }
        return PULL_NONE;
    }

    /**
     * Holds the label at exactly the trigger height. The listener runs synchronously inside
     * ACTION_UP after mRefreshing is set, so a listener that calls onRefreshComplete right away
     * ends the refresh at once.
     */
    private void startRefresh(int pull)
    {
        mRefreshing = true;
        if (pull == PULL_START)
        {
            showLabel(mHeaderLabel, mTriggerHeight, "正在刷新...");
        }
        else
        {
            showLabel(mFooterLabel, mTriggerHeight, "正在加载...");
        }
        if (mOnRefreshListener != null)
        {
            mOnRefreshListener.onRefresh(this);
        }
        else if (mOnRefreshListener2 != null)
        {
            if (pull == PULL_START)
            {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
            else
            {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private TextView newLabel(Context context)
    {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(getResources().getColor(R.color.gray_8));
        label.setVisibility(View.GONE);
        return label;
    }

    // A hidden label leaves its wrapper with no height, even as a list row.
    private FrameLayout wrap(TextView label)
    {
        FrameLayout frame = new FrameLayout(getContext());
        // The label starts at height 0. showLabel later changes these FrameLayout params on the
        // label, not the frame's own params.
        frame.addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return frame;
    }

    /**
     * The label must stay inside its frame, because this method edits the params its parent gave
     * it. setLayoutParams requests a new layout at the new height.
     */
    private void showLabel(TextView label, int height, String text)
    {
        label.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams lp = label.getLayoutParams();
        lp.height = height;
        label.setLayoutParams(lp);
        if (text != null)
        {
            label.setText(text);
        }
    }
}
