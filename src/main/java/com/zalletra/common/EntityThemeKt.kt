/*
 * Styles a TextView as an over-white themed button, returning it for chaining.
 */
package com.zalletra.common

import android.widget.TextView
import com.zalletra.app.BaseApp

fun <T : TextView> T.themeAsButtonOverWhite(): T = BaseApp.theme().setColorsOnButtonOverWhite(this)
