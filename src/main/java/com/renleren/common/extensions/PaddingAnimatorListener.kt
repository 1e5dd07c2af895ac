package com.renleren.common.extensions

import android.animation.ValueAnimator
import android.view.View

/**
 * Moves each padding side from its old value towards the given one; a null side keeps its old value.
 */
class PaddingAnimatorListener(val view: View, val duration: Long, val l: Int?, val oldL: Int, val t: Int?, val oldT: Int, val r: Int?, val oldR: Int, val b: Int?, val oldB: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Each side is interpolated as old plus fraction of the change, truncated toward zero: old
        // 10, target 30, fraction 0.5 gives 20. The duration property is never read here.
        view.setPadding(if (l != null) ((l - oldL) * animator.animatedFraction).toInt() + oldL else oldL,
                if (t != null) ((t - oldT) * animator.animatedFraction).toInt() + oldT else oldT,
                if (r != null) ((r - oldR) * animator.animatedFraction).toInt() + oldR else oldR,
                if (b != null) ((b - oldB) * animator.animatedFraction).toInt() + oldB else oldB)
    }
}
