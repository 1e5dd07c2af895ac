/*
 * Builds and binds the rows of a RecyclerView home menu, with one view holder subclass for each
 * NewHomeMenuSection kind. The adapter calls createViewForType with a type number to inflate or
 * reuse a view and wrap it in the matching holder. It then calls bind with the section, and calls
 * unbind before binding again for holders that keep subscriptions. The header and hotel holders
 * keep Rx subscriptions in a CompositeDisposable that bind fills and unbind clears. List rows size
 * their inner horizontal RecyclerView from the screen width and the item count. Several factories
 * cast the given Activity to a concrete screen type and register views with it, so the type number
 * and the host activity must match.
 */
package com.zalletra.home.v2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.cantrowitz.rxbroadcast.RxBroadcast
import com.renleren.common.extensions.centerViewGroupContentsIfPossible
import com.renleren.common.extensions.centerViewGroupContentsIfPossiblePreDraw
import com.renleren.common.extensions.debugLog
import com.renleren.common.extensions.getLpHeight
import com.renleren.common.extensions.measureHeight
import com.renleren.common.extensions.setGone
import com.renleren.common.extensions.setLpHeight
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.Image
import com.renleren.common.utils.ViewUtils
import com.zalletra.R
import com.zalletra.ads.AdScreen
import com.zalletra.ads.SmallAdView
import com.zalletra.ads.StandardAdView
import com.zalletra.ads.WrapperAdView
import com.zalletra.app.AppObservables
import com.zalletra.app.GlideApp
import com.zalletra.app.t
import com.zalletra.changelocation.ChangeLocationInteractor
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.concierge.views.ConciergeView
import com.zalletra.home.Holder
import com.zalletra.home.HomeActivity
import com.zalletra.home.HomeMenuItem
import com.zalletra.load
import com.zalletra.newGroupMembers.NewChooseGroupMemberActivity
import com.zalletra.services.Location
import com.jakewharton.rxbinding3.widget.textChanges
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.Observables
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.new_home_footer.view.line1
import kotlinx.android.synthetic.main.new_home_footer.view.other_btn
import kotlinx.android.synthetic.main.new_home_footer.view.powered_by
import kotlinx.android.synthetic.main.new_home_footer.view.settings_btn
import kotlinx.android.synthetic.main.new_home_header.view.guest_assistant
import kotlinx.android.synthetic.main.new_home_header.view.logo_image
import kotlinx.android.synthetic.main.new_home_header.view.time_temp
import kotlinx.android.synthetic.main.new_home_header.view.weather_image
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * Sealed, so all holder kinds are declared here; the type parameter ties each holder to the one
 * section subtype its bind accepts.
 */
