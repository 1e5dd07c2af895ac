/*
 * Sets up the application process at launch and provides static helpers that switch or reset the
 * selected entity and member. init first fills AppObservables with build settings and loggers,
 * then prepares RouteCore, picks the translation function, installs a global RxJava error handler
 * and starts Koin with the feature modules. Koin must be running before the Analytics lookup,
 * theme setup and guest assistant init that follow, and before any companion helper that reads
 * Koin. The companion helpers share state through Registry, MySightApi2, ConfigurationManager and
 * the database helper, and some of them relaunch SplashScreen so the app resyncs.
 */
package com.zalletra.app

import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Environment
import android.os.Looper
import androidx.multidex.MultiDex
import com.renleren.common.BaseDatabase
import com.renleren.common.CFApp
import com.renleren.common.extensions.appVersionCode
import com.renleren.common.extensions.appVersionName
import com.renleren.common.extensions.canLog
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.FileUtils
import com.renleren.common.utils.GooglePlay
import com.renleren.common.utils.LocalizationUtils
import com.renleren.common.utils.Log
import com.renleren.common.utils.UIL
import com.google.firebase.iid.FirebaseInstanceId
import com.zalletra.BuildConfig
import com.zalletra.R
import com.zalletra.ads.AdLoader
import com.zalletra.bill.checkoutKoinModule
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.checkinNoniusKoinModule
import com.zalletra.checkinpestana.CheckinPestanaIntegration
import com.zalletra.checkinpestana.checkinPestanaKoinModule
import com.zalletra.common.Analytics
import com.zalletra.common.AnalyticsConfig
import com.zalletra.common.EntityTheme
import com.zalletra.common.EntityThemeImpl
import com.zalletra.common.ImageCache
import com.zalletra.common.Registry
import com.zalletra.common.commonKoinModule
import com.zalletra.entity.EntityMember
import com.zalletra.guest.GuestHelper
import com.zalletra.guestassistant.guestAssistantClearAllUserRelatedStuff
import com.zalletra.guestassistant.guestAssistantKoinModule
import com.zalletra.guestassistant.initGuestAssistantModule
import com.zalletra.home.ShortcutHelper
import com.zalletra.initEmoji
import com.zalletra.plugins.SalesforceInterface
import com.zalletra.services.AppDatabaseHelper
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.EntityRepository
import com.zalletra.stays.Bd.ReservationsRepository
import com.zalletra.stays.Bd.staysModule
import com.zalletra.tv.tvRemoteKoinModule
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketException
import java.sql.SQLException
import java.util.Arrays
import org.welrivel.db.DBProvider
import org.welrivel.sdk.AbtoApplicationInterface
import org.welrivel.sdk.AbtoPhone
import org.koin.android.ext.android.inject
import org.koin.android.ext.android.startKoin
import org.koin.standalone.StandAloneContext
import pt.beware.RouteCore.RouteCore
import pt.beware.RouteCore.RouteCoreHelper
import pt.beware.RouteCore.Sync.MySightApi2
import pt.beware.RouteCore.Utils
import pt.beware.common.Localization
import java.io.File

/**
 * Implements AbtoApplicationInterface by handing out an AbtoPhone and a DBProvider, each created
 * lazily on first request.
 */
@Suppress("unused", "DEPRECATION")
class BaseApp : CFApp(), AbtoApplicationInterface {

    private val lifecycleHandler by lazy { LifecycleHandler() }

    private val salesforce: SalesforceInterface by inject()

    /**
     * Passed to AppObservables.system as appInForeground, so other modules read foreground changes
     * through that interface rather than through this class.
     */
    val isInForegroundObservable: Observable<Boolean> get() = lifecycleHandler.isInForegroundObservable

    val isAppVisible: Boolean get() = lifecycleHandler.isVisible

