/*
 * Sends VOD browser and TV remote actions to an injected Analytics service as a category, an
 * action and an optional label, and records screen views tied to an Activity. Each method fixes
 * the category and action strings, so callers pass only the variable part, if there is one. Most
 * events use CAT_TV or CAT_VOD, while the home-screen shortcut events use their own category.
 */
package com.zalletra.tv

import android.app.Activity
import com.zalletra.common.Analytics
import com.zalletra.tv.xml.VideoMetadata
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

object TvAnalytics : KoinComponent {
    /**
     * Koin resolves this lazily on first use, so Analytics must be registered before any method
     * here runs.
     */
    val analytics: Analytics by inject()
    const val CAT_TV  = "TV_REMOTE"
    const val CAT_VOD = "VOD"

    // VOD

    internal fun vodListScreen(activity: Activity) = analytics.screen(activity, "VOD_LIST")

    /**
     * Movie events are labelled by id alone; for example, id 42 gives "42".
     */
    private fun analyticsKey(movie: VideoMetadata) = movie.id.toString()

    internal fun selectMovie(movie: VideoMetadata) = analytics.event(CAT_VOD, "SELECT_MOVIE", analyticsKey(movie))

    internal fun openFilter() = analytics.event(CAT_VOD, "OPEN_FILTER", null)

    /**
     * Builds a label only when hasLanguageFilter is true: "Langs:" followed by each language code,
     * with "(S)" added when subtitled, joined by commas. For example, subtitled en and plain fr
     * send APPLY_FILTER with "Langs:en(S),fr". Otherwise the list is empty and CLEAR_FILTER is
     * sent with no label.
     */
    internal fun applyFilter(vodFilter: VODFilter) {
        listOfNotNull(
                vodFilter.takeIf { it.hasLanguageFilter }?.let { "Langs:" + it.languages?.joinToString(",") { l -> "${l.lang}${("(S)").takeIf { l.subtitled } ?: ""}" } }
        ).takeIf { it.isNotEmpty() }?.joinToString(";")
                ?.let { analytics.event(CAT_VOD, "APPLY_FILTER", it) }
                ?: analytics.event(CAT_VOD, "CLEAR_FILTER", null)
    }

    internal fun vodDetailScreen(activity: Activity) = analytics.screen(activity, "VOD_DETAIL")

    internal fun buyMovieClicked(movie: VideoMetadata) = analytics.event(CAT_VOD, "DETAIL_BUY_MOVIE_CLICKED", analyticsKey(movie))

    internal fun vodEvent(action: String, label: String? = null) = analytics.event(CAT_VOD, action, label)

    internal fun play()    = analytics.event(CAT_VOD, "PLAYBACK", "PLAY")
    internal fun pause()   = analytics.event(CAT_VOD, "PLAYBACK", "PAUSE")
    internal fun stop()    = analytics.event(CAT_VOD, "PLAYBACK", "STOP")
    internal fun ffwd()    = analytics.event(CAT_VOD, "PLAYBACK", "F_FWD")
    internal fun rew()     = analytics.event(CAT_VOD, "PLAYBACK", "REWIND")
    /**
     * These use the same labels as volUp and volDown but under CAT_VOD, which keeps VOD and remote
     * volume presses apart.
     */
    internal fun vodVolUp()  = analytics.event(CAT_VOD, "BTN_VOLUME", "UP")
    internal fun vodVolDown()= analytics.event(CAT_VOD, "BTN_VOLUME", "DOWN")

    // TV Remote

    internal fun tvRemoteScreen(activity: Activity) = analytics.screen(activity, "TV_REMOTE")

    /**
     * Logged under CAT_TV, not VOD; the label is the id and the language joined by a semicolon,
     * for example "42;en".
     */
    internal fun movieBought(movie: VideoMetadata, language: String) = analytics.event(CAT_TV, "MOVIE_BOUGHT", "${movie.id};$language")

    // TV Remote

    internal fun shortcutTv() = analytics.event("HOME_SCREEN", "SELECT_TV", "ALREADY_CHECKED_IN")
    /**
     * Uses the same category and action as shortcutTv; only the label tells the two events apart.
     */
    internal fun shortcutCheckin() = analytics.event("HOME_SCREEN", "SELECT_TV", "NEEDS_CHECKIN")

    internal fun open()    = analytics.event(CAT_TV, "OPEN", null)
    internal fun tvEvent(action: String, label: String? = null) = analytics.event(CAT_TV, action, label)

    internal fun powerToggle() = analytics.event(CAT_TV, "BTN_POWER", "TOGGLE")
    internal fun powerOff()    = analytics.event(CAT_TV, "BTN_POWER", "OFF")

    internal fun cursorU()    = cursor("UP")
    internal fun cursorD()    = cursor("DOWN")
    internal fun cursorL()    = cursor("LEFT")
    internal fun cursorR()    = cursor("RIGHT")
    internal fun cursorOk()   = cursor("OK")
    internal fun cursorBack() = cursor("BACK")

    /**
     * Backs the cursor helpers above, which only choose the label.
     */
    internal fun cursor(button: String) = analytics.event(CAT_TV, "BTN_CURSOR", button)

    internal fun channel(channel: String) = analytics.event(CAT_TV, "BTN_CHANNEL", channel)

    internal fun tvGuide() = analytics.event(CAT_TV, "BTN_TVGUIDE", null)

    internal fun openVOD() = analytics.event(CAT_TV, "BTN_VOD", null)

    internal fun volUp()    = analytics.event(CAT_TV, "BTN_VOLUME", "UP")
    internal fun volDown()  = analytics.event(CAT_TV, "BTN_VOLUME", "DOWN")
    internal fun mute()     = analytics.event(CAT_TV, "BTN_VOLUME", "MUTE")

    internal fun showTvPicker()   = analytics.event(CAT_TV, "TV_PICKER_SHOW", null)
    internal fun selectedTv()     = analytics.event(CAT_TV, "TV_PICKER_SELECTED_TV", null)
    internal fun cancelTvPicker() = analytics.event(CAT_TV, "TV_PICKER_CANCEL", null)
}
