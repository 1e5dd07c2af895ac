/*
 * Writes a screen ID under the key that AppViewHelpers.getAppScreen reads.
 */
package com.zalletra.util

import android.content.Intent

import com.zalletra.screens.model.AppScreen

fun Intent.setAppScreenExtra(screen: AppScreen): Intent = putExtra("SCREEN_ID", screen.id)
fun Intent.setAppScreenExtra(screen: Int): Intent = putExtra("SCREEN_ID", screen)
