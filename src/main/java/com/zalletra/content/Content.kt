/*
 * Wraps several kinds of domain object (points, events, nearby points, routes, view contents, ads
 * and the entity) behind one abstract Content type, so detail screens can ask each for its name,
 * images, subtitle, map, list adapter, favorite state and analytics in the same way. Each subclass
 * reads its data by casting `original` to its concrete type. PointContent picks the analytics
 * section by branching on `type`, which defaults to the `contentType` the companion derives from
 * the object's runtime class. The companion's fromOriginal chooses the wrapper subclass from the
 * runtime class. Values that may need loading are returned as bolts Tasks.
 */
package com.zalletra.content

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import bolts.Task

import com.renleren.common.utils.CFLocation
import com.renleren.common.utils.Image
import com.renleren.common.utils.Log
import com.renleren.common.utils.UnitUtils
import com.zalletra.ads.Ad
import com.zalletra.ads.AdScreen
import com.zalletra.app.t
import com.zalletra.collections.AdditionalInfoAdapter
import com.zalletra.common.LocationManager
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.favorites.FavoritesManager
import com.zalletra.guest.GuestHelper
import com.zalletra.places.BasePoiAdapter
import com.zalletra.places.CollectionPlacesAdapter
import com.zalletra.places.CollectionPlacesWithTextAdapter
import com.zalletra.places.SequentialCollectionPlacesAdapter
import com.zalletra.screens.model.EventsScreens
import com.zalletra.screens.model.Place
import com.zalletra.screens.model.ViewContent
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.Entity
import com.zalletra.services.EntityRepository
import com.zalletra.util.TimeUtils

import java.util.ArrayList

import org.koin.standalone.KoinComponent

import pt.beware.RouteCore.AdditionalInfo
import pt.beware.RouteCore.ContentMultimedia
import pt.beware.RouteCore.Event
import pt.beware.RouteCore.Multimedia
import pt.beware.RouteCore.NearByPoint
import pt.beware.RouteCore.Point
import pt.beware.RouteCore.RCLocation
import pt.beware.RouteCore.RatingPoints
import pt.beware.RouteCore.Requestable
import pt.beware.RouteCore.Route
import pt.beware.RouteCore.RoutePoint
import pt.beware.RouteCore.RouteType
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge.MapItem
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge.OnPointClick
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge.RCMapOptions

/**
 * `original` is the wrapped object and `type` selects branches in subclass analytics; the out
 * variance lets any Content<X> be passed where Content<Any> is expected.
 */
abstract class Content<out T>(val original: T, val type: Content.Type) : KoinComponent {

    /**
     * PointContent's analytics handle only POINT, EVENT and NEARBY; with any other value its when
     * blocks throw RuntimeException.
     */
    enum class Type {
        POINT, EVENT, NEARBY, ROUTE, VIEW_CONTENT, AD, ENTITY
    }

    /**
     * False both when the object is not Requestable and when it reports false.
     */
    val isRequestable: Boolean
        get() = (original as? Requestable)?.isRequestable == true

    /**
     * Null when the wrapped object does not implement Requestable.
     */
    val asRequestable: Requestable?
        get() = original as? Requestable

    /**
     * Together with nameEn and type, this id forms fullAnalyticsLabel; it also appears in the base
     * toString.
     */
    abstract val id: Long
    abstract val name: String
    abstract val nameEn: String
    abstract val description: String
    /**
     * Maps a successful multimedia task to its gallery URLs, and a faulted task stays faulted. If
     * the object is not ContentMultimedia, or has no task, this throws, so wrappers of other kinds
     * must override it, as ViewContentContent and AdContent do.
     */
    open val imageUrls: Task<List<String>>
        get() = (original as? ContentMultimedia)?.multimediaTask?.onSuccess { (it.result as Multimedia).galleryUrls }
                ?: throw IllegalStateException("Implement getImageUrls().")

    /**
     * Synchronous counterpart of imageUrls; it is empty unless a subclass overrides it.
     */
    open val imageUrlsSync: List<String>
        get() = emptyList()

