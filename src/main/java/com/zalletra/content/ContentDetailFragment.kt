/*
 * Builds a detail screen around one scrolling list: the place header, then description, audio
 * button and any extra header rows, then footer rows such as action buttons and the map, with a
 * spacer row kept last. After inflation, `onViewCreated` runs the setup, completes the init task
 * and then runs any pending `onView` callback, so callers fill in the content once the list and
 * navbar exist. Scrolling is mapped to a fraction of `maxScroll` (header height minus navbar
 * height), which fades the navbar in and moves the gallery. The companion object builds the footer
 * buttons that open websites, AR and directions apps.
 */
package com.zalletra.content

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.location.Location
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.URLUtil
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.emoji.widget.EmojiAppCompatTextView

import bolts.Task
import bolts.TaskCompletionSource

import com.renleren.common.extensions.getManifestMetadata
import com.renleren.common.extensions.lpHeight
import com.renleren.common.extensions.measureHeight
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.extensions.subscribeLogs
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.CompoundPlacement
import com.renleren.common.utils.Image
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.MSDrawable
import com.renleren.common.utils.uris.CityMapper
import com.renleren.common.utils.uris.Coordinates
import com.renleren.common.utils.uris.Uber
import com.renleren.common.utils.uris.Waze
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks
import com.github.ksoichiro.android.observablescrollview.ScrollState
import com.github.ksoichiro.android.observablescrollview.ScrollUtils
import com.zalletra.AutoTAG
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.BaseApp
import com.zalletra.app.NavBar
import com.zalletra.app.Router
import com.zalletra.app.t
import com.zalletra.ar.ArActivity
import com.zalletra.common.ImageCache
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.customViews.GUObservableListView
import com.zalletra.guest.AppInfo
import com.zalletra.guest.GuestHelper
import com.zalletra.maps.MySightMapFragment
import com.zalletra.screens.model.AppScreen
import com.zalletra.screens.model.AppView
import com.jakewharton.rxbinding3.view.globalLayouts
import com.jakewharton.rxbinding3.view.layoutChanges
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.components.support.RxFragment
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

import kotlin.math.roundToInt

import pt.beware.RouteCore.Point
import pt.beware.RouteCore.UI.BaseRouteCoreGoogleMapBridge
import pt.beware.common.Localization

class ContentDetailFragment : RxFragment(), ObservableScrollViewCallbacks, AutoTAG {

    /**
     * Created on first call to `getBookBtn`; later calls return the same instance.
     */
    private var bookBtn: Button? = null
    /**
     * Stays null until the map fragment has initialised and the header has been laid out once, so
     * `handleOnBackPressed` returns false before then.
     */
    private var mapAnimationHelper: MapAnimationHelper? = null

    /**
     * Each lazy lookup runs on first access and reads `rootView`, so touching these before
     * `onViewCreated` throws.
     */
    val navbar: NavBar by lazy {
        rootView.findViewById<NavBar>(R.id.navbar)
    }

    val listView: GUObservableListView by lazy {
        rootView.findViewById<GUObservableListView>(R.id.scrollview)
    }

    val placeHeaderView: PlaceHeaderView by lazy {
        rootView.findViewById<PlaceHeaderView>(R.id.header)
    }

    val descriptionView: TextView by lazy {
        rootView.findViewById<EmojiAppCompatTextView>(R.id.description_view)
    }
    /**
     * Child-fragment container from the layout; `layoutUI` detaches it so that `setMapOptions` can
     * add it to the list as a footer.
     */
    private val mapView: FrameLayout by lazy {
        rootView.findViewById<FrameLayout>(R.id.mapview)
    }
    /**
     * Stays in the layout outside the list, so views added here do not scroll with the rows.
     */
    private val overlayedFooter: LinearLayout by lazy {
        rootView.findViewById<LinearLayout>(R.id.container)
    }
    /**
     * Spacer that starts at zero height. It is kept as the last footer, and outside
     * `EntityDetailActivity` its height is set so that short content can still scroll the header
     * up under the navbar.
     */
    private val bottomSpaceView: View by lazy {
        View(context).apply { layoutParams = AbsListView.LayoutParams(MATCH_PARENT, 0); setBackgroundColor(Color.WHITE) }
    }

