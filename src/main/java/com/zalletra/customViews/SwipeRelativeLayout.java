/*
 * Watches every touch passing through this RelativeLayout for an upward fling and notifies an
 * OnSwipeListener. dispatchTouchEvent feeds each event to a GestureDetector before normal
 * dispatch, so children still get all touches and detection works even when a child consumes them.
 * FlingListener counts a fling as a swipe when it ends higher than it began and drifts at most 30
 * px sideways; velocity is not checked.
 */
package com.zalletra.customViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.renleren.common.utils.Log;

public class SwipeRelativeLayout extends RelativeLayout {

	private static final String TAG = "SwipeRelativeLayout";

	private GestureDetector mGestureDetector;
	private OnSwipeListener onSwipeListener;


	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		this.onSwipeListener = onSwipeListener;
	}


	public SwipeRelativeLayout(Context context) {
		super(context);
		init();
	}


	public SwipeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	public SwipeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}


	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SwipeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}


	private void init() {
		Log.d(TAG, "Creates gesture detector");
		FlingListener flingListener = new FlingListener();
		mGestureDetector = new GestureDetector(getContext(), flingListener);
	}


	/**
	 * The detector's result is ignored and the return value comes from normal dispatch, so
	 * detecting a swipe never consumes the event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Log.d(TAG, "Dispatch touch event");
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}


	public interface OnSwipeListener {

		/**
		 * Called when a swipe from bottom to top is detected.
		 */
		void onSwipe();
	}

	private class FlingListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Raw pixels, not scaled for screen density.
		 */
		private static final int X_THRESHOLD = 30;


		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
			super.onFling(e1, e2, vX, vY);
			float chX = Math.abs(e1.getX() - e2.getX());
			// Y grows downward, so e1 below e2 means upward: a start at (100, 500) and end at
			// (120, 300) drift 20 px and count as a swipe. True is returned even with no listener
			// set.
			if (e1.getY() > e2.getY() && chX <= X_THRESHOLD) {
				Log.d(TAG, "Down to Up swipe performed");
				if (onSwipeListener != null) {
					onSwipeListener.onSwipe();
				}
				return true;
			}
			return false;
		}
	}
}
