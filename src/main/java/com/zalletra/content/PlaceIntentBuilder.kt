/*
 * Packs one content item into an Intent for a detail Activity, and rebuilds that item when the
 * Activity starts. Each builder method sets an id, a Type tag and sometimes a Parcelable, and
 * these fields are shared, so the last method called before build decides what is sent. build
 * writes them as extras, and start launches the Intent. getContentFromIntent reads the extras back
 * and, for each Type, either looks the item up by id or casts the parcel.
 */
package com.zalletra.content

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.renleren.common.utils.Log
import com.zalletra.ads.Ad
import com.zalletra.ads.AdScreen
import com.zalletra.screens.model.EventsScreens
import com.zalletra.screens.model.Place
import com.zalletra.screens.model.ViewContent
import pt.beware.RouteCore.Event
import pt.beware.RouteCore.NearByPoint
import pt.beware.RouteCore.Point
import pt.beware.RouteCore.Route
import pt.beware.RouteCore.RoutePoint
import pt.beware.RouteCore.RouteCore
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge

class PlaceIntentBuilder(private val context: Context,
                         private val aClass: Class<*>) {

    private var contentId: Int? = null
    private var type: Type? = null
    private var parcelable: Parcelable? = null


    enum class Type { POINT, EVENT, NEARBY, ROUTE, ROUTE_POINT, VIEW_CONTENT, PLACE, AD, GENERIC_EVENT }

    fun mapItem(mapItem: BaseRouteCoreGoogleMapBridge.MapItem): PlaceIntentBuilder {
        // Only Point map items are handled; any other MapItem throws.
        return when (mapItem) {
            is Point -> point(mapItem)
            else -> throw RuntimeException("Type ${mapItem.javaClass.simpleName} not yet implemented!")
        }
    }

    fun point(point: Point): PlaceIntentBuilder {
        contentId = point.id
        // The order of checks matters. EventsScreens is tested before Event, so an EventsScreens
        // goes to event() with its parcel. A plain Event gets the id-only EVENT tag.
        if (point is NearByPoint) {
            type = Type.NEARBY
        } else if (point is EventsScreens) {
            return event(point)
        } else if (point is Event) {
            type = Type.EVENT
        } else if (point is Place) {
            return place(point)
        } else {
            type = Type.POINT
        }
        return this
    }

    fun place(place: Place): PlaceIntentBuilder {
        contentId = place.id
        type = Type.PLACE
        parcelable = place
        return this
    }

    fun routePoint(point: Point): PlaceIntentBuilder {
        contentId = point.id
        // contentId is already overwritten when this throws.
        if (point is NearByPoint || point is Event) throw RuntimeException("Don't use .routePoint for point type ${point.javaClass.simpleName}")
        type = Type.ROUTE_POINT
        return this
    }

    fun collection(collectionId: Int): PlaceIntentBuilder {
        contentId = collectionId
        type = Type.ROUTE
        return this
    }

    fun collection(route: Route): PlaceIntentBuilder {
        contentId = route.id
        type = Type.ROUTE
        return this
    }

    fun pointId(point: Int?): PlaceIntentBuilder {
        contentId = point
        type = Type.POINT
        return this
    }

    /**
     * The cast fails for an Event that is not an EventsScreens; eventId covers those by id alone.
     */
    fun event(event: Event): PlaceIntentBuilder {
        contentId = event.id
        type = Type.GENERIC_EVENT
        parcelable = event as EventsScreens
        return this
    }

    fun eventId(point: Int?): PlaceIntentBuilder {
        contentId = point
        type = Type.EVENT
        return this
    }

    fun ad(ad: Ad): PlaceIntentBuilder {
        // The id 0 passes the missing-id check in getContentFromIntent, because only -1 counts as
        // missing.
        contentId = 0
        parcelable = ad
        type = Type.AD
        return this
    }

    fun viewContent(viewContent: ViewContent): PlaceIntentBuilder {
        contentId = 0
        parcelable = viewContent
        type = Type.VIEW_CONTENT
        return this
    }

    /**
     * RoutePoint is tested before Point, and EventsScreens before Event, so the more specific
     * content type wins.
     */
    fun content(content: Content<*>) =
            when (val o = content.original) {
                is ViewContent -> viewContent(o)
                is Route -> collection(o)
                is RoutePoint -> routePoint(o)
                is EventsScreens -> event(o)
                is Event -> eventId(o.id)
                is Place -> place(o)
                is Point -> pointId(o.id)
                else -> throw IllegalStateException(content.javaClass.simpleName + " not implemented or invalid")
            }

    /**
     * Place and RoutePoint are tested before Point, because point() would send a RoutePoint as a
     * plain POINT.
     */
    fun <T : Any> any(obj: T) =
            when (obj) {
                is Place -> place(obj)
                is RoutePoint -> routePoint(obj)
                is Point -> point(obj)
                is Route -> collection(obj)
                is EventsScreens -> event(obj)
                is Event -> eventId(obj.id)
                is Ad -> ad(obj)
                is ViewContent -> viewContent(obj)
                is Content<*> -> content(obj)
                else -> throw IllegalStateException(obj.javaClass.simpleName + " not implemented or invalid")
            }

    fun build(): Intent {
        val intent = Intent(context, aClass)
        // A null contentId, for example from pointId(null), reads back as missing, because
        // getIntExtra then returns its -1 default.
        intent.putExtra(ID_KEY, contentId)
        // The enum goes in as a Serializable, matching getSerializableExtra in readType.
        intent.putExtra("content_type", type)
        parcelable?.let { intent.putExtra("parcel", it) }
        // This flag is written only for NEARBY. getContentFromIntent does not read it.
        if (type == Type.NEARBY) { intent.putExtra("is_nearby", true) }
        Log.d(TAG, "Content Id: $contentId Content Type: $type")
        return intent
    }

    /**
     * With no setter called, type is null and the receiving side throws MissingDataException.
     */
    fun start() {
        context.startActivity(build())
    }

    companion object {

        /**
         * Exposed as a field so Java callers can read the same key.
         */
        @JvmField val ID_KEY = "content_id"
        private val TAG = PlaceIntentBuilder::class.java.simpleName

        /**
         * Recreates the Content from the Intent
         *
         * @param intent the Intent that started the detail Activity
         */
        @JvmStatic
        fun getContentFromIntent(intent: Intent): Content<*> {

            // GENERIC_EVENT, PLACE, VIEW_CONTENT and AD rebuild from the parcel; the other types
            // look up the id. A failed lookup or missing parcel throws NullPointerException
            // through !!. AD also needs a "SCREEN_ID" string extra, which build never writes.
            fun constructContent(i: Int, type: Type, parcelable: Parcelable?, extras: Bundle): Content<*> {

                return when (type) {
                    PlaceIntentBuilder.Type.GENERIC_EVENT -> Content.NewEventContent((parcelable as EventsScreens?)!!)
                    PlaceIntentBuilder.Type.EVENT -> Content.PointContent(Event.getById(i)!!)
                    PlaceIntentBuilder.Type.NEARBY -> Content.PointContent(NearByPoint.getById(i))
                    PlaceIntentBuilder.Type.POINT -> Content.PointContent(RouteCore.getPointById(i)!!)
                    PlaceIntentBuilder.Type.PLACE -> Content.PlaceContent((parcelable as Place?)!!)
                    PlaceIntentBuilder.Type.ROUTE_POINT -> Content.RoutePointContent(RouteCore.getPointById(i)!!)
                    PlaceIntentBuilder.Type.ROUTE -> Content.RouteContent(RouteCore.getRouteById(i)!!)
                    PlaceIntentBuilder.Type.VIEW_CONTENT -> Content.ViewContentContent((parcelable as ViewContent?)!!)
                    PlaceIntentBuilder.Type.AD -> Content.AdContent((parcelable as Ad?)!!, AdScreen.from(extras.getString("SCREEN_ID")!!))
                }
            }

            // A missing id is stored as -1
            fun readInt(intent1: Intent): Int? {
                // Because -1 is the sentinel, a stored id of -1 also reads as missing.
                return intent1.getIntExtra(ID_KEY, -1).takeIf { it != -1 }
            }

            fun readType(intent1: Intent): Type? {
                // as? gives null when the extra is absent or is not a Type.
                return intent1.getSerializableExtra("content_type") as? Type
            }

            val id = readInt(intent)
            val type = readType(intent)
            val parcel = intent.getParcelableExtra<Parcelable>("parcel")
            return if (id != null && type != null) {
                // extras is non-null here, since the id was read from it.
                constructContent(id, type, parcel, intent.extras!!)
            } else {
                throw MissingDataException()
            }
        }
    }

    /**
     * Thrown by getContentFromIntent when the id or the type extra is missing.
     */
    class MissingDataException : Exception()
}
