/*
 * AppView describes one screen view as read by Gson, and gives its localized name, shortcut name
 * and web view URL. It also builds a content stream and keeps it for reuse. contentObservable
 * decides whether the kept stream can be reused. createObservable picks a fetch and an empty
 * placeholder loader from the view type and pushes both into a BehaviorSubject. loadContents
 * records the request language and, on success, the fetched contents. hasLoadedContents and
 * contentObservable compare these with the current language to decide whether to reuse the stream
 * or fetch again.
 */
package com.zalletra.screens.model

import com.google.gson.annotations.SerializedName
import com.zalletra.ads.AdScreen
import com.zalletra.app.t
import com.zalletra.content.Content
import com.zalletra.guest.GuestHelper
import com.zalletra.guest.InMaintenanceException
import com.zalletra.services.API
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.io.Serializable
import pt.beware.RouteCore.Point
import pt.beware.common.Localization

data class AppView(
    val id: Int = 0,
    @SerializedName("name") val nameCode: String? = null,
    val screenId: Int = 0,
    private val viewContentTypeId: Int = 0,

    val viewContentTypeCode: String? = null,
    private val displayOrder: Int? = null,
    @SerializedName("webViewURL") private var webViewURLCode: String? = null,
    val requestTypeId: Int? = null,
    private val timeChange: String? = null,
    @SerializedName("_links") private val links: AppViewLink? = null,
    @SerializedName("shortcutName") private val shortcutNameCode: String? = null,
    private val isExpanded: Boolean? = null,
    val shortcutIcon: String? = null,
    val openInBrowser: Boolean? = null
) : Serializable {

    /**
     * Computed once on first access; it throws if viewContentTypeCode is null or is not a ViewType
     * constant name.
     */
    val type: ViewType by lazy { ViewType.valueOf(viewContentTypeCode!!) }
    fun getName() : String = t(nameCode)
    fun getNameEN() : String = nameCode?.let { Localization.tfEN(it) } ?: ""
    fun hasShortcut() : Boolean = shortcutIcon != null
    /**
     * A missing flag counts as expanded.
     */
    fun isExpanded() : Boolean = isExpanded ?: true
    /**
     * contents being null marks a loader that is still loading; subclasses choose whether a map
     * and which ad screen are shown.
     */
    open class GenericLoader<out C: Content<*>>(
        val contents: List<C>? = null,
        val showMap: Boolean = false,
        val showAd: AdScreen? = null
    ){
        open fun contentIsBlank(content: Content<*>): Boolean {
            // Content is blank only when description, url and image list are all empty.
            return content.description.isBlank() && content.url.isNullOrBlank() && content.imageUrlsSync.isEmpty()
        }
        /**
         * Fixed at construction, so the argument-less placeholder loaders always report loading.
         */
        val isLoading = contents == null
        /**
         * No-ops in the base class; only the place and event loaders invoke the callbacks, and
         * only once contents exist.
         */
        open fun doIfPoints(t: () -> Unit) {}
        open fun doWithPoints(t: (List<Point>) -> Unit) {}
    }

    class ViewContentLoader(contents: List<Content.ViewContentContent>? = null) : GenericLoader<Content.ViewContentContent>(contents)

    class RouteContentLoader(contents: List<Content.RouteContent>? = null) :
        GenericLoader<Content.RouteContent>(contents, showMap = false, showAd = AdScreen.Collections)

    class PlaceContentLoader(contents: List<Content.PlaceContent>? = null) :
        GenericLoader<Content.PlaceContent>(contents, showMap = true, showAd = AdScreen.Places) {
        override fun doIfPoints(t: () -> Unit) {
            if (contents != null) t()
        }
        override fun doWithPoints(t: (List<Point>) -> Unit) {
            // Each content's original is cast to Place so the whole list can be handed over as
            // points.
            contents?.map { it.original as Place }?.let(t)
        }
    }

    class EventContentLoader(contents: List<Content.EventContent>? = null) :
        GenericLoader<Content.EventContent>(contents, showMap = true, showAd = AdScreen.Events) {
        override fun doIfPoints(t: () -> Unit) {
            if (contents != null) t()
        }
        override fun doWithPoints(t: (List<Point>) -> Unit) {
            contents?.map { it.original as EventsScreens }?.let(t)
        }
    }

    fun getShortcutName(): String? {
        // A shortcut name exists only when an icon is set; it falls back to nameCode, or to an
        // empty string.
        return if (shortcutIcon != null) {
            Localization.ttf(shortcutNameCode, nameCode ?: "")
        } else {
            null
        }
    }

    val webViewURL: String? get() {
        // A null, empty or whitespace-only code gives null; otherwise " abc " is trimmed to "abc"
        // first.
        val code = webViewURLCode?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        // A localized value wins; an unknown code is returned as is, so a literal URL passes
        // through.
        return Localization.tOrNull(code) ?: code
    }

    /**
     * Transient, so a deserialized copy starts without a stream and builds a new one.
     */
    @Transient
    private var contentObservable: Observable<GenericLoader<Content<Any>>>? = null
    fun contentObservable(): Observable<out GenericLoader<Content<Any>>> {
        val helper = GuestHelper.get()
        // hasLoadedContents also clears contents when the language changed, so a language switch
        // during maintenance yields the error.
        if (helper.isInMaintenance()) {
            // While in maintenance, only already loaded contents for the current language are served
            return if (contentObservable == null || !hasLoadedContents()) {
                Observable.error(InMaintenanceException(helper.maintenanceText()))
            } else {
                contentObservable!!
            }
        }
        // contents stays null while the first fetch is in flight or after it failed or had no
        // link, so calls in those states start a new fetch.
        if (contentObservable == null || Localization.getCurrentLanguage() != contentsLang || contents == null) {
            contentObservable = this.createObservable()
        }
        return contentObservable!!
    }

    private fun createObservable(): BehaviorSubject<GenericLoader<Content<Any>>> {
        val maybe: Maybe<out GenericLoader<Content<Any>>> = when (type) {
            ViewType.COLLECTIONS -> loadRouteContents()
            ViewType.PLACES -> loadPlaceContents()
            ViewType.GENERIC_CONTENT -> loadViewContents()
            ViewType.EVENTS -> loadEventContents()
            else -> throw IllegalStateException("Type $type is not handled by this class")
        }

        val default: GenericLoader<Content<Any>> = when (type) {
            ViewType.COLLECTIONS -> RouteContentLoader()
            ViewType.PLACES -> PlaceContentLoader()
            ViewType.GENERIC_CONTENT -> ViewContentLoader()
            ViewType.EVENTS -> EventContentLoader()
            else -> throw IllegalStateException("Type $type is not handled by this class")
        }

        // Seeding with the placeholder gives new subscribers a loading state at once; later
        // subscribers get the latest loader.
        val subject: BehaviorSubject<GenericLoader<Content<Any>>> = BehaviorSubject.createDefault(default)
        // The fetch starts here, without waiting for subscribers. An empty Maybe leaves the
        // subject on the placeholder and never completes it, and an error terminates the subject.
        maybe.subscribe({ subject.onNext(it) }, { subject.onError(it) })
        return subject
    }

    private fun loadViewContents(): Maybe<ViewContentLoader> {
        return loadContents { contentsLink, lang ->
            API.getViewContents(contentsLink, lang)
                .map { contentsList -> ViewContentLoader(contents = contentsList.map { content -> Content.ViewContentContent(content) }) }
        }
    }

    private fun loadPlaceContents(): Maybe<PlaceContentLoader> {
        return loadContents { contentsLink, lang ->
            API.getPlaceContents(contentsLink, lang)
                .map { contentsList -> PlaceContentLoader(contents = contentsList.map { placeContent -> Content.PlaceContent(placeContent) }) }
        }
    }

    private fun loadRouteContents(): Maybe<RouteContentLoader> {
        return loadContents { contentsLink, lang ->
            API.getRouteContents(contentsLink, lang)
                .map { contentsList -> RouteContentLoader(contents = contentsList.map { routeContent -> Content.RouteContent(routeContent) }) }
        }
    }

    private fun loadEventContents(): Maybe<EventContentLoader> {
        return loadContents { contentsLink, lang ->
            API.getEventContents(contentsLink, lang)
                .map { contentsList -> EventContentLoader(contents = contentsList.map { eventContent -> Content.EventContent(eventContent) }) }
        }
    }

    @Transient
    private var contentsLang: String? = null

    @Transient
    private var contents: List<Content<*>>? = null

    /**
     * Returns true only if contents were fetched in the current language; otherwise it drops stale
     * contents.
     */
    private fun hasLoadedContents(): Boolean {
        if (contentsLang == Localization.getCurrentLanguage()) {
            return contents != null
        }
        contents = null
        return false
    }

    /**
     * Without a contents link nothing is fetched and an empty Maybe is returned.
     */
    private fun <C: Content<*>, L: GenericLoader<C>> loadContents(fetchAndConvert: (String, String) -> Single<L>): Maybe<L> {
        val contentsLink = links?.contents
        if (contentsLink != null) {
            // Throws IllegalStateException when no current language is set; the language is
            // recorded before the request so it matches the contents stored on success.
            val lang = checkNotNull(Localization.getCurrentLanguage())
            contentsLang = lang
            return fetchAndConvert(contentsLink, lang)
                .doOnSuccess { contents = it.contents }
                .toMaybe()
        } else {
            return Maybe.empty()
        }
    }

    companion object {
        @JvmOverloads
        @JvmStatic
        fun makeView(viewType: ViewType, nameCode: String? = null): AppView {
            // The view has no links, so loading its contents yields an empty Maybe.
            return AppView(viewContentTypeCode = viewType.toString(), nameCode = nameCode)
        }

        fun makeWebView(url: String, title: String): AppView {
            // The title is stored as the name code, so getName passes it through t.
            return AppView(viewContentTypeCode = ViewType.WEBVIEW.toString(), webViewURLCode = url, nameCode = title)
        }
    }
}
