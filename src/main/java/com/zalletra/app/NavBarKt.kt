/*
 * Shows the standard back button on a bar, and keeps the right button's space reserved when that
 * button is not shown.
 */
@file:JvmName("NavBarKt")

package com.zalletra.app

import com.renleren.common.extensions.isVisible
import com.zalletra.StandardButtons

fun NavBar.setBackBtn() {
    setLeftButton(StandardButtons().backButton)
    if (!rightButton.isVisible()) setSpaceOnRight()
}