    /**
     * Completed in `onViewCreated` after `initUI`.
     */
    private var initTask = TaskCompletionSource<Void>()

    fun getInitTask(): Task<Void> = initTask.task

    // Runs right away when the view already exists, otherwise it is kept until onViewCreated.
    var onView: (() -> Unit)? = null
        set(it) {
            if (it != null && this.view != null) it() else field = it
        }

    /**
     * Scroll distance at which the header is fully collapsed. It is 0 until the header's first
     * layout, and both the map setup and `setGalleryRatio` recompute it.
     */
    internal var maxScroll: Int = 0
    /**
     * Starts at -1 so that the first real fraction, always between 0 and 1, never matches and is
     * always applied.
     */
    private var lastRatio = -1f

    private lateinit var rootView: RelativeLayout

    private lateinit var mapFragment: MySightMapFragment
    /**
     * Set by `setupNavBarRightButton`; its alpha follows the navbar colour fraction in
     * `onScrollChanged`.
     */
    private var navbarOuterRightButton: ImageButton? = null
    /**
     * Black shading from alpha 50 at the top to transparent at the bottom; `onScrollChanged`
     * lowers its overall alpha as the solid colours fade in.
     */
    private val navBarBackgroundColor0 = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, listOf(50, 0).map { Color.argb(it, 0, 0, 0) }.toIntArray())
    /**
     * Solid theme colour, shown only when the header is fully scrolled away.
     */
    private val navBarBackgroundColor1 = ColorDrawable(BaseApp.theme().navBarBackgroundColor)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout root must be a `RelativeLayout`, because `onViewCreated` casts it.
        return inflater.inflate(R.layout.place_detail_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must be assigned before `initUI`, because every lazy view lookup reads it.
        rootView = view as RelativeLayout
        initUI()
        // initTask completes only after initUI, so anything waiting on getInitTask sees the list
        // and navbar ready. On a new view the result is already set and stays as it is.
        initTask.trySetResult(null)
        onView?.invoke()
        onView = null
    }

    /**
     * The scroll callbacks are registered last, after the header row is in the list and the
     * initial scroll state has been applied.
     */
    private fun initUI() {

        setupNavBar()
        layoutUI()
        listView.setScrollViewCallbacks(this)
    }

    private fun setupNavBar() {
        val backIcon = ImageCache.instance.getIcon(ImageCache.Icon.BACK)
        // `mutate` gives this navbar its own drawable state, so colour changes made to it do not
        // reach other users of the cached icon.
        navbar.setBackButton(backIcon?.mutate())

    }

    private fun layoutUI() {
        val screenWidth: Int = resources.displayMetrics.widthPixels

        // Throws if the layout has no `MySightMapFragment` under this id.
        mapFragment = childFragmentManager.findFragmentById(R.id.mapview) as MySightMapFragment

        // `maxScroll` is measured only once the map is ready and the header has a real size. The
        // helper then receives the value from that moment, so later changes to `maxScroll` do not
        // reach it.
        mapFragment.afterInit().onSuccess {
            CodeUtils.runOnceOnLayoutChange(placeHeaderView) {
                this@ContentDetailFragment.maxScroll =
                        this.placeHeaderView.measuredHeight - this.navbar.measuredHeight

                this@ContentDetailFragment.setupMap(this@ContentDetailFragment.mapFragment)
            }
            // The continuation has a `Void` result, so it returns null.
            null
        }

        (placeHeaderView.parent as? ViewGroup)?.removeView(placeHeaderView)
        (descriptionView.parent as? ViewGroup)?.removeView(descriptionView)
        (mapView.parent as? ViewGroup)?.removeView(mapView)

        listView.divider = null

        // List rows need `AbsListView.LayoutParams`; one instance is shared by the header and the
        // description.
        val fillWidth = AbsListView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        placeHeaderView.layoutParams = fillWidth
        descriptionView.layoutParams = fillWidth
        // The map row height follows the screen width; for example, 1080 px × 0.4444 gives 480 px.
        mapView.layoutParams = AbsListView.LayoutParams(MATCH_PARENT, (screenWidth * MAP_ASPECT_RATIO).toInt())
        // Added first, so the place header is always row 0, which
        // `computeDescriptionViewMinHeightAdapter` relies on.
        listView.addHeaderView(placeHeaderView)
        // Applies the scrolled-to-top look before any real scroll event arrives.
        onScrollChanged(0, true, false)
        navbar.setVisibility(View.VISIBLE)
        listView.adapter = null

        // Outside `EntityDetailActivity` the spacer is resized as rows change. Inside it, only
        // `maxScroll` is measured, once.
        if (activity !is EntityDetailActivity) {
            listView
                    .globalLayouts()
                    .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
                    .filter { listView.adapter != null }
                    .map { listView.adapter.count }
                    .distinctUntilChanged()
                    .map { computeDescriptionViewMinHeightAdapter() }
                    .distinctUntilChanged()
                    .doOnNext { bottomSpaceView.lpHeight = it }
                    .subscribeLogs(TAG, "listView.globalLayouts")
        } else {
            // `getView` is non-null here because this runs from `onViewCreated`.
            view!!
                    .layoutChanges()
                    .filter { placeHeaderView.measuredHeight != 0 }
                    .firstOrError()
                    .map {
                        // `map` is used only for this side effect; the result is ignored.
                        maxScroll = placeHeaderView.measuredHeight - navbar.measuredHeight
                    }
                    .subscribeErrors(TAG, "view.layoutChanges")
        }

    }

    // Space left below the list rows (excluding the bottom spacer) so the list can scroll up to the navbar.
    private fun computeDescriptionViewMinHeightAdapter(): Int {
        // Example: a list 1800 px tall with a 150 px navbar and 1000 px of rows gives 650 px; rows
        // of 2000 px give -350 px, which is clamped to 0.
        val listAdapter = listView.adapter

        // Starts at position 1 to skip the place header in row 0, and removes the spacer so its
        // own height is not counted. Each remaining row is measured at the list's width.
        return (1 until listAdapter.count).map { listAdapter.getView(it, null, listView) }
                .minus(bottomSpaceView)
                .map { it.measureHeight(listView.measuredWidth) }
                .sum()
                .let { listView.height - (navbar.height + it) }
                .coerceAtLeast(0)
    }

    /**
     * Rows appear in call order after the rows already added, starting below the place header.
     */
    fun addHeaderView(v: View) {
        listView.addHeaderView(v)
    }

    /**
     * Builds new params with 10 dp bottom and side margins on each access.
     */
    private val layoutParamsWithMargin: LinearLayout.LayoutParams
        get() {
            val lps = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            lps.bottomMargin = (10 * ImageUtils.getDensity()).roundToInt()
            lps.leftMargin = (10 * ImageUtils.getDensity()).roundToInt()
            lps.rightMargin = (10 * ImageUtils.getDensity()).roundToInt()
            return lps
        }

    /**
     * Each view is stacked in the fixed overlay below the list with those margins.
     */
    fun addPermanentFooterView(view: View) {
        overlayedFooter.addView(view, layoutParamsWithMargin)
    }

    private fun addFooterView(v: View) {
        // Each footer gets its own 2 dp spacer row above it.
        listView.addFooterView(whiteDivider)
        listView.addFooterView(v)
    }

    fun addFooterViews(views: List<View>) {
        for (view in views) {
            addFooterView(view)
        }
        // Removing and re-adding the spacer keeps it as the last footer, whatever was added
        // before.
        listView.removeFooterView(bottomSpaceView)
        listView.addFooterView(bottomSpaceView)
    }

    /**
     * Returns a new 2 dp row on each access, because a view can sit in the list only once.
     */
    private val whiteDivider: View
        get() {
            val view = View(context)
            val sizeDP = (2 * ImageUtils.getDensity()).roundToInt()
            view.layoutParams = AbsListView.LayoutParams(MATCH_PARENT, sizeDP)
            return view
        }

    internal fun setupMap(fragment: MySightMapFragment) {
        mapAnimationHelper = MapAnimationHelper(this, fragment, navbar, listView, maxScroll)
    }

    /**
     * The navbar title is faded in on scroll while the header title scrolls away, so both get the
     * same text.
     */
    fun setTitle(title: CharSequence) {
        navbar.setTitle(title)
        placeHeaderView.setTitle(title)
    }

    fun setupNavBarRightButton(): ImageButton {
        val rightButton = navbar.rightButton
        rightButton.visibility = View.VISIBLE
        // Starts invisible; `onScrollChanged` fades it in together with the navbar title.
        rightButton.setAlpha(0f)
        navbarOuterRightButton = rightButton
        return navbarOuterRightButton!!
    }

    /**
     * Example with `maxScroll` 500 and `scrollY` 475: fraction 0.95, colour fraction 10 × 0.95 − 9
     * = 0.5, header ratio about 0.83, gallery shifted by 237 px, and gallery hidden because 0.95 >
     * 0.8.
     */
    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
        (activity as? ObservableScrollViewCallbacks)?.onScrollChanged(scrollY, firstScroll, dragging)
        // Dividing by `maxScroll` and clamping to 0..1 maps the scroll onto header collapse.
        val fraction = ScrollUtils.getFloat((scrollY / maxScroll.toFloat()), 0f, 1f)
        // The activity is notified before this check, so it sees every scroll, including ones that
        // change nothing here.
        if (lastRatio == fraction) return

        // Navbar colours change only over the last tenth of the collapse: a fraction of 0.9 or
        // less gives 0.
        val percentage = 10 * fraction - 9
        val colorFraction = ScrollUtils.getFloat((percentage), 0f, 1f)

        BaseApp.theme().changeForegroundNavBarColors(navbar, colorFraction)
        // Fades the shading out as the colours fade in; for example, a colour fraction of 0.5
        // gives alpha 127.
        navBarBackgroundColor0.alpha = ((1 - colorFraction) * 255).toInt()

        // The solid background is shown only at exactly 1; any partial collapse keeps the
        // gradient.
        val navBarBackgroundDrawable: Drawable = if (fraction == 1f) navBarBackgroundColor1 else navBarBackgroundColor0
        navbar.background = navBarBackgroundDrawable

        navbar.titleView.setAlpha(colorFraction)
        navbarOuterRightButton?.setAlpha(colorFraction)

        // The header ratio rises over the last 30% of the collapse: a fraction of 0.7 gives 0, and
        // 1 gives 1.
        placeHeaderView.setScrollStateRatio(ScrollUtils.getFloat(3.3333333f * fraction - 2.333f, 0f, 1f))
        val galleryView = placeHeaderView.galleryView
        // Moves the gallery at half the scroll speed; integer division drops the odd pixel.
        galleryView.translationY = (scrollY / 2).toFloat()

        galleryView.setVisibility(if (fraction > 0.8) View.INVISIBLE else View.VISIBLE)
        lastRatio = fraction
    }

    fun setAdapter(adapter: ListAdapter?) {
        listView.adapter = adapter
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        listView.onItemClickListener = listener
    }

    fun setupGallery(urlList: List<String>) {
        placeHeaderView.galleryView.setupWithZoomForUrls(urlList, activity)
    }

    /**
     * A null value removes the map footer. Otherwise the map is added only while it has no parent,
     * so repeated calls do not add it twice, and the options are passed on.
     */
    fun setMapOptions(options: BaseRouteCoreGoogleMapBridge.RCMapOptions?) {
        if (options == null) {
            listView.removeFooterView(mapView)
            return
        }
        if (mapView.parent == null) {
            listView.addFooterView(mapView)
        }
        mapFragment.setRCMapOptions(options)
    }

    /**
     * The button is only created here; this method does not place it in any layout.
     */
    fun getBookBtn(): Button {
        if (bookBtn == null) {
            bookBtn = Button(context)
        }
        return bookBtn!!
    }

    /**
     * Returns true only when the back press was used to shrink a full-screen map; otherwise the
     * caller should handle it.
     */
    fun handleOnBackPressed(): Boolean {
        when {
            mapAnimationHelper?.isMapFullscreen == true -> {
                mapAnimationHelper?.makeMapRegular()
                return true
            }
        }
        return false
    }

    fun addDescription(description: String) {
        // The theme fills the text and its links, then the view is appended as the next header
        // row.
        BaseApp.theme().setupBodyWithLinks(descriptionView, description)
        addHeaderView(descriptionView)
    }

    /**
     * Builds a borderless, left-aligned button in the theme colour whose icon has a start image
     * and a selected end image. It is handed to `AudioButton` with the file, then wrapped with 20
     * dp side margins and a 10 dp top margin, and added as a header row.
     */
    fun addPlayAudio(audioFile: String) {
        val button = Button(activity)

        val buttonColor = BaseApp.theme().colorOverWhite()
        button.setPadding(0, 0, 0, 0)
        button.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        button.compoundDrawablePadding = (10 * ImageUtils.getDensity()).roundToInt()
        button.background = null
        button.setTextColor(buttonColor)
        button.text = "[ Play Audio ]"
        button.setCompoundDrawablesWithIntrinsicBounds(MSDrawable(resources)
                .normalRes(R.drawable.bt_start_audio, buttonColor)
                .selectedRes(R.drawable.bt_end_audio, buttonColor)
                .build(), null, null, null)

        AudioButton(button, audioFile)

        // Throws if the fragment is not attached to an activity.
        val container = FrameLayout(activity!!)
        val lp = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        lp.leftMargin = (20 * ImageUtils.getDensity()).roundToInt()
        lp.topMargin = (10 * ImageUtils.getDensity()).roundToInt()
        lp.rightMargin = (20 * ImageUtils.getDensity()).roundToInt()
        container.addView(button, lp)

        addHeaderView(container)
    }

    /**
     * A new aspect ratio changes the header height, so `maxScroll` is measured again after the
     * next layout.
     */
    fun setGalleryRatio(galleryRatio: Double?) {
        placeHeaderView.galleryView.setAspectRatio(galleryRatio)
        CodeUtils.runOnceOnLayoutChange(placeHeaderView) { this@ContentDetailFragment.maxScroll = it.measuredHeight - this.navbar.measuredHeight }
    }

    /**
     * Required by the scroll callback interface; touch events need no handling here.
     */
    override fun onDownMotionEvent() {}

    override fun onUpOrCancelMotionEvent(scrollState: ScrollState) {}

    companion object {
        const val MAP_ASPECT_RATIO = 0.4444444444444444

        fun createSiteButton(context: Context, url: String, content: Content<*>): TextView {
            val clickListener = View.OnClickListener {
                content.analyticsOpenUrl()
                val fullUrl = if (URLUtil.isNetworkUrl(url)) url else "http://$url"
                context.startActivity(AppView.makeWebView(fullUrl, content.name)
                        ?.let { Router.getSingleScreenIntent(context, AppScreen.makeScreen(it)) }!!)
            }
            return createFooterButton(context, Image.icon(R.drawable.ic_content_url),
                    Localization.tf("Label_wdaa_view_website", "OPEN WEBSITE"), clickListener)
        }

        fun createFooterButton(context: Context, icon: Image, text: String, clickListener: View.OnClickListener): TextView {
            val view = makeFooterButton(context, icon)
            view.text = text
            view.setOnClickListener(clickListener)
            return view
        }

        internal fun createDivider(context: Context): View {
            val r = context.resources
            val view = View(context)
            val lineWidth = (r.displayMetrics.widthPixels * 0.45f).toInt()
            val sideInset = (r.displayMetrics.widthPixels - lineWidth) / 2
            val bottomInset = (25 * ImageUtils.getDensity()).roundToInt()
            view.background = InsetDrawable(ColorDrawable(Color.LTGRAY), sideInset, 0, sideInset, bottomInset)
            val height = bottomInset + (1 * ImageUtils.getDensity()).roundToInt()
            view.layoutParams = AbsListView.LayoutParams(MATCH_PARENT, height)
            return view
        }

        fun createARButton(context: Context, point: Point): TextView {
            val icon = Image.icon(R.drawable.aug_reality).tint(AppObservables.currentTheme.mainTextColor)
            val clickListener = View.OnClickListener {
                context.startActivity(PlaceIntentBuilder(context, ArActivity::class.java).point(point).build())
            }
            return createFooterButton(context, icon, t("Label_wdaa_augmented_reality"), clickListener)
        }

        /**
         * The API key is read from manifest metadata at click time and unwrapped with !!, so a
         * missing key throws then.
         */
        fun createUberButton(context: Context, location: Location, name: String, analyticsContent: Content<*>?): TextView {
            val clickListener = View.OnClickListener {
                val intent = Uber.requestRide(context, context.getManifestMetadata("com.ubercab.ApiKey")!!, location, name)
                analyticsContent?.analyticsDirectionsApp(StatisticConstants.AppForDirections.UBER)
                context.startActivity(intent)
            }
            return createFooterButton(context, Image.icon(R.drawable.uber_badge_24),
                    t("Label_wdaa_ride_with_uber"), clickListener)
        }

        /**
         * Returns null when the app is not installed. Analytics are recorded only if the
         * directions call reports success.
         */
        fun createGMapsButton(context: Context, location: Location, analyticsContent: Content<*>?): TextView? {
            val info = AppInfo("com.google.android.apps.maps")
            if (!info.installed) return null
            val clickListener = View.OnClickListener {
                if (Coordinates.tryGoogleMapsDirections(context, null, location.latitude, location.longitude)) {
                    analyticsContent?.analyticsDirectionsApp(StatisticConstants.AppForDirections.GMAPS)
                }
            }
            return createFooterButton(context, Image.drawable(info.icon!!),
                    t("Label_wdaa_ride_with_gmaps"), clickListener)
        }

        /**
         * Booking and analytics are both left to `GuestHelper`.
         */
        fun createCabifyButton(context: Context, location: Location, name: String, analyticsContent: Content<*>?): TextView {
            val clickListener = View.OnClickListener {
                GuestHelper.get().startCabifyRide(context, location, name, analyticsContent)
            }
            return createFooterButton(context, Image.icon(R.drawable.ride_with_cabify),
                    t("Label_wdaa_ride_with_cabify"), clickListener)
        }

        fun createCityMapperButton(context: Context, location: Location, name: String, analyticsContent: Content<*>?): TextView {
            val clickListener = View.OnClickListener {
                analyticsContent?.analyticsDirectionsApp(StatisticConstants.AppForDirections.CITYMAPPER)
                context.startActivity(CityMapper.directions(context, location, name))
            }
            return createFooterButton(context, Image.icon(R.drawable.citymapper),
                    t("Label_wdaa_view_citymapper"), clickListener)
        }

        /**
         * Returns null when the app is not installed; otherwise analytics are recorded before the
         * directions intent starts.
         */
        fun createWazeButton(context: Context, location: Location, name: String, analyticsContent: Content<*>?): TextView? {
            val info = AppInfo(Waze.PKG)
            if (!info.installed) return null
            val clickListener = View.OnClickListener {
                analyticsContent?.analyticsDirectionsApp(StatisticConstants.AppForDirections.WAZE)
                context.startActivity(Waze.directions(context, location, name))
            }
            return createFooterButton(context, Image.drawable(info.icon!!),
                    t("Label_wdaa_ride_with_waze"), clickListener)
        }

        @JvmStatic
        fun makeFooterButton(context: Context, icon: Image): TextView {
            val button = TextView(context).apply {
                isAllCaps = true
                val horizontal = (24 * ImageUtils.getDensity()).roundToInt()
                val vertical = (12 * ImageUtils.getDensity()).roundToInt()
                setPadding(horizontal, vertical, horizontal, vertical)
                compoundDrawablePadding = (12 * ImageUtils.getDensity()).roundToInt()
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(AppObservables.currentTheme.mainTextColor)
                typeface = ResourcesCompat.getFont(getContext(), R.font.opensanssemibold)
                textSize = 14f

                val filterView = MSDrawable().normalColor(ContextCompat.getColor(context, R.color.content_footer_buttons)).pressedColor()
                filterView.asBackground(this)
            }

            val size = (24 * ImageUtils.getDensity()).roundToInt()
            icon.apply {
                setCrop(false)
                setMaxWidth(size)
                setMaxHeight(size)
                setCrop(true)
                setClipPathForCrop(null)
                placeOn(button, CompoundPlacement.LEFT)
            }

            return button
        }
    }
}
