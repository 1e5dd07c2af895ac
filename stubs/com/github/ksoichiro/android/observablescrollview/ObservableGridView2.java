// Stand-in for ObservableGridView2, a grid of this app's that is in no published android-observablescrollview
// (the rest of the package is the real library 1.6.0): its ObservableGridView with header rows, as used here.
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;

public class ObservableGridView2 extends ObservableGridView {
    public ObservableGridView2(Context context) {
        super(context);
    }

    public ObservableGridView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableGridView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