    /**
     * Null leaves the gallery at its default shape; AdContent fixes it to 0.5.
     */
    open val galleryRatio: Double?
        get() = null
    abstract val icon: String?

    abstract val pointSubtitle: Task<String?>

    /**
     * Null means there are no extra info rows.
     */
    open val additionalInfos: List<AdditionalInfo>?
        get() = null

    /**
     * Null means the content has no usable position; PointContent uses this to decide between
     * showing a distance and a map or showing neither.
     */
    open val location: RCLocation?
        get() = null

    /**
     * Null means no map is shown for this content.
     */
    open fun getMapOptions(context: Context): RCMapOptions? = null

    /**
     * Null means no footer buttons.
     */
    open fun getFooterButtons(context: Context): List<View>? = null
    open val routePoints: List<RoutePoint>?
        get() = null

    /**
     * If the object ({@link #getOriginal()}) has a URL, ie. an HTTP link the application can open.
     *
     * @return null if no URL
     */
    open val url: String?
        get() = null

    /**
     * Favoriting is off unless a subclass enables it, and the setter below is then a no-op.
     */
    open val isFavoritable: Boolean
        get() = false

    open val isFavorite: Boolean
        get() = false

    open fun setFavorite(isFavorite: Boolean) {}

    /**
     * Null audio goes with canPlayAudio returning false.
     */
    open val audio: String?
        get() = null

    open fun canPlayAudio(): Boolean = false

    /**
     * Default does not record anything when the content is selected.
     */
    open fun statisticSelect() {}

    /**
     * May return null, as EntityContent does, when no screen name applies.
     */
    abstract fun screenAnalytics(): String?

    open fun analyticsOpenUrl() {}

    /**
     * Receives links tapped inside the description text; the default ignores them.
     */
    open fun onTextLinkClicked(uri: Uri) {}

    /**
     * Subclasses that can be asked for directions must override this; the base fails fast and
     * names the runtime class.
     */
    open fun analyticsDirectionsApp(app: StatisticConstants.AppForDirections) {
        throw IllegalStateException(javaClass.simpleName + " does not expect analyticsDirectionsApp to be called!")
    }

    /**
     * Create a adapter if you have one. Otherwise returns null.
     */
    open fun getAdapter(context: Context): ListAdapter? = null

    /**
     * May return extra subtitles to the {@link #getPointSubtitle()}. Default returns null
     */
    open fun additionalSubtitles(): Task<List<Pair<String?, String>>> = Task.forResult(null)

    open class PointContent<out T : Point> @JvmOverloads constructor(original: T, type: Type = original.contentType) : Content<T>(original, type) {
        // Computed once at construction: only POINT content is favoritable here, and the
        // subclasses below turn it off.
        override val isFavoritable: Boolean = type === Type.POINT

        // getAnyId() is widened to Long so every wrapper exposes the same id type.
        override val id: Long
            get() = (original as Point).getAnyId().toLong()

        override val name: String
            get() = (original as Point).name

        override val nameEn: String
            get() = (original as Point).getNameEn()

        override val description: String
            get() = (original as Point).description
        // Narrows the declared type to ArrayList while reading the same gallery list the Point
        // holds.
        override val imageUrlsSync: ArrayList<String>
            get() = (original as Point).multimedia.galleryUrls

        override val icon : String?
            get() = (original as Point).subTypeMultimedia

        // The result is either a distance string or a cancelled task, never a task holding null,
        // so consumers must treat cancellation as "no subtitle".
        override val pointSubtitle: Task<String?>
            get() {
                // Events get their date from additionalSubtitles instead of a distance.
                if (type == Content.Type.EVENT) return Task.cancelled()
                // The `return` inside `let` leaves the getter. The distance is measured from the
                // last known device location to the point and formatted by UnitUtils.
                location?.let { location ->
                    return LocationManager.manager.lastLocationTask.onSuccess { UnitUtils.stringForDistance(it.result.distanceTo(location)) }
                }
                // Reached when location is null, for example for a point stored at exactly (0.0,
                // 0.0).
                return Task.cancelled()
            }

