/*
 * Builds a configured service request form, shows the signed-in user's contact block above it, and
 * sends the filled form. onViewCreated reads the bundle arguments through Builder and picks a
 * FormType from a SpecialRequest found in the request URL or from the configured form code. It
 * builds the form with RequestFormBuilder, wraps it in FormToViewsGP, and lets each emission of
 * the form's submit stream call submitWithUI. Submission follows one of three Completable paths:
 * an excursion booking, a gift shop order, or the generic path that first makes sure the user is
 * registered. The user is read blocking from the repository when the fragment object is created,
 * and read again when the profile editor reports a change.
 */
package com.zalletra.requests

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.renleren.common.BundleDelegate
import com.renleren.common.BundleDelegate.BundledBoolean
import com.renleren.common.BundleDelegate.BundledPositiveInt
import com.renleren.common.BundleDelegate.BundledPositiveLong
import com.renleren.common.BundleDelegate.BundledSerializable
import com.renleren.common.BundleDelegate.BundledString
import com.renleren.common.extensions.CFDuration
import com.renleren.common.extensions.isVisible
import com.renleren.common.extensions.measureHeight
import com.renleren.common.extensions.setGone
import com.renleren.common.extensions.setLpHeight
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.extensions.subscribeInfRetryOnError
import com.renleren.common.extensions.subscribeLogs
import com.renleren.common.extensions.timeout
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Image
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.Log
import com.renleren.common.utils.ViewUtils
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView
import com.zalletra.R
import com.zalletra.app.BaseApp
import com.zalletra.app.EntityConfig
import com.zalletra.app.t
import com.zalletra.common.buildOkAlert
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.concierge.views.ProfileActivity2
import com.zalletra.content.EntityDetailActivity
import com.zalletra.entity.BaseFragment
import com.zalletra.forms.ButtonState
import com.zalletra.forms.Form
import com.zalletra.forms.FormToViewsInterface
import com.zalletra.guestassistant.requests.RequestContent
import com.zalletra.guestassistant.requests.RequestContentType
import com.zalletra.guestassistant.requests.RequestField
import com.zalletra.guestassistant.requests.RequestsRepository
import com.zalletra.guestassistant.requests.makeRequest
import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.requests.newRequests.BookExcursionErrorTooManyPeople
import com.zalletra.requests.newRequests.ExcursionError
import com.zalletra.requests.newRequests.Filter
import com.zalletra.requests.newRequests.StaysErrorAccountIdNotFound
import com.zalletra.requests.newRequests.UniworldApi
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.RequestType
import com.zalletra.util.NetworkUtils
import com.jakewharton.rxbinding3.view.clicks
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

import org.koin.android.ext.android.inject
import kotlin.math.roundToInt

/**
 * Create instances through Builder or newInstance so that arguments holds the bundle that args
 * wraps; args uses arguments!!, so a fragment without arguments throws on first access.
 */
class RequestsFormFragment : BaseFragment() {

    /**
     * Assigned only once onViewCreated gets past the request type lookup and form creation, which
     * is why onStart checks isInitialized; every assignment here is a FormToViewsGP, which
     * setupGPUserSection casts to.
     */
    internal lateinit var formToViews: FormToViewsInterface
    private var requestBtn: Button? = null
    /**
     * Set from the configuration lookup in onViewCreated; submitWithUI and analyticsLabel read its
     * id and nameEN, so they depend on that assignment having happened.
     */
    internal lateinit var requestType: RequestType

    internal val userRepo: UserRepositoryInterface by inject()
    internal val requestsRepo: RequestsRepository by inject()

