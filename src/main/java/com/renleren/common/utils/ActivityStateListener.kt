/*
 * Fans an activity's lifecycle, result, permission and back-press callbacks out to registered
 * listeners. Each dispatch method calls the method of the same name on every listener, in the
 * order the listeners were added. Activities implementing ActivityStateListenerProvider expose
 * their instance, so other code can add listeners to it.
 */
package com.renleren.common.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Forwards the lifecycle callbacks of one activity to the listeners added to it.
 */
class ActivityStateListener(val activity: Activity) {

    /** Implemented by activities that own an ActivityStateListener. */
    interface ActivityStateListenerProvider {
        val activityStateListener: ActivityStateListener
    }

    /** Every callback is optional. */
    interface Interface {
        fun onCreate(savedInstanceState: Bundle?) {}
        fun onStart() {}
        fun onResume() {}
        fun onPause() {}
        fun onStop() {}
        fun onDestroy() {}
        fun onSaveInstanceState(outState: Bundle) {}
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}
        /** Returns true when the back press was consumed. */
        fun onBackPressed(): Boolean = false
    }

    /**
     * No method removes a listener, so each one stays for the life of this object.
     */
    private val listeners = mutableListOf<Interface>()

    fun addListener(listener: Interface) {
        // Adding the same listener twice is ignored, so it is never called twice for one event.
        if (listener !in listeners) listeners += listener
    }

    /**
     * Each dispatch iterates a copy, so a listener that adds another during a callback causes no
     * ConcurrentModificationException. The new listener first hears the next event.
     */
    fun onCreate(savedInstanceState: Bundle?) = listeners.toList().forEach { it.onCreate(savedInstanceState) }
    fun onStart() = listeners.toList().forEach { it.onStart() }
    fun onResume() = listeners.toList().forEach { it.onResume() }
    fun onPause() = listeners.toList().forEach { it.onPause() }
    fun onStop() = listeners.toList().forEach { it.onStop() }
    fun onDestroy() = listeners.toList().forEach { it.onDestroy() }
    fun onSaveInstanceState(outState: Bundle) = listeners.toList().forEach { it.onSaveInstanceState(outState) }
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        listeners.toList().forEach { it.onActivityResult(requestCode, resultCode, data) }
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
        listeners.toList().forEach { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }

    /** True when a listener consumed the back press; later listeners are not asked. */
    fun onBackPressed(): Boolean = listeners.toList().any { it.onBackPressed() }
}