        // Records two events per selection: a SELECT event in the section for the type, and a
        // PLACES_CATEGORY event keyed by the subtype with the same label.
        override fun statisticSelect() {
            when (type) {
                // Running inside StatisticConstants.Places brings getLabel into scope, so POINT
                // labels come from it, while EVENT and NEARBY build "id:nameEn" themselves.
                Content.Type.POINT -> StatisticConstants.Places.run { StatisticConstants.analytics.event("PLACES", "SELECT", getLabel(original as Point)).also { StatisticConstants.analytics.event("PLACES_CATEGORY", (original as Point).subTypeNameEN, getLabel(original as Point)) } }
                Content.Type.EVENT -> (original as Event).run { StatisticConstants.analytics.event("EVENTS", "SELECT", "$id:$nameEn").also { StatisticConstants.analytics.event("PLACES_CATEGORY", subTypeNameEN, "$id:$nameEn") } }
                // The "wdaa_" prefix is stripped from the subtype, so "wdaa_museum" is logged as
                // "museum"; a subtype without the prefix passes through unchanged.
                Content.Type.NEARBY -> (original as NearByPoint).run { StatisticConstants.analytics.event("NEARBY", "SELECT", "$id:$nameEn").also { StatisticConstants.analytics.event("PLACES_CATEGORY", subType.removePrefix("wdaa_"), "$id:$nameEn") } }
                else -> throw RuntimeException("Invalid type")
            }
        }

        // Screen names used by the detail screen for each supported type; any other type throws.
        override fun screenAnalytics(): String = when (type) {
            Content.Type.POINT -> "PLACE_DETAIL_SCREEN"
            Content.Type.EVENT -> "EVENT_DETAIL_SCREEN"
            Content.Type.NEARBY -> "NEARBY_SCREEN"
            else -> throw RuntimeException("Invalid type")
        }

        // Reports which external app was chosen for directions or a ride, under the section for
        // the type. The label joins the app, id and name with colons.
        override fun analyticsDirectionsApp(app: StatisticConstants.AppForDirections) {

            when (type) {
                Content.Type.POINT -> (original as Point).run {
                    StatisticConstants.Places.run {
                        // This when is an expression over the enum, so it must list every
                        // AppForDirections value; adding a constant stops compilation until all
                        // three mappings get a case.
                        StatisticConstants.analytics.event("PLACES", when (app) {
                            StatisticConstants.AppForDirections.GMAPS -> "DIRECTIONS_GOOGLE"
                            StatisticConstants.AppForDirections.CITYMAPPER -> "DIRECTIONS_CITYMAPPER"
                            StatisticConstants.AppForDirections.UBER -> "UBER_REQUEST"
                            StatisticConstants.AppForDirections.WAZE -> "DIRECTIONS_WAZE"
                            StatisticConstants.AppForDirections.CABIFY -> "REQUEST_CABIFY"
                            StatisticConstants.AppForDirections.GP_CABIFY -> "REQUEST_GP_CABIFY"
                        }, "$app:$id:$name")
                    }
                }
                // Inside `run`, `id` and `name` resolve on the Event itself.
                Content.Type.EVENT -> (original as Event).run {
                    StatisticConstants.analytics.event("EVENTS", when (app) {
                        StatisticConstants.AppForDirections.GMAPS -> "DIRECTIONS_GOOGLE"
                        StatisticConstants.AppForDirections.CITYMAPPER -> "DIRECTIONS_CITYMAPPER"
                        StatisticConstants.AppForDirections.UBER -> "UBER_REQUEST"
                        StatisticConstants.AppForDirections.WAZE -> "DIRECTIONS_WAZE"
                        StatisticConstants.AppForDirections.CABIFY -> "REQUEST_CABIFY"
                        StatisticConstants.AppForDirections.GP_CABIFY -> "REQUEST_GP_CABIFY"
                    }, "$app:$id:${name}")
                }
                Content.Type.NEARBY -> (original as NearByPoint).run {
                    StatisticConstants.analytics.event("NEARBY", when (app) {
                        StatisticConstants.AppForDirections.GMAPS -> "DIRECTIONS_GOOGLE"
                        StatisticConstants.AppForDirections.CITYMAPPER -> "DIRECTIONS_CITYMAPPER"
                        StatisticConstants.AppForDirections.UBER -> "UBER_REQUEST"
                        StatisticConstants.AppForDirections.WAZE -> "DIRECTIONS_WAZE"
                        StatisticConstants.AppForDirections.CABIFY -> "REQUEST_CABIFY"
                        StatisticConstants.AppForDirections.GP_CABIFY -> "REQUEST_GP_CABIFY"
                    }, "$app:$id:${name}")
                }
                else -> throw RuntimeException("Invalid type")
            }
        }

