/*
 * Loads a Content from the launching intent on a background thread and waits for it together with
 * the detail fragment's init task. Once both succeed, it fills the fragment on the UI thread:
 * title, audio, description, list adapter, map, footer buttons, favorite toggle, gallery and
 * subtitles. Screen analytics are sent when the content loads and again from each later onStart.
 * `content` stays null until loadData's continuation assigns it, so every `content!!` here relies
 * on that step having run.
 */
package com.zalletra.content

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.TextView
import bolts.Task
import com.renleren.common.CFActivity
import com.renleren.common.extensions.CFDuration
import com.renleren.common.extensions.mapNotNull
import com.renleren.common.utils.CFLocation
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.Log
import com.renleren.common.utils.MSDrawable
import com.renleren.common.utils.TaskUtils
import com.renleren.common.utils.UIL
import com.renleren.common.utils.uris.CityMapper
import com.renleren.common.utils.uris.Uber
import com.zalletra.BuildConfig
import com.zalletra.R
import com.zalletra.app.EntityConfig
import com.zalletra.common.Analytics
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.guest.AppInfo
import com.zalletra.guest.GuestHelper
import com.zalletra.requests.BookingUiHelper
import com.zalletra.services.EntityRepository
import com.jwetherell.augmented_reality.activity.AugmentedReality
import io.reactivex.Single
import java.util.concurrent.TimeoutException
import org.koin.android.ext.android.inject
import pt.beware.RouteCore.Point
import pt.beware.RouteCore.Requestable

class ContentDetailActivity : CFActivity() {

    companion object {

        @JvmStatic
        fun getNavigationViews(context: Context, location: Location, name: String, analyticsContent: Content<*>): List<TextView> {
            val views = mutableListOf<TextView>()
            val addUberButton: () -> Unit = { ContentDetailFragment.createUberButton(context, location, name, analyticsContent)?.let { views.add(it) } }
            val addCabifyButton: () -> Unit = { ContentDetailFragment.createCabifyButton(context, location, name, analyticsContent)?.let { views.add(it) } }
            val addCityMapperButton: () -> Unit = {
                ContentDetailFragment.createCityMapperButton(context, location, name, analyticsContent)?.let { views.add(it) }
            }
            val addWazeButton: () -> Unit = { ContentDetailFragment.createWazeButton(context, location, name, analyticsContent)?.let { views.add(it) } }

            val isUberInstalled by lazy { AppInfo.isInstalled(Uber.PKG) }
            val isCabifyInstalled by lazy { AppInfo.isInstalled("com.cabify.rider") }
            val isCityMapperInstalled by lazy { AppInfo.isInstalled(CityMapper.PKG) }

            // Mandatory Google Maps
            ContentDetailFragment.createGMapsButton(context, location, analyticsContent)?.let { views.add(it) }

            // Dynamic buttons
            val entity = EntityRepository.getEntity()!!
            // The entity above is read with `!!`, so this method throws if the repository has no
            // entity yet.
            if (entity.isUberActive) addUberButton()
            if (entity.isCabifyActive) addCabifyButton()
            if (entity.isCityMapperActive) addCityMapperButton()
            addWazeButton()
            return views
        }
    }

    /**
     * Assigned on the UI thread by loadData's continuation, and null before that.
     */
    internal var content: Content<*>? = null

