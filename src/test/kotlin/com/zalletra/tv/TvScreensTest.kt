/*
 * Tests the TV shortcut and TvActivity with Koin components and a StandInServer. The server is
 * started by startCheckins in a TemporaryFolder, with the TV's rooms, channels and movies written
 * inline. clickShortcut does the setup every test needs, in order: refresh the check-in config
 * from the hotel settings, optionally save a checked-in guest, refresh the TvRemoteIntegration
 * config, then click the shortcut from a bare FragmentActivity. It returns that activity together
 * with the intent it started, or null when a dialog showed instead. openTv launches TvActivity
 * with that intent. Each clickShortcut replaces server, and @After stops only the last one, so a
 * test calling it twice stops the first server itself.
 */
package com.zalletra.tv

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zalletra.CoreTestApp
import com.zalletra.awaitUi
import com.zalletra.checkinnonius.CheckinDialogConfig
import com.zalletra.checkinnonius.CheckinNoniusDialogActivity
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.descendants
import com.zalletra.checkinnonius.startCheckins
import com.zalletra.checkinnonius.waitFor
import com.zalletra.plugins.TvRemoteIntegration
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.OffsetDateTime
import standin.StandInServer

/** The TV shortcut of a checked-in guest opens the remote of room 101's TV, on the stand-in TV server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class TvScreensTest : KoinComponent {

    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: StandInServer

    @After fun stop() = server.stop()

    /** Room 101's TV on the stand-in TV server, the hotel's settings, and the home screen's click on the TV shortcut. */
    private fun clickShortcut(checkedIn: Boolean = true, additionalConfigs: String = "{}"): Pair<FragmentActivity, Intent?> {
        // ${'$'} keeps Kotlin from interpolating, so the text ${base} reaches startCheckins as
        // written. Gson turns additionalConfigs into a JSON string, so "{}" goes in as "\"{}\"".
        val started = startCheckins(folder.root, mapOf(
            "tv/tvs.json" to """[{"room": "101", "zone": "1", "mac_address": "00:16:3e:00:01:01"}]""",
            "tv/tvchannellist.xml" to """<categories><category number="1"><name lang="en">General</name>
                <channel id="1" number="1" title="Atlantico TV" logo="logos/1.png"/><channel id="2" number="5" title="News 24" logo="logos/2.png"/></category></categories>""",
            "tv/movies.xml" to """<vod rate="EUR"><genre name="Drama"><metadata id="m1" object_id="1"><name>The Lighthouse Keeper</name><year>2019</year>
                <image>/minimyth/posters/m1.jpg</image><duration>104</duration><description>A keeper and his daughter.</description><price isfree="false">4.99</price>
                <url type="vod" protocol="hls" language="en" audiopid="1">/vod/m1/en/main.m3u8</url>
                <cast>A. Silva</cast><certificate>12</certificate><audiotracks>en</audiotracks><added>2024-03-01</added><director>R. Costa</director></metadata></genre></vod>"""
        ), """{"id": 5, "hasTv": true, "backendNonius": "${'$'}{base}/tv/", "additionalConfigs": ${com.google.gson.Gson().toJson(additionalConfigs)}}""")
        server = started.server
        val checkin = get<CheckinNoniusRepositoryInterface>()
        // blockingAwait makes each refresh finish before the next step reads the settings.
        checkin.refreshConfig(9, started.settings).blockingAwait()
        // The guest is put in room 101, the room of the single TV in tvs.json.
        if (checkedIn) checkin.saveValidatedUserAndCheckin("Mr", "John Smith", "101", OffsetDateTime.now(), OffsetDateTime.now().plusDays(2), "R1", "Smith", "R1")
        val integration = get<TvRemoteIntegration>()
        integration.refreshConfig(started.settings).blockingAwait()
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The shortcut must carry an item with a click listener, or the !! throws. The listener
        // gets a fresh View made in home.
        integration.shortcutObservable.blockingFirst().item!!.clickListener!!(View(home))
        var intent: Intent? = null
        // The wait ends on either outcome: an activity started, which is kept in intent, or a
        // dialog showing, in which case intent stays null.
        waitFor { shadowOf(home).nextStartedActivity?.also { intent = it } != null || ShadowDialog.getLatestDialog()?.isShowing == true }
        return home to intent
    }

    private fun openTv(): TvActivity = Robolectric.buildActivity(TvActivity::class.java, clickShortcut().second).setup().get()

    @Test
    fun aGuestNotCheckedInChecksInFirstAndAHotelThatNamesItsWiFiAsksForItBeforeThat() {
        val intent = clickShortcut(checkedIn = false).second!!
        assertEquals(CheckinNoniusDialogActivity::class.java.name, intent.component!!.className)
        // The check-in dialog carries TvActivity as the pendingIntent of its "config", so the TV
        // opens once check-in is done.
        assertEquals(TvActivity::class.java.name, intent.getParcelableExtra<CheckinDialogConfig>("config")!!.pendingIntent!!.component!!.className)
        // Stopped here because the next clickShortcut replaces server.
        stop()

        // A hotel that names its WiFi gets a dialog from the click and no activity start.
        val (home, none) = clickShortcut(additionalConfigs = """{"backend_nonius_requires_wifi": "Hotel-Guests"}""")
        assertEquals(null, none)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("checkin_requirements_wifi", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Declining closes the dialog, and afterwards still nothing is started.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor { !dialog.isShowing }
        assertEquals(null, shadowOf(home).nextStartedActivity)
    }

    @Test
    fun theRemoteShowsTheRoomsChannelsAndItsKeysReachTheTv() {
        val tv = openTv()
        val channels = tv.findViewById<RecyclerView>(R.id.channels_list)
        // tvchannellist.xml holds two channels, so two rows.
        waitFor { channels.childCount == 2 }
        assertEquals("Room 101 TV", tv.title.toString())

        tv.findViewById<Button>(R.id.mute_toggle).performClick()
        // The second row is News 24, whose number is 5. The wait below expects channel "5" and
        // muted "true" on the TV.
        channels.getChildAt(1).performClick()

        waitFor { server.tv().state("101", null).let { it["muted"] == "true" && it["channel"] == "5" } }
    }

    @Test
    fun theVodListShowsTheMoviesAndRentingWithoutCreditShowsTheNoCreditError() {
        val tv = openTv()
        tv.findViewById<View>(R.id.vod_btn).performClick()
        // movies.xml has one genre, so the list shows one row.
        val genres = waitForView { tv.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { it.childCount == 1 } }
        // The genre row's texts come in view order: the genre name, then its one movie's name.
        assertEquals(listOf("Drama", "The Lighthouse Keeper"), genres.descendants().filterIsInstance<TextView>().map { it.text.toString() })

        ((genres.getChildAt(0) as ViewGroup).getChildAt(1) as RecyclerView).let { movies -> waitForView { movies.getChildAt(0)?.takeIf { it.hasOnClickListeners() } }.performClick() }
        val buy = waitForView { tv.findViewById<Button>(R.id.buy)?.takeIf { it.isShown } }
        // The buy button shows the price from movies.xml.
        assertEquals("4.99", buy.text.toString())
        buy.performClick()
        val language = waitForView { dialog() }
        // The first dialog offers the languages, and its first item is chosen.
        language.listView.let { it.performItemClick(it, 0, 0) }
        // getLatestDialog keeps returning the last dialog, so each new one is told apart from the
        // one before by identity.
        val confirm = waitForView { dialog()?.takeIf { it !== language } }
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val alert = waitForView { dialog()?.takeIf { it !== confirm } }
        assertEquals("tv_error_error_no_credit", alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The refused rental leaves the TV showing "tv".
        assertEquals("tv", server.tv().state("101", null)["showing"])
    }

    /**
     * Only a showing AlertDialog counts; any other latest dialog gives null.
     */
    private fun dialog() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    /** Waits for the view while the main looper runs its frames (layout passes). */
    private fun <T : Any> waitForView(f: () -> T?): T = awaitUi(f)
}
