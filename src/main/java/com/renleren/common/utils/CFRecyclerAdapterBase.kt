/*
 * Shows rows from an RxJava stream of whole lists. Attaching to a RecyclerView subscribes, and
 * each emitted list is diffed against the one before it before switching to the main thread, where
 * the result is applied to data. Detaching disposes the subscription and clears data. getId
 * supplies the stable ids and decides item identity in the diff, while element equality decides
 * whether contents changed. Every position lookup reads data, so it may only change together with
 * a notify call.
 */
package com.renleren.common.utils

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.renleren.common.extensions.canLog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

// -----------------------------------------------------------------------------
// -- Recycler View Adapter

abstract class CFRecyclerAdapterBase<T, VH : CFRecyclerViewHolder<in T>>(private val observable: Observable<List<T>>, private val getId: (T) -> Long) :
    RecyclerView.Adapter<VH>() {

    /**
     * Replaced as a whole on each update; item count, ids and binding all read it.
     */
    var data = emptyList<T>()

    /**
     * A live, undisposed subscription makes a repeated subscribe a no-op.
     */
    var disposable: Disposable? = null

    /**
     * Class name plus identity hash tells adapter instances apart in the logs.
     */
    private val TAG: String by lazy {
        "${this.javaClass.simpleName}.${System.identityHashCode(this)}"
    }

    init {
        // Makes the RecyclerView use getItemId; the override below is final, so subclasses cannot
        // replace it.
        setHasStableIds(true)
    }

    override final fun setHasStableIds(hasStableIds: Boolean) = super.setHasStableIds(hasStableIds)

    fun getItem(position: Int): T = data[position]
    override final fun getItemId(position: Int) = getId(data[position])

    override final fun getItemCount(): Int = data.size

    override final fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(data[position])
    }

    private fun subscribe() {
        // A null disposable compares as null, not false, so the first attach proceeds.
        if (disposable?.isDisposed == false) return

        // A stream that ended on its own leaves its items behind; start again from an empty list.
        if (data.isNotEmpty()) {
            data = emptyList()
            notifyDataSetChanged()
        }

        // Pairs each emission with the previous one; scan first emits the seed (empty, data), and
        // data is empty here, so a stream emitting L1 then L2 yields (empty, empty), (empty, L1),
        // (L1, L2).
        val scan: Observable<Pair<List<T>, List<T>>> =
            observable
                .scan(emptyList<T>() to data) { t1, t2 -> t1.second to t2 }

        val observable1 = scan.doOnNext { (old, new) ->
            Log.v(TAG, "next ${old.size} -> ${new.size}")
        }

        var observable =
            observable1.filter { (old, new) -> !(old.isEmpty() && new.isEmpty()) }
                .map { (old, new) ->
                    new to calculateDiff(oldList = old, newList = new)
                }

        // data changes and notify calls must happen on the main thread.
        observable = observable.observeOn(AndroidSchedulers.mainThread())

        observable = observable.doOnNext { (new, diffResult) ->
            Log.i(TAG, "Updating adapter\u2026")
            // With nothing shown, a full notifyDataSetChanged replaces the diff; data is set first
            // so the next layout reads the new list.
            if (data.isNotEmpty()) {
                data = new
                diffResult.dispatchUpdatesTo(this@CFRecyclerAdapterBase)
            } else {
                data = new
                notifyDataSetChanged()
            }
        }

        // Clears data without notifying, so the next subscription starts empty and its first list
        // gets a full refresh.
        observable = observable.doOnDispose { data = emptyList() }

        if (canLog) {
            observable = observable.doOnSubscribe {
                Log.v(TAG, "UpdateAdapter [Subscribe]${if (CodeUtils.isMainThread()) " [MainThread]" else ""}")
            }
        }

        // Items are applied in doOnNext, so onNext does nothing; errors and completion are only
        // logged.
        disposable = observable.subscribe(Functions.emptyConsumer(),
                             Consumer<Throwable> { e -> if (e is CompositeException) {
                                 Log.w(TAG, "UpdateAdapter: error: ${e.message}")
                                 for (err in e.exceptions) {
                                     Log.w(TAG, "  \\--> UpdateAdapter: error ${err.message}", err)
                                 }
                             } else {
                                 Log.w(TAG, "UpdateAdapter: error: $e", e)
                             }
                             },
                             Action {
                                 Log.d(TAG, "UpdateAdapter: completed")
                             })
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        Log.d(TAG, "onAttachedToRecyclerView")
        subscribe()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        Log.d(TAG, "onDetachedFromRecyclerView")
        // Disposing a live subscription runs doOnDispose, which empties data.
        disposable?.dispose()
    }

    private fun calculateDiff(oldList: List<T>, newList: List<T>) =

        DiffUtil.calculateDiff(object :
                                   DiffUtil.Callback() {

            // Identity by getId lets DiffUtil detect moves; areContentsTheSame then relies on
            // equals, so T needs a meaningful equals, or every matching item counts as changed.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            /* old item */ getId(oldList[oldItemPosition]) == /* new item */ getId(newList[newItemPosition])

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldList[oldItemPosition] == newList[newItemPosition]

            override fun getOldListSize() = oldList.size

            override fun getNewListSize() = newList.size

        })

}
