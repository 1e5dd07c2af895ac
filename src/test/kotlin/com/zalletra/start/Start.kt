/*
 * Holds the helpers that the start tests share. They start the servers, run the main looper until
 * a condition holds, launch activities from the intents the app starts, find dialogs, buttons and
 * texts in view trees, and write customers' server data. A typical test calls servers once per
 * class, then launch and enterPin, then alternates next and launch for each screen the app opens.
 * Every wait goes through waitFor, which idles the main looper between checks, so work posted to
 * the main thread runs while a helper is waiting.
 */
package com.zalletra.start

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zalletra.app.Server
import com.zalletra.app.SplashScreen
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File

/** The start's steps as a user takes them, on the real BaseApp under Robolectric. */
object Start {

    /** The stand-in servers on the folder given, the app pointed at them (before BaseApp reads the setting). */
    fun servers(folder: File): StandInServer = StandInServer.start(folder, 0).also { Server.baseUrl = it.baseUrl() }

    /** Runs the main thread and waits (up to a minute) until what() gives a value. */
    fun <T> waitFor(seconds: Int = 60, what: () -> T?): T {
        // With the default of 60 seconds, the deadline is the current time plus 60 000 ms.
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            // Runs the work posted to the main thread before each check, so UI changes are visible
            // to what().
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            // On timeout, the error message carries the texts of the latest dialog if it is
            // showing, or null otherwise.
            check(System.currentTimeMillis() < end) { "nothing after $seconds s; dialog shown: " + ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let(::texts) }
            // The 50 ms pause lets work on other threads move on between checks.
            Thread.sleep(50)
        }
    }

    /** Starts the launcher, or the activity of the intent that the app started, as the system would. */
    fun launch(intent: Intent = Intent(RuntimeEnvironment.getApplication(), SplashScreen::class.java)): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    /** The next activity that the app starts (of the class given, others such as permission requests passed over). */
    fun next(activity: Class<*>? = null): Intent = waitFor {
        // Drains the started intents until one matches; intents that do not match are consumed and
        // cannot be read again. An empty queue ends the sequence with null, so waitFor polls
        // again.
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.firstOrNull { activity == null || it.component?.className == activity.name }
    }

    /** The dialog shown after the one given. */
    fun dialog(after: Dialog? = null): Dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it !== after && it.isShowing } }

    /** A button of an AlertDialog (the platform's or AppCompat's). */
    fun button(dialog: Dialog, which: Int): Button =
        (dialog as? AlertDialog)?.getButton(which) ?: (dialog as androidx.appcompat.app.AlertDialog).getButton(which)

    /** A fresh install asks for the customer: the error dialog's "New Pin", then the PIN typed in the app's dialog. */
    fun enterPin(pin: String) {
        val error = dialog()
        // dialog(error) below waits for any showing dialog other than the error one, which is the
        // PIN dialog that this click opens.
        button(error, DialogInterface.BUTTON_POSITIVE).performClick()
        typePin(dialog(error), pin)
    }

    /** Types the PIN in the app's PIN dialog and confirms it. */
    fun typePin(pinDialog: Dialog, pin: String) {
        // The PIN goes into the first EditText in tree order.
        views(pinDialog.window!!.decorView).filterIsInstance<EditText>().first().setText(pin)
        button(pinDialog, DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Clicks the view that shows the text. */
    fun click(activity: Activity, text: String) = views(activity.window.decorView).first { it is TextView && it.text.toString() == text }.performClick()

    /** The texts shown in a dialog. */
    fun texts(dialog: Dialog): List<String> = texts(dialog.window!!.decorView)

    /**
     * Writes a customer of the content server's data (folder/app/<id>/, its PIN is its id) and its app settings
     * (folder/api/entities/<id>/config/app.json): a hotel (type 1), a group (2) with the members given, or a
     * group's member (3), with the menu screens given (screen type code to title).
     */
    fun customer(folder: File, id: Int, name: String, type: Int, screens: Map<String, String>, members: Map<Int, String> = emptyMap()) {
        // For customer 5 with two screens, the keys are entity_5, screen_5_0 and screen_5_1, the
        // four fixed labels, and one entity_ key for each member.
        val texts = mapOf("entity_$id" to name, "Label_wdaa_settings" to "Settings", "Label_wdaa_settings_insertnewpin" to "New PIN", "member_change" to "Other hotels") +
            screens.values.mapIndexed { i, title -> "screen_${id}_$i" to title } + members.map { (m, n) -> "entity_$m" to n }
        // The screen id is id * 10 + i, so customer 5's second screen gets id 51; only the first
        // screen carries a headerText pointing at the entity's name key.
        val screenJson = screens.keys.mapIndexed { i, code ->
            """{"id": ${id * 10 + i}, "code": "$code", "name": "screen_${id}_$i", "displayOrder": $i, "views": []${if (i == 0) ", \"headerText\": \"entity_$id\"" else ""}}"""
        }
        // The lat and lon values are strings that use a comma as the decimal mark.
        val memberJson = members.keys.map { """{"id": $it, "entityname": "entity_$it", "lat": "38,7", "lon": "-9,1"}""" }
        // The fields are written without braces so the same text can open both the entity object
        // and entities.json.
        val entity = """"id": $id, "nameCode": "entity_$id", "entityTypeId": $type"""
        val app = File(folder, "app/$id").apply { mkdirs() }
        File(app, "appbaseconfig.json").writeText("""{"entity": {$entity}, "mobileApplication": {"id": $id, "hexBackground": "#1D3557", "hexMain": "#E63946",
            | "hexMainText": "#F1FAEE"}, "screens": $screenJson, "requestTypes": [], "ratingTypes": [], "availableLanguages": ["en"]}""".trimMargin())
        File(app, "entities.json").writeText("""{$entity, "groupmembers": $memberJson, "multimedias": [], "contacts": [], "facilities": [], "services": [], "application": {"id": $id, "requestTypes": [], "memberChangeLabel": "member_change"}}""")
        File(app, "translations.json").writeText(com.google.gson.Gson().toJson(mapOf("en" to texts)))
        val pins = File(folder, "app/pins.json")
        // Merges the new PIN into pins.json. Customer 5 alone gives {"5": 5}. Adding 6 strips the
        // braces, appends `, "6": 6` and gives {"5": 5, "6": 6}. If the file holds {},
        // removePrefix drops the leading comma.
        pins.writeText(((if (pins.exists()) pins.readText().trim().removeSurrounding("{", "}") + ", " else "") + "\"$id\": $id").let { "{${it.removePrefix(", ")}}" })
        File(folder, "api/entities/$id/config").mkdirs()
        // additionalConfigs is a JSON object encoded as a string; ConciergeTest splices keys into
        // it.
        File(folder, "api/entities/$id/config/app.json").writeText("""{"id": $id, "additionalConfigs": "{}", "airports": [], "timezone": "Europe/Lisbon"}""")
    }

    /**
     * Lists the whole tree depth-first, parent before children and children in index order, which
     * gives the order that texts follows.
     */
    fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The texts shown on the activity's screen, top to bottom. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /**
     * Keeps only shown TextViews with non-blank text, which includes Buttons and EditTexts because
     * they are TextView subclasses.
     */
    fun texts(root: View): List<String> =
        views(root).filter { it.isShown && it is TextView }.map { (it as TextView).text.toString() }.filter { it.isNotBlank() }

    /** Draws the activity's screen to a PNG. */
    fun shot(activity: Activity, file: File) {
        val root = activity.window.decorView
        // The root must already be laid out, since a width or height of 0 makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile!!.mkdirs()
        // PNG is lossless, so the quality value 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
