/*
 * Builds analytics events and screen views by pairing fixed category and action strings with
 * labels taken from domain objects, and sends them all through the injected Analytics instance.
 * The outer object resolves Analytics lazily through Koin and exposes event and screen. The nested
 * objects each own one area of the app: they choose a category, map a user action to an action
 * string and format a label, most often as "id:English name". Direction and ride labels start with
 * the name of the chosen AppForDirections constant. RequestsMarketplace is the only part that
 * keeps mutable state, and the two top-level extensions build request labels in the same
 * "REQUEST:id:name" form.
 */
package com.zalletra.common.keys

import android.app.Activity
import android.net.Uri
import com.zalletra.common.Analytics
import com.zalletra.content.Content
import com.zalletra.guestassistant.requests.RequestContentType
import com.zalletra.screens.model.AppView
import com.zalletra.screens.model.ScreenType
import com.zalletra.services.Entity
import com.zalletra.services.EntityRequest
import com.zalletra.services.RequestType
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import pt.beware.RouteCore.Event
import pt.beware.RouteCore.NearByPoint
import pt.beware.RouteCore.Point
import pt.beware.RouteCore.Route

object StatisticConstants : KoinComponent {
    /**
     * inject() resolves lazily, so the Koin graph must provide an Analytics definition before the
     * first event or screen call, because the lookup happens on that first access.
     */
    val analytics: Analytics by inject()

    /**
     * Every event helper below ends up here, and the label defaults to null when an action needs
     * no label.
     */
    fun event(category: String, action: String, label: Any? = null) = analytics.event(category, action, label)

    fun screen(activity: Activity, name: String?) = analytics.screen(activity, name)

    /**
     * With a tab whose type is named NEWS, id 7 and English name "Beach", this gives
     * "OPEN_NEWS_7:Beach", which is then used as the action itself rather than as a label.
     */
    fun analyticsForTab(tab: AppView) = "OPEN_%s_%s:%s".format(tab.type.name, tab.id, tab.getNameEN())

    const val kStatCategoryHome = "HOME"

    const val kStatActionSelectHotel = "SELECT_HOTEL"
    const val kStatActionSelectSettings = "SELECT_SETTINGS"
    const val kStatActionSelectPlaces = "SELECT_PLACES"
    const val kStatActionSelectEntity = "SELECT_ENTITY"
    const val kStatActionSelectWeather = "SELECT_WEATHER"
    const val kStatActionSelectEvents = "SELECT_EVENTS"
    const val kStatActionSelectLocalExpert = "SELECT_LOCAL_EXPERT"
    const val kStatActionSelectCollections = "SELECT_COLLECTIONS"
    const val kStatActionSelectCustom = "SELECT_CUSTOM"
    const val kStatActionSelectGroup = "SELECT_GROUP"
    const val kStatActionSelectEntitiesByCity = "SELECT_ENTITIES_BY_CITY"
    const val kStatActionSelectNews = "SELECT_NEWS"
    const val kStatActionSelectFlights = "SELECT_FLIGHTS"

    const val kStatShowPolicy = "SHOW_POLICY"
    const val kStatActionAcceptPolicy = "ACCEPT_POLICY"

    const val kStatScreenNearby = "NEARBY_SCREEN"
    const val kStatScreenHome = "HOME_SCREEN"
    const val kStatScreenConcierge = "CONCIERGE_SCREEN"
    const val kStatScreenSettings = "SETTINGS_SCREEN"
    const val kStatScreenPlaces = "PLACES_SCREEN"
    const val kStatScreenPlaceDetail = "PLACE_DETAIL_SCREEN"
    const val kStatScreenEvents = "EVENTS_SCREEN"
    const val kStatScreenEventDetail = "EVENT_DETAIL_SCREEN"
    const val kStatScreenCollections = "COLLECTIONS_SCREEN"
    const val kStatScreenCollectionDetail = "COLLECTIONS_DETAIL_SCREEN"
    const val kStatScreenLocalExpert = "LOCAL_EXPERT_SCREEN"
    const val kStatScreenWeather = "WEATHER_SCREEN"
    const val kStatScreenContentDetail = "CONTENT_DETAIL"
    const val kStatScreenCustom = "CUSTOM_SCREEN"
    const val kStatScreenGroup = "GROUP_SCREEN"

