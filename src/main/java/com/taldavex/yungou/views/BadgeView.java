/*
 * Builds a count label on top of another view by wrapping that view in a new FrameLayout at the
 * same place in its parent. The label is placed by gravity and margins when show() runs. The
 * position and margin setters only store values, and show() applies them to the label's layout
 * params.
 */
package com.taldavex.yungou.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small rounded count label drawn over a corner of a target view. The target is moved into a
 * FrameLayout that takes its place in the parent, and the badge is added above it, hidden until
 * show().
 */
public class BadgeView extends TextView
{
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMarginH = 0;
    private int badgeMarginV = 0;

    public BadgeView(Context context, View target)
    {
        super(context);
        // Horizontal padding is 4 dp, which is 8 px at density 2; there is no vertical padding.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBadgeBackgroundColor(Color.RED);
        setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) target.getParent();
        // Without a parent the target is not wrapped and the badge is attached nowhere, so show()
        // only changes visibility.
        if (parent != null)
        {
            // The container takes the target's index and original layout params, so siblings and
            // the parent's layout see no change.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(context);
            parent.addView(container, index, lp);
            // The target fills the container. The badge is added last, so it is drawn above the
            // target.
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setBadgePosition(int position)
    {
        badgePosition = position;
    }

    public void setBadgeMargin(int horizontal, int vertical)
    {
        badgeMarginH = horizontal;
        badgeMarginV = vertical;
    }

    public void setBadgeBackgroundColor(int color)
    {
        // The corner radius is 8 dp, repeated for the x and y radius of all four corners. Each
        // call replaces the whole background.
        float r = 8 * getResources().getDisplayMetrics().density;
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
        shape.getPaint().setColor(color);
        setBackgroundDrawable(shape);
    }

    public void show()
    {
        // This is true only once the constructor has placed the badge in its container; otherwise
        // gravity and margins are not applied.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams)
        {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            switch (badgePosition)
            {
                case POSITION_TOP_LEFT:
                    lp.gravity = Gravity.LEFT | Gravity.TOP;
                    break;
                case POSITION_BOTTOM_LEFT:
                    lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    break;
                case POSITION_BOTTOM_RIGHT:
                    lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    break;
                case POSITION_CENTER:
                    lp.gravity = Gravity.CENTER;
                    break;
                // Unknown values, and POSITION_TOP_RIGHT, which has no case of its own, land here
                // at the top right.
                default:
                    lp.gravity = Gravity.RIGHT | Gravity.TOP;
                    break;
            }
            // The same margins go on all sides, and the gravity decides which two push the badge
            // in from its corner.
            lp.setMargins(badgeMarginH, badgeMarginV, badgeMarginH, badgeMarginV);
            // Setting the params again triggers a new layout with the changed gravity.
            setLayoutParams(lp);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        setVisibility(View.GONE);
    }
}
