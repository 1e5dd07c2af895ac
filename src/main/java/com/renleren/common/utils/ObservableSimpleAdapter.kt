/*
 * Drives a SimpleAdapter from an Observable of lists. Attaching subscribes, and detaching
 * disposes. Each emitted list is paired with the previous one and diffed before `observeOn`, so
 * the diff runs on the emitting thread. The resulting list and diff are then applied on the main
 * thread.
 */
package com.renleren.common.utils

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.renleren.common.extensions.canLog
import com.renleren.common.extensions.logCompleted
import com.renleren.common.extensions.logError
import com.renleren.common.extensions.logSubscribe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Same subscription flow as ObservableAdapter, but items are stored through the overridable items.
 */
open class ObservableSimpleAdapter<T : Any>(
    context: Context,
    private val observable: Observable<List<T>>,
    getId: (T) -> Long
) : SimpleAdapter<T>(context, getId) {

    private val TAG by lazy { "${this.javaClass.simpleName}.${System.identityHashCode(this)}" }

    var disposable: Disposable? = null

    /**
     * Subclasses overriding this must still store the list, because it feeds both the diff seed
     * and the empty check.
     */
    override var items: List<T> = emptyList()

    private fun subscribe() {
        // A live subscription is kept, so attaching again without a detach does not subscribe
        // twice.
        if (disposable != null && !disposable!!.isDisposed) return

        // The seed is (empty, items). With items empty, emitting [a, b] and then [a] yields ([],
        // [a, b]) and then ([a, b], [a]). The seed pair itself is dropped by the filter.
        disposable = observable
            // pairs each emitted list with the previous one
            .scan(Pair(emptyList<T>(), items)) { (_, old), new -> old to new }
            .doOnNext { (old, new) -> Log.v(TAG, "next ${old.size} -> ${new.size}") }
            .filter { (old, new) -> !(old.isEmpty() && new.isEmpty()) }
            .map { (old, new) -> Pair(new, calculateDiff(old, new, getId)) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                val (new, diffResult) = it
                Log.i(TAG, "Updating adapter…")
                // When nothing is shown yet, a full refresh replaces dispatching the diff.
                if (items.isNotEmpty()) {
                    // The list is stored before notifying, so the adapter's callbacks read the new
                    // items.
                    items = new
                    diffResult.dispatchUpdatesTo(this)
                } else {
                    items = new
                    notifyDataSetChanged()
                }
            }
            .doOnDispose { items = emptyList() }
            .let { if (canLog) it.logSubscribe(TAG, "UpdateAdapter") else it }
            .subscribe({ }, logError(TAG, "UpdateAdapter"), logCompleted(TAG, "UpdateAdapter"))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        Log.d(TAG, "onAttachedToRecyclerView")
        subscribe()
    }

    /**
     * Disposing runs `doOnDispose`, which empties the items, so a later attach diffs from an empty
     * seed.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        Log.d(TAG, "onDetachedFromRecyclerView")
        disposable?.dispose()
    }


}
