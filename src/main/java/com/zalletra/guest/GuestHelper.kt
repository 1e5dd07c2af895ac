/*
 * Reconfigures a set of feature integrations whenever the entity configuration finishes loading,
 * and supplies default, mostly no-op hooks that app screens call. The shared instance from get()
 * subscribes to EntityConfig.status as soon as it is built. Each Loaded status fans out into
 * per-feature Completables that run together; their errors are held until all of them finish, then
 * logged and dropped, so later statuses are still handled. Those steps write state held elsewhere:
 * shortcut flags, the stays name cache, the airport order, the server choice and
 * Registry.groupUsesNewLayout. The remaining open members return neutral values such as false,
 * null or empty for overriding classes to replace.
 */
package com.zalletra.guest

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location

import androidx.appcompat.app.AppCompatActivity

import bolts.Task

import com.renleren.common.CFApp
import com.renleren.common.PrefsHelper
import com.renleren.common.extensions.mapNotNull
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.Log
import com.renleren.common.utils.UrlUtils
import com.renleren.common.utils.uris.Cabify
import com.zalletra.BuildConfig
import com.zalletra.ads.Ad
import com.zalletra.ads.AdsList
import com.zalletra.api.Layout
import com.zalletra.app.BaseApp
import com.zalletra.app.CheckinBGuest
import com.zalletra.app.EntityConfig
import com.zalletra.app.EntitySettingsRepository
import com.zalletra.app.EntitySettingsStatus.EntitySettings
import com.zalletra.app.SplashSync
import com.zalletra.bill.BillIntegration
import com.zalletra.checkinbguest.Apis.ApiCheckinBGuest
import com.zalletra.checkinbguest.Popups.CheckinBGuestIntegration
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinpestana.CheckinPestanaIntegration
import com.zalletra.checkinpestana.CheckinPestanaRepositoryInterface
import com.zalletra.common.Registry
import com.zalletra.common.ShortcutItem
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.concierge.maybeUpgradeConcierge
import com.zalletra.content.Content
import com.zalletra.guestassistant.api1.ParamBuilder
import com.zalletra.home.HomeActivity
import com.zalletra.newGroupMembers.NewChooseGroupMemberActivity
import com.zalletra.news.FlightsIntegration
import com.zalletra.plugins.OpenDoorAssaAbloyIntegration
import com.zalletra.plugins.TactalIntegration
import com.zalletra.plugins.TvRemoteIntegration
import com.zalletra.radio.RadioIntegration
import com.zalletra.requests.newRequests.UniworldChecker
import com.zalletra.services.Configuration
import com.zalletra.services.Entity
import com.zalletra.services.EntityType
import com.zalletra.stays.StaysIntegration

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.koin.standalone.inject

/**
 * Koin's get/inject resolve the feature repositories used by the update steps, and each lookup
 * happens when that step is built.
 */
open class GuestHelper : KoinComponent {

    // region Lazy

    companion object {

        /**
         * Log tag shared by every message this helper writes, including the updateModules chain.
         */
        @JvmField
        val TAG = GuestHelper::class.java.simpleName

        /**
         * lazy initializes with synchronization by default, so concurrent first calls to get()
         * share one base GuestHelper, and building it starts the updateModules subscription.
         */
        private val instance by lazy { GuestHelper() }

        @JvmStatic
        fun get() = instance

        /**
         * A separate, lazily created GuestAnalytics singleton that is independent of the helper
         * instance.
         */
        private val analyticsInstance by lazy { GuestAnalytics() }

        @JvmStatic
        fun analytics() = analyticsInstance

        private const val GUEST_CLASS = "com.zalletra.guest.GuestHelperImpl"

        private const val ANALYTICS_CLASS = "com.zalletra.guest.GuestAnalyticsImpl"
    }

    // endregion

    // region Module Updating

    val entitySettings: EntitySettingsRepository by inject()

    /**
     * This is initialized during construction, so the subscription lasts for the helper's whole
     * lifetime. Each Loaded emission builds a fresh merge: the step factories run immediately,
     * including the Koin lookups in noniusCheckin, tv and doorLock, while fromAction bodies run
     * only on subscription. Because this uses flatMapCompletable, a new Loaded status does not
     * cancel a refresh still running from an earlier one.
     */
    val updateModules: Disposable = EntityConfig.status
        .mapNotNull { it as? EntityConfig.Status.Loaded }
        .flatMapCompletable { loaded ->
            Log.i(TAG, "updateModules: Starting")
            val settings = loaded.settings
            // mergeArrayDelayError subscribes to all twelve steps and reports an error only after
            // every step has ended, so one failing feature does not stop the others.
            // onErrorComplete then turns that error into completion, which keeps the outer stream
            // alive.
            Completable.mergeArrayDelayError(
                checkinBGuest(settings),
                noniusCheckin(loaded),
                tv(settings),
                pestana(settings),
                doorLock(settings),
                flights(settings),
                yourStays(loaded.config as Configuration, loaded.entity as Entity, settings),
                radios(settings),
                bill(settings),
                groupLayout(loaded, settings),
                uniworld((settings.additionalConfigs["uniworld_url"] as String?)?.let {
                    // the base url must end with a slash
                    if (it.isNotEmpty() && !it.endsWith("/")) "$it/" else it
                }),
                tactal(loaded)
            )
                .doOnError { Log.w(TAG, "updateModules1 Error -> Completing.", it) }
                .onErrorComplete()
                .doOnComplete { Log.i(TAG, "updateModules: Done") }
        }
        .subscribeErrors(TAG, "updateModules")

