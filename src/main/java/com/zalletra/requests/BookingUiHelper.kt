/*
 * Sets up booking buttons for requestable content: each button is either hidden or given a title,
 * styling and a click handler that logs an analytics event and starts the requests form. Instance
 * methods take an EntityRequest or a Requestable, resolve its request type through the
 * configuration, decide visibility from that type and any external URL, and build the form intent
 * once at setup time through RequestsFormFragment.Builder. Static helpers in the companion handle
 * the smaller BookIcon variant and the shared button styling.
 */
package com.zalletra.requests

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button

import androidx.core.content.res.ResourcesCompat

import com.renleren.common.utils.Log
import com.renleren.common.utils.MSDrawable
import com.zalletra.R
import com.zalletra.app.BaseApp
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.guestassistant.requests.RequestContentType
import com.zalletra.places.BookIcon
import com.zalletra.screens.model.ViewContent
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.EntityRequest
import com.zalletra.services.RequestType

import pt.beware.RouteCore.Event
import pt.beware.RouteCore.Point
import pt.beware.RouteCore.Requestable
import pt.beware.RouteCore.Route
import pt.beware.common.Localization

class BookingUiHelper(private val context: Context) {

    private fun getButtonTitle(requestType: RequestType?): String = requestType?.requestButtonText ?: Localization.tf("Label_wdaa_booking", "Book Now")
    /**
     * Prefers the type's name over its button text, so the form title can differ from the button
     * label.
     */
    private fun getTitle(requestType: RequestType?): String = requestType?.name ?: requestType?.requestButtonText ?: Localization.tf("Label_wdaa_booking", "Book Now")


    fun initBookingButtonRect(bookingBtn: Button, request: EntityRequest, source: String) {
        request.let {
            val requestType = request.requestType
            val requestUrl = request.requestURL

            // Shown only when a type exists and it is implemented or an external URL is set; a
            // null type hides the button even when a URL is present.
            if (requestType == null || (!requestType.isImplemented && (requestUrl==null || requestUrl.isBlank()) )){
                bookingBtn.visibility = View.GONE
                return
            }


            val title = getButtonTitle(requestType)
            val contentTitle = getTitle(requestType)

            // A null nameEN is written as "null"; e.g. type id 7, nameEN Spa and source detail
            // give REQUEST:7:Spa (detail).
            val analyticsLabel = "REQUEST:" + request.requestTypeId + ":" + request.requestType?.nameEN + " (" + source + ")"
            setupButton(bookingBtn, title, getRequestIntent(requestType, contentTitle, analyticsLabel, request.requestURL), false, analyticsLabel)
        }
    }

    /**
     * Rounded variant; initBookingButtonRect below runs the same flow with the flat background.
     */
    fun initBookingButton(bookingBtn: Button, requestable: Requestable, label: String) {
        initBookingButton(bookingBtn, requestable, true, label)
    }

    fun initBookingButtonRect(bookingBtn: Button, requestable: Requestable, label: String) {
        initBookingButton(bookingBtn, requestable, false, label)
    }


    private fun initBookingButton(bookingBtn: Button, requestable: Requestable, rounded:Boolean, label: String) {

        if (!requestable.isRequestable) {
            bookingBtn.visibility = View.GONE
            return
        }

        val requestType = getRequestType(requestable.requestTypeId)
        val title = getButtonTitle(requestType)

        val contentTitle = getTitle(requestType)

        val requestURL = requestable.requestURL

        // A non-blank external URL wins even when the type is missing or unimplemented, and the
        // non-null URL lets getRequestIntent pass its null check.
        if (requestURL!=null && !requestURL.isBlank()){  // i.e. using external URL
            setupButton(bookingBtn, title, getRequestIntent(requestType, requestable, contentTitle, label), rounded, label)
            return
        }

        if(requestType!=null && requestType.isImplemented){  // i.e. no external URL and type implemented
            setupButton(bookingBtn, title, getRequestIntent(requestType, requestable, contentTitle, label), rounded, label)
            return
        }

        // No URL and no implemented type leaves the button hidden.
        bookingBtn.visibility = View.GONE
    }

    private fun setupButton(bookingBtn: Button, title: String, intent: Intent, rounded:Boolean, label: String) {


        // The intent is built before any click and reused on every press; the analytics event is
        // sent before the activity starts.
        bookingBtn.setOnClickListener {
            StatisticConstants.analytics.event("REQUESTS_MARKETPLACE", "REQUEST_BUTTON_PRESSED", label)
            context.startActivity(intent)
        }
        bookingBtn.text = title
        bookingBtn.visibility = View.VISIBLE
        styleButton(bookingBtn, rounded)
    }

