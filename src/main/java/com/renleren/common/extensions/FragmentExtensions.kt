/*
 * Kotlin extensions that wrap fragment transactions. inTransaction begins a transaction, runs the
 * given block on it and commits. The add, replace and remove helpers, on FragmentActivity through
 * supportFragmentManager or on FragmentManager directly, each commit one such single-operation
 * transaction. pushFragment stacks a new fragment over the current one with slide animations and a
 * back-stack entry.
 */
package com.renleren.common.extensions

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.renleren.common.R

/**
 * commit() schedules the transaction instead of running it at once, and throws
 * IllegalStateException if the manager's state is already saved.
 */
fun androidx.fragment.app.FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
    beginTransaction().apply { func(this) }.commit()
}

/**
 * Returns null when no fragment carries the tag.
 */
fun <T : Fragment> FragmentActivity.findFragmentByTag(tag: String? = null): T? {
    return supportFragmentManager.findFragmentByTag(tag) as? T
}

fun FragmentActivity.addFragment(@IdRes frameId: Int, fragment: Fragment, tag: String? = null) {
    supportFragmentManager.inTransaction { add(frameId, fragment, tag) }
}

fun FragmentActivity.replaceFragment(@IdRes frameId: Int, fragment: Fragment, tag: String? = null) {
    supportFragmentManager.inTransaction { replace(frameId, fragment, tag) }
}

fun FragmentActivity.removeFragment(fragment: Fragment) {
    supportFragmentManager.inTransaction { remove(fragment) }
}

fun androidx.fragment.app.FragmentManager.addFragment(@IdRes frameId: Int, fragment: Fragment, tag: String? = null) {
    inTransaction { add(frameId, fragment, tag) }
}

fun androidx.fragment.app.FragmentManager.replaceFragment(@IdRes frameId: Int, fragment: Fragment, tag: String? = null) {
    inTransaction { replace(frameId, fragment, tag) }
}

fun androidx.fragment.app.FragmentManager.pushFragment(@IdRes frameId: Int, fragment: Fragment, tag: String? = null, block: (FragmentTransaction.() -> Unit)={}) {
    inTransaction {
        // The caller's block runs first, so any custom animations it sets are replaced by the ones
        // set next.
        block()
        setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
        // The container must already hold a fragment: requireNotNull throws
        // IllegalArgumentException otherwise.
        hide(requireNotNull(findFragmentById(frameId)))
        add(frameId, fragment, tag)
        setReorderingAllowed(true)
        // Pressing back pops this entry, removing the new fragment and showing the hidden one
        // again with the two pop animations.
        addToBackStack(null)
    }
}

fun androidx.fragment.app.FragmentManager.removeFragment(fragment: Fragment) {
    inTransaction { remove(fragment) }
}
