/*
 * Shows the adult video-on-demand catalogue as a vertical list of genre rows. Catalogue emissions
 * from the repository are pushed into vodSubject, which is combined with the filter subject to
 * feed the list adapter. Subscriptions made in onAttach live until onDestroy, while those made for
 * the view are cleared in onDestroyView. Visibility changes from onHiddenChanged decide whether
 * the toolbar is set up and whether the repository stream stays subscribed. Scroll position is
 * captured on pause and on view destruction, then restored after the list is laid out.
 */
package com.zalletra.tv

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.extensions.subscribeLogs
import com.renleren.common.utils.ObservableSimpleAdapter
import com.zalletra.tv.xml.Genre
import com.zalletra.tv.xml.VOD
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject
import kotlinx.android.synthetic.main.vod_list.*

class TvVodAdultFragment : Fragment() {
    // Holds the latest catalogue, so a re-created view's list gets the current genres as soon as
    // it subscribes.
    private val vodSubject: BehaviorSubject<VOD> = BehaviorSubject.create()

    // Pushes each emission into vodSubject as a side effect, and only once the result is
    // subscribed.
    private fun getAdultMovies(): Observable<VOD> = repo.adultMoviesObservable.doOnNext { vodSubject.onNext(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vod_list, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This subscription lasts from attach until onDestroy, so vodSubject keeps filling even
        // while no view exists.
        fragmentDisposables += getAdultMovies().subscribeLogs(TAG, "Get VOD")
    }

    private val fragmentDisposables = CompositeDisposable()
    override fun onDestroy() {
        super.onDestroy()
        // clear disposes the subscriptions but leaves the container usable if the fragment
        // attaches again.
        fragmentDisposables.clear()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Inverted because hidden = false means the fragment is now visible, which emits true.
        userVisibleEvents.onNext(!hidden)

        // analytics
        if (!hidden) TvAnalytics.analytics.screen(activity!!, "VOD_LIST")
    }

    // region List

    private val filter: BehaviorSubject<VODFilter> = BehaviorSubject.createDefault(VODFilter())
    // Seeded with userVisibleHint so the subscriptions in onViewCreated get a first value at once.
    private val userVisibleEvents = BehaviorSubject.createDefault(userVisibleHint)

    // Captured when the view is destroyed and preferred over instanceState when restoring.
    private var recyclerState: Parcelable? = null
    private var instanceState: Parcelable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        TvAnalytics.analytics.screen(activity!!, "VOD_LIST")

        setupRecyclerView()

        // Only true (visible) events pass, and the title and bar changes run on the main thread.
        viewDisposables += userVisibleEvents
                .filter { it }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    tvActivity.setShowPlaybackBar(true)
                    activity?.title = "Video on Demand"
                    tvActivity.setNavBarRightButton(null)
                }
                .subscribeErrors(TAG, "OnVisible+onViewCreated")

        // switchMap drops the repository subscription on false by switching to never(). For true,
        // false, true, it subscribes, unsubscribes, then subscribes anew.
        viewDisposables += userVisibleEvents
                .switchMap { if (it) repo.adultMoviesObservable else Observable.never() }
                .doOnNext { vodSubject.onNext(it) }
                .subscribeErrors(TAG, "Observe Movies")
    }

    private fun setupRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        // Rows emit only after both subjects have a value. filter starts with a default, so the
        // first catalogue shows at once.
        val movieListHelper = MovieListHelper(tvActivity)

        // Make the observable that exists for the lifetime of the view
        val filteredModels = Observables.combineLatest(vodSubject,
                filter,
                { vod: VOD, vodFilter: VODFilter? -> vod.genres.toList() })

        // The adapter keys rows by genre id and builds each row's view through
        // movieListHelper's genre section.
        recycler_view.adapter = ObservableSimpleAdapter(
                activity!!,
                filteredModels,
                { m -> m.id }
                )
                .models { model<Genre> { layout { movieListHelper.createGenreSection() }; binding { movieListHelper.bindToGenreSection(this, it) } } }

        // restore the scroll position once the list has been laid out
        recycler_view.post {
            // Posted so restoration runs after the adapter has bound rows. A state saved in
            // onDestroyView wins over one saved in onPause.
            recycler_view.layoutManager?.onRestoreInstanceState(recyclerState ?: instanceState)
        }
    }

    override fun onPause() {
        super.onPause()
        // Fallback for restoration when no view-destruction state exists.
        instanceState = recycler_view.layoutManager?.onSaveInstanceState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the live list's state, or the stored recyclerState when the view is already gone.
        outState.putParcelable(ScrollPositionK, recycler_view?.layoutManager?.onSaveInstanceState() ?: recyclerState)
    }

    private val viewDisposables = CompositeDisposable()

    override fun onDestroyView() {
        super.onDestroyView()
        viewDisposables.clear()

        // Kept so the next setupRecyclerView can restore the position.
        recyclerState = recycler_view.layoutManager?.onSaveInstanceState()
    }

    // endregion

    // region Helpers

    private val tvActivity: TvActivity get() = (activity as TvActivity)

    // Valid only while attached to a TvActivity, because the cast above fails otherwise.
    private val repo: TVRepository get() = tvActivity.repo

    // endregion

    companion object {

        private val TAG = TvVodAdultFragment::class.java.simpleName

        /**
         * Bundle key for the saved scroll state.
         */
        private const val ScrollPositionK = "ScrollPosition"

    }
}