    private fun getRequestIntent(
            requestType: RequestType?,
            requestable: Requestable,
            title: String,
            analyticsLabel: String
    ): Intent {
        val contentType = getRequestContentType(requestable)
        val contentId = requestable.requestContentId
        return getRequestIntent(requestType, title, analyticsLabel, requestable.requestURL, contentType, contentId, requestable.name)
    }

    /**
     * Unsupported classes yield no content type and only log a warning; the intent is still built
     * with a null content type.
     */
    private fun getRequestContentType(requestable: Requestable): RequestContentType? = when (requestable) {
        is Event -> RequestContentType.EVENT
        is Route -> RequestContentType.COLLECTION
        is Point -> RequestContentType.PLACE
        is ViewContent -> RequestContentType.GENERIC
        else -> null.also { Log.w(TAG, RuntimeException("Class %s not supported as a Request Content Type".format(requestable.javaClass.simpleName))) }
    }

    private fun getRequestIntent(
            requestType: RequestType?,
            title: String,
            analyticsLabel: String,
            requestUrl: String?,
            contentType: RequestContentType? = null,
            contentId: Int? = 0,
            contentName: String? = null
    ): Intent {
        // Callers in this class always pass a non-null type or a non-null URL, so this throw is
        // not reached from them.
        if (requestType == null && requestUrl == null) {
            throw IllegalStateException("Both request type and request url are null!")
        }
        val builder = RequestsFormFragment.Builder()
        builder.analyticsLabel = analyticsLabel
        builder.requestTypeId = requestType?.id
        // The EntityRequest path relies on the defaults, so it sends contentId 0 and no content
        // type or name.
        builder.contentId = contentId?.toLong()
        builder.contentName = contentName
        builder.requestURL = requestUrl
        builder.contentType = contentType
        builder.title = title
        return builder.newIntent(context)
    }

    companion object {
        private val TAG = BookingUiHelper::class.java.simpleName

        private fun getRequestType(requestTypeId: Int?): RequestType? {
            val rtId = requestTypeId
            // Ids that are null, zero or negative skip the lookup; otherwise the configuration
            // must already be loaded, since a null one throws here.
            return if (rtId == null || rtId <= 0) null else ConfigurationManager.getConfiguration()!!.getRequestTypeById(rtId)
        }

        /**
         * Shorter fallback label than the one the full-size buttons use.
         */
        private fun getSmallButtonTitle(requestType: RequestType?): String = requestType?.requestButtonText ?: Localization.tf("Label_wdaa_request_book", "Book")

        @JvmStatic
        fun getSmallButtonTitle(requestable: Requestable): String = getSmallButtonTitle(getRequestType(requestable.requestTypeId))

        /**
         * Updates the request button to show different titles for different Requestables.
         * If there is no request type for the Requestable, hide the button.
         */
        @JvmStatic
        fun initBookingButton(bookingBtn: BookIcon, requestable: Requestable) {
            initBookingButton(bookingBtn, requestable.requestTypeId)
        }

        /**
         * Updates the request button to show the title of the given request type.
         * If there is no such request type, hide the button.
         */
        fun initBookingButton(bookingBtn: BookIcon, requestTypeId: Int) {

            // Visibility depends only on the type resolving; no URL or isImplemented check is made
            // for BookIcon.
            val requestType = getRequestType(requestTypeId)

            if (requestType != null) {
                bookingBtn.visibility = View.VISIBLE
                bookingBtn.setText(getSmallButtonTitle(requestType))
            } else {
                bookingBtn.visibility = View.GONE
            }
        }

        fun styleButton(bookingBtn: Button, rounded:Boolean) {
            bookingBtn.isAllCaps = true
            val context = bookingBtn.context
            bookingBtn.typeface = ResourcesCompat.getFont(context, R.font.opensansregular)
            // Rounded buttons take the theme's button colours; others get a drawable background in
            // the theme colour plus matching text colour.
            if(rounded)
                BaseApp.theme().setColorsOnButtonOverWhite(bookingBtn)
            else
                MSDrawable().normalColor(BaseApp.theme().colorOverWhite()).pressedColor().asBackground(bookingBtn)
                    .apply {
                        bookingBtn.setTextColor(BaseApp.theme().colorOverColorOverWhite())
                    }

        }


    }
}
