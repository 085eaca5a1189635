/*
 * Draws a picker wheel from an ArrayWheelAdapter and moves it by touch. A GestureDetector turns
 * drags into doScroll calls. It turns flings into a Scroller that the mAnimation runnable steps
 * once per frame. doScroll keeps mCurrentItem as the item nearest the centre, held within the
 * first and last items, with mOffset as the rest, and tells changingListeners each time the item
 * changes. justify then animates the leftover offset to zero: it runs at the end of a touch when
 * no fling is running, and at the end of a fling.
 */
package com.taldavex.yungou.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.taldavex.yungou.R;
import com.taldavex.yungou.views.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. Shows getVisibleItems rows around the current item, which sits in the
 * middle band; dragging or flinging moves the items, and every change of the current item is
 * reported to the changing listeners. The wheel settles on a whole item when it stops.
 */
public class WheelView extends View
{
    private ArrayWheelAdapter<?> mAdapter;
    private int mVisibleItems = 5;
    private int mCurrentItem = 0;
    // Shift of the items from their rest position in px; positive moves them down.
    private float mOffset = 0;
    /**
     * The row height, 40 dp, used for measuring, drawing and scroll math.
     */
    private int mItemHeight;
    /**
     * The scroller y already applied. Each frame applies only the difference. Fling and justify
     * both start the scroller at 0, so they reset this to 0.
     */
    private int mLastY;
    private Paint mPaint;
    private Drawable mCenter;
    private Scroller mScroller;
    private GestureDetector mDetector;
    /**
     * Listeners are called in the order they were added.
     */
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context)
    {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = (int) (40 * density);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mCenter = getResources().getDrawable(R.drawable.wheel_val);
        setBackgroundResource(R.drawable.wheel_bg);
        mScroller = new Scroller(context);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                // A new touch stops any fling or settling in progress and drops the pending frame.
                mScroller.forceFinished(true);
                removeCallbacks(mAnimation);
                if (getParent() != null)
                {
                    // Keeps a scrolling parent from taking the drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                // distanceY is the last y minus the current y, so its negative is the finger's
                // move. A downward drag moves the items down.
                doScroll(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                mLastY = 0;
                // The fling starts at 0 with wide bounds. The item range is enforced by doScroll,
                // not by the scroller.
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -1000000, 1000000);
                postOnAnimation(mAnimation);
                return true;
            }
        });
    }

    /**
     * mCurrentItem is set directly, so the listeners are not told about the reset to item 0.
     */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter)
    {
        mAdapter = adapter;
        mCurrentItem = 0;
        mOffset = 0;
        mScroller.forceFinished(true);
        invalidate();
    }

    /**
     * The count sets the height in onMeasure and how many rows onDraw paints.
     */
    public void setVisibleItems(int count)
    {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem()
    {
        return mCurrentItem;
    }

    /**
     * Clamps index into the item range and jumps without animation. Listeners hear of it only when
     * the item differs. With no items only the offset is reset.
     */
    public void setCurrentItem(int index)
    {
        mScroller.forceFinished(true);
        mOffset = 0;
        if (getItemsCount() > 0)
        {
            changeItem(Math.max(0, Math.min(getItemsCount() - 1, index)));
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener)
    {
        changingListeners.add(listener);
    }

    private int getItemsCount()
    {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * Listeners run synchronously after the new value is stored, so getCurrentItem inside
     * onChanged returns newValue.
     */
    private void changeItem(int item)
    {
        if (item != mCurrentItem)
        {
            int old = mCurrentItem;
            mCurrentItem = item;
            for (OnWheelChangedListener listener : changingListeners)
            {
                listener.onChanged(this, old, item);
            }
        }
    }

    /** Moves the items by dy px, kept between the first and the last item. */
    private void doScroll(float dy)
    {
        int count = getItemsCount();
        if (count == 0)
        {
            return;
        }
        // pos is the scroll position in px at the centre line. For example, with a 120 px row
        // height, current item 2, offset 30 and dy -100: pos = 240 - 30 + 100 = 310, the item is
        // round(2.58) = 3, and the offset is 360 - 310 = 50, so item 3 is drawn 50 px below the
        // centre.
        float pos = mCurrentItem * mItemHeight - mOffset - dy;
        // Clamping stops a drag or fling at either end with zero offset. Math.round then keeps the
        // offset within half a row.
        pos = Math.max(0, Math.min((count - 1) * mItemHeight, pos));
        int item = Math.round(pos / mItemHeight);
        mOffset = item * mItemHeight - pos;
        changeItem(item);
        invalidate();
    }

    // Runs a fling, then settles the wheel on the nearest item.
    private Runnable mAnimation = new Runnable()
    {
        @Override
        public void run()
        {
            if (mScroller.computeScrollOffset())
            {
                // The scroller's y grows from 0 in the direction of the fling. y - mLastY is this
                // frame's step, and doScroll applies it like a drag.
                int y = mScroller.getCurrY();
                doScroll(y - mLastY);
                mLastY = y;
                // Reposts itself each frame until the scroller finishes. The last run calls
                // justify.
                postOnAnimation(this);
            }
            else
            {
                justify();
            }
        }
    };

    /**
     * An offset of at least 1 px is animated away over 200 ms. The scroller moves by -offset, and
     * doScroll of that amount keeps the item and leaves an offset of 0. For example, an offset of
     * 50 gives steps that add up to -50. Any remainder under 1 px from rounding is zeroed by the
     * next justify call.
     */
    private void justify()
    {
        if (Math.abs(mOffset) >= 1)
        {
            mLastY = 0;
            mScroller.startScroll(0, 0, 0, -Math.round(mOffset), 200);
            postOnAnimation(mAnimation);
        }
        else if (mOffset != 0)
        {
            mOffset = 0;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // When disabled or empty, touches are consumed but do nothing.
        if (!isEnabled() || getItemsCount() == 0)
        {
            return true;
        }
        mDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // After a plain drag, justify settles the wheel here. If onFling has just started the
        // scroller, isFinished is false, and the end of the fling calls justify instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished())
        {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Asks for 80 dp wide. resolveSize respects an exact spec or an at-most spec from the
        // parent.
        int width = resolveSize((int) (80 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        // For example, 5 visible rows at 40 dp ask for 200 dp plus the vertical padding.
        int height = resolveSize(mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        // The wheel_val drawable marks the centre band, one row high, behind the current item.
        mCenter.setBounds(0, centerY - mItemHeight / 2, getWidth(), centerY + mItemHeight / 2);
        mCenter.draw(canvas);
        // One extra row is drawn on each side so rows shifted by up to half a row are not left
        // blank. For example, 5 visible rows give half = 3, so rows from current - 3 to current +
        // 3 are drawn.
        int half = mVisibleItems / 2 + 1;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++)
        {
            if (i < 0 || i >= getItemsCount())
            {
                continue;
            }
            // Row i sits (i - current) row heights from the centre, moved by mOffset.
            float y = centerY + (i - mCurrentItem) * mItemHeight + mOffset;
            mPaint.setColor(getResources().getColor(i == mCurrentItem ? R.color.text_gray3 : R.color.gray_9));
            // Moving the baseline by -(ascent + descent)/2 puts the text's vertical middle at y.
            canvas.drawText(mAdapter.getItemText(i).toString(), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }
}