    const val kChatSourceHome = "HOME"

    object Home {
        fun clickSettings() = event(kStatCategoryHome, kStatActionSelectSettings)
        fun clickWeather() = event(kStatCategoryHome, kStatActionSelectWeather)
        fun clickChooseGroup() = event(kStatCategoryHome, kStatActionSelectGroup)

        /**
         * GROUPMEMBERS reports the same SELECT_HOTEL action as HOTEL, so the two cannot be told
         * apart in the data. The when has no else branch and is used as an expression, so every
         * new ScreenType value needs its own case here before the code will compile.
         */
        fun actionFor(screenType: ScreenType): String = when (screenType) {
            ScreenType.HOTEL -> kStatActionSelectHotel
            ScreenType.ENTITY -> kStatActionSelectEntity
            ScreenType.PLACES -> kStatActionSelectPlaces
            ScreenType.COLLECTIONS -> kStatActionSelectCollections
            ScreenType.EVENTS -> kStatActionSelectEvents
            ScreenType.WEATHER -> kStatActionSelectWeather
            ScreenType.LOCAL_EXPERT -> kStatActionSelectLocalExpert
            ScreenType.GROUPMEMBERS -> kStatActionSelectHotel
            ScreenType.Other -> kStatActionSelectCustom
            ScreenType.ENTITIES_BY_CITY -> kStatActionSelectEntitiesByCity
            ScreenType.NEWS -> kStatActionSelectNews
            ScreenType.FLIGHTS -> kStatActionSelectFlights
            // error() throws IllegalStateException, so clickMenu crashes its caller when given
            // Unknown instead of logging anything.
            ScreenType.Unknown -> error("This should not happen.")
        }

        /**
         * The label is the raw screenId and can be null.
         */
        fun clickMenu(screenType: ScreenType, screenId: String?) = event(
            kStatCategoryHome, actionFor(screenType), screenId
        )

        fun showPolicy() = event(kStatCategoryHome, kStatShowPolicy)

        fun acceptedPolicy() = event(kStatCategoryHome, kStatActionAcceptPolicy)

        fun clickAssistant() = event(kStatCategoryHome, "SELECT_ASSISTANT")
    }

    const val kStatCategoryChat = "CHAT"

    private const val kStatActionPost = "POST"
    const val kStatActionSelect = "SELECT"
    private const val kStatActionRegisterName = "REGISTER_NAME"
    private const val kStatActionRegisterContact = "REGISTER_CONTACT"

    object Chat {
        @JvmStatic
        fun post(conciergeId: Int) = event(kStatCategoryChat, kStatActionPost, conciergeId)

        /**
         * source is a free string, for example kChatSourceHome.
         */
        fun select(source: String) = event(kStatCategoryChat, kStatActionSelect, source)

        @JvmStatic
        fun registerName(name: String) = event(kStatCategoryChat, kStatActionRegisterName, name)

        @JvmStatic
        fun registerPhone(phone: String) = event(kStatCategoryChat, kStatActionRegisterContact, phone)
    }

    const val kStatCategoryPlacesCategory = "PLACES_CATEGORY"

    const val kStatLabelNo = "NO"
    const val kStatLabelYes = "YES"

    const val kStatCategoryLocalExpert = "LOCAL_EXPERT"

    object LocalExpert {
        /**
         * kStatActionList is declared near the end of the object, but it is a compile-time
         * constant, so declaring it after this use is fine.
         */
        fun list() = event(kStatCategoryLocalExpert, kStatActionList)

        /**
         * Screens holds screen-view calls, kept apart from events that share the same area.
         */
        object Screens {
            fun list(activity: Activity) = screen(activity, kStatScreenLocalExpert)
        }
    }

