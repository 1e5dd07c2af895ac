/*
 * Base fragment that, when hosted by an ActivityWithHeader, reserves space at the top of its
 * scrollable content equal to the host's header height and passes each scroll position to the
 * host. onAttach records the host only if it is an ActivityWithHeader. The header helpers check
 * parentHasHeader first, so without such a host they leave the view untouched. For lists and grids
 * the space is a blank clickable header row kept in paddingView, which updateHeaderHeight can
 * resize later; for other scrollables it is top padding. In each case the fragment registers
 * itself as the scroll callback, so onScrollChanged reaches notifyParent.
 */
package com.zalletra.entity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import com.renleren.common.extensions.ViewExtensions;
import com.renleren.common.utils.Log;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView2;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.zalletra.screens.ActivityWithHeader;

public class BaseFragment extends Fragment implements ObservableScrollViewCallbacks {
    /**
     * Taken from the runtime class, so subclasses such as InfoFragment log under their own simple
     * name.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Set in onAttach only when the host activity is an ActivityWithHeader and stays null
     * otherwise, which is what parentHasHeader tests.
     */
    private ActivityWithHeader parent;

    /**
     * Blank header row from the list or grid helper; only the most recently added one is kept.
     */
    private View paddingView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.v(TAG, "Attaching to " + getActivity().getClass().getSimpleName());
        if (getActivity() instanceof ActivityWithHeader)
            parent = (ActivityWithHeader) getActivity();
    }

    public boolean parentHasHeader() { return parent != null; }
    /**
     * Dereferences parent directly, so call it only after parentHasHeader() returned true.
     */
    public int headerHeight() { return parent.headerHeight(); }

    /**
     * Only scrollY is forwarded; the first-scroll and dragging flags are ignored.
     */
    @Override public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        notifyParent(scrollY);
    }

    @Override public void onDownMotionEvent() {}
    @Override public void onUpOrCancelMotionEvent(ScrollState scrollState) {}

    /**
     * Does nothing when there is no header host, so subclasses may call it unconditionally.
     */
    protected void notifyParent(int scrollY) {
        if (parent != null) parent.onScrollChanged(scrollY);
    }

    public void addHeaderIfNeeded(ObservableListView list, ViewGroup listContainer) {
        if (parentHasHeader()) {
            list.setTouchInterceptionViewGroup(listContainer);

            // A blank row as tall as the header is added as a list header, so the real rows start
            // below the host's header instead of under it.
            paddingView = new View(getActivity());

                int height = headerHeight();
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                paddingView.setLayoutParams(lp);
            // Made clickable so taps on the blank strip are handled by this row rather than
            // passing through it.
            paddingView.setClickable(true);
            list.addHeaderView(paddingView);
            // Registering this fragment routes the list's scroll events through onScrollChanged to
            // the host.
            list.setScrollViewCallbacks(this);
        }
    }
    /**
     * Same steps as the list variant; it overwrites paddingView, so updateHeaderHeight resizes
     * whichever row was added last.
     */
    public void addHeaderToGridIfNeeded(ObservableGridView2 grid, ViewGroup container) {
        if (parentHasHeader()) {
            grid.setTouchInterceptionViewGroup(container);

            paddingView = new View(getActivity());
            int height = headerHeight();
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

            paddingView.setLayoutParams(lp);
            paddingView.setClickable(true);
            grid.addHeaderView(paddingView);
            grid.setScrollViewCallbacks(this);
        }
    }
    public <T extends View & Scrollable> void addHeaderIfNeeded(T scrollView, View viewWithPadding) {
        if (parentHasHeader()) {
            int height = headerHeight();
            // Space is made with top padding on viewWithPadding, which may be the scroll view
            // itself as InfoFragment passes; this path leaves paddingView unchanged.
            ViewExtensions.setPadTop(viewWithPadding, height);
            scrollView.setScrollViewCallbacks(this);
        }
    }

    public void updateHeaderHeight(int height) {
        // Acts on the row stored by the list or grid helper, so one of them must have run with a
        // header host first.
        ViewExtensions.setLpHeight(paddingView, height);
    }
}
