/*
 * Animates a ViewPager's height to fit whichever fragment is currently shown. When the primary
 * position changes, setPrimaryItem measures the new fragment's view at the pager's width and
 * animates the container to that height, clamped to at least the pager's minimum height. It then
 * hands the view to a LayoutObserver, which re-animates the height whenever that view's layout
 * later settles on a new size. Only one observer is kept; its subscription is disposed before a
 * replacement is made, and it also ends when the container detaches.
 */
package com.zalletra.entity

import android.animation.Animator
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.renleren.common.extensions.debugLog
import com.renleren.common.extensions.measureHeight
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.AnimationUtils
import com.renleren.common.utils.SimpleAnimatorListener
import com.jakewharton.rxbinding3.view.detaches
import com.jakewharton.rxbinding3.view.layoutChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

abstract class ResizableFragmentPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    var animationListener: SimpleAnimatorListener? = null

    private var layoutListener: LayoutObserver? = null

    var primary: Fragment? = null
        private set

    var onNewPrimary: ((Fragment, Int) -> Unit)? = null

    /**
     * Starts at -1 so the first setPrimaryItem call always counts as a position change.
     */
    private var mCurrentPosition = -1

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)

        // setPrimaryItem runs on every pager update, so onNewPrimary fires only when a different
        // object becomes primary.
        if (primary != obj) {
            primary = obj as Fragment
            onNewPrimary?.invoke(obj, position)
        }

        // Reset the height of the pager if the new Fragment is different than the current one.
        if (position != mCurrentPosition && container is ResizableViewPager) {
            // Returning before mCurrentPosition is updated means a later call for the same
            // position retries once the fragment's view exists.
            val fragment = obj as? Fragment ?: return
            val view = fragment.view ?: return

            layoutListener?.disposable?.dispose() // Stop listening for changes in the old layout being left behind.
            layoutListener = null
            mCurrentPosition = position

            val pager = container
            // Measure the new fragment
            view.measure(
                MeasureSpec.makeMeasureSpec(pager.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((1 shl 24) - 1, MeasureSpec.AT_MOST)
            )

            // Clamped to the pager's minimum height; for example, with minimumHeight 300, a
            // measured 180 animates to 300 while a measured 900 animates to 900.
            val newHeight = view.measureHeight().coerceIn(pager.minimumHeight, 8388607)
            AnimationUtils.animateViewHeight(container, pager.height, newHeight, 500).apply {
                (animationListener)?.let{ addListener(it) }
            }.start()

            layoutListener = LayoutObserver(view, container, animationListener)
        }
    }

    class LayoutObserver(private val fView: View,
                         val container: ViewGroup,
                         val animationListener: Animator.AnimatorListener?) {

        /**
         * Holds true while this observer's own height animation runs, so layout passes caused by
         * that animation are ignored.
         */
        val animatingSubj = BehaviorSubject.createDefault(false)

        companion object {
            @Suppress("unused")
            private val TAG = LayoutObserver::class.java.simpleName
        }

        val disposable: Disposable

        init {
            val layoutChanges = fView
                .layoutChanges()
                .takeUntil(container.detaches())

            // withLatestFrom pairs each layout change with the current animating flag, and the
            // debounce waits for 200 ms without changes before measuring.
            disposable = layoutChanges
            .withLatestFrom(animatingSubj, BiFunction { _, animating -> animating })
            .filter { !it } // Ignore any layout changes triggered from the animation.
            .debounce(200, TimeUnit.MILLISECONDS) // Layout might change more than once. Go with the last.
            .observeOn(AndroidSchedulers.mainThread())
            .map { fView.measureHeight().coerceIn(container.minimumHeight, 8388607) }
            .distinctUntilChanged()
            .filter { container.height != it } // < only resize when the height really changes
            .doOnNext {
                // Set before the animation starts so the layout changes it triggers are filtered
                // out, and reset to false in onAnimationEnd.
                animatingSubj.onNext(true)
                AnimationUtils.animateViewHeight(container, @Suppress("Deprecation") it, 500).apply {
                    this.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(p0: Animator) { animatingSubj.onNext(false) }
                        override fun onAnimationCancel(p0: Animator) { }
                        override fun onAnimationRepeat(p0: Animator) { }
                        override fun onAnimationStart(p0: Animator) { }
                    })
                    if (animationListener != null) {
                       addListener(animationListener)
                    }
                }.start()
            }.debugLog(TAG, "height changes")
                .subscribeErrors(TAG, "height changes")
        }
    }
}