sealed class NewHomeMenuViewHolder<T : NewHomeMenuSection>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: T)

    /**
     * No-op by default; only HeaderVH and HotelsVH override it, to clear the subscriptions their
     * bind creates.
     */
    open fun unbind() = Unit


    companion object {
        private val TAG = NewHomeMenuViewHolder::class.java.simpleName

        /**
         * Turns a view type number into a new holder. Numbers 0 through 11 are handled and any
         * other number throws NotImplementedError. Types 2, 4 and 5 cast the activity to
         * HomeActivity and type 9 casts it to NewChooseGroupMemberActivity, so passing another
         * activity for those numbers throws ClassCastException.
         */
        fun createViewForType(parent: ViewGroup, type: Int, activity: Activity): NewHomeMenuViewHolder<*> =
                when (type) {

                    0 -> createHeaderVH(activity)
                    1 -> createEntityVH(parent)
                    2 -> createShortcutsVH(activity as HomeActivity)
                    3 -> createGenericVH(parent)
                    4 -> createSmallAdVH(activity as HomeActivity)
                    5 -> createMediumAdVH(activity as HomeActivity)
                    6 -> createFooterVH(parent)
                    7 -> createEntitiesByCityVH(parent)
                    8 -> createHotelsVH(parent)
                    // Unlike the other factories, this one wraps the activity's own shortcutsView
                    // instead of inflating a new view.
                    9 -> createShortcutsGroupMembersVH(activity as NewChooseGroupMemberActivity)
                    10 -> createHeaderGroupMembersVH(activity)
                    11 -> createGenericListLayoutVH(parent)

                    else -> throw NotImplementedError()
                }

        /**
         * Inflates with no parent, then set gives the root full-width RecyclerView params 80.dp
         * tall and a 5.dp top padding.
         */
        private fun createHeaderGroupMembersVH(activity: Activity): HeaderGroupMembersVH {
            val root = (activity.layoutInflater.inflate(R.layout.group_members_header, null, false) as LinearLayout)
                    .set(height = (80.dp).roundToInt(), topPadding = (5.dp).roundToInt())

            return root.run {
                val image = root.logo_image
                HeaderGroupMembersVH(
                        root,
                        image
                )
            }
        }

        /**
         * Inflates the header without a parent and wires click handlers on the weather icon, the
         * time/temperature text and the concierge view. The time text starts in the theme's main
         * color, which bind later replaces with the section's foreground color.
         */
        private fun createHeaderVH(activity: Activity): HeaderVH {
            val root = activity.layoutInflater.inflate(R.layout.new_home_header, null, false) as LinearLayout

            val weatherImageView = root.weather_image.apply {
                setOnClickListener(HeaderWeatherClick1(activity))
            }
            val timeTempView = root.time_temp.apply {
                setTextColor(AppObservables.currentTheme.mainColor)
                setOnClickListener(HeaderWeatherClick2(activity))
            }
            val conciergeView = root.guest_assistant.apply {
                setClickListener(ConciergeClick)
            }
            // Reuses the existing params as LinearLayout params, so the concierge view must sit
            // directly in a LinearLayout; only the start margin changes.
            conciergeView.layoutParams = (conciergeView.layoutParams as LinearLayout.LayoutParams).apply {
                marginStart = (10.dp).roundToInt()
            }
            // Each of the three views gets 25.dp taken off its current top margin, e.g. a 12.dp
            // margin becomes -13.dp, so negative margins are expected here.
            if (NewHomeManager.increaseEntityLogo) {
                // Pull the header views up to make room for the larger logo
                weatherImageView?.let {
                    (it.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                            ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) - (25.dp).roundToInt()
                }
                timeTempView?.let {
                    (it.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                            ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) - (25.dp).roundToInt()
                }
                conciergeView?.let {
                    (it.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                            ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) - (25.dp).roundToInt()
                }
            }
            // The 130.dp height goes with the raised views above; otherwise the header is 80.dp,
            // the same as the group members header.
            val headerHeight = if (NewHomeManager.increaseEntityLogo) (130.dp).roundToInt() else (80.dp).roundToInt()
            return root.run {
                val image = root.logo_image
                HeaderVH(
                        root.set(height = headerHeight, topPadding = (5.dp).roundToInt()),
                        image,
                        conciergeView,
                        weatherImageView,
                        timeTempView
                )
            }
        }

        private fun createEntityVH(parent: ViewGroup): EntityVH {
            // Fixed 240.dp row height; EntityVH later subtracts the title height from this layout
            // height to size its inner list.
            return createSectionLayout(parent.context, (240.dp).roundToInt(), EntityVhFactory)
        }

        private fun createEntitiesByCityVH(parent: ViewGroup): EntitiesByCityVH {
            // A bare LinearLayout; EntitiesByCityVH sets its orientation, params and children on
            // every bind.
            return EntitiesByCityVH(LinearLayout(parent.context))
        }

        private fun createHotelsVH(parent: ViewGroup): HotelsVH {
            return createSectionLayoutWithSearchbox(parent.context, (175f.dp).roundToInt(), HotelsVhFactory)
        }

        private fun createShortcutsGroupMembersVH(activityGroupMember: NewChooseGroupMemberActivity): ShortcutsGroupMembersVH {
            // Applies the shortcuts height, 10.dp vertical padding and pre-draw centering to the
            // activity-owned view, so this holder shares that single view with the activity.
            return activityGroupMember.shortcutsView.apply {
                set(height = HomeActivity.shortcutsHeight)
                val roundToInt = (10f.dp).roundToInt()
                setPadding(0, roundToInt, 0, roundToInt)
                centerViewGroupContentsIfPossiblePreDraw()
            }
                    .run { ShortcutsGroupMembersVH(this) }
        }

        private fun createShortcutsVH(activity: HomeActivity): ShortcutsVH {
            // Inflated without a parent, so set supplies the RecyclerView layout params with the
            // fixed HomeActivity.shortcutsHeight.
            return (LayoutInflater.from(activity).inflate(R.layout.shortcuts_recycler_view, null, false) as RecyclerView)
                    .set(height = HomeActivity.shortcutsHeight)
                    .apply {
                        val roundToInt = (10f.dp).roundToInt()
                        setPadding(0, roundToInt, 0, roundToInt)
                        centerViewGroupContentsIfPossible()
                    }
                    .run { ShortcutsVH(this) }
        }

        private fun createGenericVH(parent: ViewGroup): GenericVH {
            return createSectionLayout(parent.context, (175f.dp).roundToInt(), GenericVhFactory)
        }

        private fun createGenericListLayoutVH(parent: ViewGroup): GenericListLayoutVH {
            return GenericListLayoutVH(LinearLayout(parent.context))
        }

        private fun createFooterVH(parent: ViewGroup): FooterVH {
            // Inflated against the parent without attaching, so the root gets layout params from
            // the parent; the synthetic accessors then pull the four footer text views out of the
            // inflated root.
            return (LayoutInflater.from(parent.context).inflate(R.layout.new_home_footer, parent, false) as ViewGroup)
                    .run {
                        FooterVH(this,
                                line1 = line1,
                                otherBtn = other_btn,
                                settingsBtn = settings_btn,
                                line2 = powered_by
                        )
                    }
        }

        private fun createSmallAdVH(activity: HomeActivity): SmallAdVH {
            // Each ad wrapper built here is added to the activity's adViews list, so the activity
            // holds a reference to every ad row it creates.
            return (SmallAdView.wrapped(activity, AdScreen.Home)
                    .set(height = ViewGroup.LayoutParams.WRAP_CONTENT, topPadding = (10.dp).roundToInt())
                    .apply {
                        activity.adViews.add(this)
                    }
                    .run {
                        SmallAdVH(this)
                    })
        }

        private fun createMediumAdVH(activity: HomeActivity): MediumAdVH {
            return StandardAdView.wrapped(
                    activity,
                    AdScreen.Home
            )
                    .set(height = ViewGroup.LayoutParams.WRAP_CONTENT, topPadding = (10.dp).roundToInt())
                    .apply {
                        activity.adViews.add(this)
                    }
                    .run {
                        MediumAdVH(this)
                    }
        }

        // Gives the view full-width RecyclerView layout params and/or a top padding, when provided
        internal fun <T : View> T.set(height: Int? = null, topPadding: Int? = null): T = apply {
            // A height replaces the whole layout params object with MATCH_PARENT-width
            // RecyclerView params, dropping any margins the old params held.
            height?.also { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, it) }
            // Only the top padding changes; left, right and bottom keep their current values.
            topPadding?.also { setPadding(paddingLeft, topPadding, paddingRight, paddingBottom) }
        }
    }

    class HeaderGroupMembersVH(private val root: ViewGroup, private val imageLogo: ImageView) : NewHomeMenuViewHolder<NewHomeMenuSection.HeaderGroupMembers>(root) {
        /**
         * Loads the logo, makes a tap on it sign out, and paints the row with the section's
         * background color.
         */
        override fun bind(item: NewHomeMenuSection.HeaderGroupMembers) {
            Image.url(item.logoUrl)
                    .placeOn(imageLogo)
            imageLogo.setOnClickListener(SignOutClick)
            root.setBackgroundColor(item.backgroundColor)
        }
    }


    class HeaderVH(private val root: ViewGroup, private val imageLogo: ImageView, private val conciergeView: ConciergeView, private val weatherView: ImageView, private val timeTempView: TextView) : NewHomeMenuViewHolder<NewHomeMenuSection.Header>(root) {
        /**
         * bind adds to this container and unbind clears it; clear, unlike dispose, leaves it
         * usable for the next bind.
         */
        var disposables = CompositeDisposable()
        /**
         * Lazy, so the Glide request manager is created on the first bind; the root's context must
         * be an Activity.
         */
        private val glide by lazy {
            GlideApp.with(root.context as Activity)
        }

        /**
         * Emits once right away through startWith(Unit), then on each ACTION_TIME_TICK broadcast,
         * which the system sends once a minute. Every emission goes through timeUpdatesMapper and
         * timeUpdatesSingle, so the text does not wait for the first tick.
         */
        private val timeUpdates = RxBroadcast.fromBroadcast(root.context, IntentFilter(Intent.ACTION_TIME_TICK))
                .map(timeUpdatesMapper)
                .startWith(Unit)
                .flatMapSingle(timeUpdatesSingle)

        /**
         * Driven by the activity's lifecycle events. Each event that passes currentWeatherFilter
         * starts a Maybe from currentWeatherMaybe, and an empty Maybe emits nothing. The context
         * must be an AppCompatActivity.
         */
        private val currentWeather = AndroidLifecycle.createLifecycleProvider(root.context as AppCompatActivity)
                .lifecycle()
                .filter(currentWeatherFilter)
                .flatMapMaybe(currentWeatherMaybe)
                .debugLog(TAG, "currentWeather")

        private val weatherTemp = currentWeather.map(weatherTempMapper)

        // Portrait logos get no bottom padding
        private fun adjustPadding(drawable: Drawable?) {
            // With no drawable there is nothing to measure, so the padding stays as it was.
            if (drawable == null) return
            // Portrait means narrower than tall: 100x200 gets bottom padding 0, while 200x100 or a
            // square keeps 5.dp.
            val verticalRect = drawable.intrinsicWidth < drawable.intrinsicHeight

            (imageLogo.parent as? ViewGroup)?.also {
                // The padding is set on the logo's parent, and the top is reset to 5.dp every
                // time.
                it.setPadding(
                        it.paddingLeft, (5f.dp).roundToInt(),
                        it.paddingRight, if (verticalRect) ((0).dp).roundToInt() else (5f.dp).roundToInt()
                )
            }
        }

        override fun bind(item: NewHomeMenuSection.Header) {
            // adjustPadding runs once the drawable is placed, so the parent's padding follows the
            // shape of the loaded image.
            glide.load(item.logoUrl, doOnPlace = ::adjustPadding)
                    .into(imageLogo)
            // A tap opens the detail view and a long press signs out.
            imageLogo.setOnClickListener(OpenEntityDetailClick)
            imageLogo.setOnLongClickListener(SignOutClick)
            root.setBackgroundColor(item.backgroundColor)

            conciergeView.tint(item.foregroundColor)
            weatherView.setColorFilter(item.foregroundColor)
            timeTempView.setTextColor(item.foregroundColor)

            // When weather cannot be shown, both views are hidden and no subscription is made, so
            // nothing updates them afterwards.
            val canShowMeteo = item.canShowMeteo
            weatherView.visibility = if (!canShowMeteo) View.GONE else View.VISIBLE
            timeTempView.visibility = if (canShowMeteo) View.VISIBLE else View.GONE

            if (canShowMeteo) {
                // combineLatest emits only after both sources have emitted.
                // weatherTemp.startWith("") gives the weather side an empty value, so the time
                // appears before any weather arrives. Each bind adds another subscription, so
                // unbind has to run between binds.
                disposables += Observables.combineLatest(timeUpdates, weatherTemp.startWith(""), timeTempCombiner)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { ViewUtils.setVisibleText(timeTempView, it) }
                        .subscribeErrors(TAG, "TimeWeatherText")

                disposables += currentWeather.observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { weatherView.setImageResource(it.weather.getNewIcon() ?: 0) }
                        .subscribeErrors(TAG, "WeatherIcon")
            }
        }

        /**
         * Disposes the time and weather subscriptions made by the last bind.
         */
        override fun unbind() = disposables.clear()

        companion object {
            private val TAG = HeaderVH::class.java.simpleName
        }
    }

    /**
     * Shows a titled horizontal list of screens in a fixed-height row, fitting the inner
     * RecyclerView under the title.
     */
    class EntityVH(val root: ViewGroup, private val header: TextView, private val recyclerView: RecyclerView) : NewHomeMenuViewHolder<NewHomeMenuSection.Entity>(root) {
        @Suppress("NestedLambdaShadowedImplicitParameter")
        override fun bind(item: NewHomeMenuSection.Entity) {
            // With no title, the list sits 10.dp below the top and 10.dp comes off the row height
            // in place of a title, e.g. a 240.dp row gives a 230.dp list.
            if (item.header.isEmpty()) {
                header.visibility = View.GONE
                val params = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
                params.let {
                    it.topMargin = (10.dp).roundToInt()
                    measuredHeight(item, (10.dp).roundToInt())
                }
            } else {
                // Restores the top margin read at construction, which the empty-title branch may
                // have changed on an earlier bind.
                header.visibility = View.VISIBLE
                (recyclerView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = defaultTopMargin
                header.text = item.header

                header.apply {
                    // The title's measured height is valid only after layout, so when the title is
                    // not laid out yet or a layout is pending, sizing waits for the next layout
                    // pass.
                    if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
                        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                // Removed first, so the listener fires only once per bind.
                                v.removeOnLayoutChangeListener(this)
                                measuredHeight(item, header.measuredHeight)
                            }
                        })
                    } else {
                        measuredHeight(item, header.measuredHeight)
                    }
                }
            }
        }

        /**
         * Sets the list height to the row's layout height minus headerHeight, then builds a
         * single-line HorizontalAdapter whose item width depends on the screen count.
         */
        private fun measuredHeight(item: NewHomeMenuSection.Entity, headerHeight: Int) {
            recyclerView.setLpHeight(root.getLpHeight() - headerHeight)
            val screens = item.screens

            // With any count other than one, items get 90% of the visible width, e.g. 1000 px
            // gives 900 so the next card peeks in; with exactly one, the item gets the visible
            // width minus 10.dp.
            val width = if (screens.size != 1) (visibleWidth.toDouble() * 0.90).toInt() else (visibleWidth - (10.dp).roundToInt())
            recyclerView.adapter = HorizontalAdapter(item.screens, width, recyclerView.getLpHeight(), singleLine = true)
        }

        /**
         * Screen width minus the list's horizontal padding. Property initializers run during
         * construction, before any bind reads it.
         */
        private val visibleWidth = root.context.resources.displayMetrics.widthPixels - recyclerView.paddingLeft - recyclerView.paddingRight

        /**
         * Captured at construction, before any bind changes the margin, so the titled branch can
         * put it back.
         */
        private val defaultTopMargin = (recyclerView.layoutParams as ViewGroup.MarginLayoutParams).topMargin
    }

    /**
     * Rebuilds a vertical list with one row per location on every bind.
     */
    class EntitiesByCityVH(val root: LinearLayout) : NewHomeMenuViewHolder<NewHomeMenuSection.EntitiesByCity>(root) {
        private val inflater: LayoutInflater = LayoutInflater.from(root.context)
        override fun bind(item: NewHomeMenuSection.EntitiesByCity) {
            // Cleared first, so rebinding a recycled holder does not stack rows from the previous
            // section.
            root.removeAllViews()
            root.orientation = LinearLayout.VERTICAL
            // Replaces the root's params with wrap-content LinearLayout params that have a 20.dp
            // bottom margin.
            root.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = (20.dp).roundToInt()
            }
            item.locations
                    .map { getView(it, root) }
                    .forEach { root.addView(it) }
        }

        /**
         * Inflates one row against the parent without attaching it; bind adds the row.
         */
        fun getView(location: Location, parent: ViewGroup): View {
            val view = inflater.inflate(R.layout.entities_by_city_item, parent, false).apply {
                findViewById<AppCompatTextView>(R.id.name).apply {
                    text = location.name2
                    typeface = ResourcesCompat.getFont(context, R.font.opensansregular)

                }
                // A 0.9 line spacing multiplier draws name lines closer together, and long names
                // end in an ellipsis.
                findViewById<AppCompatTextView>(R.id.name).setLineSpacing(0f, 0.9f)
                findViewById<AppCompatTextView>(R.id.name).ellipsize = TextUtils.TruncateAt.END


                findViewById<AppCompatTextView>(R.id.total).apply {
                    text = location.entityCount.toString()
                    typeface = ResourcesCompat.getFont(context, R.font.opensansregular)
                }
                // The click handler gets both the row view and its location.
                setOnClickListener(EntitiesByCityClick(this, location))
            }
            return view
        }
    }

    /**
     * Shows one menu item row, built from a single inflated layout that the holder keeps for its
     * whole life.
     */
    class GenericListLayoutVH(val root: LinearLayout) : NewHomeMenuViewHolder<NewHomeMenuSection.GenericListLayout>(root) {

        private val inflater: LayoutInflater = LayoutInflater.from(root.context)
        /**
         * Inflated once at construction without a parent; every bind reattaches this same view.
         */
        val view = inflater.inflate(R.layout.b2b_menu_item, null, false) as ViewGroup

        override fun bind(item: NewHomeMenuSection.GenericListLayout) {
            // removeAllViews detaches the kept view from root first, which addView requires,
            // because a view that already has a parent cannot be added again.
            root.removeAllViews()
            root.orientation = LinearLayout.VERTICAL
            root.addView(getView(root, item.screen))
        }

        /**
         * A new Holder wraps the same view on each call, fills it from the item and sets the click
         * handler on its selectorView; the let returns the view, not the Holder.
         */
        fun getView(parent: ViewGroup, item: HomeMenuItem): View = Holder(view).apply {
            setup(item)
            selectorView.setOnClickListener(GenericListClick(item, parent, this))
        }.let { view }
    }

    class ShortcutsVH(val view: RecyclerView) : NewHomeMenuViewHolder<NewHomeMenuSection.Shortcuts>(view) {
        /**
         * Hands the view to the activity and uses the activity's shared adapter, so all shortcuts
         * rows show that one adapter; with a context other than HomeActivity the !! throws.
         */
        override fun bind(item: NewHomeMenuSection.Shortcuts) {
            val activity = view.context as? HomeActivity
            activity?.setShortcutsView(view)
            view.adapter = activity!!.shortcutsViewAdapter
        }
    }

    class ShortcutsGroupMembersVH(val view: RecyclerView) : NewHomeMenuViewHolder<NewHomeMenuSection.ShortcutsGroupMembers>(view) {
        override fun bind(item: NewHomeMenuSection.ShortcutsGroupMembers) {
            // Only re-centers the content on each bind; the content belongs to the activity's
            // shortcutsView.
            view.centerViewGroupContentsIfPossiblePreDraw()
        }
    }


    /**
     * Shows a titled, searchable horizontal hotel list with an empty state, sized like GenericVH
     * but with a 180.dp list.
     */
    class HotelsVH(val root: ViewGroup, val header: LinearLayout, val emptyState: LinearLayout, private val recyclerView: RecyclerView) : NewHomeMenuViewHolder<NewHomeMenuSection.Hotels>(root) {
        var disposables = CompositeDisposable()

        override fun bind(item: NewHomeMenuSection.Hotels) {
            (header.getChildAt(0) as AppCompatTextView).text = item.header
            // Relies on the header layout's child order: child 0 is the title text and child 1 is
            // a layout whose first child is the search field.
            val searchLayout = header.getChildAt(1) as LinearLayout
            val searchHeader = searchLayout.getChildAt(0) as AppCompatEditText
            searchHeader.hint = t("search")

            // The search box appears only with 10 or more hotels, e.g. 9 hides it and 10 shows it.
            searchLayout.visibility = if (item.hotels.size < 10) View.GONE else View.VISIBLE

            ((emptyState.getChildAt(0) as LinearLayout).getChildAt(1) as AppCompatTextView).text = t("Nothing_to_show")

            // Typing is debounced by 250 ms and then passed to the adapter's filter, but only when
            // the adapter is a HotelsHorizontalAdapter; otherwise the text is ignored.
            disposables += searchHeader.textChanges()
                    .debounce(250L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { (recyclerView.adapter as? HotelsHorizontalAdapter)?.filter?.filter(it) }
                    .subscribeErrors("", "Error when try to filter flights")

            // Title and search height, measured at the visible width and added to the list height
            // below to size the whole row.
            val headerHeight = header.measureHeight(visibleWidthHeader)
            // Item width by hotel count, with a 1000 px visible width: one hotel gets 1000 minus
            // 10.dp, two get 500 minus 10.dp, and zero or three and more get 1000 / 2.80 = 357, so
            // about 2.8 cards are in view. The list is 180.dp tall in every case.
            val width: Int = when (item.hotels.size) {
                1 -> {
                    recyclerView.setLpHeight((180.dp).roundToInt())
                    visibleWidth - (10.dp).roundToInt()
                }
                2 -> {
                    recyclerView.setLpHeight((180.dp).roundToInt())
                    (visibleWidth / 2) - (10.dp).roundToInt()
                }
                else -> {
                    recyclerView.setLpHeight((180.dp).roundToInt())
                    ((visibleWidth.toDouble()) / 2.80).toInt()
                }
            }


            // The row height is the list height plus the header height, so the row grows with the
            // title and search box.
            root.setLpHeight(recyclerView.getLpHeight() + headerHeight)

            recyclerView.adapter = HotelsHorizontalAdapter(item.hotels, width, recyclerView.getLpHeight())

            // The context must be a NewChooseGroupMemberActivity. When its locationPermissionOk
            // emits true and myLocation is present, the adapter gets the new location; a false
            // value or a null location changes nothing.
            val screen = root.context as NewChooseGroupMemberActivity
            disposables += screen.locationPermissionOk
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { clicked ->
                        if (clicked) {
                            val newLocation = (root.context as NewChooseGroupMemberActivity).myLocation
                            if (newLocation != null) {
                                (recyclerView.adapter as HotelsHorizontalAdapter).onLocationChanged(newLocation)
                            }
                        }
                    }
                    .subscribeErrors("Error update location", "WeatherIcon")
            // Only onChanged is overridden, so the list and the empty state swap only on
            // full-change notifications, not on range updates.
            recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                    if (recyclerView.adapter!!.itemCount > 0) {
                        emptyState.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                    } else {
                        recyclerView.visibility = View.GONE
                        emptyState.visibility = View.VISIBLE
                    }
                }
            })

        }

        /**
         * Clears the search and location subscriptions added by bind.
         */
        override fun unbind() {
            super.unbind()
            disposables.clear()
        }

        /**
         * Screen width minus the list's horizontal padding, used for the card widths above.
         */
        private val visibleWidth = root.context.resources.displayMetrics.widthPixels - recyclerView.paddingLeft - recyclerView.paddingRight
        private val visibleWidthHeader = root.context.resources.displayMetrics.widthPixels - recyclerView.paddingLeft - recyclerView.paddingRight

    }

    /**
     * A titled horizontal list of screens: the list is 160.dp tall and the row adds the measured
     * title height.
     */
    class GenericVH(val root: ViewGroup, private val header: TextView, private val recyclerView: RecyclerView) : NewHomeMenuViewHolder<NewHomeMenuSection.Generic>(root) {
        override fun bind(item: NewHomeMenuSection.Generic) {
            // The title text is set before it is measured, so the measured height reflects the new
            // text.
            ViewUtils.setVisibleText(header, item.header)
            val headerHeight = header.measureHeight(visibleWidthHeader)
            // Same width rule as HotelsVH; with a 1000 px visible width, 1 screen gets 1000 minus
            // 10.dp, 2 screens get 500 minus 10.dp, and 3 or more get 357.
            val width: Int = when (item.screens.size) {
                1 -> {
                    recyclerView.setLpHeight((160.dp).roundToInt())
                    visibleWidth - (10.dp).roundToInt()
                }
                2 -> {
                    recyclerView.setLpHeight((160.dp).roundToInt())
                    (visibleWidth / 2) - (10.dp).roundToInt()
                }
                else -> {
                    recyclerView.setLpHeight((160.dp).roundToInt())
                    ((visibleWidth.toDouble()) / 2.80).toInt()
                }
            }
            // Row height is the list height plus the title height.
            root.setLpHeight(recyclerView.getLpHeight() + headerHeight)

            recyclerView.adapter = HorizontalAdapter(item.screens, width, recyclerView.getLpHeight())
        }

        private val visibleWidth = root.context.resources.displayMetrics.widthPixels - recyclerView.paddingLeft - recyclerView.paddingRight
        private val visibleWidthHeader = root.context.resources.displayMetrics.widthPixels - recyclerView.paddingLeft - recyclerView.paddingRight

    }

    /**
     * Ad rows bind nothing; the wrapped ad view is configured when created and tracked in the
     * activity's adViews.
     */
    class SmallAdVH(val view: WrapperAdView) : NewHomeMenuViewHolder<NewHomeMenuSection.SmallAd>(view) {
        override fun bind(item: NewHomeMenuSection.SmallAd) = Unit
    }

    class MediumAdVH(val view: WrapperAdView) : NewHomeMenuViewHolder<NewHomeMenuSection.MediumAd>(view) {
        override fun bind(item: NewHomeMenuSection.MediumAd) = Unit
    }

    /**
     * KoinComponent lets the click handler fetch ChangeLocationInteractor with get at click time.
     */
    class FooterVH(val root: ViewGroup, private val line1: TextView, private val otherBtn: TextView, private val settingsBtn: TextView, private val line2: TextView) : NewHomeMenuViewHolder<NewHomeMenuSection.Footer>(root), KoinComponent {
        @SuppressLint("SetTextI18n")
        override fun bind(item: NewHomeMenuSection.Footer) {

            // line1 is only ever made visible here; when showPoweredBy is false, its visibility
            // stays as the layout or an earlier bind left it.
            if (item.showPoweredBy) {
                line1.apply {
                    visibility = View.VISIBLE
                    text = HtmlCompat.fromHtml("<small>POWERED BY</small> Hostly", HtmlCompat.FROM_HTML_MODE_LEGACY)
                    setOnClickListener(PoweredByClick)
                }
            }

            if (item.canChangeMember) {
                otherBtn.visibility = View.VISIBLE
                // The label is underlined with HTML markup; flag 0 is the same value as
                // FROM_HTML_MODE_LEGACY.
                otherBtn.text = HtmlCompat.fromHtml("<u>${item.changeMemberLabel}</u>", 0)
                otherBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {

                        // Logs the analytics event, then resolves the interactor on each click and
                        // starts the location change with the footer's context.
                        StatisticConstants.analytics.event("HOME", "SELECT_GROUP", null)
                        val interactor = get<ChangeLocationInteractor>()


                        interactor.changeLocation(root.context, true)
                                .subscribeErrors(TAG, "Footer Change Member")
                    }
                })
            } else {
                // Without member changes, the button is hidden.
                otherBtn.setGone(true)
            }

            // The settings link is shown on every bind, underlined the same way as the member
            // label.
            settingsBtn.text = HtmlCompat.fromHtml("<u>${t("Label_wdaa_settings")}</u>", 0)
            settingsBtn.setOnClickListener(OpenSettingsClick)
            // When the new home screen is not required, the footer's params are replaced by
            // LinearLayout params with a 20.dp top margin; otherwise they are left as they are.
            if (!item.newHomeScreenRequired) {
                root.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = (20f.dp).roundToInt()
                }
            }
        }
    }
}
