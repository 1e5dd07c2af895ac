/*
 * Shows a screen's ads as a ViewPager slideshow. load subscribes to the ad feed filtered for the
 * screen, and each list reaches show on the main thread. show replaces the adapter, sets
 * visibility, records the first ad as displayed and restarts the slideshow. pageSelections carries
 * every selected page, so the timer restarts after a swipe or an automatic step. The slideshow
 * ends when the lifecycle filter passes or the view is detached. Subclasses supply only the
 * picture field and the height ratio.
 */
package com.zalletra.ads

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.zalletra.app.GlideApp
import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.PlaceIntentBuilder
import com.zalletra.guest.GuestHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import kotlin.math.roundToInt

/**
 * The ads of a screen as a slideshow of their pictures (the next one every 30 seconds while the
 * screen shows). It takes no room, and its wrapper hides, while the screen has no ads. A tapped ad
 * opens its link (a link-only ad) or its page.
 */
abstract class BaseAdView(context: Context) : ViewPager(context) {

    /** The ad's picture that this view shows. */
    protected abstract fun photo(ad: Ad): String

    /** Height over width. */
    protected abstract val ratio: Float

    /**
     * Set by load; displayed and open read it with !!, so load must have run before either is
     * called.
     */
    private var screen: AdScreen? = null
    /**
     * The list the slideshow steps through. show replaces it together with the adapter, so the
     * modulo uses the current size.
     */
    private var ads = AdsList()
    /**
     * Being a BehaviorSubject, it hands the last selected page to a new slideshow subscription at
     * once, which starts its timer.
     */
    private val pageSelections = BehaviorSubject.create<Int>()
    private var loading: Disposable? = null
    private var slideshow: Disposable? = null

    init {
        // AdPrefs is initialised here because displayed calls AdPrefs.get for every page shown.
        AdPrefs.init(context.applicationContext)
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            // Manual swipes and slideshow steps both arrive here; each records the ad as displayed
            // and restarts the timer through pageSelections.
            override fun onPageSelected(position: Int) {
                pageSelections.onNext(position)
                displayed(position)
            }
        })
    }

    fun load(screen: AdScreen) {
        this.screen = screen
        val msg = "load $screen"
        // The previous subscription is dropped so that lists for an earlier screen cannot
        // overwrite this one.
        loading?.dispose()
        // Every list this emits is filtered for the screen and then passed to show, so show may
        // run more than once per load.
        loading = AdLoader.loadCacheAndNetwork()
                .map(BaseAdViewLoadFilter(screen))
                .toObservable()
                .doOnEach(BaseAdViewLoadDebugLogConsumer(TAG, msg))
                .doOnSubscribe(BaseAdViewLoadDebugLogSubscribeConsumer(TAG, msg))
                .doOnDispose(BaseAdViewLoadDebugLogDisposedAction(TAG, msg))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::show, BaseAdViewLoadFirstErrorConsumer(TAG, msg), BaseAdViewLoadFirstCompletedAction(TAG, msg))
    }

    /** The screen shows again: its ads are read again and the slideshow goes on. */
    fun willReappear() {
        // Does nothing before the first load.
        screen?.let { load(it) }
    }

    private fun show(list: AdsList) {
        ads = list
        adapter = Pages(list)
        ((parent as? AdWrapperViewGroup) as? View ?: this).visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        // onMeasure depends on whether ads is empty, so the view must be measured again.
        requestLayout()
        if (list.isEmpty()) return
        // The new adapter starts at page 0 without a page-selected callback, so page 0 is recorded
        // and fed to the timer here.
        displayed(0)
        pageSelections.onNext(0)
        // The earlier slideshow is dropped so that only one timer advances the pager.
        slideshow?.dispose()
        // switchMap starts a fresh timer for each selected page and drops the old one, so a swipe
        // resets the wait. Each tick moves to the next page and wraps with the modulo: with 3 ads,
        // page 2 goes to 0. The view's context must be a LifecycleOwner.
        slideshow = pageSelections.switchMap(BaseAdViewSlideshowTimer)
                .takeUntil(AndroidLifecycle.createLifecycleProvider(context as LifecycleOwner).lifecycle().filter(BaseAdViewSlideshowPauseFilter))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(BaseAdViewSlideshowSubscribeConsumer(TAG, "slideshow"))
                .subscribe({ currentItem = (currentItem + 1) % ads.size }, BaseAdViewSlideshowErrorConsumer(TAG, "slideshow"), BaseAdViewSlideshowCompletedAction(TAG, "slideshow"))
    }

    private fun displayed(position: Int) {
        // A position outside the current list is ignored.
        val ad = ads.getOrNull(position) ?: return
        GuestHelper.analytics().adDisplayed(ad, screen!!)
        // Analytics and AdPrefs record each display, repeats included, as the slideshow wraps
        // around.
        AdPrefs.get.startAd(ad)
    }

    private fun open(ad: Ad) {
        val screen = screen!!
        GuestHelper.analytics().adOpened(ad, screen)
        // A link-only ad opens its url in whatever app views it. Any other ad opens the detail
        // screen, with the screen's name as SCREEN_ID.
        context.startActivity(if (ad.isUrlOnly()) Intent(Intent.ACTION_VIEW, Uri.parse(ad.url))
        else PlaceIntentBuilder(context, ContentDetailActivity::class.java).ad(ad).build().putExtra("SCREEN_ID", screen.name))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no ads the height is 0, so the view takes no room. Otherwise the height is width
        // times ratio whatever the parent offered: 1080 wide at 0.25 gives 270.
        val height = if (ads.isEmpty()) 0 else (MeasureSpec.getSize(widthMeasureSpec) * ratio).roundToInt()
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    override fun onDetachedFromWindow() {
        // Both subscriptions end with the view; a later load or willReappear starts them again.
        loading?.dispose()
        slideshow?.dispose()
        super.onDetachedFromWindow()
    }

    /**
     * Keeps the list it was built with; show swaps in a new adapter for each list instead of
     * changing this one.
     */
    private inner class Pages(private val ads: AdsList) : PagerAdapter() {
        override fun getCount() = ads.size

        override fun isViewFromObject(view: View, `object`: Any) = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val ad = ads[position]
            val image = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                contentDescription = ad.title
                // open gets the ad that was bound to this page when the page was made.
                setOnClickListener { open(ad) }
            }
            // The picture comes from the subclass's choice of photo field.
            GlideApp.with(context).load(photo(ad)).into(image)
            container.addView(image)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) = container.removeView(`object` as View)
    }

    companion object {
        private val TAG = BaseAdView::class.java.simpleName
    }
}