        // One OPEN_LINK event per section, with the same labels as statisticSelect.
        override fun analyticsOpenUrl() {
            when (type) {
                Content.Type.POINT -> StatisticConstants.Places.run { StatisticConstants.analytics.event("PLACES", "OPEN_LINK", getLabel(original as Point)) }
                Content.Type.EVENT -> (original as Event).run { StatisticConstants.analytics.event("EVENTS", "OPEN_LINK", "$id:$nameEn") }
                Content.Type.NEARBY -> (original as NearByPoint).run { StatisticConstants.analytics.event("NEARBY", "OPEN_LINK", "$id:$nameEn") }
                else -> throw RuntimeException("Invalid type")
            }
        }

        // Only a "tel" scheme gets its own action; mailto, any other scheme and a null scheme all
        // count as OPEN_DESCRIPTION_LINK, unlike the route and view-content wrappers.
        override fun onTextLinkClicked(uri: Uri) {
            if (uri.scheme == "tel") {
                when (type) {
                    Content.Type.POINT -> StatisticConstants.Places.run { StatisticConstants.analytics.event("PLACES", "OPEN_DESCRIPTION_TEL", getLabel(original as Point)) }
                    Content.Type.EVENT -> (original as Event).run { StatisticConstants.analytics.event("EVENTS", "OPEN_DESCRIPTION_TEL", "$id:$nameEn") }
                    Content.Type.NEARBY -> (original as NearByPoint).run { StatisticConstants.analytics.event("NEARBY", "OPEN_DESCRIPTION_TEL", "$id:$nameEn") }
                    else -> throw RuntimeException("Invalid type")
                }
            } else {
                when (type) {
                    Content.Type.POINT -> StatisticConstants.Places.run { StatisticConstants.analytics.event("PLACES", "OPEN_DESCRIPTION_LINK", getLabel(original as Point)) }
                    Content.Type.EVENT -> (original as Event).run { StatisticConstants.analytics.event("EVENTS", "OPEN_DESCRIPTION_LINK", "$id:$nameEn") }
                    Content.Type.NEARBY -> (original as NearByPoint).run { StatisticConstants.analytics.event("NEARBY", "OPEN_DESCRIPTION_LINK", "$id:$nameEn") }
                    else -> throw RuntimeException("Invalid type")
                }
            }
        }

        // Read straight from the Point on each access.
        override val additionalInfos: List<AdditionalInfo>?
            get() = (original as Point).additionalInfo

        // Exactly (0.0, 0.0) counts as no location; a point at (38.7, 0.0) is kept because one
        // coordinate is nonzero.
        override val location: RCLocation?
            get() = (original as Point).location.takeIf { it.latitude != 0.0 || it.longitude != 0.0 }

        // The map shows this single point, and only when location passed the zero check above.
        override fun getMapOptions(context: Context): RCMapOptions? = location?.let {
            RCMapOptions().displayPoint(original as Point)
        }

