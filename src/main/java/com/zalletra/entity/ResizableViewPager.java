/*
 * A ViewPager subclass that only forwards the two standard constructors and adds no behavior of
 * its own.
 */
package com.zalletra.entity;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ResizableViewPager extends ViewPager {

    public ResizableViewPager(Context context) {
        super(context);
    }

    public ResizableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
