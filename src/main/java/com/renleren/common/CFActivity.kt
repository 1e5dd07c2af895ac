/*
 * Base activity that forwards lifecycle callbacks, activity results and permission results to one
 * lazily built ActivityStateListener. Each forward runs after the framework's own handling. The
 * back press is the exception: the listener is asked first. Subclasses and helpers reach the
 * listener through the provider interface.
 */
package com.renleren.common

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.renleren.common.utils.ActivityStateListener
import com.renleren.common.utils.Log

@Suppress("unused")
abstract class CFActivity : AppCompatActivity(), ActivityStateListener.ActivityStateListenerProvider {

    /**
     * Uses the runtime class, so log lines name the concrete subclass.
     */
    val TAG = javaClass.simpleName

    override
    /**
     * The listener is built on first access, with this activity passed in.
     */
    val activityStateListener: ActivityStateListener by lazy { ActivityStateListener(this) }

    override fun onBackPressed() {
        // A true return means the listener consumed the press, so the default back handling is
        // skipped.
        if (!activityStateListener.onBackPressed()) super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // This runs after super, so the activity is set up before the listener sees the saved
        // state.
        activityStateListener.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        activityStateListener.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This runs after super has written the framework's state, so any keys the listener adds
        // go into the same outState.
        activityStateListener.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activityStateListener.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * super is called first so hosted fragments receive their results, then the listener handles them.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        activityStateListener.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
        activityStateListener.onStart()
    }

    override fun onResume() {
        super.onResume()
        activityStateListener.onResume()
    }

    override fun onStop() {
        super.onStop()
        activityStateListener.onStop()
    }

    override fun onPause() {
        super.onPause()
        activityStateListener.onPause()
    }

}