        // Only events produce extra subtitles. With no start date the result is null. With no end
        // date, or an end equal to the start, it is one formatted date-time. Otherwise it is a
        // start-to-end range. The single pair has a null label and the date text.
        override fun additionalSubtitles(): Task<List<Pair<String?, String>>> = if (type === Content.Type.EVENT) {
            val event = original as Event
            var dateString: String? = null
            event.startDateOriginal?.let { start ->
                val end = event.endDateOriginal
                if (end != null && start != end) {
                    dateString = TimeUtils.getFormattedDateToDate(start, end)
                } else {
                    // else just one date
                    dateString = TimeUtils.getFormattedDateTime(start.timeInMillis, false)
                }
            }
            // The `!!` is needed because dateString is a captured var assigned inside a lambda, so
            // it cannot be smart-cast.
            if (dateString == null) Task.forResult(null) else Task.forResult(listOf(Pair<String?, String>(null, dateString!!)))
        } else Task.forResult(null)

        // Favorite state is held by FavoritesManager keyed by the Point, not by this wrapper, so
        // separate wrappers of the same point agree.
        override val isFavorite: Boolean
            get() = FavoritesManager.isFavorite(original as Point)

        override fun setFavorite(isFavorite: Boolean) {
            FavoritesManager.setFavorite(original as Point, isFavorite)
        }

        private fun convertRatingsToPairs(result: ArrayList<RatingPoints>): List<Pair<String, String>> {
            val config = ConfigurationManager.getConfiguration()!!
            return result.mapNotNull {
                config.getRatingType(it.ratingTypeId)?.let { type ->
                    Pair(type.iconImagePath, "${it.rating}")
                }
            }
        }

        override val url: String?
            get() = (original as Point).link

        // Derived from the audio getter, so it re-reads the multimedia on each call.
        override fun canPlayAudio(): Boolean = audio != null

        // Takes only the first URL of the "audios" group.
        override val audio: String?
            get() = (original as Point).multimedia.getFirstUrl("audios")

        // A null additionalInfos becomes an empty list so the adapter never gets null.
        override fun getAdapter(context: Context): ListAdapter = AdditionalInfoAdapter(context, additionalInfos ?: emptyList())
        // Appends the wrapped object's own text instead of the base "[id=..,name=..]" form.
        override fun toString(): String {
            return super.toString() + "[" + original.toString() + "]"
        }
    }

    /**
     * The type still comes from contentType; only favoriting is switched off.
     */
    class PlaceContent(original: Place) : PointContent<Place>(original) {
        override val isFavoritable: Boolean = false
    }

    /**
     * Points shown as route stops cannot be favorited from their detail screen.
     */
    class RoutePointContent<out T : Point>(original: T) : PointContent<T>(original) {
        override val isFavoritable: Boolean = false
    }

    class NewEventContent(original: EventsScreens) : PointContent<EventsScreens>(original) {
        override val isFavoritable: Boolean = false
    }

    class EventContent(original: EventsScreens) : PointContent<EventsScreens>(original) {
        override val isFavoritable: Boolean = false
    }

    /**
     * Always typed ROUTE, so the PointContent analytics branches never apply to it.
     */
    class RouteContent(original: Route) : Content<Route>(original, Content.Type.ROUTE) {
        /**
         * The route's point list is read once on first use and shared by routePoints,
         * pointSubtitle and getAdapter.
         */
        private val routePointsLazy by lazy { original.routePoints }

        override val id: Long
            get() = original.id.toInt().toLong()

        override val name: String
            get() = original.name

        override val nameEn: String
            get() = original.nameEn

        override val description: String
            get() = original.description
        override val imageUrlsSync: ArrayList<String>
            get() = original.multimedia.galleryUrls
        /**
         * Uses the category icon when it is non-blank after trimming; a null, empty or
         * whitespace-only value falls back to the first stop's subtype icon.
         */
        override val icon: String?
            get() = original.contentCategoryIcon?.trim()?.takeIf { it.isNotEmpty() }
                    ?: original.firstStop.subTypeMultimedia


        /**
         * Already-completed task: a route with 7 points gives "7 " followed by the translated
         * label.
         */
        override val pointSubtitle: Task<String?>
            get() = Task.forResult(routePoints.size.toString() + " " + t("Label_wdaa_contents_numberplaces"))

        override val routePoints: List<RoutePoint>
            get() = routePointsLazy

