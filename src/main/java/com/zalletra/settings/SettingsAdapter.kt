/*
 * Builds the rows of a settings list from a list of setting kinds. Each kind maps to a row style
 * (button, drop-down or centred text), a label and a button text. getView chooses the row builder
 * from the item's layout type. Button rows get click listeners that change member, download
 * contents, open the store page, change the PIN or sign out, some only after a maintenance check.
 * Spinner rows bind language or unit choices. The companion object decides which settings appear
 * from configuration, build flags and check-in state, and holds helpers also callable from
 * outside, such as language spinner setup, the version string and the sign-out dialog.
 */
package com.zalletra.settings

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.setPadding

import com.renleren.common.CFApp
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.CFArrayAdapter
import com.renleren.common.utils.CFArrayAdapter2
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.Log
import com.renleren.common.utils.LocalizationUtils
import com.renleren.common.utils.UnitUtils
import com.renleren.common.utils.uris.GooglePlayUris
import com.zalletra.BuildConfig
import com.zalletra.LanguageSet
import com.zalletra.Pin
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.BaseApp
import com.zalletra.app.Server
import com.zalletra.app.UserStatus
import com.zalletra.app.t
import com.zalletra.changelocation.ChangeLocationInteractor
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinpestana.CheckinPestanaIntegration
import com.zalletra.common.ImageCache
import com.zalletra.common.Registry
import com.zalletra.guest.GuestHelper
import com.zalletra.guestassistant.guestAssistantClearAllUserRelatedStuff
import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.services.Configuration
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.EntityRepository
import com.zalletra.stays.Bd.ReservationsRepository
import com.zalletra.util.NetworkUtils
import com.zalletra.util.translated

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlin.math.roundToInt

import org.koin.standalone.KoinComponent
import org.koin.standalone.StandAloneContext
import org.koin.standalone.inject

import pt.beware.common.Localization

/**
 * Each view type is a LayoutType ordinal, so a recycled view is only handed back to a row of the
 * same style; getView relies on that when it casts convertView to a TextView or to the inflated
 * row layout.
 */
