/*
 * Shows a registration dialog whose lifetime is tied to a Completable: subscribing to obs opens
 * the popup with a RegistrationForm embedded, then wires the submit, cancel and form streams. A
 * submit click takes the latest location, is throttled, and passes only when form validation
 * returns no errors; it then registers a user built from the form result, and a failure shows a
 * toast and is swallowed. The Completable completes when the dialog is dismissed or the repository
 * reports a Registered user. Disposing the subscription clears every stream and dismisses the
 * dialog. All views are lazy lookups in one inflated layout, so every subscription reuses the same
 * views.
 */
package com.zalletra.guestassistant.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.renleren.common.extensions.gone
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.CFLocation
import com.renleren.common.utils.Log
import com.zalletra.app.AppObservables
import com.zalletra.app.UserStatus
import com.zalletra.app.t
import com.zalletra.guestassistant.GuestAssistantAnalytics
import com.zalletra.guestassistant.R
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.guestassistant.user.createUser
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.plusAssign
import java.util.concurrent.TimeUnit
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

@SuppressLint("InflateParams")
class ChatRegistrationPopup(val context: Context) : KoinComponent {

    /**
     * Inflated without a parent, which is why the class suppresses InflateParams. Every lazy view
     * lookup below searches this single instance.
     */
    val layout: View by lazy {
        LayoutInflater.from(context)!!.inflate(R.layout.chat_register_popup, null)!!
    }

    private val statusTv: AppCompatTextView by lazy {
        val tv = layout.findViewById<AppCompatTextView>(R.id.status_tv)!!
        tv
    }

    private val progressView: ProgressBar by lazy {
        val pb = layout.findViewById<ProgressBar>(R.id.progress_view)!!
        Log.i(TAG, pb.toString())
        pb
    }

    private val submitBtn: Button by lazy {
        val btn = layout.findViewById<Button>(R.id.positive_btn)!!
        btn.text = t("Label_wdaa_submit")
        btn
    }

    private val cancelBtn: Button by lazy {
        val btn = layout.findViewById<Button>(R.id.cancel_btn)!!
        btn.text = t("Label_wdaa_cancel")
        btn
    }

    val form: RegistrationForm by lazy {
        RegistrationForm(context)
    }

    private val formLayout: LinearLayout
        get() = form.formLayout

    private val formObs: Completable
        get() = form.formObservable

    /**
     * The lazy block runs once, so the form is added to the custom content frame and the status
     * text is set only on first access.
     */
    private val popupLayoutWithForm: View by lazy {
        statusTv.text = t("CHAT_REGISTRATION_FORM")

        val layout = layout
        layout.findViewById<FrameLayout>(R.id.custom_content).addView(formLayout)
        layout
    }

    /**
     * While loading, the setter shows the progress bar and hides both buttons, so the user cannot
     * submit twice or cancel during a request.
     */
    private var isLoading: Boolean = false
        set(value) {
            field = value
            progressView.gone = value.not()
            submitBtn.gone = value
            cancelBtn.gone = value
        }

    private val userRepo: UserRepositoryInterface by inject()

    /**
     * Completable.create runs this block on each subscription. The context must be an Activity, or
     * the cast below throws.
     */
    @SuppressLint("CheckResult")
    val obs: Completable = Completable.create { emitter ->

        val ctx = context as Activity

        GuestAssistantAnalytics.analytics.event("GUEST_ASSISTANT", "CHAT_REGISTRATION_OPEN", null)

        GuestAssistantAnalytics.analytics.screen(ctx, "GUEST_ASSISTANT_"+"CHAT_REGISTRATION_OPEN")

        // Show Popup
        (popupLayoutWithForm.parent as? ViewGroup)?.removeView(popupLayoutWithForm)
        // The removal just above detaches the reused layout from an earlier dialog, because a view
        // can have only one parent. Dismissing the dialog in any way completes the emitter.
        val dialog = AlertDialog.Builder(context)
            .setView(popupLayoutWithForm)
            .setOnDismissListener { emitter.onComplete() }
            .setOnCancelListener {
                GuestAssistantAnalytics.analytics.event("GUEST_ASSISTANT", "CHAT_REGISTRATION_CANCEL", null)
            }
            .show()

        // Clearing these flags lets the form's text fields take the keyboard inside the dialog.
        // The resize mode keeps the fields visible above it.
        dialog.window!!.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        val disposable = CompositeDisposable()

        // The (0.0, 0.0) seed emits at once, so withLatestFrom already has a value and a click
        // before any real fix is not dropped. Later system locations replace it.
        val location = Observable.mergeArray(
            Observable.just(CFLocation(0.0, 0.0)),
            AppObservables.system.location.toObservable()
        )

        /*
         * SUBMIT BTN
         */
        disposable += submitBtn.clicks()
            .withLatestFrom(location, BiFunction<Unit, Location, Location> { _, loc -> loc })
            .throttleFirst(1, TimeUnit.SECONDS)
            .filter { form.formUI.validateForm().isEmpty() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                GuestAssistantAnalytics.analytics.event("GUEST_ASSISTANT", "CHAT_REGISTRATION_SUBMIT", null)
                // Reset only in doOnComplete below. Because onErrorComplete turns failures into
                // completion, loading also ends after an error.
                isLoading = true
            }
            .flatMapCompletable { loc ->

                val result = form.result()

                // The error is reported by toast and then swallowed, so the click stream stays
                // subscribed and the user can submit again.
                userRepo.register(
                    createUser(result.name, result.email, result.phone, location = loc)
                )
                    .doOnError {
                        Toast.makeText(context, t("Label_wdaa_error_occurred_try_later"), Toast.LENGTH_SHORT)
                            .show()
                    }
                    .onErrorComplete()
                    .doOnComplete { isLoading = false }
            }
            .subscribeErrors(TAG, "submitBtn.clicks()")

        /*
         * USER REPO USER SUCCESSFUL REGISTRATION
         */
        disposable += userRepo.userObservable
            .filter { it.status == UserStatus.Registered }
            // Trigger event
            .firstOrError()
            .doOnSuccess { emitter.onComplete() }
            .subscribeErrors(TAG, "userRepo.userObservable")

        /*
         * CANCEL BTN
         */
        disposable += cancelBtn.clicks().firstOrError()
            .doOnSuccess {
                // dismiss() does not fire the cancel listener, so the cancel event is logged here.
                // The dismiss listener then completes the emitter.
                GuestAssistantAnalytics.analytics.event("GUEST_ASSISTANT", "CHAT_REGISTRATION_CANCEL", null)
                dialog.dismiss()
            }
        .subscribeErrors(TAG, "cancel")

        /*
         * FORM
         */
        disposable += formObs.subscribeErrors(TAG, "FormObs")

        // Runs on disposal, and in RxJava 2 also after onComplete, so a successful registration
        // closes the dialog too.
        emitter.setCancellable {
            disposable.clear()
            dialog.dismiss()
        }
    }

    companion object {
        private val TAG = ChatRegistrationPopup::class.java.simpleName
    }
}