        /**
         * Selecting a route records no analytics event.
         */
        override fun statisticSelect() {
        }

        override fun screenAnalytics(): String = "COLLECTIONS_DETAIL_SCREEN"

        /**
         * Splits description links by scheme into email, phone or generic link, labelled through
         * StatisticConstants.Collections.getLabel.
         */
        override fun onTextLinkClicked(uri: Uri) {
            StatisticConstants.Collections.run {
                StatisticConstants.analytics.event("COLLECTIONS", when (uri.scheme) {
                    "mailto" -> "OPEN_DESCRIPTION_EMAIL"
                    "tel" -> "OPEN_DESCRIPTION_TEL"
                    else -> "OPEN_DESCRIPTION_LINK"
                }, getLabel(original))
            }
        }

        /**
         * Shows the whole route. Tapping an item opens ContentDetailActivity for it, which assumes
         * every map item is a Point; any other item throws ClassCastException.
         */
        override fun getMapOptions(context: Context): RCMapOptions {
            val ctx = context
            val listener = object : OnPointClick() {
                override fun mapItemClicked(routePoint: MapItem) {
                    PlaceIntentBuilder(ctx, ContentDetailActivity::class.java).point(routePoint as Point).start()
                }
            }
            return RCMapOptions().displayRoute(original).clickListener(listener)
        }

        /**
         * The list layout follows the route type: sequential and expanded routes have their own
         * adapters, and every other type uses the plain collection adapter.
         */
        override fun getAdapter(context: Context): BasePoiAdapter<RoutePoint, *> {
            val adapter: BasePoiAdapter<RoutePoint, *> = when {
                original.type == RouteType.sequential -> SequentialCollectionPlacesAdapter(context, routePoints)
                original.type == RouteType.expanded -> CollectionPlacesWithTextAdapter(context, routePoints)
                else -> CollectionPlacesAdapter(context, routePoints)
            }
            // Runs before the adapter is returned, so callers get it with updateObjectLocations
            // already applied.
            adapter.updateObjectLocations()
            return adapter
        }

        override fun toString(): String {
            return super.toString() + "[" + original.toString() + "]"
        }

    }

    /**
     * name, description and url are copied once at construction, with null becoming "", while
     * nameEn and imageUrlsSync are read on each access.
     */
    class ViewContentContent(viewContent: ViewContent) : Content<ViewContent>(viewContent, Content.Type.VIEW_CONTENT) {
        override val id: Long
            get() = original.id.toLong()
        override val name: String = original.name ?: ""
        override val nameEn: String
            get() = original.nameEn ?: ""
        override val description: String = original.description ?: ""

        /**
         * Typed Nothing?, so this wrapper can never carry an icon.
         */
        override val icon: Nothing? = null
        override val imageUrlsSync: List<String>
            get() = original.images ?: emptyList()

        /**
         * Wraps the synchronous list in a completed task, bypassing the base ContentMultimedia
         * path.
         */
        override val imageUrls: Task<List<String>>
            get() = Task.forResult(imageUrlsSync)

        /**
         * Completes with a null result rather than cancelling, unlike PointContent.
         */
        override val pointSubtitle: Task<String?>
            get() = Task.forResult(null)

        override val url: String? = original.url

        /**
         * For id 42 with nameEn "About", the label is "VIEW_CONTENT:42:About".
         */
        override fun statisticSelect() {
            StatisticConstants.Contents.run { StatisticConstants.analytics.event("CONTENT", "SELECT", fullAnalyticsLabel) }
        }

        /**
         * For the same example, the screen name is "CONTENT_DETAIL_VIEW_CONTENT:42:About".
         */
        override fun screenAnalytics(): String = "CONTENT_DETAIL_" + fullAnalyticsLabel

        override fun onTextLinkClicked(uri: Uri) {
            StatisticConstants.Contents.run {
                StatisticConstants.analytics.event("CONTENT", when (uri.scheme) {
                    "mailto" -> "OPEN_DESCRIPTION_EMAIL"
                    "tel" -> "OPEN_DESCRIPTION_TEL"
                    else -> "OPEN_DESCRIPTION_LINK"
                }, fullAnalyticsLabel)
            }
        }
    }

