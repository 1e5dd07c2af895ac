/*
 * Runs the app's data sync as a chain of Bolts tasks. syncV2 and quickSyncB2B each choose a list
 * of SyncTask entries and pass it to performSync, which runs them one after another and can follow
 * them with a media download. Progress goes into an optional BehaviorSubject as a fraction from 0
 * to 1, and each step adds to the subject's current value. A failing step is logged and timed but
 * does not stop the chain.
 */
package com.zalletra.services

import android.os.SystemClock
import bolts.Task
import bolts.TaskCompletionSource
import com.renleren.common.utils.FileDownloader
import com.renleren.common.utils.Log
import com.renleren.common.utils.TaskUtils
import com.zalletra.ads.AdLoader
import com.zalletra.app.EntitySettingsRepository
import com.zalletra.common.Analytics
import com.zalletra.common.Registry
import com.zalletra.guest.GuestHelper
import com.zalletra.interactors.RouteInteractor
import com.zalletra.toTask
import com.zalletra.util.TimeUtils
import io.reactivex.subjects.BehaviorSubject
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.koin.standalone.inject
import pt.beware.RouteCore.RouteCore
import pt.beware.common.Localization

object Sync : KoinComponent{

    private val entitySettings: EntitySettingsRepository by inject()

    /**
     * Sync information manager.
     *
     * @param downloadImages if it should download images
     * @param percentageObservable for reporting progress
     */
    @JvmStatic
    fun syncV2(downloadImages: Boolean, percentageObservable: BehaviorSubject<Double>? = null)
            : Task<Void> {

        // The steps run in this list order, because performSync chains each one after the previous
        // step completes.
        fun regularSyncTask(): List<SyncTask> = listOf(
                SyncTasks.SyncEntity,
                SyncTasks.SyncNearby,
                SyncTasks.SyncEvents,
                SyncTasks.SyncTranslations,
                SyncTasks.SyncRoutes,
                SyncTasks.SyncTimeZone
        )

        // The configuration is fetched first whenever the stored one is missing or belongs to another app
        val tasks = if (ConfigurationManager.getConfiguration()?.id != Registry.appId) listOf(SyncTasks.SyncConfiguration) + regularSyncTask() else regularSyncTask()

        return performSync(downloadImages, percentageObservable, tasks)

    }

    /**
     * Customized sync function for B2B
     * Will ignore entity, and routes task
     * Image downloading is excluded too
     */
    @JvmStatic
    fun quickSyncB2B(percentageObservable: BehaviorSubject<Double>? = null) =
            performSync(false, percentageObservable, listOf(SyncTasks.SyncTranslations))

