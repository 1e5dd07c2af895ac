/*
 * Runs the member change in a fixed order. It first checks that the server can be reached and
 * shows an alert dialog if it cannot; an error there ends the Completable, so no change is made.
 * Next, if the configuration allows a member change, it can ask the user to confirm. On approval
 * it resets the image cache and registry keys and clears cached database tables on an IO thread.
 * It then clears configuration and user data, switches the app id and restarts at the splash
 * screen.
 */
package com.zalletra.changelocation

import android.content.Context
import android.content.Intent

import com.renleren.common.extensions.canLog
import com.renleren.common.extensions.confirmDialog
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import com.renleren.common.utils.NetworkingUtils
import com.zalletra.app.BaseApp
import com.zalletra.app.SplashScreen
import com.zalletra.app.t
import com.zalletra.common.ImageCache
import com.zalletra.common.Registry
import com.zalletra.common.buildOkAlert
import com.zalletra.concierge.utils.Utils
import com.zalletra.services.Configuration
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.EntityRepository
import com.zalletra.util.NetworkUtils

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.CompositeException
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import com.zalletra.services.AppDatabaseHelper
import com.j256.ormlite.misc.TransactionManager
import com.j256.ormlite.table.TableUtils

import pt.beware.RouteCore.Event
import pt.beware.RouteCore.Sync.MySightApi2
import pt.beware.RouteCore.NearByPoint
import pt.beware.RouteCore.Point
import pt.beware.RouteCore.RatingPoints
import pt.beware.RouteCore.Route
import pt.beware.RouteCore.RoutePoint
import pt.beware.common.Localization

class ChangeLocationInteractorImpl : ChangeLocationInteractor {


    /**
     * Answers at once from Utils.isServiceAvailable().result and does not use the context
     * argument.
     */
    override fun isServiceUp(context: Context): Boolean {
        return Utils.isServiceAvailable().result
    }

    /**
     * Kotlin evaluates changeRx before andThen is called, so the configuration is read (and must
     * be non-null) when the chain is built. Only the subscription to the change waits for the
     * server check.
     */
    override fun changeLocation(context: Context, askForConfirmation: Boolean): Completable {
        return changeLocationCheckServerAccessibleWithUserAlerts(context)
                .andThen(changeRx(context, askForConfirmation))
    }

    private fun changeRx(context: Context, askForConfirmation: Boolean): Completable {
        val configuration = ConfigurationManager.getConfiguration()!!
        // Without permission to change member, the flow completes with no effect.
        return when {
            configuration.canChangeMember() -> changeMemberCompletable(context, askForConfirmation)
            else -> Completable.complete()
        }
    }

    private fun changeMemberCompletable(context: Context, askForConfirmation: Boolean): Completable {
        // When confirmation is requested, the entity must exist, and the dialog's Boolean answer
        // becomes the Single's value.
        val single: Single<Boolean> = if (askForConfirmation) {
            val entity = EntityRepository.getEntity()!!
            context.confirmDialog(
                    Localization.ttf(entity.memberChangeLabel, "Label_wdaa_home_change_member"),
                    Localization.ttf(entity.memberChangeConfirmationLabel, "Label_wdaa_popup_switch_group_member"),
                    Localization.ttf("Label_wdaa_settings_change", "Label_wdaa_yes"),
                    t("Label_wdaa_no"))

        } else {
            Single.just(true)
        }

        // filter turns a false answer into an empty Maybe, so performChange is skipped.
        // ignoreElement makes the Completable complete in both cases. observeOn puts performChange
        // on the main thread, which it needs in order to start an activity.
        return single
                .filter { it }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { performChange(context) }
                .ignoreElement()
    }

