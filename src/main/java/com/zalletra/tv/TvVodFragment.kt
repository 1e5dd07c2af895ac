/*
 * Shows a list of video-on-demand genres that is re-filtered whenever the catalogue or the user's
 * filter changes, and gates entry to an adult-content list behind a dialog chosen by a policy
 * string. The latest catalogue and filter live in BehaviorSubjects that outlive the view.
 * setupRecyclerView combines them into adapter models, while onViewCreated feeds the catalogue
 * from the repository only while the fragment is visible. Subscriptions tied to the view go into
 * viewDisposables and are cleared in onDestroyView. Scroll position is captured on pause, on save
 * and on view destruction, then restored after the list is attached.
 */
package com.zalletra.tv

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.renleren.common.extensions.setGone
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.ObservableSimpleAdapter
import com.zalletra.app.t
import com.zalletra.tv.xml.VOD
import com.jakewharton.rxbinding3.view.keys
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject
import kotlinx.android.synthetic.main.vod_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TvVodFragment : Fragment() {

    /**
     * Holds the last catalogue received, so showVodListFilter and late subscribers can read the
     * current value; showVodListFilter needs one to have arrived already.
     */
    private val vodSubject = BehaviorSubject.create<VOD>()
    private val viewDisposables = CompositeDisposable()
    private val fragmentDisposables = CompositeDisposable()
    /**
     * Starts with a default VODFilter so combineLatest can emit as soon as the first catalogue
     * arrives, without waiting for the user to pick a filter.
     */
    private val filter = BehaviorSubject.createDefault<VODFilter>(VODFilter())
    /**
     * Seeded from userVisibleHint when the fragment is constructed; onHiddenChanged pushes later
     * changes, which switches the movie subscription on and off.
     */
    private val userVisibleEvents = BehaviorSubject.createDefault<Boolean>(userVisibleHint)

    /**
     * The cast throws if the fragment is hosted by any other activity type.
     */
    internal val tvActivity: TvActivity get() = activity as TvActivity

    private val repo: TVRepository
        get() = tvActivity.repo

    //region Viewz

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.vod_list, container, false)

    /**
     * Position saved in onPause; a restore uses it only when recyclerState is null.
     */
    var instanceState: Parcelable? = null
    /**
     * Position saved in onDestroyView; a restore prefers it over instanceState, and it is reset to
     * null each time the fragment becomes visible.
     */
    private var recyclerState: Parcelable? = null

    /**
     * The subject carries visibility, so hidden is inverted; the screen is reported only when the
     * fragment is shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        userVisibleEvents.onNext(!hidden)
        if (!hidden) {
            TvAnalytics.analytics.screen(activity!!, "VOD_LIST")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        TvAnalytics.analytics.screen(activity!!, "VOD_LIST")

        setupRecyclerView()

        // Each time the fragment becomes visible, the position saved at view destruction is
        // dropped, so a later restore falls back to instanceState from onPause.
        viewDisposables += userVisibleEvents.filter { it }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { recyclerState = null }
            .subscribeErrors(TAG, "OnVisible+onViewCreated")

        // Movies are only observed while the fragment is visible
        viewDisposables += userVisibleEvents
            .switchMap { if (it) repo.moviesObservable else Observable.never() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { vod: VOD ->
                vodSubject.onNext(vod)
                // An empty genre list swaps the list for the unavailable message.
                setEmptyState(vod.genres.isEmpty())
            }
            .subscribeErrors(TAG, "Observe Movies")
    }

    /**
     * Exactly one of the list and the empty-state view is gone at any time.
     */
    private fun setEmptyState(isEmpty: Boolean) {
        recycler_view.setGone(isEmpty)
        emptyState.setGone(!isEmpty)
        if (isEmpty) {
            tv_empty_state.text = t("service_not_available")
        }
    }

    //endregion

    //region Filtro

    internal fun showVodListFilter(context: Context): Job = GlobalScope.launch(Dispatchers.Main) {

        // Throws if no catalogue has been received yet.
        val vod = vodSubject.value!!

        val currentFilter = filter.value!!

        val vodListFilterDialog = VODListFilterDialog(context, vod, currentFilter)

        // Awaited inside the main-thread coroutine; a null result leaves the current filter
        // untouched.
        val result: VODFilter? = vodListFilterDialog.show()

        if (result != null) {
            TvAnalytics.applyFilter(result)
            // The new filter makes the combineLatest in setupRecyclerView re-filter the current
            // catalogue and refresh the adapter.
            filter.onNext(result)
        }
    }

    private fun setupRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        val movieListHelper = MovieListHelper(tvActivity)

        // Emits whenever either subject emits, once both hold a value; for example, a new filter
        // with an unchanged catalogue re-runs vod.filter and GenreVmMapper.
        val dataObservable = Observables
            .combineLatest(vodSubject, filter) { vod, vodFilter -> vod.filter(vodFilter) }
            .map(GenreVmMapper)

        recycler_view.run {

            adapter = ObservableSimpleAdapter(
                activity!!,
                dataObservable,
                { it.genre.id })
                .models(GenreRegistrationConfig(this@TvVodFragment, movieListHelper))

            // Deferred to a later main-thread message so the adapter is in place before the scroll
            // state is applied; recyclerState wins over instanceState.
            post {
                layoutManager?.onRestoreInstanceState(recyclerState ?: instanceState)
            }
        }
    }

    //endregion

    //region dialog pedir pin

    private fun goToAdultFilms() {
        // show the adult films list
        tvActivity.pushFragment(TvVodAdultFragment())
    }

    /**
     * Unrecognised policy strings do nothing.
     */
    internal fun btnAdult(policy: String) {
        when (policy) {
            "adult_content_open" -> dialogContentOpen()
            "adult_content_protected" -> dialogPin()
            "adult_content_blocked" -> dialogReception()
            else -> {
            }
        }
    }

    private fun dialogContentOpen() {
        val builder = AlertDialog.Builder(tvActivity)
        builder.setTitle(t("Content_blocked_title"))
        builder.setMessage(t("Content_open"))
        builder.setCancelable(true)
        // Confirming dismisses the dialog and then opens the adult list; cancel only closes it.
        builder.setPositiveButton(t("ok")) { di, _ ->
            di.dismiss()
            goToAdultFilms()
        }
        builder.setNegativeButton(t("Label_wdaa_cancel"), null)
        builder.setOnDismissListener {
            it.dismiss()
        }

        builder.show()
    }

    @SuppressLint("InflateParams")
    private fun dialogPin() {

        val dialogView = layoutInflater.inflate(R.layout.layout_pin_adult_content, null)
        val etPin = dialogView.findViewById<View>(R.id.pin_view) as AppCompatEditText

        val builder = AlertDialog.Builder(tvActivity)
        builder.setTitle(t("Content_blocked_title"))

        // The message shows the required code by replacing the %code% placeholder with unlockPin.
        builder.setMessage(t("Content_protected").replace("%code%", unlockPin))
        builder.setCancelable(true)
        // Focus and the soft keyboard leave the pin field before the dialog closes and the adult
        // list opens.
        builder.setPositiveButton(t("Unlock")) { di, _ ->
            etPin.navigateAway()
            di.dismiss()
            goToAdultFilms()
        }
        builder.setNegativeButton(t("Label_wdaa_cancel"), null)
        builder.setView(dialogView)
        builder.setOnDismissListener {
            it.dismiss()
        }

        val alertDialog = builder.show()

        // the unlock button is only enabled while the entered pin is correct
        viewDisposables += etPin
            .textChanges()
            .map { it.toString() == unlockPin }
            .doOnNext { alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = it }
            .subscribeErrors(TAG, "pin")

        // Releasing Enter on the pin field acts like the unlock button, but only while that button
        // is enabled.
        viewDisposables += etPin
            .keys { it.keyCode == KeyEvent.KEYCODE_ENTER && it.action == KeyEvent.ACTION_UP }
            .filter { alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled }
            .doOnNext {
                etPin.navigateAway()
                alertDialog.dismiss()
                goToAdultFilms()
            }
            .subscribeErrors(TAG, "keyboard enter")

    }

    /**
     * Making the parent focusable in touch mode gives focus somewhere to go when it is cleared;
     * the keyboard is then hidden using the field's window token.
     */
    private fun EditText.navigateAway() {
        (parent as? ViewGroup)?.isFocusableInTouchMode = true
        clearFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
    }

    private fun dialogReception() {
        val builder = AlertDialog.Builder(tvActivity)
        builder.setTitle(t("Content_blocked_title"))
        builder.setMessage(t("Content_blocked"))
        builder.setCancelable(true)
        // Only informs the user; there is no path to the adult list from this dialog.
        builder.setPositiveButton(t("ok")) { dialog, _ -> dialog.dismiss() }
        builder.setOnDismissListener {
            it.dismiss()
        }
        builder.show()
    }

    //endregion

    override fun onPause() {
        super.onPause()
        // Saved here because the view may be gone by the time onSaveInstanceState runs.
        instanceState = recycler_view.layoutManager?.onSaveInstanceState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // recycler_view is null-checked because this can run after the view is destroyed, in which
        // case the recyclerState saved in onDestroyView is stored.
        outState.putParcelable(ScrollPositionK, recycler_view?.layoutManager?.onSaveInstanceState() ?: recyclerState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes the visibility, movie and pin subscriptions while keeping the composite usable
        // for the next view.
        viewDisposables.clear()
        // Kept so a recreated view can restore the scroll position.
        recyclerState = recycler_view.layoutManager?.onSaveInstanceState()
    }

    override fun onDestroy() {
        super.onDestroy()
        fragmentDisposables.clear()
    }

    companion object {
        private val TAG = TvVodFragment::class.java.simpleName
        private const val ScrollPositionK = "ScrollPosition"
        private const val unlockPin = "2658"
    }
}
