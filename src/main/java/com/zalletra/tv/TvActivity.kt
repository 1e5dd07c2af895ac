/*
 * Hosts the TV remote and the screens pushed over it, and sends the playback bar's buttons to
 * TVRepository. On creation it adds the remote fragment once, wires the playback bar, then takes
 * the first check-in state and switches the repository to that room. Fragments call back in to set
 * the title, the right button and the bar's visibility, and to push screens. The remote fragment
 * is found by its tag, so the calls that need it do nothing when it is absent. All subscriptions
 * sit in one CompositeDisposable, which onDestroy clears.
 */
package com.zalletra.tv

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.jakewharton.rxbinding3.view.clicks
import com.renleren.common.extensions.onDown
import com.renleren.common.extensions.setGone
import com.renleren.common.extensions.subscribeErrors
import com.zalletra.app.NavBar
import com.zalletra.app.TvConfig
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.CheckinNoniusState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.rxkotlin.plusAssign
import org.koin.core.parameter.emptyParameterDefinition

/**
 * The TV screen of the checked-in guest's room: the remote control first, the VOD screens pushed
 * over it, a nav bar with the room and zone title and a playback bar for the movie playing.
 */
class TvActivity : AppCompatActivity() {

    /** The config that TvRemoteIntegrationImplementation keeps in the "TvServer" Koin property. */
    val tvConfig: TvConfig.Enabled by lazy(TvActivityPropertyLookup<TvConfig.Enabled>(this, kTvConfig))
    val server: String get() = tvConfig.host
    /**
     * Built once, on first use, with the host read at that time; setupPlaybackBar uses it during
     * onCreate, so tvConfig is resolved there.
     */
    val repo: TVRepository by lazy { TVRepository(TvApiClient(server)) }

    private val checkinManager: CheckinNoniusRepositoryInterface by lazy(TvActivityInjectCheckinNoniusRepository(this, "", null, emptyParameterDefinition()))
    private val disposables = CompositeDisposable()
    private val navBar: NavBar? get() = findViewById(R.id.nav_bar)

    /**
     * Only the first check-in state is taken. A state that is not CheckedIn fails the cast, and a
     * null room fails at it!!, so both reach the error alert just as a failed load does; observeOn
     * puts the log and the alert on the main thread.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tv_activity)
        navBar?.setBackButton()
        // After a recreation the fragment manager restores the remote fragment itself; adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.tv_content, TvRemoteFragmentFactory(), REMOTE_FRAGMENT).commit()
        }
        setupPlaybackBar()

        // The TVs are those of the checked-in guest's room; a room without TVs or a failed load
        // ends in an alert.
        disposables += checkinManager.state.firstOrError()
                .cast(CheckinNoniusState.CheckedIn::class.java)
                .map(CheckedInRoomMapper)
                .flatMapCompletable { repo.changeRoom(it!!) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(OnCreateSubscribeLog<Any>(TAG, "changeRoom"))
                .doOnError(OnCreateErrorLog<Any>(TAG, "changeRoom"))
                .subscribe(Functions.EMPTY_ACTION, OnCreateErrorAlert<Any>(this))
    }

    private fun setupPlaybackBar() {
        // Taps use flatMapCompletable, so a tap's call can start while an earlier one is still
        // running; these streams end only when disposables is cleared.
        disposables += findViewById<View>(R.id.playback_rewind).clicks().flatMapCompletable(RewindAction("rewind", TvAnalytics, repo)).subscribeErrors(TAG, "rewind")
        disposables += findViewById<View>(R.id.playback_pause).clicks().flatMapCompletable(PauseAction("pause", TvAnalytics, repo)).subscribeErrors(TAG, "pause")
        disposables += findViewById<View>(R.id.playback_play).clicks().flatMapCompletable(ResumeAction("play", TvAnalytics, repo)).subscribeErrors(TAG, "play")
        disposables += findViewById<View>(R.id.playback_stop).clicks().flatMapCompletable(StopAction("stop", TvAnalytics, repo)).subscribeErrors(TAG, "stop")
        disposables += findViewById<View>(R.id.playback_forward).clicks().flatMapCompletable(FastForwardAction("forward", TvAnalytics, repo)).subscribeErrors(TAG, "forward")
        // The volume streams use concatMapCompletable instead, so each step waits for the previous
        // call and the steps reach the TV in order.
        disposables += findViewById<View>(R.id.playback_volume_down).onDown(500).concatMapCompletable(VolumeDownAction("volume_down", TvAnalytics, repo)).subscribeErrors(TAG, "volume_down")
        disposables += findViewById<View>(R.id.playback_volume_up).onDown(500).concatMapCompletable(OnDownVolumeCall<Any, Any>("volume_up", TvAnalytics, repo)).subscribeErrors(TAG, "volume_up")
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        // Removes any zone-picker listener left by setTitleWithDropdown, so a plain title cannot
        // be clicked.
        navBar?.setTitle(title)?.titleView?.setOnClickListener(null)
    }

    /** The title of a room with several TVs: a click on it picks the TV (zone). */
    fun setTitleWithDropdown(title: String) {
        // Activity.setTitle calls onTitleChanged, which drops the click listener, so the listener
        // has to be set after this line.
        setTitle("$title ▾")
        navBar?.titleView?.setOnClickListener { remoteFragment?.showZonePicker() }
    }