    /**
     * A test device is one with a file named logbw.txt at the root of external storage; the
     * negated result is passed to the remote logger and also picks the startup banner.
     */
    override fun checkIfTestDevice() = File(Environment.getExternalStorageDirectory(), "logbw.txt").exists()
    /**
     * previousVersion is compared with fixed version codes to run one-time upgrade steps; the
     * translation refresh in the runtime-customer branch is skipped when it is negative.
     */
    override fun init(currentVersion: Int, previousVersion: Int) {

        // Set first because the API URL just below and later code read AppObservables.build; the
        // server is Prod only when BuildConfig.PROD is set, otherwise QA.
        AppObservables.build = BuildSettings(
            isGP = false,
            isAlpha = false,
            server = if (BuildConfig.PROD) Server.Prod else Server.QA,
            isDebug = false
        )
            .apply { Log.i(TAG, "BUILD CONFIG: $this") }

        AppObservables.log = { txt -> GuestHelper.get().log(txt) }
        AppObservables.demoF = { GuestHelper.get().getPersistentDemo() }
        MySightApi2.Get().url = AppObservables.build.server.app

        org.welrivel.utils.Log.init(this)
        registerActivityLifecycleCallbacks(lifecycleHandler)

        ImageCache.init(applicationContext)
        UIL.initUIL(applicationContext)

        Log.setRemoteLogger(CrashlyticsWrapper(this, !checkIfTestDevice()), 4)
        GuestHelper.get().onAppInit(this)


        if (checkIfTestDevice()) {
            Log.i(TAG, ".")
            Log.i(TAG, "##################################")
            Log.i(TAG, "##########              ##########")
            Log.i(TAG, "##########    ZALLETRA    ##########")
            Log.i(TAG, "##########              ##########")
            Log.i(TAG, "##################################")
            Log.i(TAG, ".")
        } else {
            android.util.Log.i(
                TAG,
                "${getString(R.string.app_name)} - ${appVersionName()} (${appVersionCode()}) (2006041243)"
            )
        }

        Log.put(TAG, "GIT", "ab5500682")
        resources.displayMetrics.run {
            Log.put(TAG, "Display Factor", density)
            Log.put(TAG, "Display DPI", densityDpi)
            Log.put(TAG, "Display Metrics", this@run.toString())
        }
        Log.put(TAG, "Is Tablet?", isTablet())
        Log.put(TAG, "Arch", System.getProperty("os.arch"))

        if (Build.VERSION.SDK_INT >= 21) Log.put(TAG, "ABIs", Arrays.toString(Build.SUPPORTED_ABIS))

        // May be null; the null check is reused further down as the second argument of the
        // analytics configuration.
        val installerPackageName = packageManager.getInstallerPackageName(packageName)
        Log.put(TAG, "INSTALLER", installerPackageName)

        /** App ID */

        fun fixAppId() {
            // A missing id counts as 1 in the check, so only a stored non-positive id is cleared:
            // 0 or -5 becomes null, while null and 42 stay as they are.
            if ((Registry.appId ?: 1) <= 0) Registry.appId = null
        }

        fixAppId()

        // First setup attempt, whose failure is only logged; setupAfterCustomerId below may run
        // setup again.
        try {
            RouteCoreSetupHelper.setup()
        } catch (e: Exception) {
            Log.w(TAG, "Pre setup", e)
        }

        /** Setup RouteCore */

        if (BuildConfig.allowCustomerSet) {
            // With runtime customer setting and no stored id, setup is put off until
            // clearAndSetNewPin supplies one.
            if (Registry.appId == null) Log.i(TAG, "Customer ID not built in.")
            else {
                Log.put(TAG, "app_id", Registry.appId.toString())
                Log.put(TAG, "pin", Registry.pin)
                setupAfterCustomerId()
                // Refreshes translations once when upgrading across code 77; for example previous
                // 76 and current 78 qualify, previous 77 does not, and a negative previous value
                // is excluded here but not in the other branch.
                if (previousVersion >= 0 && currentVersion >= 77 && previousVersion < 77) {
                    RouteCore.getCore().getAppTranslations(true)
                }
            }
        } else {
            // Here setupAfterCustomerId throws when appId is null, so the id must already be built
            // in.
            setupAfterCustomerId()
            if (currentVersion >= 77 && previousVersion < 77) {
                RouteCore.getCore().getAppTranslations(true)
            }
        }

        if (!GooglePlay.isAvailable(this)) {
            Log.w(TAG, "GOOGLE PLAY IS NOT INSTALLED!")
            Log.put(TAG, "Has Google Play", false)
        }

        /** Localization */

        if (AppObservables.isDemo()) t = { s: String? -> s?.let { Localization.tf(it) } ?: "" }
        else t = { s: String? -> s?.let { Localization.translateOrEnFallback(it) } ?: "" }

        // The custom body typeface is turned off only for low-density tablets.
        bodyTF = !largeLowDensity()

        spreadTranslationKeys()

        /** Deleting the old background blurred images. */
        if (previousVersion == 555) getExternalFilesDir(null)
            ?.let {
                // Runs only when upgrading from version code 555 and deletes files in the external
                // files directory whose names contain _blurred; a null directory or listing is
                // skipped.
                it.listFiles { _, s -> s.contains("_blurred") }
                    ?.forEach {
                        it.delete()
                    }
            }

        // Handles RxJava errors that no subscriber can receive. Interruptions and IO or socket
        // failures wrapped in UndeliverableException are logged at verbose level and dropped.
        // Everything else is logged as a warning, so it does not reach RxJava's default handling,
        // which passes it to the thread's uncaught exception handler.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler {
            if (it is UndeliverableException) {
                val e = it.cause
                if (e is InterruptedException) {
                    Log.v("RX", "Some blocking code was interrupted by a dispose call: $e")
                    return@setErrorHandler
                }
                if (e is IOException || e is SocketException) {
                    Log.v("RX", "Unhandled network thing: $e")
                    return@setErrorHandler
                }
            }

            Log.w("RX", "Uncaught: ", it)
        }

