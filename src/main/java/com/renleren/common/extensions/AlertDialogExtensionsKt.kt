/*
 * Builds AlertDialogs from AppCompat and framework builders and turns their button and cancel
 * events into RxJava types. setupWithEditText is the base: it puts an EditText into the builder
 * and wires the buttons to a BehaviorSubject. The numeric and plain variants then create() that
 * dialog, make the keyboard's action key press OK, and pack everything into an AlertDialogWrapper.
 * The confirm helpers wrap a dialog in Single.create, so each subscription builds and shows a
 * fresh dialog. The showIfRunning variants skip show() while the Activity is finishing.
 */
package com.renleren.common.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * Returns a Maybe of the typed text together with the field itself, but does not create or show
 * the dialog. The Maybe yields the text only on the positive button; the negative button or a
 * cancel completes it empty.
 */
fun AlertDialog.Builder.setupWithEditText(
    initialValue: String = "",
    ok: String,
    cancel: String?
): Pair<Maybe<String>, EditText> {
    val input = EditText(context)

    input.setGravity(Gravity.CENTER)
    input.setText(initialValue)

    setView(input)

    // A subject lets the button callbacks push the result after the Maybe has already been handed
    // to the caller.
    val observable = BehaviorSubject.create<String>()

    this.setPositiveButton(ok) { di, _ ->
        val s = input.text.toString()
        observable.onNext(s)
        // Completing right after onNext leaves firstElement with exactly this one value.
        observable.onComplete()
        di.dismiss()
    }

    if (cancel != null) {
        this.setNegativeButton(cancel, { _, _ ->
            observable.onComplete()
        })

        this.setOnCancelListener { observable.onComplete() }
    } else {
        // With no cancel button, back and outside touches are ignored, so the user can leave only
        // through the positive button.
        setCancelable(false)
    }

    return observable.firstElement() to input
}

/** The Activity that a context wraps, through theme wrappers; null when there is none. */
private fun Context.activity(): Activity? = this as? Activity ?: (this as? ContextWrapper)?.baseContext?.activity()

/**
 * Returns null and skips show() while the Activity is finishing. A context with no Activity behind
 * it always shows.
 */
fun AlertDialog.showIfRunning() = if (context.activity()?.isFinishing != true) show() else null

fun android.app.AlertDialog.showIfRunning() = if (context.activity()?.isFinishing != true) show() else null

fun AlertDialog.Builder.showIfRunning() = if (context.activity()?.isFinishing != true) show() else null

fun android.app.AlertDialog.Builder.showIfRunning() = if (context.activity()?.isFinishing != true) show() else null

fun AlertDialog.Builder.setupWithNumericEditText(
    initialValue: String = "",
    ok: String,
    cancel: String?
): AlertDialogWrapper {

    val (maybe, editText) = setupWithEditText(initialValue, ok, cancel)

    // The dialog is created here so the editor listener can reach the positive button of this same
    // dialog instance, which the wrapper then holds.
    val alertDialog = create()

    editText.imeOptions = EditorInfo.IME_ACTION_DONE
    editText.inputType = 19
    // Done, Search, or a hardware Enter key-down acts as a tap on OK. It runs the same positive
    // handler, which emits the text and dismisses the dialog.
    editText.setOnEditorActionListener { _, actionId, event ->
        when (actionId) {
            EditorInfo.IME_ACTION_DONE,
            EditorInfo.IME_ACTION_SEARCH -> true
            else -> when (event.action) {
                KeyEvent.ACTION_DOWN -> when(event.keyCode) {
                    KeyEvent.KEYCODE_ENTER -> true
                    else -> false
                }
                else -> false
            }
        }.also {
            if (it) {
                // getButton returns a button only once the dialog has been shown, which is the
                // case whenever the field can receive keys.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).callOnClick()
            }
        }
    }

    return AlertDialogWrapper(alertDialog, editText, maybe)
}

/**
 * Same as setupWithNumericEditText, but the EditText keeps its default IME options and input type.
 */
fun AlertDialog.Builder.setupWithEditText1(
    initialValue: String = "",
    ok: String,
    cancel: String?
): AlertDialogWrapper {

    val (maybe, editText) = setupWithEditText(initialValue, ok, cancel)

    val alertDialog = create()

    editText.setOnEditorActionListener { _, actionId, event ->
        when (actionId) {
            EditorInfo.IME_ACTION_DONE,
            EditorInfo.IME_ACTION_SEARCH -> true
            else -> when (event.action) {
                KeyEvent.ACTION_DOWN -> when(event.keyCode) {
                    KeyEvent.KEYCODE_ENTER -> true
                    else -> false
                }
                else -> false
            }
        }.also {
            if (it) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).callOnClick()
            }
        }
    }

    return AlertDialogWrapper(alertDialog, editText, maybe)
}

//
// Confirm
//

fun android.app.AlertDialog.Builder.confirmationToSingle(positiveText: String, negativeText: String? = null): Single<Boolean> {
    return Single.create<Boolean>(RxConfirmAlertSource(this, positiveText, negativeText))
}

/// Shows a dialog with Positive and Negative buttons; emits true on positive, false when dismissed otherwise.
fun AlertDialog.Builder.showConfirmAlertSingle(positiveText: String, negativeText: String): Single<Boolean> {
    return Single.create<Boolean> { emitter ->
        setPositiveButton(positiveText) { _, _ -> emitter.onSuccess(true) }
        setNegativeButton(negativeText, null)

        setOnDismissListener {
            // onSuccess from the positive button disposes the emitter, so this check stops the
            // dismiss that follows OK from also emitting false. The negative button, back, and
            // outside taps reach here and emit false.
            if (!emitter.isDisposed) emitter.onSuccess(false)
        }

        show()
    }
}

/**
 * Positive emits true. The negative button calls cancel(), so it shares the cancel listener with
 * back and outside taps and emits false. subscribeOn makes the builder and show() run on the main
 * thread, whatever thread subscribes.
 */
fun Context.confirmDialog(title: String? = null, message: String? = null, positiveButton: String, negativeButton: String): Single<Boolean> =
    Single.create<Boolean> { e ->
        AlertDialog.Builder(this).apply {
            if (title != null) setTitle(title)
            if (message != null) setMessage(message)
            setPositiveButton(positiveButton) { _, _ -> e.onSuccess(true) }
            setNegativeButton(negativeButton) { di, _ -> di.cancel() }
            setCancelable(true)

            setOnCancelListener { e.onSuccess(false) }

            show()
        }
    }.subscribeOn(AndroidSchedulers.mainThread())

/**
 * context!! throws when the Fragment is not attached.
 */
fun Fragment.confirmDialog(title: String? = null, message: String? = null, positiveButton: String, negativeButton: String): Single<Boolean> =
    this.context!!.confirmDialog(title, message, positiveButton, negativeButton)
