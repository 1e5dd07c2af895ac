package com.renleren.common.extensions

import android.graphics.Rect
import android.view.View

import com.jakewharton.rxbinding3.view.globalLayouts
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Detects if keyboard is hidden.
 */
private object KeyboardHiddenPredicate : Function<Pair<View, Int>, Boolean> {
    override fun apply(pair: Pair<View, Int>): Boolean {
        val view = pair.first
        val rootViewHeight = pair.second
        val r = Rect()
        view.getWindowVisibleDisplayFrame(r)
        // Height hidden from the visible frame, assumed to be the keyboard.
        val heightDiff = (rootViewHeight - r.height()).toDouble()
        // Under 15% of the root height counts as hidden: for a 2000 px root, less than 300 px
        // covered.
        return heightDiff < rootViewHeight.toDouble() * 0.15
    }
}

/** Emits, on every global layout of the view, whether the soft keyboard is hidden. */
fun View.keyboardIsHidden(): Observable<Boolean> = globalLayouts().map { KeyboardHiddenPredicate.apply(this to rootView.height) }