    private fun performChange(context: Context) {
        // re-initialise the image cache with the application context
        ImageCache.init(context.applicationContext)

        // Clean up data values from the registry
        Registry.clean(
                "skip",
                "has_choose_location",
                "has_choose_entity",
                "selected_category",
                "selected_category_events",
                "current_selected_location",
                "area_id",
                "selected_location_menu_pos",
                "has_chose_member",
                "is_partner",
                "mobile_app_id",
                "room_number",
                "timezone_name"
        )

        // delete cached data
        deleteData().doOnSubscribe { if (canLog) Log.v(TAG, "performChange>deleteData [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "") }
                .doOnDispose { if (canLog) Log.v(TAG, "performChange>deleteData [Disposed]") }
                .subscribe(Functions.EMPTY_ACTION, {
                    // A CompositeException holds several causes, so each one is logged with its
                    // own stack trace.
                    if (it is CompositeException) {
                        Log.w(TAG, "performChange>deleteData: error: ${it.message}")
                        it.exceptions.forEach { Log.w(TAG, "  \\--> performChange>deleteData: error " + it.message, it) }
                    } else Log.w(TAG, "performChange>deleteData: error: $it", it)
                })
        // The table deletion has only been scheduled on the IO thread at this point, so these
        // clears and the later restart may run before it finishes.
        ConfigurationManager.clear()
        BaseApp.clearUserData()
        // switch the appid
        val appIdToUse = if (Registry.originalAppId != null) Registry.originalAppId!!
        else {
            // When no original app id is stored, image files are deleted and a fixed fallback id
            // is used.
            BaseApp.deleteAllImageFiles()
            18845
        }

        Log.d(TAG, "App id to set: $appIdToUse")
        // The id goes to both the registry and the API client, so later requests use it.
        Registry.appId = appIdToUse
        MySightApi2.Get().setAppId(appIdToUse)

        // FLAG_ACTIVITY_NEW_TASK allows the start from a non-activity context, and
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing SplashScreen in the task.
        val intent = Intent(context, SplashScreen::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun deleteData(): Completable {
        return Completable.fromAction {
                    val connectionSource = AppDatabaseHelper.helper.connectionSource
                    // The tables are cleared in one transaction, so a failure on any table rolls
                    // back all of them and reaches the error handler in performChange.
                    TransactionManager.callInTransaction(connectionSource) {
                        TableUtils.clearTable(connectionSource, Route::class.java)
                        TableUtils.clearTable(connectionSource, Point::class.java)
                        TableUtils.clearTable(connectionSource, RoutePoint::class.java)
                        TableUtils.clearTable(connectionSource, Event::class.java)
                        TableUtils.clearTable(connectionSource, NearByPoint::class.java)
                        TableUtils.clearTable(connectionSource, RatingPoints::class.java)
                        TableUtils.clearTable(connectionSource, Configuration::class.java)
                        Log.d(TAG, "Data deleted")
                    }
                }
                .subscribeOn(Schedulers.io())
    }

    companion object {

        val TAG = ChangeLocationInteractorImpl::class.java.simpleName

        /**
         * doOnError shows the alert on the main thread and still passes the error downstream,
         * which stops the chain built in changeLocation.
         */
        fun changeLocationCheckServerAccessibleWithUserAlerts(context: Context): Completable {
            return NetworkUtils.serverAccessibleCompletable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { changeLocationBuildAlertForError(context, it).show() }
        }

        /**
         * ServerUnavailableException is checked first, so it takes that branch even if it would
         * also match a later one. Any other error gets a generic alert showing its localized
         * message.
         */
        internal fun changeLocationBuildAlertForError(context: Context, e: Throwable): androidx.appcompat.app.AlertDialog.Builder {
            return when (e) {
                is NetworkingUtils.ServerUnavailableException -> NetworkUtils.buildServiceNotAvailable(context)
                is NetworkingUtils.NotConnectedException, is IOException -> changeLocationBuildNoInternetDialog(context)
                else -> context.buildOkAlert("An Error Occurred :(", e.localizedMessage)
            }
        }

        private fun changeLocationBuildNoInternetDialog(context: Context): androidx.appcompat.app.AlertDialog.Builder {
            return context.buildOkAlert(
                    t("Label_wdaa_no_internet"),
                    "No connection available, at the moment is not possible to change member, please try again later.")
        }
    }
}
