/*
 * Loads every radio once when created, keeps them, and derives a category list from their distinct
 * country names, with the first one preselected. Picking a category filters the radios into the
 * shown list and rebuilds the card pager from it, so card positions are indexes into that list.
 * Tapping a card plays its stream in a single MediaPlayer that each new tap replaces. onDestroy
 * drops the pending load and releases the player.
 */
package com.zalletra.radio

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.ExpandableListView
import androidx.viewpager.widget.ViewPager
import com.renleren.common.CFActivity
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.Log
import com.zalletra.app.NavBar
import com.zalletra.app.NavBarActivity
import com.zalletra.app.t
import com.zalletra.radio.Apis.ApiRadio
import com.zalletra.radio.Objects.RadiosObject
import com.zalletra.radio.Utils.CategoriesAdapter
import com.zalletra.radio.Utils.RadioCardFragment
import com.zalletra.radio.Utils.RadioCardFragmentPagerAdapter
import com.zalletra.radio.Utils.RadioShadowTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.IOException

/**
 * The radio catalogue: the radios of the chosen category (their country) as cards; a tapped card
 * comes to the front and its stream plays.
 */
class RadioActivity : CFActivity(), NavBarActivity {

    override val navBar: NavBar by lazy { findViewById<NavBar>(R.id.navbar) }
    private val pager by lazy { findViewById<ViewPager>(R.id.radio_pager) }
    private val categoriesView by lazy { findViewById<ExpandableListView>(R.id.categories) }

    /**
     * Every radio the API returned. It stays empty until the load succeeds, and nothing is shown
     * before then.
     */
    private var radios: List<RadiosObject> = emptyList()
    /**
     * The radios of the selected category. A card's position and the pager's page index are both
     * indexes into this list, which clickNextRadio relies on.
     */
    private var shown: List<RadiosObject> = emptyList()
    /**
     * The only player alive. It is null until the first radio with a URL is tapped.
     */
    private var player: MediaPlayer? = null
    private var loading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radio)
        navBar.setBackButton()
        navBar.setTitle(t("Radio_title"))
        // Results come back on the main thread because doOnSuccess stores them and builds views.
        // Failures go to subscribeErrors under the Radios label.
        loading = ApiRadio().getRadios()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { radios = it; showCategories() }
                .subscribeErrors(TAG, "Radios")
    }

    private fun showCategories() {
        // Radios without a country name get no category, and repeated names collapse in first-seen
        // order. For example, countries PT, null, ES, PT give PT and ES, and PT is marked selected
        // because it has index 0.
        val categories = radios.mapNotNull { it.country_name }.distinct()
        val adapter = CategoriesAdapter(this, t("Radio_categories"), ArrayList(categories.mapIndexed { i, c -> RadioCategories(c, i == 0) }))
        categoriesView.setAdapter(adapter)
        categoriesView.expandGroup(0)
        // The fourth listener argument is the child position, which is the index into the category
        // list. Returning true marks the click as handled.
        categoriesView.setOnChildClickListener { _, _, _, position, _ ->
            adapter.setNewCategory(position)
            adapter.notifyDataSetChanged()
            showRadios(adapter.getSelectedCategory().category)
            true
        }
        // The first category's radios are shown at once, without waiting for a click.
        showRadios(adapter.getSelectedCategory().category)
    }

    private fun showRadios(category: String) {
        // This is an exact string match, so radios whose country name is null are never shown.
        shown = radios.filter { it.country_name == category }
        // The second argument scales with the screen density.
        val cards = RadioCardFragmentPagerAdapter(supportFragmentManager, 2 * ImageUtils.getDensity())
        // Each card gets its index in shown, which is also its pager page.
        shown.forEachIndexed { i, radio -> cards.addCardFragment(RadioCardFragment.getInstance(radio, i)) }
        pager.adapter = cards
        val transformer = RadioShadowTransformer(pager, cards)
        // Scaling is turned on only when the category has at least one card.
        transformer.enableScaling(shown.isNotEmpty())
        pager.setPageTransformer(false, transformer)
    }

    /** Brings the radio at the position to the front and plays it. */
    fun clickNextRadio(position: Int) {
        // The pager moves even when the radio has no URL. In that case the method returns here and
        // the current stream keeps playing.
        pager.currentItem = position
        val url = shown[position].url ?: return
        // The old player is released before the new one is made, so only one stream plays at a
        // time.
        player?.release()
        player = MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            try {
                setDataSource(url)
                // prepareAsync does not block the main thread, and playback begins only when
                // preparation finishes.
                setOnPreparedListener { it.start() }
                prepareAsync()
            } catch (e: IOException) {
                // An IOException from setDataSource is only logged. The new player still replaces
                // the old one but never starts.
                Log.w(TAG, "Radio $url", e)
            }
        }
    }

    override fun onDestroy() {
        // Disposing keeps a late response from calling showCategories on a destroyed activity.
        loading?.dispose()
        player?.release()
        super.onDestroy()
    }
}
