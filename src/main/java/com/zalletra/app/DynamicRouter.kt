/*
 * Extension helpers that build intents and start activities from contexts, fragments or app
 * routes.
 */
package com.zalletra.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

fun Context.start(f: Context.() -> Intent) {
    val intent = f()
    startActivity(intent)
}

/**
 * Does nothing and returns null when the fragment has no activity.
 */
fun Fragment.start(f: Context.() -> Intent) = activity?.start(f)

fun Context.start(intent: Intent) {
    startActivity(intent)
}

/**
 * A route that resolves to no intent starts nothing.
 */
fun Activity.start(route: AppRoute) = AppRouteResolver.asIntent(route, this)?.let { startActivity(it) }

fun Context.intentFor(route: AppRoute) = AppRouteResolver.asIntent(route, this)
