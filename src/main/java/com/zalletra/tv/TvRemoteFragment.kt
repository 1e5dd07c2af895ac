/*
 * Runs the TV remote screen: a channel grid filtered to the selected category, a collapsible
 * category panel, and buttons that send remote commands through the host activity's repository.
 * The server, repo and config all come from the hosting TvActivity, so the fragment only works
 * while attached to one. Two Rx pipelines on repo.status drive the title bar, gated by visibility,
 * and the channel and category lists; both go into viewDisposables and are cleared in
 * onDestroyView. Each button first logs an analytics event, then runs a repo Completable whose
 * errors are logged and swallowed. isCategoriesClosed decides whether a tap on the panel opens or
 * closes it, with width, alpha and icon animations.
 */
package com.zalletra.tv

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.Button

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.renleren.common.extensions.flatMapWhenTrue
import com.renleren.common.extensions.logError
import com.renleren.common.extensions.onDown
import com.renleren.common.extensions.setGone
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.SimplerAdapter
import com.renleren.common.utils.fade
import com.renleren.common.utils.logd
import com.google.gson.JsonObject
import com.zalletra.tv.xml.Category
import com.zalletra.tv.xml.Channel

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject

import kotlinx.android.synthetic.main.tvremote_fragment.*

import kotlin.math.roundToInt

class TvRemoteFragment : Fragment() {

