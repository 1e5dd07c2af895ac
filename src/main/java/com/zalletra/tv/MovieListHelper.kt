package com.zalletra.tv

import android.os.Build
import android.transition.ChangeBounds
import android.transition.ChangeTransform
import android.transition.TransitionSet

import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun multiTransition(): TransitionSet {
    val transitionSet = TransitionSet()
    // Bounds and transform changes run at the same time over one shared 300 ms, not one after
    // another.
    transitionSet.ordering = TransitionSet.ORDERING_TOGETHER
    transitionSet.duration = 300

    transitionSet.addTransition(ChangeBounds())
    transitionSet.addTransition(ChangeTransform())
    return transitionSet
}
