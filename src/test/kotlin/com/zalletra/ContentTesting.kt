/*
 * Shared setup for screen tests that run against StandInServer. It copies the sample data from
 * stubs/data into a folder, adds the test's own files and starts the servers with the app pointed
 * at them. It then fetches the configuration and the entity for app 1 and starts Koin with the
 * app's modules. await() drives the main looper while each fetch runs, because the answers arrive
 * on that looper.
 */
package com.zalletra

import android.os.Looper
import bolts.Task
import com.renleren.common.BaseDatabase
import com.zalletra.app.AppObservables
import com.zalletra.app.RouteCoreSetupHelper
import com.zalletra.app.appModule
import com.zalletra.checkinnonius.checkinNoniusKoinModule
import com.zalletra.checkinpestana.checkinPestanaKoinModule
import com.zalletra.common.Registry
import com.zalletra.common.commonKoinModule
import com.zalletra.guestassistant.guestAssistantKoinModule
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.EntityRepository
import com.zalletra.tv.tvRemoteKoinModule
import org.koin.android.ext.android.startKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pt.beware.RouteCore.Sync.MySightApi2
import standin.StandInServer
import java.io.File

/**
 * What the start does before a screen opens: the stand-in servers on the sample data of stubs/data plus the
 * test's own files, app 1's configuration and entity fetched from them, Koin with the app's modules.
 */
fun startContent(folder: File, files: Map<String, String>): StandInServer {
    // The sample data is copied first, so any test file written afterwards by standIn replaces a
    // sample file with the same path.
    File("stubs/data").copyRecursively(folder, overwrite = true)
    val server = standIn(folder, files)
    // The app id is set before the fetches so that they load app 1's configuration and entity.
    Registry.appId = 1
    BaseDatabase.sInstance = null // the database helper is process-wide: an earlier test's is closed
    RouteCoreSetupHelper.setup()
    // The API URL is taken from the build's server settings after standIn has started the server
    // and setup has run.
    MySightApi2.Get().setUrl(AppObservables.build.server.app)
    // The configuration and then the entity are awaited in turn, and each one must succeed before
    // the next step.
    await(ConfigurationManager.fetchConfiguration())
    await(EntityRepository.fetchEntity())
    val app = RuntimeEnvironment.getApplication()
    AppObservables.setupThemeObservables(app)
    // Koin starts last, once the data the modules may read has been loaded.
    app.startKoin(app, listOf(commonKoinModule, appModule, guestAssistantKoinModule, checkinNoniusKoinModule, checkinPestanaKoinModule, tvRemoteKoinModule))
    return server
}

/** Waits for the task while the main looper runs (Volley answers on it); it must not fail. */
private fun <T> await(task: Task<T>): T {
    // Each wait is capped at 20 seconds.
    val end = System.currentTimeMillis() + 20_000
    // The looper is idled and the thread sleeps 5 ms between checks, so other threads can make
    // progress.
    while (!task.isCompleted && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
    // A fault is checked before the timeout, so a failed task is reported with its own error.
    if (task.isFaulted) throw AssertionError("task failed", task.error)
    check(task.isCompleted) { "timed out" }
    return task.result
}
