/*
 * Tracks a checkout request stored on the current user and drives it to a final result. The status
 * stream turns user updates into a CheckoutStatus, and a polling chain subscribed at construction
 * reacts to each distinct state. While the state is processing, it asks the backend for the
 * checkout and retries while the checkout is still created. On done or error, it shows a result
 * screen or a notification and disposes itself. Storing a checkout writes it into the user through
 * the user repository, which restarts polling if it had stopped.
 */
package com.zalletra.bill

import android.app.PendingIntent
import android.content.Intent
import com.renleren.common.CFApp
import com.renleren.common.extensions.CFDuration
import com.renleren.common.extensions.buildNotification
import com.renleren.common.extensions.debugLog
import com.renleren.common.extensions.mapNotNull
import com.renleren.common.extensions.sendNotification
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.Log
import com.zalletra.app.AppObservables
import com.zalletra.app.AppRouteResolver
import com.zalletra.app.BasicRouting
import com.zalletra.app.EntityConfig
import com.zalletra.app.t
import com.zalletra.bill.Apis.ApiBill
import com.zalletra.bill.Apis.CheckoutResponseCode
import com.zalletra.guestassistant.CheckoutRequestState
import com.zalletra.guestassistant.CheckoutStatus
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.ui.ZalleTraAlertConfig
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class CheckoutRepository: CheckoutRepositoryInterface, KoinComponent {

    /**
     * Supplies both the user stream that status is built from and the register call that persists
     * each checkout update.
     */
    private val userRepo: UserRepositoryInterface by inject()
    // Waits for the loaded entity configuration; null if it fails or times out
    val entityRepo: EntityConfig.Status.Loaded? = CFDuration(1, 13).let { duration ->
        EntityConfig.status
                .mapNotNull { it as? EntityConfig.Status.Loaded }
                .firstOrError()
                .timeout(duration.longValue, duration.asTimeUnit)
                .onErrorResumeNext(Function { t: Throwable ->
                    Single.error<EntityConfig.Status.Loaded>(
                            if (t is TimeoutException) TimeoutException(t.message!!.replaceFirst("The source", "${EntityConfig.TAG}.blockingGet")) else t)
                })
                .toMaybe()
                .onErrorComplete()
                .blockingGet()
    }
    /**
     * Null whenever the config wait above failed or timed out, and in that case getCheckout
     * receives a null entity id.
     */
    val entityId: Long? = entityRepo?.config?.entityId?.toLong()
    val appIsInForeground: Observable<Boolean> by lazy { AppObservables.system.appInForeground }

    /**
     * One ApiBill instance is shared by every refresh.
     */
    private var api = ApiBill()
    val subject: BehaviorSubject<CheckoutStatus> by lazy { BehaviorSubject.create<CheckoutStatus>() }

    /**
     * A user with no checkoutStatus maps to UNAVAILABLE with null id, message and flag.
     * Consecutive equal statuses are dropped, so a user update that leaves the checkout unchanged
     * does not start another poll or result screen.
     */
    override val status: Observable<CheckoutStatus> by lazy {
        userRepo
                .userObservable
                .map {
                    Log.i(TAG, "Mapping New Checkout Status Value: ${it.checkoutStatus}")
                    if (it.checkoutStatus == null ) CheckoutStatus(CheckoutRequestState.UNAVAILABLE, null, null, null) else it.checkoutStatus!!
                }
                .distinctUntilChanged()
    }

    /**
     * Subscribed as soon as the repository is constructed. The chain in getDoStuff reads this
     * property to dispose itself, and storeCheckoutCompletable replaces it with a fresh
     * subscription once it is disposed.
     */
    var doStuffDisposable  = getDoStuff()
            .subscribeErrors(TAG, "Polling checkout updates from backend")

    companion object {
        private val TAG = CheckoutRepository::class.java.simpleName
    }

    /**
     * flatMapCompletable lets each status run its own completable alongside earlier ones. Reaching
     * DONE, ERROR or any other non-processing state ends with disposing the whole subscription, so
     * nothing is polled again until a new checkout is stored.
     */
    fun getDoStuff(): Completable =  status
            .flatMapCompletable { checkout->

                Log.i(TAG, "Status sub observable new value with state: ${checkout.state.toString()}")

                return@flatMapCompletable when (checkout.state) {

                    // The refresh always ends by storing DONE or ERROR, which comes back through
                    // status and reaches one of the branches below.
                    CheckoutRequestState.PROCESSING -> refreshCheckoutStatus(checkout.checkoutId)
                    // If closedAfterSuccess is true, showCheckoutResultActivity completes at once
                    // and no screen or notification is shown.
                    CheckoutRequestState.DONE -> showCheckoutResultActivity(CheckoutRequestState.DONE, checkout.closedAfterSuccess).doOnComplete {
                        doStuffDisposable.dispose()
                    }
                    CheckoutRequestState.ERROR -> showCheckoutResultActivity(CheckoutRequestState.ERROR, checkout.closedAfterSuccess).doOnComplete { doStuffDisposable.dispose() }
                    else -> {
                        // Reached for states such as UNAVAILABLE, when the user has no checkout,
                        // so polling stops at once.
                        Completable.complete().doOnComplete {
                            doStuffDisposable?.dispose()
                        }
                    }

                }

            }



    /**
     * defer runs the require checks and the blocking read when the completable is subscribed, so a
     * missing state or id surfaces as onError there. blockingFirst waits for one user, and the
     * copy then replaces only its checkoutStatus before register.
     */
    override fun storeCheckoutCompletable(checkout: CheckoutStatus) = Completable.defer {

                require(checkout.state != null) { "State is required!" }
                require(checkout.checkoutId != null) { "Checkout ID is required!" }

                Log.i(TAG, "Storing new Checkout Request for processing. Status: ${checkout.state}, Id: ${checkout.checkoutId}.")

                val previousUser = userRepo.userObservable.blockingFirst()
                Log.i(TAG, "Previous stored User status: \n ${previousUser.checkoutStatus}")


                val updateUser = previousUser.copy(checkoutStatus = checkout)
                Log.i(TAG, "New stored User status: \n ${updateUser.checkoutStatus}")
                userRepo
                        .register(updateUser)
                        .doOnComplete { if (doStuffDisposable.isDisposed) doStuffDisposable = getDoStuff().subscribeErrors(TAG, "Polling checkout updates from backend") }
            }


    /**
     * A null id throws at call time instead of returning a failing Completable.
     */
    override fun refreshCheckoutStatus(checkoutId: Long?) = if (checkoutId == null) { throw IllegalArgumentException("Checkout Id is Required")  } else {

        Log.i(TAG,"refreshCheckoutStatus start. Checkout Id: $checkoutId")

        api.getCheckout(checkoutId, entityId)
                .debugLog(TAG, "refreshCheckoutStatus")
                .flatMapCompletable {

                    Log.i(TAG,"refreshCheckoutStatus complete checkout success. response: $it")

                    // A checkout still in Created is turned into NotResolvedCheckout, the only
                    // error retryWhen delays and retries.
                    if (it.code == CheckoutResponseCode.Created) throw NotResolvedCheckout(it.code.toString())

                    return@flatMapCompletable when (it.code) {
                        CheckoutResponseCode.Success -> storeCheckoutCompletable(CheckoutStatus(CheckoutRequestState.DONE, checkoutId = it.id, message = it.message, closedAfterSuccess = false))
                        else -> storeCheckoutCompletable(CheckoutStatus(CheckoutRequestState.ERROR, checkoutId = it.id, message = it.message, closedAfterSuccess = false))
                    }
                }
                .retryWhen {
                    // Up to 60 retries, 5 seconds apart; -1 marks the end of the retries
                    it.zipWith(
                            Flowable.fromIterable((1..60).map { 5L }).concatWith(Flowable.just(-1L)),
                            BiFunction { throwable: Throwable, l: Long -> throwable to l })
                    .flatMap { (t: Throwable, l) ->
                        return@flatMap when {
                            // Each failure is paired with the next delay. For example, 60 Created
                            // responses wait 5 s each, about 5 minutes in all, and the 61st
                            // failure pairs with -1 and is passed on as an error.
                            l == null || l == -1L -> Flowable.error(t)
                            t is NotResolvedCheckout -> { Log.i(TAG,"Retrying for Refresh Checkout Status: delay retry by $l ${TimeUnit.SECONDS.name} - $t"); Flowable.timer(l, TimeUnit.SECONDS) }
                            else -> Flowable.error(t)
                        }
                    }

                }
                .onErrorResumeNext {
                    // Every error that ends the chain, including ones that were never retried, is
                    // stored as ERROR with the message "Timeout".
                    storeCheckoutCompletable(CheckoutStatus(CheckoutRequestState.ERROR, checkoutId = checkoutId, message = "Timeout", closedAfterSuccess = false))
                }


    }


    /**
     * takeUntil passes foreground values up to and including the first true. For example, the
     * sequence false, false, true posts two notifications, then opens the activity and completes.
     * The work runs on the main thread because it touches UI.
     */
    private fun showCheckoutResultActivity(result: CheckoutRequestState, userClosedResultDialog: Boolean?) = if (userClosedResultDialog == true) { Completable.complete() } else {
            appIsInForeground
                    .takeUntil { it }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        if (it) {
                            val config = ZalleTraAlertConfig(
                                    iconRes = R.drawable.icon_check_out,
                                    title = if (result == CheckoutRequestState.DONE) t("checkout_complete") else t("checkout_failed"),
                                    message = if (result == CheckoutRequestState.DONE) t("checkout_process_success") else t("checkout_process_fail")
                                )

                            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started
                            // from a non-Activity context.
                            CFApp.storedContext!!.startActivity(CheckoutResultActivity.intent(CFApp.storedContext!!, config)
                                    .apply {
                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    }
                            )
                        } else {
                            // Tapping the notification opens the Sync route. The PendingIntent
                            // uses request code 0 and no flags.
                            val resultPendingIntent = AppRouteResolver.asIntent(BasicRouting.Sync, CFApp.storedContext!!).let {
                                PendingIntent.getActivity(CFApp.storedContext!!, 0, it, 0)
                            }

                            CFApp.storedContext!!.sendNotification(CFApp.storedContext!!.buildNotification(title =  if (result == CheckoutRequestState.DONE) t("checkout_success_notif") else t("checkout_failed_notif"),
                                    description = if (result == CheckoutRequestState.DONE) t("checkout_complete") else t("checkout_failed"),
                                    smallIconResource = R.drawable.ic_notification,
                                    pendingIntent = resultPendingIntent))

                        }

                    }.ignoreElements()

        }


    /**
     * Marks a backend response that is still in Created, so only these failures are delayed and
     * retried.
     */
    private class NotResolvedCheckout(msg: String): RuntimeException(msg)

}
