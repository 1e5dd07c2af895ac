/*
 * Moves a view's four padding values on each animator frame. Each side goes from its old value
 * toward its target, and a side whose target is null keeps its old value.
 */
package com.zalletra.requests

import android.animation.ValueAnimator
import android.view.View

/**
 * Used by [animatePadding] to animate each step of the padding change.
 *
 * @property view View
 * @property duration Long
 * @constructor
 */
class PaddingAnimatorUpdateListener(private val view: View, private val duration: Long,
                                    private val l: Int?, private val oldL: Int,
                                    private val t: Int?, private val oldT: Int,
                                    private val r: Int?, private val oldR: Int,
                                    private val b: Int?, private val oldB: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val fraction = animator.animatedFraction
        // Example: oldL 10, l 30 and fraction 0.5 give (20 * 0.5).toInt() + 10 = 20, and toInt
        // truncates toward zero.
        val nl = l?.let { ((it - oldL) * fraction).toInt() + oldL } ?: oldL
        val nt = t?.let { ((it - oldT) * fraction).toInt() + oldT } ?: oldT
        val nr = r?.let { ((it - oldR) * fraction).toInt() + oldR } ?: oldR
        val nb = b?.let { ((it - oldB) * fraction).toInt() + oldB } ?: oldB

        // Sets all four sides in one call on every frame.
        view.setPadding(nl, nt, nr, nb)
    }
}