    fun showZonePicker(status: TVStatus) {
        // Does nothing when the remote fragment is not found.
        remoteFragment?.let { ZonePicker(it)(status) }
    }

    /** Shows the icon as the nav bar's right button, or keeps its space empty when null. */
    fun setNavBarRightButton(icon: Drawable?, onClick: (View) -> Unit = {}) {
        if (icon == null) navBar?.setSpaceOnRight() else navBar?.setRightButton(icon, onClick)
    }

    fun setShowPlaybackBar(show: Boolean) {
        findViewById<View>(R.id.playback_bar).setGone(!show)
    }

    /** Shows the fragment over the current ones; back returns to them. */
    fun pushFragment(fragment: Fragment, block: FragmentTransaction.() -> Unit = NoOpTransactionBlock) {
        // The caller's block runs before the hides and the add, so options it sets, such as custom
        // animations, apply to them.
        supportFragmentManager.beginTransaction().apply(block).apply {
            // Every visible fragment is hidden, the remote included; addToBackStack makes back
            // undo both the hides and the add.
            supportFragmentManager.fragments.filter { !it.isHidden }.forEach { hide(it) }
            add(R.id.tv_content, fragment)
            addToBackStack(null)
        }.commit()
    }

    /** Asks for the room whose TVs to control (demo). */
    fun showChangeRoomDialog() {
        val input = EditText(this)
        // Not cancelable, so the only ways out are ok, which tries the typed room, and cancel,
        // which finishes the activity; a load error goes to NoTvsErrorConsumer on the main thread.
        AlertDialog.Builder(this)
                .setTitle(t("Room"))
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(t("ok")) { _, _ ->
                    disposables += repo.changeRoom(input.text.toString())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Functions.EMPTY_ACTION, NoTvsErrorConsumer<Any>(this))
                }
                .setNegativeButton(t("Label_wdaa_cancel")) { _, _ -> finish() }
                .show()
    }

    /**
     * Looked up by the tag given in onCreate; null when the fragment is absent or of another type.
     */
    private val remoteFragment: TvRemoteFragment? get() = supportFragmentManager.findFragmentByTag(REMOTE_FRAGMENT) as? TvRemoteFragment

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes the room load and every playback-bar stream.
        disposables.clear()
    }

    companion object {
        val TAG: String = TvActivity::class.java.simpleName
        const val PREFERENCES_NAME = "TvPreferences"
        const val PREF_TRANSLATED_LANGUAGE = "translated_language"
        private const val REMOTE_FRAGMENT = "TvRemote"
    }
}