        /** Koin */
        startKoin(
                this, listOfNotNull(
                commonKoinModule,
                appModule,
                guestAssistantKoinModule,
                checkinNoniusKoinModule,
                checkinPestanaKoinModule,
                tvRemoteKoinModule,
                checkoutKoinModule,
                staysModule
        )
        )

        /** Start up tasks */
        AppObservables.entityUserObservable
                .doOnNext { (entityStatus, member) ->
                    Log.i(TAG, "Entity: $entityStatus | User: $member")

                    // Only logs the combined state; NotConfigured and Configured are checked
                    // before the two Loaded cases, which split on member registration.
                    when {
                        entityStatus == EntityConfig.Status.NotConfigured -> Log.i(TAG, "ENTITY NEEDS CONFIGURATION")
                        entityStatus is EntityConfig.Status.Configured -> Log.i(TAG, "ENTITY NEEDS SYNC")
                        entityStatus is EntityConfig.Status.Loaded && !member.status.isRegistered -> Log.i(TAG, "READY, User not registered")
                        entityStatus is EntityConfig.Status.Loaded && member.status.isRegistered -> Log.i(TAG, "READY, User IS registered")
                        else -> TODO()
                    }
                }
                .let {
                    // The subscribe log hook is attached only when canLog is true; otherwise the
                    // stream is passed on unchanged. The same pattern is used for the later
                    // streams.
                    @Suppress("ConstantConditionIf")
                    if (canLog) it.doOnSubscribe { Log.v(TAG, "entityUserObservable [Subscribe]" + (if (CodeUtils.isMainThread()) " [MainThread]" else "")) }
                    else it
                }
                .subscribe(
                        Functions.emptyConsumer(), Consumer {
                    // An error ends this subscription; a CompositeException is logged once and
                    // then each inner exception is logged separately.
                    when (it) {
                        is CompositeException -> {
                            Log.w(TAG, "entityUserObservable: error: ${it.message}")
                            it.exceptions.forEach { Log.w(TAG, "  \\--> entityUserObservable: error ${it.message}", it) }
                        }
                        else                  -> Log.w(TAG, "entityUserObservable: error: $it", it)
                    }
                }, Action { Log.d(TAG, "entityUserObservable: completed") }
                )


        // Adapts the lifecycle, network and location sources to DeviceObservables; each getter
        // reads its source on every access instead of caching it.
        AppObservables.system = object : DeviceObservables {
            override val appInForeground: Observable<Boolean> get() = isInForegroundObservable
            override val internetConnected: Observable<Boolean> get() = NetworkObservable.internetConnectionObservable
            override val serverReachable: Observable<Boolean> get() = NetworkObservable.serverReachable
            override val serverReachableOrException: Completable get() = NetworkObservable.serverReachableOrException
            override val lastLocation: Location? get() = LocationObservable.lastLocation
            override val location: Single<Location> get() = LocationObservable.single
            override val locations: Observable<Location> get() = LocationObservable.observable
        }

