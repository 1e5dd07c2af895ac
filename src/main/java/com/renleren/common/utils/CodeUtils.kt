/*
 * Main-thread helpers. They check the current thread, show toasts from any thread, run code on the
 * UI thread and run code after a view's layout, and they add null-safe equals and hash for Java.
 * The layout hooks remove their own listener, either after one call or when the callback asks to
 * stop.
 */
package com.renleren.common.utils

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import com.renleren.common.CFApp
import java.util.Arrays

object CodeUtils {

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /**
     * Renamed on the JVM, because the property's default getter, isMainThread(), would clash with
     * the function above.
     */
    val isMainThread: Boolean @JvmName("getIsMainThread") get() = isMainThread()

    /** Shows a short toast with the application context; safe to call from any thread. */
    @JvmStatic
    fun toast(text: CharSequence) = runOnUIThread { Toast.makeText(CFApp.storedContext, text, Toast.LENGTH_SHORT).show() }

    @JvmStatic
    fun ltoast(text: CharSequence) = runOnUIThread { Toast.makeText(CFApp.storedContext, text, Toast.LENGTH_LONG).show() }

    /** Runs f now when on the main thread, otherwise posts it there. */
    @JvmStatic
    fun runOnUIThread(f: () -> Unit) {
        // A new Handler on the main looper is made for each call. Off the main thread, f runs
        // later, not before this returns.
        if (isMainThread()) f() else Handler(Looper.getMainLooper()).post(f)
    }

    /**
     * Kotlin == is null-safe: two nulls are equal, and null never equals a non-null value.
     */
    @JvmStatic
    fun equals(a: Any?, b: Any?): Boolean = a == b

    /**
     * Arrays.hashCode over the varargs array, so hash(a, b) depends on the order of the values and
     * accepts nulls.
     */
    @JvmStatic
    fun hash(vararg values: Any?): Int = Arrays.hashCode(values)

    /** Calls f after the next layout of view, once. */
    @JvmStatic
    fun <V : View> runOnceOnLayoutChange(view: V, f: (V) -> Unit) = view.runOnLayoutChange { f(it); true }

    /** Calls f after each layout of view until it returns true. */
    @JvmStatic
    fun <V : View> runOnLayoutChange(view: V, f: (V) -> Boolean) = view.runOnLayoutChange(f)

    /** Calls f on the first global layout of view. */
    @JvmStatic
    fun <V : View> runOnFirstGlobalLayout(view: V, f: (V) -> Unit) {
        // The listener removes itself before calling f, so f runs once even if it causes another
        // layout.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                f(view)
            }
        })
    }
}

/** Calls f after each layout of this view until f returns true; then the listener is removed. */
fun <V : View> V.runOnLayoutChange(f: (V) -> Boolean) {
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            @Suppress("UNCHECKED_CAST")
            if (f(v as V)) v.removeOnLayoutChangeListener(this)
        }
    })
}

/**
 * Maps 0 to null and every other value to itself: 7 stays 7.
 */
fun Int.nullIfZero(): Int? = takeIf { it != 0 }
