/*
 * Sets up a group customer (PIN 7, type 2) whose only member is customer 8 (type 3). The test
 * checks that the group's PIN leads to ChooseGroupMemberActivity. It checks that choosing the
 * member opens a home with the member's name, its screens and the change-member label. It then
 * checks that confirming that label's dialog returns to the chooser.
 */
package com.zalletra.start

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.zalletra.R
import com.zalletra.app.BaseApp
import com.zalletra.changelocation.ChooseGroupMemberActivity
import com.zalletra.start.Start.button
import com.zalletra.start.Start.click
import com.zalletra.start.Start.dialog
import com.zalletra.start.Start.enterPin
import com.zalletra.start.Start.launch
import com.zalletra.start.Start.next
import com.zalletra.start.Start.texts
import com.zalletra.start.Start.views
import com.zalletra.start.Start.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files

/** A group opens the member chooser; a member's home offers to change member, which goes back to the chooser. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class GroupTest {

    companion object {
        @BeforeClass @JvmStatic
        fun servers() {
            val data: File = Files.createTempDirectory("group").toFile()
            // The members map goes from member id 8 to its name, which is written into the group's
            // entities.json and its translations.
            Start.customer(data, 7, "Rio Hotels", 2, mapOf("EVENTS" to "Group events"), members = mapOf(8 to "Quinta do Vale"))
            Start.customer(data, 8, "Quinta do Vale", 3, mapOf("EVENTS" to "Wine tastings"))
            Start.servers(data)
        }
    }

    @Test
    fun aGroupOpensTheChooserAndAMembersHomeChangesMember() {
        launch()
        enterPin("7")
        launch(next())
        val chooserIntent = next()
        // For a group, the second activity after the PIN is the chooser, where a hotel customer
        // gets home.
        assertEquals(ChooseGroupMemberActivity::class.java.name, chooserIntent.component!!.className)
        val chooser = launch(chooserIntent)
        val member = waitFor { views(chooser.window.decorView).firstOrNull { it is TextView && it.text.toString() == "Quinta do Vale" } }
        // Walks up from the member's label through its parents until one contains a view with id
        // selectorView, then clicks that view; firstNotNullOf throws if no ancestor has one.
        generateSequence(member) { it.parent as? View }.firstNotNullOf { it.findViewById<View>(R.id.selectorView) }.performClick()

        launch(next())
        val home = launch(next())
        val texts = waitFor { texts(home).takeIf { "Settings" in it } }
        // "Other hotels" is the translation of member_change, which entities.json names as the
        // memberChangeLabel.
        assertTrue(texts.toString(), texts.containsAll(listOf("Quinta do Vale", "Wine tastings", "Other hotels")))

        // Captured before the click so that dialog(pinDialog) waits for the confirmation dialog
        // that the click opens.
        val pinDialog = ShadowDialog.getLatestDialog()
        click(home, "Other hotels")
        button(dialog(pinDialog), DialogInterface.BUTTON_POSITIVE).performClick()
        launch(next())
        // After confirming, and launching the next activity, the activity after that is the
        // chooser again.
        assertEquals(ChooseGroupMemberActivity::class.java.name, next().component!!.className)
    }
}