    /**
     * Only null versus non-null matters here. The normalized URL (for example base/path becomes
     * base/path/) is not passed on, and any non-null value starts the checker again on each Loaded
     * status.
     */
    private fun uniworld(uniworldUrl: String?) = Completable.fromAction {
        if (uniworldUrl != null) {
            get<UniworldChecker>().start()
        }
    }

    /**
     * Returns the repository's own Completable, keyed by the entity id, instead of wrapping the
     * call in fromAction.
     */
    private fun noniusCheckin(loaded: EntityConfig.Status.Loaded) =
        get<CheckinNoniusRepositoryInterface>().refreshConfig(loaded.entity.id, loaded.settings)

    /**
     * Builds a launcher-style Intent for HomeActivity from the stored application context and
     * hands it to activateStayValidation. This method is not part of the updateModules chain, so
     * it runs only when called directly.
     */
    fun noniusCheckinLoop() {
        val cnri = get<CheckinNoniusRepositoryInterface>()

        val context = CFApp.getStoredContext()
        val intent = Intent(context, HomeActivity::class.java)
            .setAction(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)

        cnri.activateStayValidation(intent)
    }

    private fun tv(settings: EntitySettings) =
        get<TvRemoteIntegration>().refreshConfig(settings)

    /**
     * concatArray runs the two refreshes in order. The repository refresh starts only after the
     * integration refresh completes, and it is skipped if that first refresh fails.
     */
    private fun pestana(settings: EntitySettings) = Completable.concatArray(
        CheckinPestanaIntegration.refreshConfig(settings),
        get<CheckinPestanaRepositoryInterface>().refreshConfig(settings)
    )

    /**
     * The shortcut is enabled exactly when the radios key is present, whatever value it maps to;
     * bill uses the same rule for its key.
     */
    private fun radios(settings: EntitySettings) = settings.let {
        Completable.fromAction {
            // enable Radios short cut
            RadioIntegration.setShortcutEnabled(it.additionalConfigs.containsKey("radios"))
        }
    }

    /**
     * When CheckinBGuest.make returns null, the integration is disabled and STAGING is selected.
     * PROD is chosen only when a guest exists and its prodServer is true.
     */
    private fun checkinBGuest(settings: EntitySettings): Completable = Completable.fromAction {
        val guest = CheckinBGuest.make(settings)
        CheckinBGuestIntegration.config(guest != null)
        ApiCheckinBGuest.setServer(if (guest?.prodServer == true) ApiCheckinBGuest.Server.PROD else ApiCheckinBGuest.Server.STAGING)
    }

    private fun doorLock(settings: EntitySettings) =
        get<OpenDoorAssaAbloyIntegration>().refreshConfig(settings)

    private fun flights(settings: EntitySettings) = Completable.fromAction {
        // order airports according to preference, then save in FlightsIntegration
        val airports = settings.appConfig.airports
        // The default code is trimmed before comparison, so a value with surrounding spaces still
        // matches an iata.
        val defaultAirport = (settings.additionalConfigs["default_airport"] as String?)?.trim()
        val sortedAirports = when {
            // With no airport list or no usable default, the original list is passed through
            // unchanged, even if it is null.
            airports == null ||
                defaultAirport.isNullOrEmpty() -> {
                airports
            }
            else -> {
                // Worked example: airports [A, B, C] with default C gives i = 2, and add(0,
                // removeAt(2)) yields [C, A, B]. When the match is already first (i = 0) or absent
                // (i = -1), the copied list keeps its order.
                val i = airports.indexOfFirst { it.iata == defaultAirport }
                airports.toMutableList().apply {
                    if (i > 0) add(0, removeAt(i))
                }
            }
                }
        FlightsIntegration.setAirportCodes(sortedAirports)
    }

    private fun bill(settings: EntitySettings) = Completable
        .fromAction {
            // enable Bill short cut
            BillIntegration.setShortcutEnabled(settings.additionalConfigs.containsKey("bill"))
        }

