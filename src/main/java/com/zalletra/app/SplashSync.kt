/*
 * Runs the splash-screen startup: it checks whether the server can be reached, optionally wipes
 * stored data, then fetches translations and configuration and, depending on the configured entity
 * type, syncs content and opens the home screen or a member picker. startSync is the entry point;
 * it chains Bolts tasks on the UI thread and blocks re-entry with an atomic flag that is cleared
 * when the chain ends. On a normal run initApp is called twice: the first call goes through
 * syncConfiguration, whose success calls initApp again through gotConfigurationV2. Companion
 * helpers decide whether existing offline data is enough to skip syncing.
 */
package com.zalletra.app

import bolts.Task

import com.renleren.common.extensions.mapNotNull
import com.renleren.common.utils.Log
import com.renleren.common.utils.NetworkingUtils
import com.zalletra.toVoidTask
import com.zalletra.common.Registry
import com.zalletra.concierge.utils.Utils
import com.zalletra.guest.GuestHelper
import com.zalletra.services.Configuration
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.EntityRepository
import com.zalletra.services.EntityType
import com.zalletra.services.Sync
import com.zalletra.util.NetworkUtils

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Singles

import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

import org.koin.standalone.KoinComponent
import org.koin.standalone.get

import pt.beware.RouteCore.Route
import pt.beware.RouteCore.RouteCore
import pt.beware.common.Localization

/**
 * The activity receives every UI callback (opening screens, error handling, progress), and the
 * three flags are fixed for the lifetime of this object.
 */
