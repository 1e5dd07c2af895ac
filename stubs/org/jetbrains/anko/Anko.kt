// Stand-in for anko-commons (org.jetbrains.anko:anko-commons, not served by Maven Central): the dialog,
// activity and UI-thread helpers the code calls.
@file:JvmName("Anko")

package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper

/** Builds a dialog; show() builds and shows it. */
interface AlertBuilder<out D : DialogInterface> {
    /**
     * Anko's AlertBuilder also has setters such as title, positiveButton and negativeButton; this
     * one has only build and show.
     */
    fun build(): D
    fun show(): D
}

/** An alert with the message and title, set up further by init. */
fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder<DialogInterface>.() -> Unit)? = null): AlertBuilder<AlertDialog> {
    val builder = AlertDialog.Builder(this).setMessage(message).apply { if (title != null) setTitle(title) }
    return object : AlertBuilder<AlertDialog> {
        override fun build(): AlertDialog = builder.create()
        override fun show(): AlertDialog = builder.show()
    }.apply { init?.invoke(this) }
}

/**
 * Anko's startActivity also takes vararg Pair extras for the intent; this one takes none.
 */
inline fun <reified T : Activity> Context.startActivity() = startActivity(Intent(this, T::class.java))

/** Runs f now on the main thread, or posts it there from another thread. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() === Looper.myLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
