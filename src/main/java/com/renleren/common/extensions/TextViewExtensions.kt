/*
 * Helpers for EditText and TextView that bring up the soft keyboard on a field, make a field's
 * editor action fire a callback when input is finished, and switch uniform text auto-sizing on or
 * off. The three setupNumericEditText overloads and setOnDone share one check, so Done, Search or
 * an Enter key-down all count as finishing, and they differ only in the callback type. The
 * auto-size helpers throw unless the view implements AutoSizeableTextView.
 */
@file:JvmName("TextViewExtensions")

package com.renleren.common.extensions

import android.content.Context
import android.content.DialogInterface
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.AutoSizeableTextView
import androidx.core.widget.TextViewCompat

/**
 * Focus is requested first so the input method has this field as its target; SHOW_IMPLICIT marks
 * the request as not explicitly made by the user.
 */
fun EditText.showKeyboard() {
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Both imeOptions and inputType are overwritten, replacing whatever the layout set, and the new
 * listener replaces any earlier editor-action listener on this view.
 */
fun EditText.setupNumericEditText(listener: DialogInterface.OnClickListener? = null) {
    imeOptions = EditorInfo.IME_ACTION_DONE
    inputType = 19
    setOnEditorActionListener(object : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH ||
                    event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // No dialog exists here, so the listener gets null and 0 as its arguments;
                // returning true consumes the action so the default handling does not run.
                listener?.onClick(null, 0)
                return true
            }
            // Anything else, including the Enter key-up, is left to the default handling.
            return false
        }
    })
}

fun EditText.setupNumericEditText(listener: View.OnClickListener? = null) {
    imeOptions = EditorInfo.IME_ACTION_DONE
    inputType = 19
    setOnEditorActionListener(object : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH ||
                    event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // The EditText itself is passed to the listener as the clicked view.
                listener?.onClick(this@setupNumericEditText)
                return true
            }
            return false
        }
    })
}

fun EditText.setupNumericEditText(onDone: () -> Unit) {
    imeOptions = EditorInfo.IME_ACTION_DONE
    inputType = 19
    setOnEditorActionListener(object : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH ||
                    event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                onDone()
                return true
            }
            return false
        }
    })
}

/**
 * Unlike setupNumericEditText, this leaves imeOptions and inputType untouched and only attaches
 * the completion listener.
 */
fun EditText.setOnDone(onDone: () -> Unit) {
    setOnEditorActionListener(object : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH ||
                    event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                onDone()
                return true
            }
            return false
        }
    })
}

/**
 * Only works when the TextView is an AutoSizeableTextView (e.g. AppCompatTextView).
 */
fun TextView.autoTextSize(max: Int, min: Int) {
    // The type is checked at run time, so a plain TextView fails here with IllegalStateException
    // and not at compile time.
    if (this !is AutoSizeableTextView) throw IllegalStateException("TextView is not AutoSizeableTextView. Try using AppCompatTextView instead.")
    // Parameters arrive as max, min but the library call takes min before max; sizes are in sp
    // with a step of 1 sp.
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, min, max, 1, TypedValue.COMPLEX_UNIT_SP)
}

fun TextView.disableAutoTextSize() {
    if (this !is AutoSizeableTextView) throw IllegalStateException("TextView is not AutoSizeableTextView. Try using AppCompatTextView instead.")
    // AUTO_SIZE_TEXT_TYPE_NONE turns auto-sizing off so the text size no longer follows the view's
    // bounds.
    TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
}