    /**
     * `screen` is mutable, and every ad analytics call reads it at call time, so reassigning it
     * changes where later events are attributed.
     */
    class AdContent(viewContent: Ad, internal var screen: AdScreen) : Content<Ad>(viewContent, Content.Type.AD) {
        /**
         * A fixed 0.5 gallery ratio for ads.
         */
        override val galleryRatio: Double? = 0.5

        override val id: Long
            get() = original.id

        override val name: String
            get() = original.title

        /**
         * Falls back to the title when there is no short name.
         */
        override val nameEn: String
            get() = original.short ?: original.title

        override val description: String
            get() = original.description ?: ""

        /**
         * The standard photo always comes first, followed by the gallery images in order.
         */
        override val imageUrlsSync: List<String>
            get() = listOf(original.photo_standard) + original.gallery

        override val imageUrls: Task<List<String>>
            get() = Task.forResult(imageUrlsSync)

        override val pointSubtitle: Task<String?>
            get() = Task.forResult(null)
        override val icon: String?
            get() = null

        /**
         * The screen name is suffixed with the ad's own analytics label.
         */
        override fun screenAnalytics(): String = "AD_DETAIL_SCREEN_" + original.analyticsLabel

        /**
         * Phone links and all other links report to different analytics calls, both with the
         * current screen.
         */
        override fun onTextLinkClicked(uri: Uri) {
            if (uri.scheme == "tel") {
                GuestHelper.analytics().adClickedDescriptionTel(original, screen)
            } else {
                GuestHelper.analytics().adClickedDescriptionLink(original, screen)
            }
        }

        override fun analyticsOpenUrl() {
            GuestHelper.analytics().adClickedLink(original, screen)
        }

        override fun analyticsDirectionsApp(app: StatisticConstants.AppForDirections) {
            GuestHelper.analytics().directionsToAd(original, screen, app)
        }

        override val url: String?
            get() = original.url

        /**
         * ifEmpty turns an empty list into null, so an ad without map items shows no map. Tapping
         * an item opens a dialog of navigation options for that item's coordinates.
         */
        override fun getMapOptions(context: Context): RCMapOptions? = original.mapItems().ifEmpty { null }?.let { mapItems ->
            RCMapOptions().displayPoints(mapItems).clickListener(object : OnPointClick() {
                override fun mapItemClicked(routePoint: MapItem) {
                    // Both coordinates must be present on the tapped item, or the `!!` throws.
                    val location = CFLocation(routePoint.itemLatitude!!, routePoint.itemLongitude!!)
                    // this@AdContent is required because a bare `this` here is the OnPointClick
                    // listener, not the ad.
                    val navigationViews = ContentDetailActivity.getNavigationViews(context, location, routePoint.name, this@AdContent)
                    // Stacks the navigation views vertically so the dialog can hold them as a
                    // single view.
                    val container = LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        for (v in navigationViews) addView(v)
                    }
                    AlertDialog.Builder(context).setView(container).show()
                }
            })
        }

        /**
         * The site button comes first, then the open-app button. Blank values add nothing, and the
         * result can be an empty list.
         */
        override fun getFooterButtons(context: Context): List<View> {
            val items = mutableListOf<View>()

            url?.trim()?.takeIf { it.isNotEmpty() }?.let { url ->
                items.add(ContentDetailFragment.createSiteButton(context, url, this))
            }

            original.app?.trim()?.takeIf { it.isNotEmpty() }?.let { app ->
                getOpenAppFooter(context, app)?.let { items.add(it) }
            }

            return items
        }

