package com.zalletra.start

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.zalletra.app.Server
import com.zalletra.app.SplashScreen
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.StandInServer
import java.io.File

/** The start's steps as a user takes them, on the real BaseApp under Robolectric. */
object Start {

    /** The stand-in servers on the folder given, the app pointed at them (before BaseApp reads the setting). */
    fun servers(folder: File): StandInServer = StandInServer.start(folder, 0).also { Server.baseUrl = it.baseUrl() }

    /** Runs the main thread and waits (up to a minute) until what() gives a value. */
    fun <T> waitFor(seconds: Int = 60, what: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            check(System.currentTimeMillis() < end) { "nothing after $seconds s" }
            Thread.sleep(50)
        }
    }

    /** Starts the launcher, or the activity of the intent that the app started, as the system would. */
    fun launch(intent: Intent = Intent(RuntimeEnvironment.getApplication(), SplashScreen::class.java)): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    /** The next activity that the app starts. */
    fun next(): Intent = waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    /** The dialog shown after the one given. */
    fun dialog(after: AlertDialog? = null): AlertDialog = waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !== after && it.isShowing } }

    /** A fresh install asks for the customer: the error dialog's "New Pin", then the PIN typed in the app's dialog. */
    fun enterPin(pin: String) {
        val error = dialog()
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val pinDialog = dialog(error)
        views(pinDialog.window!!.decorView).filterIsInstance<EditText>().first().setText(pin)
        pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The texts shown on the activity's screen, top to bottom. */
    fun texts(activity: Activity): List<String> =
        views(activity.window.decorView).filter { it.isShown && it is TextView }.map { (it as TextView).text.toString() }.filter { it.isNotBlank() }

    /** Draws the activity's screen to a PNG. */
    fun shot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
