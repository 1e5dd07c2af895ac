/*
 * Runs a guest's path from a fresh install to the guest assistant, against a copy of the stub data
 * whose app settings turn the radio integration on. Before the class runs, the data is copied, the
 * copy's app.json gets a radios entry spliced into its additionalConfigs string, and the servers
 * start on the copy. The test goes through the splash, the PIN, the following screen and home with
 * Start's helpers. It then opens the requests tab and reads the shortcut strip. Finally it fills
 * and sends a request form and waits for the new request to appear in the list.
 */
package com.zalletra.start

import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zalletra.app.BaseApp
import com.zalletra.guestassistant.GuestAssistantActivity
import com.zalletra.guestassistant.R
import com.zalletra.guestassistant.requests.RequestListFragment
import com.zalletra.requests.RequestsFormFragment
import com.zalletra.start.Start.click
import com.zalletra.start.Start.enterPin
import com.zalletra.start.Start.launch
import com.zalletra.start.Start.next
import com.zalletra.start.Start.texts
import com.zalletra.start.Start.views
import com.zalletra.start.Start.waitFor
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.nio.file.Files

/**
 * Home's Concierge opens the guest assistant; its requests tab shows the strip of the integrations that are on (the radio),
 * and a request that a new guest sends from a form joins that list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ConciergeTest {

    companion object {
        @BeforeClass @JvmStatic
        fun servers() {
            val data: File = Files.createTempDirectory("concierge").toFile()
            // Copying keeps the edit below out of stubs/data, which other test classes read
            // directly.
            File("stubs/data").copyRecursively(data)
            val settings = File(data, "api/entities/1/config/app.json")
            // The replacement only matches the exact text `"additionalConfigs": "{`; if the stub's
            // spacing differs, the file is left unchanged and no radio entry is added.
            settings.writeText(settings.readText().replace(""""additionalConfigs": "{""", """"additionalConfigs": "{\"radios\": \"on\", """))
            Start.servers(data)
        }
    }

    @Test
    fun theConciergeOpensTheGuestAssistantWhoseRequestsShowTheShortcutStripAndARequestSentFromAForm() {
        launch()
        enterPin("1234")
        // Launches the activity that the PIN step leads to; home is the activity started after
        // this one.
        launch(next())
        val home = launch(next())
        waitFor { texts(home).takeIf { "Concierge" in it } }
        click(home, "Concierge")

        val assistant = launch(next()) as GuestAssistantActivity
        val tabs = assistant.findViewById<TabLayout>(R.id.tabs)
        // Three tabs are expected, and the requests list is the page at index 1.
        assertEquals(3, tabs.tabCount)
        assistant.findViewById<ViewPager>(R.id.pager).currentItem = 1
        // Polls until a RequestListFragment is attached and its root view is a RecyclerView.
        val requests = waitFor { assistant.supportFragmentManager.fragments.filterIsInstance<RequestListFragment>().firstOrNull()?.view as RecyclerView? }
        // views(requests) lists requests itself first, so drop(1) skips it and the first nested
        // RecyclerView is the strip; takeIf keeps waiting until the strip has children.
        val strip = waitFor { views(requests).drop(1).filterIsInstance<RecyclerView>().firstOrNull()?.takeIf { it.childCount > 0 } }
        assertEquals(listOf("Radio_title"), texts(strip))

        // Opens the form directly from an intent built for request type 1, not through a click in
        // the list.
        val form = launch(RequestsFormFragment.builder().apply { requestTypeId = 1 }.newIntent(assistant))
        // The four values fill the first four shown fields in tree order; if fewer fields are
        // shown, the surplus values are dropped, and any extra fields stay empty.
        views(form.window.decorView).filterIsInstance<EditText>().filter { it.isShown }
                .zip(listOf("Ana", "912345678", "ana@example.org", "Two more towels, please")) { field, text -> field.setText(text) }
        click(form, "Ask")
        // Passes once the requests list shows the text "Extra towels"; the typed message itself is
        // not what this matches.
        waitFor { texts(requests).takeIf { "Extra towels" in it } }
    }
}
