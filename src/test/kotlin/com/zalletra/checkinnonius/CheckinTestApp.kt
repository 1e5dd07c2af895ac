/*
 * Provides shared setup for the check-in tests. startCheckins serves the given documents, loads
 * app and entity configuration and settings, sets up the theme observables and starts Koin. It
 * returns the server and the parsed settings together. waitFor drives the main looper while a test
 * waits, and the view helpers read forms by walking the view tree.
 */
package com.zalletra.checkinnonius

import android.os.Looper
import com.zalletra.app.AppObservables
import com.zalletra.app.EntityConfig
import com.zalletra.app.EntityConfigTest
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.checkinpestana.checkinPestanaKoinModule
import com.zalletra.common.Registry
import com.zalletra.common.commonKoinModule
import com.zalletra.guestassistant.guestAssistantKoinModule
import com.zalletra.standIn
import com.zalletra.tv.tvRemoteKoinModule
import org.koin.android.ext.android.startKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File

/** The stand-in servers, and the entity settings the start loaded and hands to the check-ins. */
class Started(val server: StandInServer, val settings: EntitySettingsStatus.EntitySettings)

/**
 * What the start does for the check-ins: the stand-in servers on [files], app 5 loaded with entity 9 and
 * the settings [settings] (an AppConfigurationDTO's fields with id 5; its "${base}" is the stand-in's
 * address), and Koin with the modules the check-ins use.
 */
fun startCheckins(folder: File, files: Map<String, String>, settings: String): Started {
    val server = standIn(folder, files)
    /**
     * The "${base}" text is swapped for the server's address before parsing, so URLs in the
     * settings point at this server.
     */
    val loaded = EntityConfigTest.settings(settings.replace("\${base}", server.baseUrl()))
    Registry.appId = 5
    /**
     * Configuration, entity and settings are loaded in that order, all before Koin starts.
     */
    EntityConfig.configurationDataLoaded(EntityConfigTest.configuration(id = 5, entityId = 9))
    EntityConfig.entityDataLoaded(EntityConfigTest.entity(9))
    EntityConfig.settingsChanged(loaded)
    val app = RuntimeEnvironment.getApplication()
    AppObservables.setupThemeObservables(app)
    app.startKoin(app, listOf(commonKoinModule, guestAssistantKoinModule, checkinNoniusKoinModule, checkinPestanaKoinModule, tvRemoteKoinModule))
    return Started(server, loaded)
}

/** Runs the main looper until [done] holds, for up to 10 seconds. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    // done is tested first, so a condition that already holds returns without idling.
    while (!done()) {
        // check throws an IllegalStateException with "timed out" once 10 seconds have passed.
        check(System.currentTimeMillis() < end) { "timed out" }
        // Idling runs work posted to the main thread, and the sleep gives background threads time
        // to deliver.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** A stand-in document that answers the one item whose fields match the request's parameters. */
fun oneOf(vararg items: String) = """{"_oneOf": [${items.joinToString(",")}]}"""


/** The view and all the views inside it. */
fun android.view.View.descendants(): List<android.view.View> =
    listOf(this) + ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).descendants() } } ?: emptyList())

/** The texts of the labels (text views that are not fields) inside the view. */
fun android.view.View.labels(): List<String> =
    descendants().filter { it is android.widget.TextView && it !is android.widget.EditText }.map { (it as android.widget.TextView).text.toString() }