        /**
         * Looks up the installed app. A missing package raises NameNotFoundException, which is
         * logged and turned into a null result, so no button appears.
         */
        private fun getOpenAppFooter(context: Context, app: String): TextView? = try {
            // The pm@ label lets loadIcon and loadLabel, called with the ApplicationInfo as
            // receiver, still get the PackageManager.
            context.packageManager.run pm@{
                getApplicationInfo(app, 0).run {
                    val image = Image.drawable(
                        loadIcon(this@pm))
                    // The click is always logged first. One package gets a ride started through
                    // GuestHelper; any other is launched via its launch intent. If there is no
                    // launch intent, the click is only logged.
                    val clicked = {
                        GuestHelper.analytics().adClickedApp(original, screen)
                        if (app == "com.cabify.rider") {
                            GuestHelper.get().startCabifyRide(context)
                        } else {
                            val launchIntent = getLaunchIntentForPackage(app)
                            launchIntent?.let { context.startActivity(it) }
                        }
                    }
                    val text = t("Label_wdaa_open") + " " + loadLabel(this@pm)
                    ContentDetailFragment.createFooterButton(context, image, text, View.OnClickListener { clicked() })
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.w(TAG, "App '$app' is not installed.")
            null
        }

        companion object {
            private val TAG = AdContent::class.java.simpleName
        }
    }

    /**
     * The entity is fetched at construction, and the `!!` throws if the repository has none. It
     * exposes no name, text, icon or screen name, only directions analytics.
     */
    class EntityContent : Content<Entity>(EntityRepository.getEntity()!!, Content.Type.ENTITY) {
        override val id: Long
            get() = original.id.toLong()
        override val name = ""
        override val nameEn = ""
        override val description = ""
        override val icon: String? = null
        override val pointSubtitle: Task<String?> = Task.forResult(null)
        override fun screenAnalytics(): Nothing? = null
        override fun statisticSelect() {
        }

        override fun analyticsDirectionsApp(app: StatisticConstants.AppForDirections) {
            // Directions are reported through the accommodation analytics, not the ad or places
            // sections.
            StatisticConstants.Accommodation.directions(original, app)
        }
    }

    /**
     * Gives "Class@hash[id=5,name=Foo]" for id 5 named Foo; PointContent and RouteContent replace
     * this form with the original's text.
     */
    override fun toString(): String {
        return "${super.toString()}[id=$id,name=$name]"
    }

    /**
     * Built from the Type constant name, the id and nameEn, for example "VIEW_CONTENT:42:About".
     */
    val fullAnalyticsLabel: String
        get() = "$type:$id:$nameEn"


    companion object {
        /**
         * Like tryFromOriginal, but an unsupported class throws with that class's simple name
         * instead of returning null.
         */
        @JvmStatic
        fun <T : Any> fromOriginal(original: T): Content<Any> {
            return tryFromOriginal(original) ?: throw IllegalStateException("Type '" + original.javaClass.simpleName + "' invalid or not implemented.")
        }

        /**
         * The first matching `is` branch wins, so Place, RoutePoint, Route and Event must stay
         * above the general Point branch; moving Point up would send them to the plain wrapper.
         * The RoutePoint branch casts to Point, and Ad, Entity and any other class fall through to
         * null.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        private fun <T : Any?> tryFromOriginal(original: T): Content<Any>? = when (original) {
            is Place -> PlaceContent(original)
            is RoutePoint -> RoutePointContent(original as Point)
            is Route -> RouteContent(original)
            is Event -> PointContent(original)
            is Point -> PointContent(original)
            is ViewContent -> ViewContentContent(original)
            else -> null
        }

        /**
         * Default type for PointContent. Event and both NearByPoint classes are checked before
         * Point so they keep their own type. Any class not listed throws IllegalStateException.
         */
        @JvmStatic
        val <T : Any> T.contentType: Type
            get() = when (this) {
                is Event -> Content.Type.EVENT
                is NearByPoint -> Content.Type.NEARBY
                is com.zalletra.services.NearByPoint -> Content.Type.NEARBY
                is Point -> Content.Type.POINT
                is Route -> Content.Type.ROUTE
                is ViewContent -> Content.Type.VIEW_CONTENT
                is Entity -> Content.Type.ENTITY
                is Ad -> Content.Type.AD

                else -> throw IllegalStateException("Requestable " + this.javaClass.simpleName + " not implemented.")
            }
    }
}