    object Collections {
        const val CATEGORY = "COLLECTIONS"

        /**
         * A route with originalRouteId 12 and English name "Old Town" gives "12:Old Town".
         */
        fun getLabel(route: Route) = "${route.originalRouteId}:${route.getNameEn()}"

        fun list() = event(CATEGORY, kStatActionList)

        fun select(route: Route) = event(CATEGORY, kStatActionSelect, getLabel(route))

        /**
         * The action depends on the URI scheme, so a "tel:" link is counted as
         * OPEN_DESCRIPTION_TEL even though this method is named for links.
         */
        fun openDescriptionLink(route: Route, uri: Uri) =
            event(CATEGORY, uri.asOpenDescriptionAction, getLabel(route))

        object Screens {
            fun list(activity: Activity) = screen(activity, kStatScreenCollections)

            @Suppress("MemberVisibilityCanBePrivate")
            fun detail() = kStatScreenCollectionDetail
        }
    }

    object Places {
        const val CATEGORY = "PLACES"

        fun getLabel(point: Point) = "${point.anyId}:${point.nameEn}"

        fun list() = event(CATEGORY, kStatActionList)

        /**
         * Upper-casing makes "bars" and "Bars" count as one label. toUpperCase() without an
         * argument uses the default locale.
         */
        fun filter(name: String) = event(CATEGORY, kStatActionFilter, name.toUpperCase())

        /**
         * Sends two events with the same label: one under PLACES/SELECT, and one under
         * PLACES_CATEGORY whose action is the point's English subtype name, so picks can also be
         * counted per subtype.
         */
        fun select(point: Point) {
            event(CATEGORY, kStatActionSelect, getLabel(point))
            event(kStatCategoryPlacesCategory, point.subTypeNameEN, getLabel(point))
        }

        fun mapList() = event(CATEGORY, kStatActionMapList)

        fun openLink(point: Point) = event(Places.CATEGORY, kStatActionOpenLink, getLabel(point))

        /**
         * The literal matches kStatActionOpenDescriptionTel, and the link variant below matches
         * kStatActionOpenDescriptionLink.
         */
        fun openDescriptionTel(point: Point) =
            event(Places.CATEGORY, "OPEN_DESCRIPTION_TEL", getLabel(point))


        fun openDescriptionLink(point: Point) =
            event(Places.CATEGORY, "OPEN_DESCRIPTION_LINK", getLabel(point))

        /**
         * Unlike getLabel, this uses id and name rather than anyId and nameEn. WAZE with id 5 and
         * name "Museu" gives action DIRECTIONS_WAZE and label "WAZE:5:Museu", because "$app"
         * yields the constant's name.
         */
        fun directions(point: Point, app: AppForDirections) {
            event(Places.CATEGORY, app.action(), "$app:${point.id}:${point.name}")
        }


        object Screens {
            fun list(activity: Activity) = screen(activity, kStatScreenPlaces)
        }
    }

    object Events {
        const val CATEGORY = "EVENTS"

        fun getLabel(event: Event) = "${event.id}:${event.nameEn}"

        fun list() = event(CATEGORY, kStatActionList)

        fun filter(label: String) = event(CATEGORY, kStatActionFilter, label.toUpperCase())

        /**
         * The second event also goes to PLACES_CATEGORY, so event subtypes and place subtypes are
         * counted under the same category.
         */
        fun select(event: Event) {
            event(CATEGORY, kStatActionSelect, getLabel(event))
            event(kStatCategoryPlacesCategory, event.subTypeNameEN, getLabel(event))
        }

        fun mapList() = event(CATEGORY, kStatActionMapList)

        fun openLink(event: Event) = event(Events.CATEGORY, kStatActionOpenLink, getLabel(event))

        fun openDescriptionTel(event: Event) =
            event(Events.CATEGORY, "OPEN_DESCRIPTION_TEL", getLabel(event))


        fun openDescriptionLink(event: Event) =
            event(Events.CATEGORY, "OPEN_DESCRIPTION_LINK", getLabel(event))

