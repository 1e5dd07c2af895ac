/*
 * Builds one tab per view of a screen, or an empty list when the screen or its views are null.
 */
@file:JvmName("AppViewTabKt")

package com.zalletra.screens.model

fun AppScreen?.makeAppViewTabs(): List<AppViewTab> = this?.views?.let { views -> views.map { AppViewTab(it) } } ?: emptyList()