class SplashSync(
        val activity: SplashScreen,
        private val shouldDeleteData: Boolean,
        private val downloadAll: Boolean,
        private val isSimpleSync: Boolean
) : KoinComponent {
    /**
     * Set by compareAndSet in startSync and reset only in the final continuation, so a second call
     * during a running chain only logs and returns.
     */
    private var isSyncing = AtomicBoolean()
    /**
     * Makes the first initApp call refetch configuration even when a cached one exists; it is
     * cleared before syncConfiguration so the re-entrant call takes the entity-type branch instead
     * of looping.
     */
    private var firstTime = true

    internal fun startSync() {
        if (!isSyncing.compareAndSet(false, true)) {
            Log.d(TAG, "startSync: Already syncing...")
            return
        }
        Log.d(TAG, "startSync")

        // Data is deleted inside the continuation whatever the reachability result, so both the
        // online and offline paths start from the wiped state.
        NetworkUtils.serverAccessible()
                .continueWithTask({ task ->
                    if (shouldDeleteData) {
                        Log.d(TAG, "Delete data")
                        RouteCore.getCore().clear()
                        Utils.deleteData()
                    }

                    when {
                        // A cancelled reachability task is not faulted, so it takes this online
                        // branch too.
                        !task.isFaulted -> {
                            Log.d(TAG, "Has internet sync")
                            initApp()
                        }
                        else -> {
                            Log.i(TAG, "No internet, check for data and open")
                            when {
                                // Offline with a Loaded EntityConfig opens the home screen at
                                // once; otherwise the user is alerted, and a failed or cancelled
                                // retry finishes the activity.
                                hasOfflineDataToOpenHomeScreen() -> {
                                    Log.d(TAG, "No Internet: We have data, open home screen")
                                    activity.openHomeScreen()
                                    Task.forResult(null)
                                }
                                else -> {
                                    Log.i(TAG, "No Internet: No cached data to open.")
                                    NetworkUtils.checkServerAccessibleWithUserAlerts(activity, true)
                                            .continueWithTask({ task1 ->
                                                if (task1.isFaulted) {
                                                    Log.i(TAG, "checkServerAccessibleWithUserAlerts faulted: ${task1.error.message}")
                                                }
                                                when {
                                                    task1.isCancelled || task1.isFaulted -> {
                                                        activity.finish()
                                                        null
                                                    }
                                                    else -> {
                                                        initApp()
                                                    }
                                                }
                                            })
                                }
                            }
                        }
                    }

                }, Task.UI_THREAD_EXECUTOR)
                .continueWith({
                    // Runs on success, failure or cancellation alike, passing the task to the
                    // activity and then releasing the re-entry guard.
                    activity.handleTaskError(it)
                    Log.d(TAG, "startSync: sync = false")
                    isSyncing.set(false)
                }, Task.UI_THREAD_EXECUTOR)
    }

    fun initApp(): Task<Void> {
        Log.d()
        val conf = ConfigurationManager.getConfiguration()
        Log.d(TAG, "Configuration: $conf")

        // Either a missing configuration or the first call leads to a fresh fetch; only later
        // calls branch on entityType.
        return if (conf == null || firstTime) {
            firstTime = false
            syncConfiguration()
        } else {
            activity.updateUiFromConfigurationAnimated()

            // ENTITY and GROUP_MEMBER share the same path; any other type produces a faulted task.
            when (conf.entityType) {
                EntityType.ENTITY -> {
                    Log.d(TAG, "ITS ENTITY")
                    loadEntitySyncContentsAndOpenHomeScreen()
                }
                EntityType.GROUP -> {
                    Log.d(TAG, "ITS GROUP LOAD ENTITY")
                    EntityRepository.entityV2
                    get<EntitySettingsRepository>().refresh()

                    // Waits for the first status that casts to Loaded, skipping other statuses;
                    // the stream erroring or completing without one faults the returned task.
                    EntityConfig.status.mapNotNull { it as? EntityConfig.Status.Loaded }
                            .firstOrError()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSuccess {
                                // Without a chosen member, the last sync timestamp is cleared and
                                // the picker opens; the task completes when this callback
                                // finishes, not when the user picks.
                                if (Registry.hasChosenMember) {
                                    syncContentsAndOpenHomeScreen()
                                } else {
                                    Registry.lastSuccessfulSync = null
                                    pickLanguage()
                                    activity.openChooseGroupMemberB2B()
                                }
                            }
                            .toVoidTask()
                }
                EntityType.GROUP_MEMBER -> {
                    Log.d(TAG, "ITS GROUP MEMBER")
                    loadEntitySyncContentsAndOpenHomeScreen()
                }
                else -> Task.forError(RuntimeException("${conf.entityType} not a valid type."))
            }
        }
    }

    /**
     * Translations and configuration are fetched in parallel; whenAll faults if either fails,
     * which skips onSuccessTask and passes the error on. Translations are skipped only when local
     * phrases exist and downloadAll is false.
     */
    private fun syncConfiguration() =
            Task.whenAll(listOf(
                    if (!Localization.isEmpty() && !downloadAll) {
                        Task.forResult(null) // Has local files
                    } else {
                        RouteCore.getCore().onlineAppTranslations
                    }, // Gets phrases
                    ConfigurationManager.tryFetchConfiguration()
            ))
                    .onSuccessTask({
                        activity.updateUiFromConfigurationAnimated()
                        // The non-null assertion depends on a successful tryFetchConfiguration
                        // having stored a configuration.
                        val configuration = ConfigurationManager.getConfiguration()!!
                        gotConfigurationV2(configuration)
                    }, Task.UI_THREAD_EXECUTOR)

    private fun loadEntitySyncContentsAndOpenHomeScreen(): Task<Void> {
        Log.d()
        Log.d(TAG, "Load entity")
        when {
            // The translation request is not awaited or chained, so syncing continues while it
            // runs.
            Localization.isEmpty() -> {
                Log.d(TAG, "Requesting Localizations")
                RouteCore.getCore().onlineAppTranslations
            }
        }

        return when {
            // A stored choice skips the entity fetch; otherwise the flag is set only after the
            // fetch succeeds.
            Registry.hasChosenEntity -> {
                syncContentsAndOpenHomeScreen()
            }
            else -> {
                EntityRepository.entityV2
                        .onSuccessTask {
                            Log.d(TAG, "Set choose entity flag")
                            Registry.hasChosenEntity = true
                            syncContentsAndOpenHomeScreen()
                        }
            }
        }
    }

    private fun syncContentsAndOpenHomeScreen(): Task<Void> {
        pickLanguage()

        Log.d(TAG, "Sync the app")
        // Both variants report progress through the activity's syncPercentage.
        var task = if (isSimpleSync) {
            Sync.quickSyncB2B(activity.syncPercentage)
        } else {
            Sync.syncV2(downloadAll, activity.syncPercentage)
        }

        // onSuccess is skipped when the sync fails, and an exception thrown inside it becomes a
        // faulted task; continueWith then hands either outcome to the activity.
        task = task
                .onSuccess({
                    Log.d(TAG, "Sync finished")

                    Registry.baseMultimediaUrl = RouteCore.getCore().anyBaseMultimediaUrl
                    checkForInsiderTips()
                    // The timestamp is written before the Loaded check, so it stays set even when
                    // that check throws.
                    Registry.lastSuccessfulSync = Date()

                    if (!hasOfflineDataToOpenHomeScreen()) {
                        throw RuntimeException("$TAG: sync has finished but EntityConfig is not Loaded!")
                    }

                    activity.openHomeScreen()
                }, Task.UI_THREAD_EXECUTOR)
                .continueWith({
                    activity.handleTaskError(it)
                }, Task.UI_THREAD_EXECUTOR)
                .makeVoid()

        return task
    }

    private fun checkForInsiderTips() {
        Log.d(TAG, "Check for insider tips")
        val mainRoute = RouteCore.getCore().routes.firstOrNull { it.appSectionCode == Route.AppSectionCode.LOCAL_EXPERT }
    }

    private fun gotConfigurationV2(configuration: Configuration): Task<Void> {
        Log.d(TAG, "Got configuration typeID: ${configuration.entityType}")
        // firstTime is already false here, so this call takes the entity-type branch.
        return initApp()
    }

    private fun pickLanguage() {
        Log.d(TAG, "Setting the current language")
        SetupHelpers.chooseBestLanguageConfig()
    }

    companion object {
        val TAG: String = SplashSync::class.java.simpleName
        /**
         * Blocks the calling thread until status emits, and reads only the first value;
         * firstOrError makes blockingGet throw if the stream ends empty.
         */
        fun hasOfflineDataToOpenHomeScreen() = EntityConfig.status.firstOrError().blockingGet() is EntityConfig.Status.Loaded

        /**
         * Returns true if offline data is available and either the last sync was ok or there
         * is no network, so the UI can be opened without syncing.
         */
        fun canSkipSync(isOffline: Boolean = !NetworkingUtils.isConnectedToANetwork()): Boolean {
            val syncOk = Registry.syncOk
            val hasData = hasOfflineDataToOpenHomeScreen()
            // Without data the result is always false; with data, for example syncOk false and
            // isOffline true, it is true.
            val skip = hasData && (syncOk || isOffline)

            GuestHelper.get().log("Sync.canSkipSync:  (syncOk $syncOk || isOffline $isOffline) && " +
                    "hasData $hasData => ${if (skip) "SKIP!" else "SYNC!"}")

            return skip
        }

        fun canSkipSyncSingle(): Single<Boolean> {
            // Unlike canSkipSync, offline here means the server is unreachable rather than no
            // network; zip waits for both sources and fails if either fails.
            return Singles.zip(
                    EntityConfig.status.firstOrError().map { it is EntityConfig.Status.Loaded },
                    NetworkUtils.serverAccessibleSingle()
            ) { hasData, serverAccessible ->
                val syncOk = Registry.syncOk
                val skip = hasData && (syncOk || !serverAccessible)
                Log.r(TAG, "canSkipSyncSingle: loaded $hasData && (syncOk $syncOk || isOffline ${!serverAccessible}) => ${if (skip) "SKIP!" else "SYNC!"}")
                skip
            }
        }
    }
}