class SettingsAdapter(context: Context, settings: List<SettingsAdapter.AvailableSettings>) :
    CFArrayAdapter2<SettingsAdapter.AvailableSettings, LinearLayout>(context, settings), KoinComponent {

    private val userRepo: UserRepositoryInterface by inject()
    /**
     * Read once at construction with !!, so the adapter can only be created after a configuration
     * has been loaded.
     */
    private val configuration: Configuration = ConfigurationManager.getConfiguration()!!
    private val changeLocationInteractor: ChangeLocationInteractor by inject()
    /**
     * Lazy, so the entity is read only when the MEMBER button text is first built, and the !!
     * fails at that moment if no entity is set.
     */
    private val entityName by lazy { EntityRepository.entity!!.name }

    override fun instantiateView(parent: ViewGroup) = inflater.inflate(R.layout.settings_row, parent, false) as LinearLayout

    override fun getViewTypeCount(): Int {
        // Three types, one per LayoutType constant; getItemViewType must stay below this count.
        return LayoutType.values().size
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).layoutType.ordinal
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        return when (item.layoutType) {
            LayoutType.TEXT -> setupTextRow(convertView, item)
            LayoutType.SPINNER,
            LayoutType.BUTTON ->
                setupRow(item, convertView as ViewGroup?, parent)
        }
    }

    /**
     * A recycled view is reused only if it is already a TextView; otherwise a centred one is built
     * with 5dp padding, e.g. density 2.0 gives 10px on every side.
     */
    private fun setupTextRow(view: View?, item: AvailableSettings): View {
        val textView: TextView = view as? TextView ?: TextView(context).apply {
            gravity = Gravity.CENTER
            setPadding((5 * ImageUtils.getDensity()).roundToInt())
            typeface = ResourcesCompat.getFont(context, R.font.opensansregular)
        }
        textView.text = getButtonText(item)
        return textView
    }

    /**
     * The settings_row layout must hold the label, button and spinner as children 0, 1 and 2 in
     * that order, or these casts fail.
     */
    private fun setupRow(item: AvailableSettings, convertView: ViewGroup?, parent: ViewGroup): View {
        val isNewRow = convertView == null
        val convertView = convertView ?: instantiateView(parent)
        val label = convertView.getChildAt(0) as TextView
        val button = convertView.getChildAt(1) as Button
        val spinner = convertView.getChildAt(2) as Spinner

        // One-time styling is applied only on fresh inflation; recycled rows keep what was set
        // when they were first created.
        if (isNewRow) {
            label.typeface = ResourcesCompat.getFont(label.context, R.font.opensansregular)
            label.isAllCaps = true
            label.setTextColor(0xFF888888.toInt()) // #888
        }

        label.text = item.label

        // Any SPINNER setting without a branch here throws, so a new spinner kind must be wired
        // both here and in layoutType.
        if (item.layoutType == LayoutType.SPINNER) {
            spinner.visibility = View.VISIBLE
            when (item) {
                AvailableSettings.LANGUAGE -> initLanguageSpinner(spinner, configuration, userRepo)
                AvailableSettings.UNITS -> initUnitSpinner(spinner)
                else -> throw UnsupportedOperationException(item.name + " Does not have a spinner!")
            }
        } else {
            if (isNewRow) BaseApp.theme().setColorsOnButtonOverWhite(button)
            // Horizontal padding is 3dp on each side; at density 1.5 this is 4.5, which roundToInt
            // turns into 5px.
            button.setPadding((3 * ImageUtils.getDensity()).roundToInt(), 0, (3 * ImageUtils.getDensity()).roundToInt(), 0)
            button.visibility = View.VISIBLE
            button.maxLines = 1
            button.ellipsize = TextUtils.TruncateAt.END
            // The button is capped at 200dp wide (600px at density 3.0) and long text is cut to
            // one line with an ellipsis.
            button.maxWidth = (200 * ImageUtils.getDensity()).roundToInt()
            button.text = getButtonText(item)
            // The listener is replaced on every bind, so a recycled button never keeps the
            // previous item's action; items without a listener get null.
            button.setOnClickListener(getClickListener(item))
        }

        return convertView
    }

    /**
     * Returns null, with a warning log, for settings that have no action, such as VERSION.
     */
    private fun getClickListener(item: AvailableSettings): View.OnClickListener? {
        val clickListener: View.OnClickListener? = when (item) {
            AvailableSettings.MEMBER -> View.OnClickListener {
                val guestHelper = GuestHelper.get()
                // The context is cast to Activity, so clicking throws if the adapter was built
                // with a non-Activity context; the location change only runs when the maintenance
                // check returns false.
                val canJustRefresh = !guestHelper.checkInMaintenanceAndAlert(context as Activity, false)
                if (canJustRefresh) {
                    // The image cache is set up with the stored application context before the
                    // location change starts.
                    ImageCache.init(CFApp.storedContext)
                    val interactor = changeLocationInteractor
                    interactor
                        .changeLocation(context, false)
                        .subscribeErrors(TAG, "Change Member")
                }
            }
            AvailableSettings.CONTENTS -> View.OnClickListener {
                val guestHelper = GuestHelper.get()
                // CONTENTS and PIN use the same maintenance gate as MEMBER; RATE, ADMIN and the
                // sign-out actions skip it.
                if (!guestHelper.checkInMaintenanceAndAlert(context as Activity, false)) {
                    BaseApp.clearAndDownloadContents(context)
                }
            }
            AvailableSettings.RATE -> View.OnClickListener {
                GooglePlayUris.tryOpenForPackage(context)
            }
            AvailableSettings.PIN -> View.OnClickListener {
                val guestHelper = GuestHelper.get()
                if (!guestHelper.checkInMaintenanceAndAlert(context as Activity, false)) {
                    Pin.showPinDialog(context)
                }
            }
            AvailableSettings.ADMIN -> View.OnClickListener {
                val guestHelper = GuestHelper.get()
                guestHelper.startGuestAdminActivity(context)
            }
            AvailableSettings.SIGN_OUT -> View.OnClickListener {
                confirmSignOut(context)
            }

            AvailableSettings.CLEAR_CHECKIN -> View.OnClickListener {
                // The settings screen reloads on the main thread only after checkOut completes; an
                // error skips the reload and is only logged by subscribeErrors.
                checkinManager.checkOut().observeOn(AndroidSchedulers.mainThread()).doOnComplete {
                    (context as? SettingsActivity)?.reload()
                }.subscribeErrors(TAG, "checkinManager checkOut")
            }

            AvailableSettings.PPG_SIGN_OUT -> View.OnClickListener {
                // The integration reset runs synchronously before both clears start; mergeArray
                // completes only when both clears complete, and if either fails the reload is
                // skipped.
                CheckinPestanaIntegration.reset()
                Completable.mergeArray(
                    reservationsManager.clear(),
                    guestAssistantClearAllUserRelatedStuff()
                ).observeOn(AndroidSchedulers.mainThread()).doOnComplete {
                    (context as? SettingsActivity)?.reload()
                }.subscribeErrors(TAG, "PPG Signout-> clear guest assistant and reservations")
            }

            else -> {
                Log.w(TAG, item.name + " does not have a click listener")
                null
            }
        }
        return clickListener
    }

    private fun initUnitSpinner(unitSpinner: Spinner) {
        val systems = UnitUtils.System.values()
        // The spinner lists the systems in enum order, so a list position equals that system's
        // ordinal.
        val arrayAdapter = object : CFArrayAdapter<UnitUtils.System>(context, R.layout.unit_spinner_item, systems.asList()) {
            override fun getItemText(unit: UnitUtils.System): CharSequence {
                return unit.translated()
            }
        }
        arrayAdapter.setDropDownViewResource(R.layout.unit_spinner_item)

        unitSpinner.adapter = arrayAdapter
        // Because positions match ordinals, the current system's ordinal selects its own row.
        unitSpinner.setSelection(UnitUtils.getSystem().ordinal)
        unitSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>, arg1: View, selected: Int, id: Long) {
                // The selected position indexes the same array the adapter was built from, so it
                // maps straight back to a system.
                val newSys = systems[selected]
                Log.d(TAG, "Set system name: " + newSys.translated())
                UnitUtils.setSystem(newSys)
            }

            override fun onNothingSelected(arg0: AdapterView<*>) {}
        }
    }

    /**
     * Only BUTTON and TEXT settings have a text; the spinner kinds throw, which getView never
     * triggers because they go through the spinner branch instead.
     */
    private fun getButtonText(item: AvailableSettings): String? {
        return when (item) {
            AvailableSettings.MEMBER -> entityName
            AvailableSettings.CONTENTS -> t("Label_wdaa_update_now")
            AvailableSettings.RATE -> t("Label_wdaa_Go")
            AvailableSettings.PIN -> t("Label_wdaa_settings_change")
            AvailableSettings.VERSION -> getVersionName(context)
            AvailableSettings.ADMIN -> t("Label_wdaa_Go")
            AvailableSettings.SIGN_OUT -> t("Label_wdaa_Go")
            AvailableSettings.CLEAR_CHECKIN -> t("clear")
            AvailableSettings.PPG_SIGN_OUT -> t("label_wdaa_sign_out")
            AvailableSettings.LANGUAGE, AvailableSettings.UNITS -> throw UnsupportedOperationException(item.name + " doesn't have a button text")
        }
    }

    enum class LayoutType {
        BUTTON, SPINNER, TEXT
    }

    enum class AvailableSettings {
        MEMBER, LANGUAGE, UNITS, CONTENTS, RATE, PIN, ADMIN, CLEAR_CHECKIN, SIGN_OUT, PPG_SIGN_OUT, VERSION;

        /**
         * This drives both the view type and the row builder; the when is exhaustive, so adding a
         * constant forces a choice here.
         */
        val layoutType: LayoutType
            get() = when (this) {
                MEMBER, CONTENTS, RATE, PIN, ADMIN, SIGN_OUT, CLEAR_CHECKIN, PPG_SIGN_OUT -> LayoutType.BUTTON
                LANGUAGE, UNITS -> LayoutType.SPINNER
                VERSION -> LayoutType.TEXT
            }

        /**
         * VERSION has no label because its text row shows only the version string.
         */
        val label: String?
            get() = when (this) {
                // MEMBER passes the entity's own label, which may be null, together with a
                // translation key.
                MEMBER -> Localization.ttf(EntityRepository.entity?.memberChangeLabel, "Label_wdaa_settings_chooseamember")
                LANGUAGE -> t("Label_wdaa_language")
                UNITS -> t("Label_wdaa_units")
                CONTENTS -> t("Label_wdaa_contents")
                RATE -> t("Label_wdaa_RateUsOnTheAppStore")
                PIN -> t("Label_wdaa_settings_insertnewpin")
                ADMIN -> t("Label_wdaa_administration")
                SIGN_OUT -> t("label_wdaa_sign_out")
                PPG_SIGN_OUT -> t("label_wdaa_account_label")

                CLEAR_CHECKIN -> t("checkin_label")

                VERSION -> null
            }
    }

    companion object {
        internal val TAG = SettingsAdapter::class.java.simpleName

        /**
         * Resolved from Koin on every access rather than cached, so each read gets whatever the
         * container currently provides.
         */
        private val checkinManager: CheckinNoniusRepositoryInterface
            get() = StandAloneContext.getKoin().koinContext.get()

        private val reservationsManager: ReservationsRepository
            get() = StandAloneContext.getKoin().koinContext.get()

        /**
         * Returns all the possible options based on the Configuration and User.
         */
        @JvmStatic
        val defaultOptions: List<AvailableSettings>
            get() {
                // Starts from a fixed order and only removes entries, so the result keeps that
                // order, with PPG_SIGN_OUT appended at the end when present; ADMIN, SIGN_OUT and
                // VERSION are never added here.
                val configuration = ConfigurationManager.getConfiguration()!!
                val options: MutableList<AvailableSettings> = mutableListOf(
                    AvailableSettings.PIN, AvailableSettings.MEMBER, AvailableSettings.LANGUAGE, AvailableSettings.UNITS, AvailableSettings.CONTENTS, AvailableSettings.RATE, AvailableSettings.CLEAR_CHECKIN
                )
                // Example: a configuration with one language, no member choice, customer PIN
                // disabled, no check-in and no PPG login leaves UNITS, CONTENTS and RATE.
                if (configuration.langs.size <= 1) options.remove(AvailableSettings.LANGUAGE)

                // MEMBER needs both that the configuration allows a change and that a member has
                // already been chosen.
                if (!(configuration.canChangeMember() && Registry.hasChosenMember)) options.remove(AvailableSettings.MEMBER)
                if (!BuildConfig.allowCustomerSet) options.remove(AvailableSettings.PIN)
                if (!checkinManager.isCheckedIn) options.remove(AvailableSettings.CLEAR_CHECKIN)
                if (checkinManager.isLoggedInWithPPG) options.add(AvailableSettings.PPG_SIGN_OUT)
                return options
            }

        /**
         * Shows the available languages in the spinner. Selecting a different one makes it the current language
         * and updates the user's language remotely.
         */
        fun initLanguageSpinner(spinner: Spinner, configuration: Configuration, userRepo: UserRepositoryInterface, runnable: Runnable? = null) {
            val context = spinner.context
            // Built with the application context so the set does not hold on to the hosting
            // screen.
            val languageSet = LanguageSet(context.applicationContext, configuration)

            val changeLangAdapter = CFArrayAdapter<LocalizationUtils.Lang>(context, R.layout.unit_spinner_item, languageSet.langs)
            changeLangAdapter.setDropDownViewResource(R.layout.unit_spinner_item)
            spinner.adapter = changeLangAdapter

            spinner.onItemSelectedListener = null // removed while the initial selection is set, so it doesn't fire

            // Passing false selects the current language without animation.
            spinner.setSelection(languageSet.indexOfCurrentLang, false)
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    // Reporting the language already in use does nothing, so no remote update or
                    // reload follows.
                    if (Localization.getCurrentLang() == languageSet.langs[position]) {
                        return
                    }

                    // setNewLanguage switches the language locally and returns the chosen
                    // language, whose code is then sent to the server.
                    val languageCode = languageSet.setNewLanguage(position).code

                    // The remote update is not awaited: the reload and the runnable run at once,
                    // whether or not the update later succeeds.
                    remoteUpdateUserLanguage(context, userRepo, languageCode)

                    (context as? SettingsActivity)?.reload()

                    runnable?.run()
                }

                override fun onNothingSelected(parent: AdapterView<*>) {

                }
            }
        }

        @JvmStatic
        fun setSystemLangInBackgroundIfGuestPhone(context: Context, languageCode: String) {
            // Currently does nothing.
        }

        /**
         * Takes the current user once; firstOrError fails if the stream completes empty, and that
         * error, like any other, is only logged.
         */
        private fun remoteUpdateUserLanguage(context: Context, userRepo: UserRepositoryInterface, languageCode: String) {
            userRepo.userObservable
                .firstOrError()
                .map { user -> user.copy(language = languageCode) }
                .flatMapCompletable { user ->
                    if (user.status == UserStatus.NoData) {
                        Completable.complete()
                    } else {
                        registerAndAlertOnError(context, userRepo, user)
                    }
                }.subscribeErrors(TAG, "Failed updating user language")
        }

        private fun registerAndAlertOnError(context: Context, userRepo: UserRepositoryInterface, user: User): Completable {
            // register is subscribed only after the server check completes, so an unreachable
            // server stops the update before any registration call.
            return NetworkUtils.checkServerAccessibleWithUserAlertsCompletable(context).andThen(
                userRepo.register(user)
            )!!
        }

        /**
         * Returns null when the package info cannot be read; the exception is only logged.
         */
        internal fun getVersionName(context: Context): String? {
            var s: String? = null
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                val name = packageInfo.versionName
                val code = packageInfo.versionCode
                // Null entries are dropped before joining, so the Prod server adds nothing and any
                // other server appends its enum name after the build parts.
                val version = listOf(
                    packageInfo.versionCode.toString(),
                    if (code != 2006041243) "source 2006041243" else null,
                    AppObservables.build.server.takeUnless { it == Server.Prod }?.name,
                    null,
                    null,
                    null
                )

                // Example: name "1.0", code 5, server Prod gives "ZalleTra version 1.0 build 5
                // source 2006041243".
                s = "ZalleTra version " + name + " build " + version.filterNotNull().joinToString(" ")
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w(TAG, e)
            }

            return s
        }

        /**
         * The dialog can be dismissed by cancelling or with No, neither of which does anything;
         * only Yes signs out.
         */
        fun confirmSignOut(context: Context) {
            AlertDialog.Builder(context)
                .setTitle(t("label_wdaa_sign_out"))
                .setMessage(t("label_wdaa_sign_out_confirm"))
                .setPositiveButton(t("Label_wdaa_yes")) { _, _ ->
                    GuestHelper.analytics().signOut()
                    // Analytics records the sign-out first, and the device reset follows in the
                    // same click.
                    GuestHelper.get().resetDeviceManually(context)
                }
                .setNegativeButton(t("Label_wdaa_no"), null)
                .setCancelable(true)
                .show()
        }
    }
}
