/*
 * Lets the user switch the app to another entity. showPinDialog builds a numeric input dialog. A
 * digit-only pin is resolved through API.getPin into an application id, while the Default button
 * uses a fixed id. changeEntityWithAppId then resets stored data via BaseApp and restarts
 * SplashScreen with a delete_data extra.
 */
package com.zalletra

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.InputType
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.Log
import com.zalletra.app.BaseApp
import com.zalletra.app.SplashScreen
import com.zalletra.services.API

import java.sql.SQLException

import kotlin.math.roundToInt

object Pin {

    internal val TAG = Pin::class.java.simpleName

    @JvmStatic
    fun showPinDialog(context: Context) {
        val layout = FrameLayout(context)
        layout.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

        val changePin = EditText(context)
        changePin.inputType = InputType.TYPE_CLASS_NUMBER
        // This is posted so it runs after the field is laid out: focus is requested, then a
        // synthetic down and up tap at (0,0) is sent to the field.
        changePin.post {
            changePin.requestFocus()
            changePin.dispatchTouchEvent(SystemClock.uptimeMillis().let { MotionEvent.obtain(it, it, MotionEvent.ACTION_DOWN, 0f, 0f, 0) })
            changePin.dispatchTouchEvent(SystemClock.uptimeMillis().let { MotionEvent.obtain(it, it, MotionEvent.ACTION_UP, 0f, 0f, 0) })
        }
        // The width is 200 scaled by ImageUtils.getDensity and rounded, so for example a factor of
        // 2.0 gives 400.
        val width = (200 * ImageUtils.getDensity()).roundToInt()
        val params = FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        changePin.layoutParams = params
        layout.addView(changePin)

        val alert = AlertDialog.Builder(context)
        alert.setTitle("Enter Pin")
        alert.setView(layout)
        alert.setPositiveButton(android.R.string.yes) { _, _ ->
            val value = changePin.text.toString()
            Log.d(TAG, "New pin: $value")
            // Empty or non-digit input closes the dialog with no change. The pin stays a string,
            // so leading zeros reach the API intact.
            if (value.isNotEmpty() && value.all { it.isDigit() }) {
                changeEntityWithPin(value, context)
                hideKeyboard(changePin, context)
            }
        }

        alert.setNeutralButton("Default") { dialogInterface: DialogInterface, i: Int ->
            changeEntityWithAppId(18845, context)
            hideKeyboard(changePin, context)
        }
        alert.create().show()
    }

    private fun changeEntityWithPin(pin: String, context: Context) {
        // Only a successful lookup proceeds to the id change, and a faulted task skips it.
        API.getPin(pin).onSuccess { task ->
            changeEntityWithAppId(task.result.applicationId, context)
        }
    }

    fun changeEntityWithAppId(applicationId: Int, context: Context) {
        Log.d(TAG, "Got new ID: $applicationId")
        // A SQLException is logged, and the restart below still happens.
        try {
            BaseApp.clearAndSetNewPin(applicationId)
        } catch (e: SQLException) {
            Log.w(TAG, e)
        }

        // The restart is posted to the main looper, so startActivity runs on the main thread
        // whichever thread calls this.
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            Log.d(TAG, "Open splash screen")
            val intent = Intent(context, SplashScreen::class.java).putExtra("delete_data", true)
            // NEW_TASK allows starting from a non-Activity context. CLEAR_TOP removes activities
            // above an existing SplashScreen in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    internal fun hideKeyboard(view: EditText, context: Context) {
        // Hiding the keyboard is best effort: any failure, including a failed cast, is only
        // logged.
        try {
            val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
            Log.d(TAG, "Cant close keyboard")
        }
    }
}
