/*
 * GridView that grows to the full height of its items instead of scrolling them. It intercepts
 * every touch event for itself, so item views never receive touches.
 */
package com.zalletra.content;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

public class GridViewMatchContents extends GridView {
    public GridViewMatchContents(Context context) {
        super(context);
    }

    public GridViewMatchContents(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewMatchContents(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP) public GridViewMatchContents(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an AT_MOST height so the grid grows to fit all its items
        int newHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7, MeasureSpec.AT_MOST);
        // The AT_MOST bound, MAX_VALUE >> 7 or 16,777,215 px, fits inside the size bits a
        // MeasureSpec can hold.
        super.onMeasure(widthMeasureSpec, newHeightSpec);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Copies the measured height into the layout params so the parent keeps that height; the
        // view must already have layout params.
        layoutParams.height = getMeasuredHeight();
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Scroll actions are reported as unhandled so they can reach ancestors; other actions are
        // handled by GridView.
        if (action == MotionEvent.ACTION_SCROLL) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every gesture to this view's onTouchEvent rather than to its
        // children.
        return true;
    }
}
