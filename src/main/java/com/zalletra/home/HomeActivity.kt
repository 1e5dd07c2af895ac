/*
 * Runs the home screen and tells the guest helper of each lifecycle step. Each configuration that
 * EntityConfig reports as loaded is handled on the main thread. A NewHomeManager is built again
 * only when the layout switches between sections and rows, and it is then given the configuration
 * to fill its adapter. The shortcut strip's height follows the shortcut stream: zero while the
 * list is empty, shortcutsHeight otherwise. Ad views reload on each resume, and the subscriptions
 * end on destroy.
 */
package com.zalletra.home

import android.app.AlertDialog
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.renleren.common.CFActivity
import com.renleren.common.extensions.setLpHeight
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.ImageUtils
import com.zalletra.ads.AdScreen
import com.zalletra.ads.WrapperAdView
import com.zalletra.api.Layout
import com.zalletra.app.BasicRouting
import com.zalletra.app.EntityConfig
import com.zalletra.app.SplashScreen
import com.zalletra.app.start
import com.zalletra.app.t
import com.zalletra.common.ShortcutAdapter
import com.zalletra.guest.GuestHelper
import com.zalletra.home.v2.NewHomeManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import kotlin.math.roundToInt

/**
 * The home screen (home v2): built by [NewHomeManager] from each loaded configuration, with the
 * entity's layout setting choosing sections or list rows.
 */
class HomeActivity : CFActivity() {

    companion object {
        /** The shortcut strip: a 75dp shortcut with 10dp above and below. */
        val shortcutsHeight: Int by lazy { (95 * ImageUtils.getDensity()).roundToInt() }
    }

    /** The ad views of the home's ad sections, loaded again each time the home shows. */
    val adViews = mutableListOf<WrapperAdView>()

    /**
     * Built on first use. Each list that passes through the shortcut stream also resizes the
     * strip, so the strip's height follows the adapter's contents as they change.
     */
    val shortcutsViewAdapter: ShortcutAdapter by lazy {
        ShortcutAdapter(this, ShortcutHelper.shortcuts(this).doOnNext { showShortcuts(it.isNotEmpty()) })
    }

    private var shortcutsView: RecyclerView? = null

    /** The strip takes no room while no shortcut is on. */
    fun setShortcutsView(view: RecyclerView) {
        shortcutsView = view
        // Reading the adapter here also creates it on the first call, so the strip gets its size
        // at once from the items it already holds.
        showShortcuts(shortcutsViewAdapter.itemCount > 0)
    }

    /**
     * Posted to the UI thread so that a list emitted off the main thread can still resize the
     * view. It does nothing until setShortcutsView has supplied the view.
     */
    private fun showShortcuts(show: Boolean) = runOnUiThread { shortcutsView?.setLpHeight(if (show) shortcutsHeight else 0) }

    private val disposables = CompositeDisposable()
    private var homeManager: NewHomeManager? = null
    /**
     * Null until the first configuration arrives, so the first configuration always builds a
     * manager.
     */
    private var usesSections: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GuestHelper.get().onHomeCreate(this)

        disposables += EntityConfig.getLoadedStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { loaded ->
                    val sections = loaded.settings.appConfig.layout == Layout.Sections.name
                    // Only a change of layout replaces the manager. For example, two loads that
                    // both use Sections keep the same manager and only refresh its adapter.
                    if (sections != usesSections) {
                        usesSections = sections
                        homeManager = NewHomeManager(this, sections).apply { setup() }
                    }
                    // Never null here, because the first pass turns usesSections from null to a
                    // value and creates the manager.
                    homeManager!!.setupAdapter(loaded)
                }
                .subscribeErrors(TAG, "Home")

        // Only on a fresh start, not on recreation, so the chat route, the message dialog and the
        // GDPR check are not repeated.
        if (savedInstanceState == null) {
            if (intent.getStringExtra(SplashScreen.OPEN) == SplashScreen.CHAT) start(BasicRouting.GuestAssistant)
            intent.getStringExtra("txt")?.let { AlertDialog.Builder(this).setMessage(it).setPositiveButton(t("ok"), null).show() }
            // Location updates start only when the GDPR check's result is true.
            disposables += checkOpenGDPR(this)
                    .doOnSuccess { if (it) LocationUpdater.updateLocation(this) }
                    .subscribeErrors(TAG, "GDPR")
        }
    }

    override fun onStart() {
        super.onStart()
        GuestHelper.get().onHomeStart(this)
    }

    override fun onResume() {
        super.onResume()
        GuestHelper.get().onHomeResume(this)
        adViews.forEach { it.load(AdScreen.Home) }
    }

    override fun onStop() {
        super.onStop()
        GuestHelper.get().onHomeStop(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing ends the config stream, so a destroyed activity no longer rebuilds its manager.
        disposables.clear()
    }
}
