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
 * Base class for a RecyclerView Adapter that subscribes to an Observable<List<T>> while attached to the RecyclerView.
 *
 * Once data arrives, the new list and the old list will be compared with a DiffUtil that will define what operations to run on the Adapter to update it.
 *
 * @param context Context
 * @param observable Observable<List<T>> that calculates the new list of items. Every item on this list must have a unique ID.
 * @param getId Callback that returns an ID for a specific item.
 */
abstract class ObservableAdapter<T, V : RecyclerView.ViewHolder>(
    val context: Context,
    private val observable: Observable<List<T>>,
    val getId: (T) -> Long
) : RecyclerView.Adapter<V>() {

    /**
     * The identity hash keeps log lines from separate instances of the same adapter class apart.
     */
    private val TAG by lazy { "${this.javaClass.simpleName}.${System.identityHashCode(this)}" }

    var items: List<T> = emptyList()
    var disposable: Disposable? = null

    init {
        // Stable IDs come from getId, so every item must map to a unique ID.
        setHasStableIds(true)
    }

    private fun subscribe() {
        // Reattaching while a live subscription exists must not start a second one. The chain is
        // rebuilt only after a detach has disposed it.
        if (disposable != null && !disposable!!.isDisposed) return

        // The scan seed is emitted first as (empty, items), so current items count as new. Each
        // later list pairs with the one before it; with items of 3 and an emission of 5, the pair
        // is (3 items, 5 items).
        disposable = observable
            // pairs each emitted list with the previous one
            .scan(Pair(emptyList<T>(), items)) { (_, old), new -> old to new }
            .doOnNext { (old, new) -> Log.v(TAG, "next ${old.size} -> ${new.size}") }
            .filter { (old, new) -> !(old.isEmpty() && new.isEmpty()) }
            .map { (old, new) -> Pair(new, calculateDiff(old, new, getId)) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The diff was computed off the main thread. Only the list swap and the notify run
                // here.
                val (new, diffResult) = it
                Log.i(TAG, "Updating adapter…")
                // An empty adapter gets a full refresh instead of the diff. items must be replaced
                // before notifying, since the RecyclerView reads getItemCount while handling the
                // update.
                if (items.isNotEmpty()) {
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

    override fun getItemCount(): Int = items.size
    /**
     * Positions index into the current items, so they are valid only after the swap above.
     */
    override fun getItemId(position: Int): Long = getId(items[position])

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        Log.d(TAG, "onAttachedToRecyclerView")
        subscribe()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        Log.d(TAG, "onDetachedFromRecyclerView")
        // Disposing also resets items to empty via doOnDispose, without notifying the
        // RecyclerView.
        disposable?.dispose()
    }
}