    /**
     * Resolved on first use, which must come after setContentView, because the fragment is
     * declared in that layout.
     */
    private val fragment by lazy { supportFragmentManager.findFragmentById(R.id.fragment) as ContentDetailFragment }
    val analytics: Analytics by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_detail_fragment)

        // onSuccess runs only when both tasks succeed, so a faulted load skips display, and
        // continueWith logs the error.
        Task
            .whenAll(listOf(fragment.getInitTask(), loadData()))
            .onSuccess({
                           // loadData assigns content before its task completes, so it is set
                           // whenever this success branch runs.
                           val c = content!!
                           display(c)
                           if (c.isRequestable) {
                               StatisticConstants.RequestsMarketplace.openScreenWithRequest(c.fullAnalyticsLabel)
                           }
                       }, Task.UI_THREAD_EXECUTOR)
            .continueWith({ TaskUtils.logTaskError(it) })
    }

    /**
     * If reading the intent fails, the activity finishes and the error is rethrown so that whenAll
     * in onCreate faults. Analytics failures are caught so they cannot block display, and they are
     * toasted only on customer-set builds or demo devices. The lambda returns null to satisfy
     * Task<Void>.
     */
    private fun loadData(): Task<Void> = Task
        .callInBackground { PlaceIntentBuilder.getContentFromIntent(intent) }
        .continueWith({
                          if (it.isFaulted) {
                              finish()
                              throw it.error
                          }

                          content = it.result

                          try {
                              content!!.statisticSelect()
                              analytics.screen(this, content!!.screenAnalytics())

                          } catch (e: Exception) {
                              Log.w(TAG, "Error sending analytics for $content", e)
                              if (BuildConfig.allowCustomerSet || GuestHelper.get().demoDevice) {
                                  CodeUtils.toast("Analytics Error!")
                              }
                          }
                          Log.i(TAG, "Detailing Content: ${content!!}")
                          null
                      }, Task.UI_THREAD_EXECUTOR)

    /**
     * The description must be added before createAndSetAdapter, because setAdapter checks the
     * description text to decide whether to insert a divider. The returned task completes when the
     * gallery and both subtitle loads finish.
     */
    private fun display(content: Content<*>): Task<Void> {
        title = content.name

        val description = content.description

        if (content.canPlayAudio()) {
            content.audio?.let { fragment.addPlayAudio(it) }
        }

        if (description.isNotEmpty()) {
            fragment.addDescription(description)
        }
        createAndSetAdapter(content)
        displayMapStuff(content)
        displayFooterButtons(content)

        val placeHeaderView = fragment.placeHeaderView

        // The header button and the nav-bar pin share one listener that flips the favorite and
        // sets both selected states, so the two controls stay in sync.
        if (content.isFavoritable) {
            val fabPin = fragment.setupNavBarRightButton()

            val drawable = MSDrawable(resources).normalRes(R.drawable.tab_icon_fav).selectedRes(R.drawable.tab_icon_fav_filled)
            // Below Lollipop the pin gets its own MSDrawable. Otherwise the header's builder is
            // reused, and build() is called on it a second time.
            val fabPinDrawable =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) MSDrawable(resources).normalRes(R.drawable.tab_icon_fav).selectedRes(R.drawable.tab_icon_fav_filled)
                else drawable

            val l = View.OnClickListener {
                val b = !content.isFavorite
                content.setFavorite(b)
                placeHeaderView.button.isSelected = b
                fabPin.isSelected = b
            }

            placeHeaderView.setButton(drawable.build(), l)
            placeHeaderView.button.isSelected = content.isFavorite

            fabPin.setImageDrawable(fabPinDrawable.build())
            fabPin.isSelected = content.isFavorite
            fabPin.setOnClickListener(l)

        } else {
            // Non-favoritable content shows its icon in the header button, or hides the button
            // when there is no icon.
            content.icon?.let { UIL.displayImage(it, placeHeaderView.button as ImageView) } ?: placeHeaderView.hideButton()
        }

        return Task.whenAll(listOf(
            displayGallery(content),
            displayPointSubtitle(content),
            displayOtherSubtitles(content)
        ))
    }

    private fun displayGallery(content: Content<*>): Task<Void> {
        // The ratio is applied before the image URLs arrive, so the gallery is sized before
        // setupGallery fills it.
        val galleryRatio = content.galleryRatio
        if (galleryRatio != null) {
            fragment.setGalleryRatio(galleryRatio)
        }
        return content.imageUrls.onSuccess({
                                               fragment.setupGallery(it.result)
                                               null
                                           }, Task.UI_THREAD_EXECUTOR)
    }

    private fun displayMapStuff(content: Content<*>) {
        fragment.setMapOptions(content.getMapOptions(this))
    }

    /**
     * Returns a button only for requestable content, and throws when the wrapped original is not a
     * Requestable.
     */
    private fun getRequestButton(content: Content<*>): Button? {
        if (content.isRequestable) {
            // TODO dont cast
            val requestable = content.original as? Requestable ?: throw IllegalStateException("Setup of Request button for this content type is not implemented")

            val bookBtn = fragment.getBookBtn()
            BookingUiHelper(this).initBookingButton(bookBtn, requestable, content.fullAnalyticsLabel)
            return bookBtn
        }
        return null
    }

    /**
     * No executor is given, so the callback runs on Bolts' immediate executor, on whichever thread
     * completes pointSubtitle.
     */
    private fun displayPointSubtitle(content: Content<*>): Task<Unit> =
        content.pointSubtitle.onSuccess({ fragment.placeHeaderView.setPointSubtitle(it.result) })

    /**
     * Buttons supplied by the content replace all the generated footer views. The request button
     * is added as a permanent footer in either case.
     */
    private fun displayFooterButtons(content: Content<*>) {
        val context: Context = this
        val footerButtons = content.getFooterButtons(context)

        if (footerButtons != null) {
            fragment.addFooterViews(footerButtons)
        } else {
            val footerViews = mutableListOf<View>()

            content.url?.let { footerViews.add(ContentDetailFragment.createSiteButton(context, it, content)) }

            // Only the first map point is used, and only when it has a location.
            content.getMapOptions(context)?.points?.firstOrNull()?.takeIf { it.hasLocation() }?.let { point ->

                val location = CFLocation(point.itemLatitude!!, point.itemLongitude!!)

                // AR and navigation buttons are hidden when the entity settings contain "disable_ar".
                // Blocks until the entity config is loaded or the wait times out.
                val timeout = CFDuration(1, 13)
                // Waits on the calling thread (here the UI thread) for the first Loaded config
                // status, bounded by the timeout. A timeout is renamed and then, like any other
                // error, turned into an empty result by onErrorComplete. blockingGet then returns
                // null and the flag falls back to false. Example: if the config is not loaded in
                // time, the navigation buttons are shown.
                val blockNavigation: Boolean = EntityConfig.status
                    .mapNotNull { it as? EntityConfig.Status.Loaded }
                    .firstOrError()
                    .timeout(timeout.value.toLong(), timeout.asTimeUnit)
                    .onErrorResumeNext { t: Throwable ->
                        Single.error(
                            if (t is TimeoutException) TimeoutException(t.message!!.replaceFirst("The source", "${EntityConfig.TAG}.blockingGet"))
                            else t
                        )
                    }
                    .toMaybe()
                    .onErrorComplete()
                    .blockingGet()
                    ?.settings?.additionalConfigs?.containsKey("disable_ar") ?: false

                // The AR button needs both a Point original and a compatible device. The
                // navigation buttons need neither.
                if (!blockNavigation) {
                    // AR Button
                    (content.original as? Point)?.takeIf { AugmentedReality.isDeviceCompatible(context) }?.let { footerViews.add(ContentDetailFragment.createARButton(context, it)) }
                    // Nav Buttons
                    footerViews.addAll(getNavigationViews(context, location, content.name, content))
                }
            }
            // Called even when footerViews is empty.
            fragment.addFooterViews(footerViews)
        }

        getRequestButton(content)?.let { fragment.addPermanentFooterView(it) }
    }

    private fun displayOtherSubtitles(content: Content<*>): Task<Unit> =
        content.additionalSubtitles().onSuccess({
                                                    // Each result pair adds one subtitle from its two
                                                    // components. A null result adds nothing.
                                                    it.result?.forEach {
                                                        fragment.placeHeaderView.addSubtitle(it.component1(), it.component2())
                                                    }
                                                }, Task.UI_THREAD_EXECUTOR)

    private fun createAndSetAdapter(content: Content<*>) {
        setAdapter(content.getAdapter(this))
    }

    private fun setAdapter(adapter: ListAdapter?) {
        // A null or empty adapter clears the list. A non-empty adapter gets a divider header only
        // when a description is already shown.
        if (adapter == null || adapter.isEmpty) {
            fragment.setAdapter(null)
        } else {
            if (fragment.descriptionView.text.isNotEmpty())
                fragment.addHeaderView(ContentDetailFragment.createDivider(this))
            fragment.setAdapter(adapter)
        }
        // Clears any item click listener whichever branch ran.
        fragment.setOnItemClickListener(null)
    }

    /**
     * Mirrors every title change into the fragment, including the one display sets from
     * content.name.
     */
    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        fragment.setTitle(title)
    }

    override fun onBackPressed() {
        // The fragment gets the first chance to consume back. The activity handles it only when
        // the fragment declines.
        if (!fragment.handleOnBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()
        // On the first start content is usually still null, so loadData reports the screen
        // instead. Later starts report it here.
        content?.screenAnalytics()?.let { analytics.screen(this, it) }
    }

    override fun startActivity(intent: Intent) {

        // VIEW intents that carry this app's package as the browser application id (as link spans
        // set it) are also passed to the content's onTextLinkClicked. Every intent is then started
        // normally.
        if (intent.action == Intent.ACTION_VIEW) {
            val stringExtra = intent.getStringExtra("com.android.browser.application_id")
            if (applicationContext.packageName == stringExtra) {
                //noinspection ConstantConditions
                content!!.onTextLinkClicked(intent.data!!)
            }
        }

        super.startActivity(intent)
    }
}