        fun directions(event: Event, app: AppForDirections) {
            event(Events.CATEGORY, app.action(), "$app:${event.id}:${event.name}")
        }


        object Screens {
            fun list(activity: Activity) = screen(activity, kStatScreenEvents)
        }
    }

    object Nearby {
        const val CATEGORY = "NEARBY"

        fun getLabel(nearby: NearByPoint) = "${nearby.id}:${nearby.nameEn}"

        fun list() = event(CATEGORY, kStatActionList)

        fun filter(label: String) = event(CATEGORY, kStatActionFilter, label.toUpperCase())

        fun select(nearby: NearByPoint) {
            event(CATEGORY, kStatActionSelect, getLabel(nearby))
            // removePrefix leaves the string as it is when the prefix is missing, so "wdaa_museum"
            // becomes "museum" and "museum" stays "museum".
            event(kStatCategoryPlacesCategory, nearby.subType.removePrefix("wdaa_"), getLabel(nearby))
        }

        fun openLink(nearby: NearByPoint) = event(Nearby.CATEGORY, kStatActionOpenLink, getLabel(nearby))

        fun openDescriptionTel(nearby: NearByPoint) =
                event(Nearby.CATEGORY, "OPEN_DESCRIPTION_TEL", getLabel(nearby))


        fun openDescriptionLink(nearby: NearByPoint) =
                event(Nearby.CATEGORY, "OPEN_DESCRIPTION_LINK", getLabel(nearby))

        fun directions(nearby: NearByPoint, app: AppForDirections) {
            event(Nearby.CATEGORY, app.action(), "$app:${nearby.id}:${nearby.name}")
        }
    }

    const val kStatActionSend = "SEND"

    object Requests {
        /**
         * A null type with isForm false gives "SELECT_UNKNOWNTYPE_WEB_REQUEST", and a form request
         * swaps WEB for FORM.
         */
        fun actionFor(type: RequestContentType?, isForm: Boolean) =
            "SELECT_${type?.name ?: "UNKNOWNTYPE"}_${if (isForm) "FORM" else "WEB"}_REQUEST"

        /**
         * A member extension, so it can only be used inside Requests. Its text is
         * RequestType.fullAnalyticsLabel without the leading "REQUEST:".
         */
        fun RequestType.asLabel() = "$id:$nameEN"

        fun openWeb(contentType: RequestContentType?, content: String?) = event(kStatCategoryRequests, actionFor(contentType, false), content)
        fun openForm(contentType: RequestContentType?, content: String?) = event(kStatCategoryRequests, actionFor(contentType, true), content)
        /**
         * contentId is passed on unchanged, null included.
         */
        fun select(contentId: Number?) = event(kStatCategoryRequests, kStatActionSelect, contentId)
        fun sendForm(requestType: RequestType) =
            event(kStatCategoryRequests, kStatActionSend, requestType.asLabel())
    }

    object Custom {
        /**
         * The action is the analyticsForTab string, and the label repeats the same id and English
         * name.
         */
        fun openTab(appView: AppView) = event(kStatCategoryCustom, analyticsForTab(appView), "${appView.id}:${appView.getNameEN()}")
    }

    private const val kStatCategoryAccommodations = "ACCOMMODATIONS"
    private const val kStatActionEntityInfo = "ENTITIY_INFO"
    private const val kStatActionContacts = "CONTACTS"
    private const val kStatActionRequests = "REQUESTS"
    private const val kStatActionFacilities = "FACILITIES"
    private const val kStatActionFacilityDetail = "FACILITY_DETAIL"
    private const val kStatActionListNearby = "LIST_NEARBY"

    object Accommodation {

        /**
         * Same format as Custom.openTab, but under the ACCOMMODATIONS category.
         */
        @JvmStatic
        fun openTab(appView: AppView) = event(
            kStatCategoryAccommodations, analyticsForTab(appView), "${appView.id}:${appView.getNameEN()}"
        )

