/*
 * Processes one icon once at construction (white tint, fitted to ICON_SIZE) and then stacks it on
 * filled circles of any color the caller asks for.
 */
package com.zalletra.common

import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LayerDrawable

class ShortcutDrawableMaker2(resources: Resources, icon: BitmapDrawable) : ShortcutDrawableMaker(resources, 0, 0, false) {

    private val tintedIcon: BitmapDrawable
    private val storedMargin: Rect

    init {
        val (icon, margins) = processIcon(icon)
        tintedIcon = icon
        storedMargin = margins
    }

    /**
     * Each call creates a new background circle, while the icon and margins are reused.
     */
    fun makeSingleStateIcon(backgroundColor: Int) = makeSingleStateIcon(backgroundForColor(backgroundColor), tintedIcon, storedMargin)
}