    //region Fragment boilerplate
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.request_with_user, container, false)!!

    private fun isUserRegistered() = !user.name.isNullOrBlank()

    private val userName get() = user.name
    private val userPhone get() = user.phone
    private val userRoom get() = user.room
    private val userEmail get() = user.email


    /**
     * Reacts only to the profile screen started from edit_btn; the result code is ignored, and the
     * returned extras must set PROFILE_CHANGED_UPDATE_UI_EXTRA to true before the user is re-read
     * and the labels refreshed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == EDIT_PROFILE_REQUEST_CODE && data != null) {
            val b = data.extras
            if (b != null) {
                if (b.getBoolean(PROFILE_CHANGED_UPDATE_UI_EXTRA, false)) {
                    // blockingFirst waits for the repository's first emission on the calling
                    // thread; the cast throws if that value is not a User.
                    user = userRepo.userObservable.blockingFirst() as User
                    setUserData()
                }
            }
        }
    }

    /**
     * Runs during construction, before onCreate, by blocking on the repository's first user;
     * userRepo is declared above, so its delegate exists by then.
     */
    private var user: User = userRepo.userObservable.blockingFirst() as User

    /**
     * Null for ordinary forms; when set, it overrides the configured form type and chooses the
     * submission path in submitWithUI.
     */
    private var specialRequest: SpecialRequest? = null
    internal var typeID: Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Computed first because its formType, when present, takes priority over the configured
        // form code further down.
        specialRequest = SpecialRequest.check(args.requestURL)

        // The caller must have set requestTypeId on the Builder; the !! throws if it is absent.
        typeID = args.requestTypeId!!

        Log.i(TAG, "Loading Form type $typeID")

        val configuration = ConfigurationManager.getConfiguration()!!

        val form: Form
        val requestTypeById = configuration.getRequestTypeById(typeID)
        // With no request type or no form code for this id, the method returns here, so
        // formToViews stays unset and no form is shown.
        val formCode = requestTypeById?.formCode ?: run {
            Log.w(TAG, "Form type error!")
            return
        }
        requestType = requestTypeById
        val specialType = specialRequest?.formType

        // valueOf needs formCode to match a FormType constant name exactly, for example "GENERIC".
        val formType = specialType ?: FormType.valueOf(formCode)

        val requestFormBuilder = RequestFormBuilder(user)
        // Any exception while building the form is shown as a toast of its message and closes the
        // activity; the excursion is passed only for a UniworldExcursion special request, and the
        // button label falls back to the translated send text.
        try {
            form =
                requestFormBuilder.createForm(formType, requestType.requestButtonText ?: t("Label_wdaa_concierge_screen_sendbutton"), (specialRequest as? SpecialRequest.UniworldExcursion)?.excursion)
        } catch (e: Exception) {
            Log.w(TAG, "Failed to create the form [$formType]", e)
            CodeUtils.toast("${e.message}")
            activity!!.finish()
            return
        }

        // The activity is passed as the lifecycle owner, so the form's lifecycle-bound work
        // follows the activity, not this fragment's view.
        formToViews = FormToViewsGP(activity!!, activity as LifecycleOwner, form, true)
        requestBtn = formToViews.submitButton

        // The subscription goes into disposables, which onDestroy clears.
        disposables += formToViews.submitObservable
            .doOnNext { submitWithUI() }
            .subscribeInfRetryOnError(TAG, "Submit")

        setupGPUserSection(view)

        // Phone and email start hidden; the toggle shows them later, and only when their text is
        // not blank.
        view.findViewById<TextView>(R.id.phone_tv).setGone(true)
        view.findViewById<TextView>(R.id.email_tv).setGone(true)

        setupGPUserSectionEditBtn(view)

        // The dedicated background image is preferred over the general one; if both are null,
        // formToViews2AdditionalSetup falls back to a plain light gray.
        val bgImage = requestType.backgroundImage ?: requestType.image
        val icon = requestType.icon

        // For a registered user the background goes on the scroll view's parent, otherwise on the
        // scroll view itself; the !! throws if that parent is not a ViewGroup.
        val viewForBackground: ViewGroup = if (!user.name.isNullOrBlank()) (view.findViewById<ObservableScrollView>(R.id.root).parent as? ViewGroup)!! else view.findViewById<ObservableScrollView>(R.id.root)

        formToViews2AdditionalSetup(view, backgroundImageUrl = bgImage, iconUrl = icon, viewForBackground = viewForBackground)

        view.findViewById<LinearLayout>(R.id.form).addView(formToViews.rootView)

        // Inside EntityDetailActivity the scroll view's parent gets a fixed height: the measured
        // height of the form's parent plus 100dp. For example, 600 px measured at density 2 gives
        // 600 + 200 = 800 px.
        if (activity is EntityDetailActivity) {
            val scrollViewLP = (view.findViewById<LinearLayout>(R.id.form).parent as? ViewGroup)!!

            val height = scrollViewLP.measureHeight() + (100 * ImageUtils.getDensity()).roundToInt()
            (view.findViewById<ObservableScrollView>(R.id.root).parent as? ViewGroup)!!.setLpHeight(height)
        }

        //Scroll View
        view.findViewById<ObservableScrollView>(R.id.root).run {
            addHeaderIfNeeded(this, this)
            setTouchInterceptionViewGroup(parent as ViewGroup)
        }

        // The open event is sent only when the caller asked for it, while the select event with
        // contentId is sent on every view creation.
        if (args.analyticsSendOpen) StatisticConstants.RequestsMarketplace.openScreenWithRequest(analyticsLabel)
        StatisticConstants.analytics.event("REQUESTS", "SELECT", args.contentId)

    }

    override fun onStart() {
        super.onStart()
        // This runs again on every start so that profile changes show up. It is skipped while
        // finishing, which covers the case where onViewCreated closed the activity, and when no form was built.
        if (activity?.isFinishing != true && ::formToViews.isInitialized) setupGPUserSection(view!!)
    }

    /**
     * Turns toggle taps into an alternating flag: scan starts from false and flips on each tap, so
     * the first tap emits true (expanded) and the second false. scan also emits its seed false on
     * subscription, which collapses the block and animates the top padding to 0 at once. The chain
     * is bound to the activity's ON_DESTROY rather than to disposables.
     */
    private fun setupGPUserSectionEditBtn(view: View) {
        requireView().findViewById<ImageButton>(R.id.toggle)
            .clicks()
            .bindUntilEvent(activity as LifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .map { true }
            .scan(false) { show, _ -> !show }
            .doOnNext { show ->
                requireView().findViewById<ImageButton>(R.id.toggle).setImageResource(if (show) R.drawable.chevron_up else R.drawable.chevron_down)
                view.findViewById<View>(R.id.split).setGone(!show)
                // Phone and email stay hidden when collapsed or when their text is blank, so an
                // expanded block shows only the contacts that exist.
                view.findViewById<TextView>(R.id.phone_tv).setGone(!show || view.findViewById<TextView>(R.id.phone_tv).text.isNullOrBlank())
                view.findViewById<TextView>(R.id.email_tv).setGone(!show || view.findViewById<TextView>(R.id.email_tv).text.isNullOrBlank())
                view.findViewById<TextView>(R.id.edit_btn).setGone(!show)

                val root = view.findViewById<ObservableScrollView>(R.id.root)
                // The expanded target is 60dp of top padding, which is 120 px at density 2; the
                // collapsed target is 0.
                val newHeight: Int? = if (show) (60 * ImageUtils.getDensity()).roundToInt() else 0

                // The other paddings are captured once and reapplied on every frame, so only the
                // top edge changes.
                val initialPaddingLeft = root.paddingLeft
                val initialPaddingTop = root.paddingTop
                val initialPaddingRight = root.paddingRight
                val initialPaddingBottom = root.paddingBottom

                val duration = 200L
                ValueAnimator.ofFloat(0f, 1f).apply {
                    this.duration = duration
                    // Only the top padding moves towards its target; the other sides keep their initial values
                    addUpdateListener { animator ->
                        val fraction = animator.animatedFraction
                        // Linear interpolation from the starting padding: from 0 towards 120 px at
                        // fraction 0.5 gives 60 px, and from 120 towards 0 at fraction 0.25 gives
                        // 120 + (0 - 120) * 0.25 = 90 px.
                        val top = newHeight?.let { initialPaddingTop + ((it - initialPaddingTop) * fraction).roundToInt() } ?: initialPaddingTop
                        root.setPadding(initialPaddingLeft, top, initialPaddingRight, initialPaddingBottom)
                    }
                }.start()
            }
            .subscribeLogs(TAG, "User Toggle")
    }

    /**
     * A blank name counts as unregistered and hides the whole user block. Otherwise the labels are
     * filled, the form's own user fields are updated and hidden, and edit_btn opens the profile
     * screen. This also runs from onStart, which sets the click listener again each time.
     */
    private fun setupGPUserSection(view: View) {
        if (user.name.isNullOrBlank()) {
            Log.i(TAG, "User not Registered.")

            requireView().findViewById<TextView>(R.id.name_tv).setGone(true)
            requireView().findViewById<TextView>(R.id.room_tv).setGone(true)
            requireView().findViewById<ImageButton>(R.id.toggle).setGone(true)
            requireView().findViewById<View>(R.id.user_bg).setGone(true)

        } else {
            Log.i(TAG, "User: ${user.name}, Email ${if (user.email != null) "√" else "X"}, Phone: ${if (user.phone != null) "√" else "X"}, Room: ${if (user.room != null) "√" else "X"}")
            setUserData()
            (formToViews as FormToViewsGP).updateAndHideUserFields()
            requireView().findViewById<TextView>(R.id.edit_btn).text = t("edit")
            requireView().findViewById<TextView>(R.id.edit_btn).setOnClickListener {
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult under EDIT_PROFILE_REQUEST_CODE.
                startActivityForResult(Intent(activity!!, ProfileActivity2::class.java), EDIT_PROFILE_REQUEST_CODE)
            }
        }
    }

    /**
     * A visible edit button means the block is expanded, so phone and email use setVisibleText and
     * their visibility follows the text. When collapsed, only the text is set, so they stay hidden
     * until the next expand, which checks that text.
     */
    private fun setUserData() {
        requireView().findViewById<TextView>(R.id.name_tv).text = user.name
        ViewUtils.setVisibleText(requireView().findViewById<TextView>(R.id.room_tv), user.room)
        if (requireView().findViewById<TextView>(R.id.edit_btn).isVisible()) {
            ViewUtils.setVisibleText(requireView().findViewById<TextView>(R.id.phone_tv), user.phone)
            ViewUtils.setVisibleText(requireView().findViewById<TextView>(R.id.email_tv), user.email)
        } else {
            requireView().findViewById<TextView>(R.id.phone_tv).text = user.phone
            requireView().findViewById<TextView>(R.id.email_tv).text = user.email
        }

        view?.requestLayout()

        // With neither phone nor email there is nothing to expand, so the toggle is hidden.
        val contactNotAvailable = user.phone.isNullOrBlank() && user.email.isNullOrBlank()
        requireView().findViewById<ImageButton>(R.id.toggle).setGone(contactNotAvailable)
    }

    /**
     * Clears the submit subscription; the toggle subscription is released separately by its
     * ON_DESTROY binding.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }
    //endregion

    private val disposables = CompositeDisposable()

    /**
     * Chooses the Completable by special request kind and subscribes at once. Subscribing switches
     * the button to loading. An error resets it and shows an alert whose text matches the error
     * type. Completion resets it, shows a toast, finishes the activity and records the booking.
     */
    private fun submitWithUI() {

        val req: Completable = when (specialRequest) {
            is SpecialRequest.UniworldExcursion -> requestBookExcursion()
            is SpecialRequest.UniworldGiftShop -> requestOrderProduct()
            else -> performRequests()
        }
        val c = req
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { formToViews.showsLoading = ButtonState.Loading }
            .doOnError { e ->
                formToViews.showsLoading = ButtonState.Submit
                Log.w(TAG, "Error while sending request!", e)
                // For example, BookExcursionErrorTooManyPeople with paxAllowed 4 turns the MAX_PAX
                // placeholder in the translated text into 4.
                val errorMsg = when (e) {
                    is BookExcursionErrorTooManyPeople -> (t("uniworld_book_error_too_many_pax")
                        .replace("MAX_PAX", "${e.paxAllowed}"))
                    is StaysErrorAccountIdNotFound -> t("UNIWORLD_FAILED_VALIDATE_STAY")
                    is ExcursionError -> "${t("Label_wdaa_error_occurred_try_later")}\n\n${e.message}"
                    else -> t("Label_wdaa_request_failed")
                }
                // activity may be null if the fragment is detached when the error arrives, in
                // which case no alert appears.
                activity?.buildOkAlert(
                        t("Label_wdaa_request_failed_title"),
                        errorMsg)?.show()
            }
            .doOnComplete {
                formToViews.showsLoading = ButtonState.Submit
                CodeUtils.toast(t("Label_wdaa_request_sent_successfully"))
                activity?.finish()
                StatisticConstants.RequestsMarketplace.book(analyticsLabel)
            }

        c.subscribeErrors(TAG, "performRequest")

        // The SEND event is recorded when the submission starts, whether or not it later succeeds.
        StatisticConstants.analytics.event("REQUESTS", "SEND", "${requestType.id}:${requestType.nameEN}")

    }

    /**
     * The steps run in order: a server reachability check; UserRegistrationStep applied to Unit
     * with this fragment; a wait, bounded by the timeout, for the repository to report a
     * registered user; and finally posting the request built from the type id, the form fields,
     * the user field labels and the content argument. A failure at any step ends the chain and
     * reaches submitWithUI's error handling.
     */
    private fun performRequests(): Completable {
        return NetworkUtils.serverAccessibleCompletable() //Is server available?
            .toSingleDefault(Unit)
            .flatMapCompletable(UserRegistrationStep(this))
            .andThen(userRepo.userObservable
                .filter { it.status.isRegistered }
                .firstOrError()
                .timeout(CFDuration(20, 13), TAG, "performRequests.userObservable")
            )
            .flatMapCompletable { requestsRepo.newRequest(makeRequest(typeID.toLong(), requestBody, formToViews.labelsOfUserFields, args.requestContent)) }
    }

    /**
     * Rebuilt from the form's current values on every read; each field becomes a RequestField of
     * label, stringified value and code, so a null value becomes the text "null".
     */
    internal val requestBody: List<RequestField>
        get() = formToViews.transformFields { code, label, value -> RequestField(label, "$value", code) }

    /**
     * defer creates the work from RequestBookExcursionCallable only when submitWithUI subscribes,
     * not when this method is called.
     */
    private fun requestBookExcursion(): Completable = Completable.defer(RequestBookExcursionCallable(this))

    private fun requestOrderProduct(): Completable {

        // The first two form values, in the order the map returns them, become the Filter
        // arguments, so the form needs at least two fields or the indexing throws.
        val argList = formToViews.toKeyValueMap().values.toMutableList()
        val filter = Filter(argList[0], argList[1], "")

        // Blocks the calling thread until the config Single yields; the cast throws if the result
        // is not the Loaded status.
        val eConfig = entityConfig.blockingGet() as EntityConfig.Status.Loaded
        val tenant = eConfig.settings.appConfig.noniusTenant ?: ""

        // The cast holds because submitWithUI calls this method only for a UniworldGiftShop
        // request.
        val spReq = specialRequest as SpecialRequest.UniworldGiftShop

        // The account lookup feeds the order, which uses the outlet, product and price from the
        // special request. The order's id is then added as a "Book Id" field to the request, which
        // is saved through newRequestOffline.
        return uniworldApi.getAccountId(tenant, filter)
            .flatMap { uniworldApi.orderProduct(tenant, it.accountId, spReq.outletId, spReq.productId, spReq.price) }.flatMapCompletable {
                requestsRepo.newRequestOffline(makeRequest(typeID.toLong(), requestBody + RequestField("Book Id", it.id), formToViews.labelsOfUserFields, args.requestContent, requestType.name, requestType.icon))
            }
    }


    companion object {
        @JvmStatic
        fun builder() = Builder()

        fun newInstance(args: Bundle) = RequestsFormFragment().apply { arguments = args }

        /**
         * Shared by startActivityForResult in setupGPUserSection and the check in
         * onActivityResult.
         */
        val EDIT_PROFILE_REQUEST_CODE = 100

        /**
         * The profile screen must put this boolean extra as true in its result for the user block
         * to refresh.
         */
        val PROFILE_CHANGED_UPDATE_UI_EXTRA = "PROFILE_CHANGED_UPDATE_UI_EXTRA"

        /**
         * Shared setup for form screens: optional description text, background and header icon.
         * The background is chosen in this order: an Image passed in directly; a URL containing
         * "/Background/", used as it is; any other URL, loaded with the extra flag, color-filtered
         * and blurred; otherwise a light gray fill.
         */
        internal fun formToViews2AdditionalSetup(
            view: View,
            description: String? = null,
            backgroundImageUrl: String? = null,
            backgroundImage: Image? = null,
            iconUrl: String? = null,
            icon: Image? = null,
            viewForBackground: View
        ) {

            ViewUtils.setVisibleText(view.findViewById<AppCompatTextView>(R.id.text), description)

            var bgImage: Image = when {
                backgroundImage != null -> backgroundImage
                backgroundImageUrl != null && backgroundImageUrl.contains("/Background/") -> Image.url(backgroundImageUrl)
                backgroundImageUrl != null -> Image.url(backgroundImageUrl, true).apply {
                    setColorFilter(LightingColorFilter(Color.WHITE, 0x444444))
                    blur()
                }
                else -> Image.color(Color.LTGRAY)
            }

            bgImage.placeOnBackground(viewForBackground)

            // A ready Image takes priority over an icon URL.
            val iconImage = icon ?: iconUrl?.let { Image.url(it) }

            // Without an icon, the icon's container is hidden and the form gets a 10dp top padding
            // instead, for example 20 px at density 2.
            if (iconImage == null) {
                view.findViewById<ImageView>(R.id.icon)?.parent?.let { it as? ViewGroup }?.setGone(true)
                view.findViewById<LinearLayout>(R.id.form).run {
                    val d = 10
                    val px = (d * ImageUtils.getDensity()).roundToInt()
                    setPadding(paddingLeft, px, paddingRight, paddingBottom)
                }
            } else {
                (view.findViewById<ImageView>(R.id.icon)?.parent as? ViewGroup)?.background?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                // The icon's container background is tinted white, its own background takes the
                // theme color over white, and the icon is tinted with the color meant to go over
                // that one.
                view.findViewById<ImageView>(R.id.icon)?.background?.setColorFilter(BaseApp.theme().colorOverWhite(), PorterDuff.Mode.SRC_ATOP)
                iconImage.tint(BaseApp.theme().colorOverColorOverWhite()).placeOn(view.findViewById<ImageView>(R.id.icon))
            }
        }
    }

    /**
     * Constant names must match the configured formCode strings exactly, because onViewCreated
     * resolves them with valueOf; renaming a constant breaks the lookup for its code.
     */
    enum class FormType {
        INTERNAL_USER_PROFILE,
        INTERNAL_USER_PROFILE_ROOM,
        BOOKING_ACCOMODATION,
        BOOKING_DATE,
        BOOKING_DATE_PAX,
        BOOKING_HOUR,
        BOOKING_HOUR_PAX,
        TRANSFER_FLIGHT_HOUR_PAX,
        BOOKING_HOUR_NO_DESCRIPTION,
        BOOKING_TOURS_ACTIVITIES_SELECTION,
        CHECKIN,
        EXTERNAL_URL,
        GENERIC,
        ORDER_MAINTENANCE_WITHOUT_EMAIL_NOR_PHONE,
        LOST_DELAYED_LUGGAGE,
        ROOM_SERVICE_SELECTION,
        RENT_A_CAR,
        TRANSFER_SELECTION,
        SHOWS_AND_ACTIVITIES,
        ENQUIRE,
        ENQUIRE_SELECTION,
        BOOKING_APTM,
        CHECKIN_DETAILED,
        GENERIC_APTM,
        BOOKING_TABLE_DETAILED,
        BOOKING_PRIVATE_EVENT,
        BREAKFAST,
        BREAKFAST_NMEALS_NROOM,
        SEF,
        REVIEW,
        TOURS_ACT_PROMO_CODE,
        TRANSFER_PROMO_CODE,
        GENERIC_DATE_TIME,
        GEN_OBS_ONLY,
        GEN_DATE_TIME_APTM,
        GEN_DATE_APTM,
        GEN_DATE_TIMEPREDEFINED_APTM,
        GENERIC_BOOKING_TABLE,
        TOURS_ACT_TIME,
        TOURS_ACT_NO_ROOM,
        TRANSFER_LUGGAGE,
        ORDER,
        ORDER_WITHOUT_EMAIL_NOR_PHONE,
        TRANSFER_SERVICE_PICKNDROP,
        LETS_CELEBRATE,
        CHECKIN_APTM,
        BOOKING_TABLE_APT2,
        SIMPLE_VOUCHER,
        SIGN_IN,
        UNIWORLD,
        UNIWORLD_GIFT,
        SHIP_TOURS,
        DINNER_MENU,
        BREAKFAST_CLICKCLACK_HEALTHY,
        BREAKFAST_CLICKCLACK_AMERICAN,
        BREAKFAST_CLICKCLACK_CONTINENTAL,
        ROOM_SERVICE_W_RESTR,
        JJW_WIEN_HOUSEKEEPING,
        JJW_WIEN_MAINTENANCE,
        BOOKING_DATE_PAX_NO_ROOM
    }


    /**
     * Created on first read and wraps the fragment's own arguments, so values the caller wrote
     * through Builder are read back here.
     */
    internal val args: Builder by lazy { Builder(arguments!!) }

    /**
     * Created on first use and kept for the fragment's life; requestOrderProduct blocks on it.
     */
    internal val entityConfig: Single<EntityConfig.Status.Loaded> by lazy { LoadedEntityConfigSingle()() }

    /**
     * Uses the caller's label when given; otherwise, for type id 12 named Spa, it yields
     * "REQUEST:12:Spa". Being lazy, it needs requestType to be set before its first read.
     */
    internal val analyticsLabel by lazy { args.analyticsLabel ?: "REQUEST:${requestType.id}:${requestType.nameEN}" }

    internal val uniworldApi: UniworldApi by inject()

    /**
     * Each property reads and writes the wrapped bundle through the BundleDelegate delegates, so
     * the same class writes arguments for callers and reads them inside the fragment.
     */
    class Builder(override var bundle: Bundle = Bundle()) : BundleDelegate {

        var requestTypeId by BundledPositiveInt()

        var contentId by BundledPositiveLong()
        var contentType by BundledSerializable<RequestContentType>()
        var contentName by BundledString()

        // Null unless both contentId and contentType are present; contentName may be null.
        val requestContent get() = contentId?.let { id -> contentType?.let { type -> RequestContent(id, type, contentName) } }

        var requestURL by BundledString()
        var analyticsLabel by BundledString()
        var analyticsSendOpen: Boolean by BundledBoolean()
        var title by BundledString()

        fun newFragment() = newInstance(bundle)

        // Opens RequestFormActivity carrying this bundle as its extras.
        fun newIntent(context: Context): Intent = Intent(context, RequestFormActivity::class.java).putExtras(bundle)
    }
}