    /**
     * Chains the tasks onto a completed seed task, so each step starts only after the one before
     * it. When downloadImages is true, the media download is added at the end and takes the second
     * half of the progress range.
     */
    private fun performSync(downloadImages: Boolean,
                            percentageObservable: BehaviorSubject<Double>?,
                            syncTasks: List<SyncTask>): Task<Void> {

        val localPercentageObservable = percentageObservable

        val total = syncTasks.size.toDouble()

        // Share of the progress covered by the sync tasks; the image download covers the rest
        val syncTarget = if (downloadImages) 0.5 else 1.0

        // For example, 7 tasks with images give 0.5 / 7 ≈ 0.071 per task, and 1 task without
        // images gives 1.0.
        val multiplier = syncTarget / total

        var firstTask = Task.forResult<Unit>(null)

        for (tem in syncTasks) {
            firstTask = firstTask.onSuccessTask { _ ->
                if (localPercentageObservable != null) {
                    // Progress is raised before the task starts, so the subject already shows
                    // syncTarget once the last task begins. Any value the caller placed in the
                    // subject beforehand is added to.
                    localPercentageObservable.onNext(multiplier + (localPercentageObservable.value ?: 0.0))
                }

                Log.i("SYNC", "STARTING " + " " + tem.name)

                val startTime = SystemClock.uptimeMillis()

                // continueWith turns a failure into a normal result, so onSuccessTask still runs
                // the next step after an error.
                tem.task().continueWith { t ->
                    val elapsed = SystemClock.uptimeMillis() - startTime
                    if (t.error != null) {
                        get<Analytics>().time("LOADING", "SYNC_TASK", tem.name + "_ERROR", elapsed)
                        Log.w("SYNC", "Error on " + tem.name + " [" + elapsed + " ms] -> SYNC Error on " + tem.name + " [" + elapsed + " ms]", t.error)
                    } else {
                        get<Analytics>().time("LOADING", "SYNC_TASK", tem.name, elapsed)
                        Log.i("SYNC", "COMPLETED " + tem.name + " [" + elapsed + " ms] ")
                    }
                }
            }
        }

        // Without images, the chain's Unit result is discarded and a Void task is returned.
        if (!downloadImages) return firstTask.makeVoid()

        // continueWithTask runs whatever the chain's outcome was, so the download step is not
        // skipped.
        return firstTask.continueWithTask {

            @Suppress("NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")
            val toDownload = RouteCore.getCore().getStuffToDownload()

            // With nothing to download, progress goes straight to 1.0 and the sync ends.
            if (toDownload.isEmpty()) {
                localPercentageObservable?.onNext(1.0)
                return@continueWithTask Task.forResult(null)
            }

            // The returned task completes only when the downloader calls finished().
            val downloadImagesTaskCompletionSource = TaskCompletionSource<Void>()

            FileDownloader.setNotifier(object : FileDownloader.Notification() {

                // Holds the largest queue size seen, so the done fraction stays between 0 and 1.
                private var downloads: Double = 0.0

                override fun start(downloads: Int) {
                    this.downloads = downloads.toDouble()
                }

                override fun queueUpdate(queue: Int) {
                    if (this.downloads < queue) {
                        this.downloads = queue.toDouble()
                    }
                    // With 10 downloads, 4 still queued and syncTarget 0.5, this gives (10 − 4) /
                    // 10 × 0.5 + 0.5 = 0.8.
                    localPercentageObservable?.onNext((this.downloads - queue) / this.downloads * syncTarget + syncTarget)
                }

                override fun finished() {
                    localPercentageObservable?.onNext(1.0)
                    // Puts back a plain notifier, so later downloads no longer report to this
                    // subject or completion source.
                    FileDownloader.setNotifier(FileDownloader.Notification())

                    downloadImagesTaskCompletionSource.setResult(null)
                }
            })

            // The download starts only after the notifier is installed, so its start and queue
            // callbacks reach this sync.
            RouteCore.getCore().checkMultimedia(toDownload)

            downloadImagesTaskCompletionSource.task
        }
    }

    /**
     * Pairs the name used in logs and analytics timings with a lambda. The lambda is called only
     * when the step's turn comes.
     */
    open class SyncTask(val name: String, val task: () -> Task<out Any?>)

    sealed class SyncTasks {

        object SyncConfiguration : SyncTask("Configuration", { ConfigurationManager.fetchConfiguration() })

        object SyncRoutes : SyncTask("Routes", { TaskUtils.ignoreTask(fetchRoutes()) })

        object SyncNearby : SyncTask("Nearby", { NearByPoint.fetch() })

        /**
         * Only the task from fetchEntity is waited on by the chain; the result of refresh() is not
         * used.
         */
        object SyncEntity : SyncTask("Entity", {
            get<EntitySettingsRepository>().refresh()
            EntityRepository.fetchEntity()
        })

        object SyncTranslations : SyncTask("Translations", { RouteCore.getCore().getOnlineAppTranslations() })

        object SyncEvents: SyncTask("Events", { EventFacade.fetch() })

        object SyncZalleTraPhone: SyncTask("ZalleTraPhone", { GuestHelper.get().additionSyncTask() })

        object SyncAds : SyncTask("Ads", { AdLoader.loadCacheAndNetwork(Localization.getCurrentLanguage()).toTask() })

        object SyncTimeZone : SyncTask("TimeZone", { TimeUtils.updateTimeZone().toTask() })
    }


    /**
     * Syncs routes for four fixed section codes through the injected RouteInteractor.
     */
    @JvmStatic
    fun fetchRoutes(): Task<Void> {
        val sections = listOf(
                pt.beware.RouteCore.Route.AppSectionCode.COLLECTIONS_PLACES,
                pt.beware.RouteCore.Route.AppSectionCode.PLACES,
                pt.beware.RouteCore.Route.AppSectionCode.LOCAL_EXPERT,
                pt.beware.RouteCore.Route.AppSectionCode.COLLECTIONS
        )
        return get<RouteInteractor>().syncRoutes(sections, false)
    }



}
