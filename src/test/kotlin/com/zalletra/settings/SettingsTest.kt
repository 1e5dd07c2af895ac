/*
 * Checks under Robolectric, with CoreTestApp, that the settings list shows the configuration's
 * rows followed by a check-in row and a version row, and that clicking inside the check-in row
 * clears the check-in. The test starts a StandInServer in a temporary folder and saves a check-in
 * through the repository that Koin provides. It opens SettingsActivity only after the repository
 * reports the guest checked in. The helpers rows and text read the list through its adapter rather
 * than through its laid-out children.
 */
package com.zalletra.settings

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.zalletra.CoreTestApp
import com.zalletra.R
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import com.zalletra.checkinnonius.waitFor
import com.zalletra.startContent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.threeten.bp.OffsetDateTime
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class SettingsTest : KoinComponent {

    /**
     * JUnit deletes this folder after each test, and the server's content root lives inside it.
     */
    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: StandInServer

    /**
     * Runs after each test, so the test must have assigned server first; reading the lateinit
     * field unset throws.
     */
    @After fun stop() = server.stop()

    @Test
    fun theSettingsShowTheRowsOfTheConfigurationAndACheckedInGuestClearsTheCheckinThere() {
        server = startContent(folder.root, emptyMap())
        val checkin = get<CheckinNoniusRepositoryInterface>()
        checkin.saveValidatedUserAndCheckin("Mr", "John Smith", "101", OffsetDateTime.now(), OffsetDateTime.now().plusDays(2), "R1", "Smith", "R1")
        // Waiting here means the settings screen built next already has the check-in row in its
        // first list.
        waitFor { checkin.isCheckedIn }

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val list = settings.findViewById<ListView>(R.id.list)
        val rows = listOf("Label_wdaa_settings_insertnewpin", "Label_wdaa_language", "Label_wdaa_units", "Label_wdaa_contents", "Label_wdaa_RateUsOnTheAppStore")
        // Expected order: the five configuration rows, then the check-in row, then the version row
        // last.
        assertEquals(rows + "checkin_label" + "ZalleTra version 1.0 build 1 source 2006041243 QA", rows(list).map { text(it) })
        val clear = rows(list).single { text(it) == "checkin_label" }
        (clear as ViewGroup).getChildAt(1).performClick()

        // The click removes only the check-in row and the others keep their order, so this polls
        // until the adapter gives exactly that list.
        waitFor { rows(list).map { text(it) } == rows + "ZalleTra version 1.0 build 1 source 2006041243 QA" }
        assertEquals(CheckinNoniusState.NoCheckin, checkin.state.blockingFirst())
    }

    /**
     * Asks the adapter for each row with no recycled view, so rows are read even if the ListView
     * has not laid them out.
     */
    private fun rows(list: ListView) = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }

    /**
     * A row is either a TextView itself or a group whose first child is the label's TextView; any
     * other shape throws ClassCastException.
     */
    private fun text(row: View) = ((row as? TextView) ?: (row as ViewGroup).getChildAt(0) as TextView).text.toString()
}