    private fun tactal(loaded: EntityConfig.Status.Loaded): Completable {
        return Completable.fromAction {
            get<TactalIntegration>().refresh(loaded)
        }
    }

    /**
     * Either spelling of the key enables the shortcut. Group entities rebuild the whole name
     * cache, while single entities add or refresh only their own entry and keep entries written
     * earlier.
     */
    private fun yourStays(config: Configuration, entity: Entity, settings: EntitySettings) = Completable.fromAction {
        // enable Your Stays short cut
        StaysIntegration.isShortcutEnabled = (
            settings.additionalConfigs.containsKey("your_stays") ||
                settings.additionalConfigs.containsKey("yourStays")
        )

        if (config.entityType == EntityType.GROUP) {
            // Entries with null app ids are dropped before the cast. An empty result becomes null,
            // and that null then clears the cache.
            @Suppress("UNCHECKED_CAST")
            val pesId2AppId = (settings.yourStaysPesId2GroupMembers.filterValues { it != null } as Map<String, String>)
                .takeIf { it.isNotEmpty() }

            @Suppress("UNCHECKED_CAST")
            val pesId2EntityName = pesId2AppId?.let { pesIds ->
                val appId2EntityName = entity.entityMembers.map { it.appId to it.entityName }.toMap()
                // App ids are stored as strings and parsed with toInt to match entityMembers; a
                // non-numeric id throws and fails this step, which the merge logs and drops.
                // Example: {p1 -> 12} with member 12 named North gives {p1 -> North}. A pesId
                // whose app id matches no member is removed.
                pesIds.mapValues { appId2EntityName[it.value.toInt()] }
                    .filterValues { it != null } as Map<String, String>
            }

            // Replaces the cache outright, so entries from an earlier group configuration do not
            // survive.
            StaysIntegration.pesId2EntityNameCache = pesId2EntityName

        } else {
            val pesId = settings.additionalConfigs["PESID"] as String?
            if (pesId != null) {
                val p2en = StaysIntegration.pesId2EntityNameCache ?: emptyMap()
                // Writes only when the stored name differs. It copies into a new mutable map, so
                // the cached map is replaced rather than changed in place.
                if (p2en[pesId] != config.name) {
                    val mut = p2en.toMutableMap()
                    mut[pesId] = config.name
                    StaysIntegration.pesId2EntityNameCache = mut
                }
            }
        }
    }

    /**
     * Updates the [Registry.groupUsesNewLayout]
     */
    private fun groupLayout(loaded: EntityConfig.Status.Loaded, settings: EntitySettings) = Completable.fromAction {
        // Entities that are not groups leave Registry.groupUsesNewLayout at whatever value it
        // already had.
        if ((loaded.config as Configuration).entityType == EntityType.GROUP) {
            // True only when the configured layout string equals the name of Layout.Sections.
            val groupUsesNewLayout = settings.appConfig.layout == Layout.Sections.name
            Log.v(TAG, "updateModules - entity is GROUP - setting `Registry.groupUsesNewLayout` to $groupUsesNewLayout")
            Registry.groupUsesNewLayout = groupUsesNewLayout
        }
    }

    /**
     * Fixed at false in this class; overriding classes can supply their own value.
     */
    open val notifListenerAvailable: Boolean = false

    // endregion

    // region Demo

    open var demoDevice by PrefsHelper.BooleanPref(default = BuildConfig.allowCustomerSet, pref = CFApp.appPreferences)

    /**
     * Reads the current value of the demoDevice delegate, whose default comes from
     * BuildConfig.allowCustomerSet.
     */
    open fun getPersistentDemo() = demoDevice

    // endregion

    open fun getAdditionalHomeShortcuts(homeActivity: Context): List<ShortcutItem> = ArrayList()

    open fun getAdditionalHomeShortcutsObservable(context: Context): Observable<List<ShortcutItem>> = Observable.just(emptyList<ShortcutItem>())

    // region Events

    /**
     * Called on Application.onCreate
     */
    open fun onCreateApp(app: BaseApp, currentVersion: Int, previousVersion: Int) {
        // Only previousVersion is used here; app and currentVersion are unused in this base
        // implementation.
        maybeUpgradeConcierge(previousVersion)
    }

    /**
     * Called on Application.onCreate
     */
    open fun onAppInit(app: BaseApp) {}

    /**
     * Called by the [SplashSync]
     */
    open fun additionSyncTask(): Task<*> = Task.forResult<Any>(null)!!

    /**
     * Called on [HomeActivity].onCreate
     */
    open fun onHomeCreate(context: HomeActivity) {}

    /**
     * Called on [HomeActivity].onStart
     */
    open fun onHomeStart(context: HomeActivity) {}

    /**
     * Called on [HomeActivity].onResume
     */
    open fun onHomeResume(context: HomeActivity) {}