        // Needs Koin started above; the second argument is true when no installer package was
        // reported.
        StandAloneContext.getKoin().koinContext.get<Analytics>().pushDefinition(
            AnalyticsConfig.makeAnalyticsConfig(true, installerPackageName == null)
        )
        initEmoji()

        with(AppObservables) {
            setupThemeObservables(this@BaseApp)
            // Falls back to English when Localization reports no current language.
            currentLanguage.onNext(Localization.getCurrentLang() ?: LocalizationUtils.Lang("en"))
        }

        PushTokenUpdater.observe()
        GuestHelper.get().onCreateApp(this, currentVersion, previousVersion)
        initGuestAssistantModule()

        AppRouteResolver.resolvers.add(AppRouter())
        AppObservables.requestListAsShortcuts = ShortcutHelper.Companion::shortcutsForRequests

        // Fetches the Firebase token on an IO thread, retries through retryWithInternetSecs and
        // publishes the result to AppObservables.fcmToken. A failure that remains after retrying
        // is logged and turned into completion, so token errors never end in an unhandled error.
        Single.fromCallable {
            FirebaseInstanceId.getInstance().getToken("YOUR_FCM_SENDER_ID", "FCM")
        }
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
                .doOnSuccess { Log.i("$TAG.FcmRegistrationService", "FCM: $it") }
                .doOnError { Log.w("$TAG.FcmRegistrationService", "onHandleIntent [Error: $it]", it) }
                .retryWithInternetSecs("$TAG.FcmRegistrationService", "Retry")
                .doOnSuccess { AppObservables.fcmToken.onNext(it) }
                .ignoreElement()
                .doOnError { Log.w("$TAG.FcmRegistrationService", "onHandleIntent1 Error -> Completing.", it) }
                .onErrorComplete()
                .let { if (canLog) it.doOnSubscribe { Log.v(TAG, "updateFcm when in foreground [Subscribe]" + (if (CodeUtils.isMainThread()) " [MainThread]" else "")) } else it }
                .let { if (canLog) it.doOnDispose { Log.v(TAG, "updateFcm when in foreground [Disposed]") } else it }
                .subscribe(
                        Functions.EMPTY_ACTION, Consumer {
                    when (it) {
                        is CompositeException -> {
                            Log.w(TAG, "updateFcm when in foreground: error: ${it.message}")
                            it.exceptions.forEach { Log.w(TAG, "  \\--> updateFcm when in foreground: error ${it.message}", it) }
                        }
                        else                  -> Log.w(TAG, "updateFcm when in foreground: error: $it", it)
                    }
                })

    }


    /**
     * Assigns key names, not translated texts, to RouteCoreHelper and Utils.
     */
    private fun spreadTranslationKeys() {
        RouteCoreHelper.YES = "Label_wdaa_yes"
        RouteCoreHelper.NO = "Label_wdaa_no"
        Utils.NO_INTERNET = "Label_wdaa_no_internet"
    }

    /**
     * MultiDex has to be installed here, before onCreate, so classes in secondary dex files can be
     * loaded on older platform versions.
     */
    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    /**
     * Built on the first getAbtoPhone call. It throws IllegalStateException if that call comes
     * from a thread without a Looper, and the non-null assertion throws if init returns null.
     */
    private val abto: AbtoPhone by lazy {
        if (Looper.myLooper() == null) {
            error("Initialization of AbtoPhone has to be done on a thread with a Looper")
        }
        AbtoPhone.init(this)!!
    }

    /**
     * onCreate is called here once, when the provider is first requested.
     */
    private val dbProvider: DBProvider by lazy { DBProvider(this).apply { onCreate() } }

    override fun getAbtoPhone(): AbtoPhone = abto

    override fun getContentProvider(): ContentProvider = dbProvider


    companion object {
        @JvmField
        val TAG = BaseApp::class.java.simpleName
        /**
         * Set in init from largeLowDensity and read through useCustomTypeFaceOnBody; it stays
         * false until init runs.
         */
        private var bodyTF = false

        /**
         * True for tablets at density 1 or below: a tablet at 1.0 returns true and one at 1.5
         * returns false. Needs the stored context to be available.
         */
        fun largeLowDensity() = isTablet() && getStoredContext().resources.displayMetrics.density <= 1

        fun useCustomTypeFaceOnBody(): Boolean = bodyTF

        private val themeImpl: EntityTheme by lazy { EntityThemeImpl() }

        @Deprecated("Use AppObservables' theme")
        @JvmStatic
        fun theme(): EntityTheme = themeImpl

        /**
         * Throws when appId is null. With runtime customer setting and any id other than 18845,
         * normal setup runs; otherwise a bundled routeCore.db asset is used if present, with
         * normal setup as the fallback. Translations are fetched only when Localization is empty,
         * and then the configuration is loaded.
         */
        private fun setupAfterCustomerId() {
            if (Registry.appId == null) {
                throw RuntimeException("App Id is not valid!")
            }

            // SetUp
            if (BuildConfig.allowCustomerSet && Registry.appId != 18845) {
                RouteCoreSetupHelper.setup()
            } else if (FileUtils.assetsFileList(getStoredContext().resources, null).contains("routeCore.db")) {
                RouteCoreHelper.setupWithPrePopulatedDB("", false, RouteCoreSetupHelper.getRouteCoreConfiguration())
            } else {
                RouteCoreSetupHelper.setup()
            }

            if (Localization.isEmpty()) RouteCore.getCore().getAppTranslations(true)
            ConfigurationManager.getConfiguration()
        }

        /**
         * Stores the member first, then restarts SplashScreen on a cleared stack; NEW_TASK allows
         * a context that is not an activity to start it.
         */
        fun setNewMemberAndSync(member: EntityMember, context: Context) {
            setNewMember(member)
            context.startActivity(Intent(context, SplashScreen::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        /**
         * Keeps user data and relaunches SplashScreen with download_all set to true.
         */
        fun clearAndDownloadContents(context: Context) {
            clearContentsKeepUserData()

            context.startActivity(Intent(context, SplashScreen::class.java).putExtra("download_all", true).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        /**
         * SQL failures are only logged, so the image cache, configuration and repository resets
         * still run after a failed table clear.
         */
        private fun clearContentsKeepUserData() {
            try {
                AppDatabaseHelper.helper.clearSomeTablesKeepUserData()
            } catch (e: SQLException) {
                Log.w(TAG, e)
            }

            ImageCache.init(getStoredContext())

            ConfigurationManager.clear()
            EntityRepository.clear()
        }

        /**
         * Same as clearContentsKeepUserData except for the table clear, which is the one used when
         * the entity changes.
         */
        private fun clearContents() {
            try {
                AppDatabaseHelper.helper.clearSomeTablesToChangeEntity()
            } catch (e: SQLException) {
                Log.w(TAG, e)
            }

            ImageCache.init(getStoredContext())

            ConfigurationManager.clear()
            EntityRepository.clear()
        }

        /**
         * Synchronized on the companion, like setNewMember, so the two cannot interleave. Registry
         * is cleared before the new id is written. Setup runs only if the database is not yet
         * initialised, and it runs before contents are cleared. A null id is stored as null in
         * Registry but as 0 in MySightApi2.
         */
        @Synchronized fun clearAndSetNewPin(newAppId: Int?) {
            AdLoader.clearCache()
            Registry.clear()

            clearUserData()

            Registry.originalAppId = newAppId
            Registry.appId = newAppId
            MySightApi2.Get().appId = newAppId ?: 0

            if (!BaseDatabase.isInitialized()) {
                setupAfterCustomerId()
            }


            clearContents()
            deleteAllImageFiles()
        }

        /**
         * Starts the guest assistant and reservation clears asynchronously and returns without
         * waiting for them; their failures are only logged. The check-in resets are called
         * directly in between.
         */
        fun clearUserData() {
            guestAssistantClearAllUserRelatedStuff()
                    .let { if (canLog) it.doOnSubscribe { Log.v(TAG, "clearAndSetNewPin -> clear guest assistant [Subscribe]" + (if (CodeUtils.isMainThread()) " [MainThread]" else "")) } else it }
                    .let { if (canLog) it.doOnDispose { Log.v(TAG, "clearAndSetNewPin -> clear guest assistant [Disposed]") } else it }
                    .subscribe(Functions.EMPTY_ACTION, Consumer {
                        when (it) {
                            is CompositeException -> {
                                Log.w(TAG, "clearAndSetNewPin -> clear guest assistant: error: ${it.message}")
                                it.exceptions.forEach { Log.w(TAG, "  \\--> clearAndSetNewPin -> clear guest assistant: error ${it.message}", it) }
                            }
                            else                  -> Log.w(TAG, "clearAndSetNewPin -> clear guest assistant: error: $it", it)
                        }
                    })

            CheckinPestanaIntegration.reset()
            StandAloneContext.getKoin().koinContext.get<CheckinNoniusRepositoryInterface>().checkOut()
            StandAloneContext.getKoin().koinContext.get<ReservationsRepository>().clear()
                    .let { if (canLog) it.doOnSubscribe { Log.v(TAG, "clearAndSetNewPin -> clear guest reservations [Subscribe]" + (if (CodeUtils.isMainThread()) " [MainThread]" else "")) } else it }
                    .let { if (canLog) it.doOnDispose { Log.v(TAG, "clearAndSetNewPin -> clear guest reservations [Disposed]") } else it }
                    .subscribe(Functions.EMPTY_ACTION, Consumer {
                        when (it) {
                            is CompositeException -> {
                                Log.w(TAG, "clearAndSetNewPin -> clear guest reservations: error: ${it.message}")
                                it.exceptions.forEach { Log.w(TAG, "  \\--> clearAndSetNewPin -> clear guest reservations: error ${it.message}", it) }
                            }
                            else                  -> Log.w(TAG, "clearAndSetNewPin -> clear guest reservations: error: $it", it)
                        }
                    })

        }

        /**
         * Deletes the directory that Utils.getFullPath returns for an empty name, together with
         * everything under it; a null path does nothing.
         */
        fun deleteAllImageFiles() {
            Utils.getFullPath("")?.deleteRecursively()
        }

        /**
         * Requires a current appId and a loaded configuration, or the assertions throw. The old
         * appId is saved as originalEntityId before the member's id replaces it: for example,
         * appId 100 and member.appId 200 leave originalEntityId 100 and appId 200. The group
         * visuals are captured from the current configuration and theme.
         */
        @Synchronized fun setNewMember(member: EntityMember) {
            val intValue = Registry.appId!!

            guestAssistantClearAllUserRelatedStuff()
                    .let { if (canLog) it.doOnSubscribe { Log.v(TAG, "setNewMember -> clear guest assistant [Subscribe]" + (if (CodeUtils.isMainThread()) " [MainThread]" else "")) } else it }
                    .let { if (canLog) it.doOnDispose { Log.v(TAG, "setNewMember -> clear guest assistant [Disposed]") } else it }
                    .subscribe(Functions.EMPTY_ACTION, Consumer {
                        when (it) {
                            is CompositeException -> {
                                Log.w(TAG, "setNewMember -> clear guest assistant: error: ${it.message}")
                                it.exceptions.forEach { Log.w(TAG, "  \\--> setNewMember -> clear guest assistant: error ${it.message}", it) }
                            }
                            else                  -> Log.w(TAG, "setNewMember -> clear guest assistant: error: $it", it)
                        }
                    })

            Registry.hasChosenMember = true

            Registry.originalEntityId = intValue
            Registry.appId = member.appId
            Registry.groupMultimedia = ConfigurationManager.getConfiguration()!!.multimediaBackground
            Registry.groupLogo = ConfigurationManager.getConfiguration()!!.logoBC
            Registry.groupBackgroundColor = AppObservables.currentTheme.bgColor
            Registry.groupForegroundColor = AppObservables.currentTheme.mainColor

            MySightApi2.Get().appId = member.appId
        }


    }
}