        /**
         * These labels are just entity.id, not the "id:name" form used by the other areas.
         */
        @JvmStatic
        fun info(entity: Entity) = event(kStatCategoryAccommodations, kStatActionEntityInfo, entity.id)
        @JvmStatic
        fun contacts(entity: Entity) = event(kStatCategoryAccommodations, kStatActionContacts, entity.id)
        @JvmStatic
        fun requests(entity: Entity) = event(kStatCategoryAccommodations, kStatActionRequests, entity.id)
        @JvmStatic
        fun facilities(entity: Entity) = event(kStatCategoryAccommodations, kStatActionFacilities, entity.id)
        @JvmStatic
        fun facilityDetail(ent: Entity) = event(kStatCategoryAccommodations, kStatActionFacilityDetail, ent.id)
        @JvmStatic
        fun listNearBy(entity: Entity) = event(kStatCategoryAccommodations, kStatActionListNearby, entity.id)
        @JvmStatic
        fun select(entity: Entity) = event(kStatCategoryAccommodations, kStatActionSelect, entity.id)
        /**
         * Label form matches the other directions methods: "APPNAME:id:name".
         */
        @JvmStatic
        fun directions(entity: Entity, app: AppForDirections) = event(
            kStatCategoryAccommodations, app.action(), "$app:${entity.id}:${entity.name}"
        )
    }

    const val kStatCategoryRequestsMarketplace = "REQUESTS_MARKETPLACE"

    object RequestsMarketplace {
        private const val kStatActionOpenScreenWithRequest = "OPEN_SCREEN_WITH_REQUEST"
        const val kStatActionRequestButtonPressed = "REQUEST_BUTTON_PRESSED"
        const val kStatActionBook = "BOOK"

        /**
         * Holds "open+" plus the most recent label, or null after a repeat. Because it lives on a
         * singleton, every caller in the process shares it.
         */
        private var lastSent: String? = null

        /**
         * T : Any keeps null out. Any object is wrapped through Content.fromOriginal, and its
         * fullAnalyticsLabel becomes the label.
         */
        fun <T : Any> openScreenWithRequest(obj: T) {
            openScreenWithRequest(Content.fromOriginal(obj).fullAnalyticsLabel)
        }

        fun openScreenWithRequest(content: Content<*>) {
            openScreenWithRequest(content.fullAnalyticsLabel)
        }

        @JvmStatic
        fun openScreenWithRequest(source: String, request: EntityRequest) {
            // A request with id 4 and no requestType, coming from "HOME", gives "REQUEST:4:null
            // (HOME)". The String argument picks the String overload, not the generic one, because
            // the non-generic version is more specific.
            openScreenWithRequest(
                "REQUEST:${request.requestTypeId}:${request.requestType?.nameEN} ($source)"
            )
        }

        /**
         * The event is sent on every call. Labels A, A, A leave lastSent as "open+A", then null,
         * then "open+A" again.
         */
        fun openScreenWithRequest(label: String) {
            val name = "open+$label"
            val thisWasLastSent = lastSent == name
            event(kStatCategoryRequestsMarketplace, kStatActionOpenScreenWithRequest, label)
            // a repeated label clears the remembered one
            lastSent = if (thisWasLastSent) null else name
        }

        fun requestButtonPressed(label: String) {
            event(kStatCategoryRequestsMarketplace, kStatActionRequestButtonPressed, label)
        }

        fun book(label: String) {
            event(kStatCategoryRequestsMarketplace, kStatActionBook, label)
        }
    }

    object Webview {
        fun open(url: String) {
            // The whole URL string goes out as the label.
            event("WEBVIEW", "OPEN_URL", url)
        }
    }

    object Contents {

        const val CATEGORY = "CONTENT"

        /**
         * The label comes from the content's own fullAnalyticsLabel, the same one
         * RequestsMarketplace uses.
         */
        fun select(content: Content<*>) =
            event(CATEGORY, kStatActionSelect, content.fullAnalyticsLabel)

        fun openDescriptionLink(
            content: Content<*>,
            uri: Uri
        ) = event(CATEGORY, uri.asOpenDescriptionAction, content.fullAnalyticsLabel)
    }