    /**
     * Called on [HomeActivity].onStop
     */
    open fun onHomeStop(context: HomeActivity) {}

    /**
     * Triggered by interactions in the Home Shortcuts
     */
    open fun clickedSomethingOnHome() {}

    /**
     * Records nothing in this base implementation, and name may be null.
     */
    open fun additionalScreenAnalytics(name: String?) {}

    // endregion

    // region Login

    /**
     * On the start of `OnboardingManager`.
     */
    fun onboardingOnStart() {}

    /**
     * Should return the Intent to the Onboarding Activity.
     */
    open fun getOnBoardingIntent(context: Context): Intent {
        // The base class supplies no onboarding Intent, so a caller reaching this without an
        // override gets a RuntimeException.
        throw RuntimeException("No.")
    }

    open fun addAdditionalParamsToUserRegistration(conciergeApi: ParamBuilder) {
    }

    // endregion

    // region Domain-specific

    /**
     * Checks for the Entity maintenance mode and displays an alert if in maintenance.
     * @return true if in maintenance.
     */
    open fun checkInMaintenanceAndAlert(context: Activity, finish: Boolean) = false

    open fun maintenanceText(): String? {
        return null
    }

    open fun showPlaceRatings() = false

    /**
     * Emits a single pair, the key "empty" with an empty AdsList, and then completes.
     */
    open fun getAds(language: String): Observable<Pair<String, AdsList>> = Observable.just("empty" to AdsList())
    open fun demoAds(): Boolean = false
    open fun hasAds(): Boolean = false
    open fun cabifyAdExists(): Boolean = false

    // endregion

    // region Misc actions

    @Deprecated(message = "Use the async version")
    open fun canSkipSync(): Boolean = SplashSync.canSkipSync()

    /**
     * Delegates to SplashSync, the same source the deprecated synchronous canSkipSync uses.
     */
    open fun canSkipSyncSingle(): Single<Boolean> = SplashSync.canSkipSyncSingle()

    open fun startWifiSettings(context: Context) {}

    open fun startCabifyRide(context: Context) {
        // Passes no location, name or analytics content, so the four-argument overload skips the
        // analytics call.
        startCabifyRide(context, null, null, null)
    }

    open fun startCabifyRide(context: Context, location: Location?, name: String?, analyticsContent: Content<*>? = null) {
        // Analytics is recorded only when content is supplied, and it happens before the intent is
        // attempted.
        analyticsContent?.analyticsDirectionsApp(StatisticConstants.AppForDirections.CABIFY)
        // tryStartIntent receives the ride-request intent built from the optional location and
        // name.
        UrlUtils.tryStartIntent(context, Cabify.requestRide(context, location, name))
    }

    /**
     * Logs at info level under TAG; when print is false, the message is discarded.
     */
    open fun log(log: String, print: Boolean = true) {
        if (print) {
            Log.i(TAG, log)
        }
    }

    // endregion

    // region To be removed

    open fun hasUser() = true

    open fun checkForUserPin(activity: HomeActivity): Boolean = false

    open fun getSetupIntent(context: Context): Intent? = null

    open fun checkForTwilioNotification(context: Context, data: Map<String, String>): Boolean = false

    open fun checkGuestNotification(context: Context, data: Map<String, String?>): Boolean = false

    open fun setSystemLanguage(context: Context, language: String) {
    }

    open fun getAdditionalHomeShortcutsGroupMembersActivity(activity: NewChooseGroupMemberActivity, shortcuts: MutableList<ShortcutItem>) {
    }

    /**
     * Completes without a value, so no default room number is offered.
     */
    open fun defaultRoomNumber(): Maybe<String> = Maybe.empty()

    /**
     * Returns an empty string and shows nothing in this base implementation.
     */
    open fun inquiry(activity: AppCompatActivity, delayOnCancel: Boolean): String = ""

    open fun displayDeviceId(): String? = null

    open fun displayHtmlDeviceId(): String? = null

    open fun logLocation(location: Location, context: Context) {
    }

    open fun blockReset(context: Context) {
    }

    open fun unblockReset(context: Context) {
    }

    open fun resetDeviceManually(context: Context) {
    }

    open fun setDefaultUncaughtExceptionHandler(app: Application) {
    }

    open fun startGuestAdminActivity(context: Context) {
    }

    open fun logStartingAd(ad: Ad) {
    }

    open fun onLoading() {
    }

    /**
     * The base answer is false, consistent with checkInMaintenanceAndAlert returning false and
     * maintenanceText returning null.
     */
    open fun isInMaintenance() = false

    open fun isCabifyIntegrationEnabled() = false

    /**
     * Returns null for any contact and reception flag, so no telephone URL is produced.
     */
    open fun urlForPbxTel(contact: String?, isReception: Boolean): String? = null

    // endregion
}