    private val viewDisposables = CompositeDisposable()
    /**
     * The cast throws if the fragment is detached or hosted by any activity other than TvActivity,
     * and server, repo and tvConfig reads all go through it.
     */
    internal val tvActivity: TvActivity get() = activity as TvActivity
    internal val server get() = tvActivity.server
    internal val repo: TVRepository get() = tvActivity.repo
    /**
     * Converts 85 by 70 dp to pixels, so at density 2.0 the rect is 170 by 140 px.
     */
    internal val channelImageSize = Rect(0, 0, (85 * ImageUtils.getDensity()).roundToInt(), (70 * ImageUtils.getDensity()).roundToInt())
    /**
     * A transparent drawable sized to channelImageSize.
     */
    internal val space = ColorDrawable(Color.TRANSPARENT).apply { bounds = channelImageSize }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.tvremote_fragment, container, false)


    /**
     * Computed once by NoVodCheck; only an explicit true hides the VOD button, while null or false
     * leave it shown.
     */
    private val noVod: Boolean? by lazy(NoVodCheck)

    var isCategoriesClosed = true

    /**
     * Read once from shared preferences on first access, which must happen while a context exists;
     * it stays null when no translated language is stored.
     */
    val currentLanguageCode by lazy {
        context!!.getSharedPreferences(TvActivity.PREFERENCES_NAME, Context.MODE_PRIVATE).getString(TvActivity.PREF_TRANSLATED_LANGUAGE, null)
    }

    /**
     * Built lazily by a provider that receives this fragment.
     */
    internal val channelsAdapter: SimplerAdapter<Channel> by lazy(ChannelsAdapterProvider(this))

    private val categoriesAdapter: SimplerAdapter<Category> by lazy(CategoriesAdapterProvider(this))

    /**
     * Starts true, so a first call with true does nothing and the first call with false fades the
     * spinner out and the list in.
     */
    private var loadingChannels: Boolean = true

    private fun setLoadingChannels(loading: Boolean) {
        // Skips calls that don't change the state, so repeated status emissions don't restart the
        // 500 ms fades.
        if (loadingChannels != loading) {
            loadingChannels = loading
            if (loading) {
                fade(true, loading_channels, 500)
                fade(false, channels_list, 500)
            } else {
                fade(false, loading_channels, 500)
                fade(true, channels_list, 500)
            }
        }
    }

    /**
     * Seeded with userVisibleHint when the fragment is constructed, so a new subscriber gets the
     * current visibility at once; onHiddenChanged pushes later changes.
     */
    private val userVisibleEvents = BehaviorSubject.createDefault(userVisibleHint)

    override fun onHiddenChanged(hidden: Boolean) {
        // A hidden fragment emits false, which gates the title pipeline below through
        // flatMapWhenTrue.
        userVisibleEvents.onNext(!hidden)
        if (!hidden) TvAnalytics.analytics.screen(activity!!, "TV_REMOTE")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        TvAnalytics.analytics.screen(activity!!, "TV_REMOTE")

        if (noVod == true) vod_btn.setGone(true)

        channels_list.layoutManager = PreLoadGridLayoutManager(activity, 2, 0, false)
        // distinctUntilChanged means the title bar is only touched when the title or the zone
        // mapping really changes.
        val changesTitle = repo.status.map { it.title }.distinctUntilChanged()
        val changesZones = repo.status.map(ZonesMapper).distinctUntilChanged()
        viewDisposables += userVisibleEvents
            .flatMapWhenTrue { Observables.combineLatest(changesTitle, changesZones) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { (title, zones) ->
                if (zones.count() > 1) {
                    // With more than one zone the title gets a dropdown, which can lead to
                    // showZonePicker.
                    tvActivity.setTitleWithDropdown(title)
                } else {
                    tvActivity.setTitle(title)
                }
                // Each emission also clears the right nav button and hides the playback bar,
                // resetting chrome that other screens may have set.
                tvActivity.setNavBarRightButton(null)
                tvActivity.setShowPlaybackBar(false)
            }
            .subscribeErrors(TAG, "Title")

        channels_list.adapter = channelsAdapter

        // Every status is wrapped as a success, so result.map always runs and setLoadingChannels
        // receives false; the first status therefore swaps the spinner for the list.
        viewDisposables += repo.status
            .map { Result.success(it) }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { result ->
                result.map { status ->
                    setLoadingChannels(result.getOrNull() == null)
                    val categories = status.categories
                    // The panel is shown only when there are at least two categories; nothing here
                    // hides it again.
                    if (categories != null && categories.count() > 1) {
                        categories_layout.visibility = View.VISIBLE
                    }

                    channelsAdapter.updateList(if (categories != null) {
                        val channelsAtCategory = ArrayList<Channel>()
                        // Picks categories whose number equals status.categoryID. If several
                        // match, their channels are concatenated and the label ends up on the last
                        // one; if none match, the grid is empty and the label keeps its old text.
                        val categoryChosen = categories.filter { it.number == status.categoryID }

                        categoryChosen.forEach {
                            setCategoryLabel(it)
                            it.channels.forEach {
                                channelsAtCategory.add(it)
                            }
                        }
                        channelsAtCategory
                    } else emptyList())
                    categoriesAdapter.updateList(status.categories ?: emptyList())
                }
            }
            .subscribeErrors(TAG, "Channels")

        vod_btn.setOnClickListener {
            TvAnalytics.analytics.event("TV_REMOTE", "BTN_VOD", null as String?)
            (activity as TvActivity).pushFragment(TvVodFragment())
        }

        setPowerOnClick()
        // Volume keys use onDown so the command repeats while held; the other keys fire once per
        // click.
        volume_up.onDown("volume_up", { TvAnalytics.analytics.event("TV_REMOTE", "key-volume_up", null as String?) }, repo::volumeUp)
        volume_down.onDown("volume_down", { TvAnalytics.analytics.event("TV_REMOTE", "key-volume_down", null as String?) }, repo::volumeDown)

        guide_btn.onClick("guide_btn", { TvAnalytics.analytics.event("TV_REMOTE", "key-guide_btn", null as String?) }, repo::tvGuide)
        mute_toggle.onClick("mute_toggle", { TvAnalytics.analytics.event("TV_REMOTE", "key-mute_toggle", null as String?) }, repo::muteToggle)
        cursor_u.onClick("cursor_u", { TvAnalytics.analytics.event("TV_REMOTE", "key-cursor_u", null as String?) }, repo::cursorUp)
        cursor_d.onClick("cursor_d", { TvAnalytics.analytics.event("TV_REMOTE", "key-cursor_d", null as String?) }, repo::cursorDown)
        cursor_l.onClick("cursor_l", { TvAnalytics.analytics.event("TV_REMOTE", "key-cursor_l", null as String?) }, repo::cursorLeft)
        cursor_r.onClick("cursor_r", { TvAnalytics.analytics.event("TV_REMOTE", "key-cursor_r", null as String?) }, repo::cursorRight)
        cursor_ok.onClick("cursor_ok", { TvAnalytics.analytics.event("TV_REMOTE", "key-cursor_ok", null as String?) }, repo::enter)
        cursor_back.onClick("cursor_back", { TvAnalytics.analytics.event("TV_REMOTE", "key-cursor_back", null as String?) }, repo::exit)

        // Log analytics
        TvAnalytics.analytics.event("TV_REMOTE", "OPEN", null as String?)
        // A new view starts with the panel collapsed, so the flag is reset to match.
        isCategoriesClosed = true

        categories_layout.setOnClickListener {
            if (isCategoriesClosed) {
                openCategories()
            } else {
                closeCategories()
            }
        }
        categories_list.layoutManager = LinearLayoutManager(context)
        categories_list.adapter = categoriesAdapter
    }

    internal fun setCategoryLabel(categoryChosen:Category){
        selected_category_label.text = getTranslatedCategory(categoryChosen)
    }


    /**
     * Looks for a name whose lang matches the stored code ignoring case, for example "de" matches
     * "DE", then falls back to the first name, then to "". names.first() throws when the list is
     * empty.
     */
    internal fun getTranslatedCategory(categoryChoosed:Category):String{
        return if (currentLanguageCode != null)
        //find current language code or set default name
            categoryChoosed.names.find { it.lang.equals(currentLanguageCode, ignoreCase = true) }?.name ?: categoryChoosed.names.first().name ?: ""
        else
            categoryChoosed.names.first().name ?: ""
    }

    /**
     * The width is measured at exactly 198 dp, and the animation sets it to targetWidth times
     * interpolatedTime each frame.
     */
    private fun expand(v: View) {
        // Measure the expanded width, then animate from the collapsed width

        v.measure(View.MeasureSpec.makeMeasureSpec((198 * ImageUtils.getDensity()).roundToInt(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val targetWidth = v.measuredWidth

        v.layoutParams.width = (33 * ImageUtils.getDensity()).roundToInt()

        val a = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                v.layoutParams.width = (targetWidth * interpolatedTime).toInt()
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        // Duration equals the target width in dp, in milliseconds: 198 dp is 594 px at density 3,
        // and 594 / 3 gives 198 ms at any density.
        a.duration = (targetWidth / v.context.resources.displayMetrics.density).toInt().toLong()
        v.startAnimation(a)
    }

    private fun collapse(v: View) {

        // Starts from the last measured width, so the view must have been laid out or measured
        // before.
        val initialWidth = v.measuredWidth
        val a = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // Shrinks linearly until the next width would fall below 33 dp, then hides the
                // list and pins the panel at 33 dp. At density 2 with 396 px the floor is 66 px,
                // reached near interpolatedTime 0.84.
                if (initialWidth - (initialWidth * interpolatedTime).toInt() >= ((33 * ImageUtils.getDensity()).roundToInt())) {
                    v.layoutParams.width = initialWidth - (initialWidth * interpolatedTime).toInt()
                } else {
                    categories_list.visibility = View.GONE
                    categories_layout.layoutParams.width = (33 * ImageUtils.getDensity()).roundToInt()
                }
                v.requestLayout()

            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        // Like expand, the duration is the width in dp as milliseconds.
        a.duration = (initialWidth / v.context.resources.displayMetrics.density).toLong()
        v.startAnimation(a)
    }


    private fun openCategories(){
        // The list is made visible before the fade and expand so its alpha animation can be seen.
        categories_list.visibility = View.VISIBLE
        openFadeEffects()
        expand(categories_layout)
        changeIcCategories(true)
        isCategoriesClosed = false
    }

    //First param -> isOpening? Varies animation duration
    private fun changeIcCategories(isOpening:Boolean){
        // The icon fades out over 1 ms; only when that ends is the drawable swapped and faded back
        // in, over 300 ms when opening and 500 ms when closing.
        val animatorOut = ObjectAnimator.ofFloat(ic_categories,"alpha",1f,0f).apply {
            addListener(object : Animator.AnimatorListener{
                override fun onAnimationEnd(animator: Animator) {
                    val animatorIn = ObjectAnimator.ofFloat(ic_categories,"alpha",0f,1f)
                    if(isOpening) {
                        animatorIn.apply {
                            duration = 300
                            ic_categories.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_categories_open, null)) }
                    }else animatorIn.apply {
                        duration = 500
                        ic_categories.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_categories_closed, null))
                    }
                    animatorIn.start()
                }

                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationStart(animator: Animator) {}

            })
            duration = 1
            start()
        }

    }


    /**
     * Mirrors openFadeEffects: the label fades in and the list fades out over 500 ms instead of
     * 300.
     */
    private fun closeFadeEffects(){
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(selected_category_label,"alpha",0f,1f),
                ObjectAnimator.ofFloat(categories_list,"alpha",1f,0f)
            )
            duration = 500
            start()
        }
    }

    private fun openFadeEffects(){
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(selected_category_label,"alpha",1f,0f),
                ObjectAnimator.ofFloat(categories_list,"alpha",0f,1f)
            )
            duration = 300
            start()
        }
    }

    /**
     * The list only becomes GONE once collapse reaches its 33 dp floor, so it stays in place while
     * fading.
     */
    internal fun closeCategories(){
        collapse(categories_layout)
        closeFadeEffects()
        selected_category_label.visibility = View.VISIBLE
        changeIcCategories(false)
        isCategoriesClosed = true
    }


    private fun setPowerOnClick() {
        // A null supportsPowerOn counts as false, giving an "off" button that can only power off.
        if (tvActivity.tvConfig.supportsPowerOn == true) {
            power.text = "I/O"
            power.onClick("power_toggle", { TvAnalytics.analytics.event("TV_REMOTE", "key-power_toggle", null as String?) }, repo::powerToggle)
        } else {
            power.text = "off"
            power.onClick("power_off", { TvAnalytics.analytics.event("TV_REMOTE", "key-power_off", null as String?) }, repo::powerOff)
        }
    }

    private inline fun Button.onClick(name: String, crossinline analyticsF: () -> Unit, crossinline action: () -> Completable) {
        setOnClickListener {
            analyticsF()
            // onErrorComplete turns a failed command into completion after logging it under name,
            // so subscribe needs no error handler.
            action().doOnError(logError(TAG, name)).onErrorComplete().subscribe()
        }
    }

    // Repeats the action while the button is held down
    private inline fun Button.onDown(name: String, crossinline analyticsF: () -> Unit, crossinline action: () -> Completable) {
        // concatMapCompletable waits for each command to finish before starting the next repeat,
        // and an error completes that command instead of ending the stream.
        onDown(500).concatMapCompletable { analyticsF(); action().doOnError(logError(TAG, name)).onErrorComplete() }
            .subscribeErrors(TAG, name)
    }

    fun showZonePicker() {
        // Hands the repo's status to the activity's zone picker.
        repo.withStatus { status -> tvActivity.showZonePicker(status) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear rather than dispose keeps the composite usable when the fragment gets a new view
        // after this one is destroyed.
        viewDisposables.clear()
    }

    companion object {

        /**
         * Tag used for every error log in this fragment.
         */
        internal val TAG = TvRemoteFragment::class.java.simpleName
    }
}