    /**
     * kStatCategoryCustom is used by Custom.openTab and kStatCategoryRequests by Requests. The
     * private ones repeat the CATEGORY values of the nested objects.
     */
    const val kStatCategoryCustom = "CUSTOM"
    private const val kStatCategoryContent = "CONTENT"
    private const val kStatCategoryNearby = "NEARBY"
    const val kStatCategoryRequests = "REQUESTS"
    private const val kStatCategoryPlaces = "PLACES"
    private const val kStatCategoryEvents = "EVENTS"
    private const val kStatCategoryCollections = "COLLECTIONS"

    /**
     * The scheme match is exact. "tel:123" maps to OPEN_DESCRIPTION_TEL, while http links, other
     * schemes and a null scheme from a relative Uri all fall back to OPEN_DESCRIPTION_LINK. As a
     * member extension it is only visible inside this object.
     */
    val Uri.asOpenDescriptionAction: String
        get() = when (scheme) {
            "tel" -> "OPEN_DESCRIPTION_TEL"
            "mailto" -> "OPEN_DESCRIPTION_EMAIL"
            else -> "OPEN_DESCRIPTION_LINK"
        }

    /**
     * Each constant maps to one action string, and its name is used as the label prefix.
     */
    enum class AppForDirections {
        GMAPS, UBER, CITYMAPPER, WAZE, CABIFY, GP_CABIFY;

        /**
         * The when lists every constant and has no else branch, so a new constant will not compile
         * until it gets an action here.
         */
        fun action() = when (this) {
            GMAPS -> kStatActionDirectionsGoogle
            UBER -> kStatActionRequestUber
            CITYMAPPER -> kStatActionDirectionsCityMapper
            WAZE -> kStatActionDirectionsWaze
            CABIFY -> kStatActionRequestCabify
            GP_CABIFY -> kStatActionRequestGPCabify
        }

        /**
         * The enum does not override toString, so this returns the constant's name, for example
         * "GP_CABIFY".
         */
        fun labelPrefix() = toString()

        /**
         * CABIFY.send("PLACES", null, "X") sends action REQUEST_CABIFY with label "CABIFY:null:X",
         * because a null id is written out as "null". The directions methods above build the same
         * form inline.
         */
        fun send(category: String, id: Int?, label: String) {
            event(category, action(), "${labelPrefix()}:$id:$label")
        }
    }

    const val kStatActionOpenDescriptionTel = "OPEN_DESCRIPTION_TEL"
    const val kStatActionOpenDescriptionEmail = "OPEN_DESCRIPTION_EMAIL"
    const val kStatActionOpenDescriptionLink = "OPEN_DESCRIPTION_LINK"
    const val kStatActionOpenLink = "OPEN_LINK"
    const val kStatActionDirectionsGoogle = "DIRECTIONS_GOOGLE"
    const val kStatActionRequestUber = "UBER_REQUEST"
    const val kStatActionDirectionsCityMapper = "DIRECTIONS_CITYMAPPER"
    const val kStatActionDirectionsWaze = "DIRECTIONS_WAZE"
    const val kStatActionRequestCabify = "REQUEST_CABIFY"
    const val kStatActionRequestGPCabify = "REQUEST_GP_CABIFY"

    /**
     * Used throughout the nested objects above; const vals can be referenced before their textual
     * position.
     */
    const val kStatActionList = "LIST"
    const val kStatActionFilter = "FILTER"
    const val kStatActionMapList = "MAP_LIST"
}

/**
 * Same text as the label built in openScreenWithRequest(source, request), minus the " (source)"
 * suffix. A null requestType puts "null" in the name slot.
 */
val EntityRequest.fullAnalyticsLabel: String get() = "REQUEST:$requestTypeId:${requestType?.nameEN}"

/**
 * Requests.asLabel produces this same string without the "REQUEST:" prefix.
 */
val RequestType.fullAnalyticsLabel: String get() = "REQUEST:$id:$nameEN"
