/*
 * Shows the current entity's facilities from EntityRepository as a vertical list in which at most
 * one row is expanded to show its details. onViewCreated finds the list and gives it an adapter
 * built from a copy of the entity's facility list. Each time the fragment becomes visible to the
 * user, adjustFooterViews waits for the list's next successful layout pass and then pads the bar
 * that holds the booking button. The adapter keeps the expanded row's index and redraws the old
 * and new rows on each tap.
 */
package com.zalletra.entity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renleren.common.extensions.canLog
import com.renleren.common.utils.CodeUtils
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.Log
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView
import com.zalletra.R
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.services.EntityRepository
import com.zalletra.services.Facility
import com.zalletra.ui.IconInCircle
import com.jakewharton.rxbinding3.view.layoutChanges
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import kotlin.math.roundToInt

class FacilitiesFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; adjustFooterViews reads it, so it must run after the view exists
     * or the lateinit access throws.
     */
    private lateinit var list: ObservableRecyclerView
    private var bookingButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.i(TAG, "Loading Facilities")
        return inflater.inflate(R.layout.fragment_facilities, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list = view.findViewById(R.id.scrollview)
        this.addHeaderIfNeeded(list, view.findViewById<FrameLayout>(R.id.root))

        setAdapter(list)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only a visible, attached fragment adjusts its footer.
        if (!isVisibleToUser) return
        if (activity == null) return
        adjustFooterViews()
    }

    private fun adjustFooterViews() {
        // layoutChanges emits on each layout of the list; the map yields true only when every view
        // below is found, and filter plus firstOrError keep the first success, which ends the
        // stream and removes the layout listener.
        list.layoutChanges()
                .map {
                    val button = bookingButton ?: return@map false
                    val bottomBar = button.parent as? ViewGroup ?: return@map false
                    val root = this.view ?: return@map false
                    val bottom = root.parent as? ViewGroup ?: return@map false
                    // The fragment root's parent height is the space the tab content has.
                    val tabContent = bottom.measuredHeight
                    // walk up until reaching an ancestor that fits in the tab content height
                    var parent: View = bottomBar.parent as? ViewGroup ?: return@map false
                    // Climbs from the bar's grandparent until an ancestor is no taller than
                    // tabContent; reaching a parent that is not a View ends this pass with false.
                    while (true) {
                        if (parent.measuredHeight <= tabContent) break
                        parent = parent.parent as? View ?: return@map false
                    }

                    val searchBar = parent

                    // For an ancestor 1600 px tall at density 2, top is 1600 - 200 = 1400.
                    val top = searchBar.height - (100 * ImageUtils.getDensity()).roundToInt()
                    val bottomY = bottomBar.y + button.measuredHeight

                    // With bottomBar.y 1000 and a 120 px button, bottomY is 1120 and the top
                    // padding is 280; a negative gap is clamped to 0.
                    val padding = Math.max(0, (top - bottomY).toInt())
                    bottomBar.setPadding(0, padding, 0, 0)
                    true
                }
                .filter { it }
                .firstOrError()
                .let { if (canLog) it.doOnSubscribe { Log.v(TAG, "adjustFooterViews [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "") } else it }
                .let { if (canLog) it.doOnDispose { Log.v(TAG, "adjustFooterViews [Disposed]") } else it }
                .subscribe(Functions.emptyConsumer(),
                           Consumer<Throwable> { t ->
                               if (t is CompositeException) {
                                   Log.w(TAG, "adjustFooterViews: error: ${t.message}")
                                   for (th in t.exceptions) Log.w(TAG, "  \\--> adjustFooterViews: error ${th.message}", th)
                               } else {
                                   Log.w(TAG, "adjustFooterViews: error: $t", t)
                               }
                           }
                          )
    }


    fun setAdapter(recyclerView: ObservableRecyclerView) {
        val context = recyclerView.context
        // Both the entity and its facility list must be non-null, or the !! operators throw.
        val entity = EntityRepository.getEntity()!!
        val facilities = entity.facilities.let {
            ArrayList(it!!)
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = FacilitiesRecyclerAdapter(context, facilities)

        // Nested scrolling is turned off for this list.
        recyclerView.isNestedScrollingEnabled = false
    }

    inner class FacilitiesRecyclerAdapter(var context: Context, var items: List<Facility>) : RecyclerView.Adapter<FacilitiesViewHolder>() {
        /**
         * Worked out once when the adapter is built, index for index with items.
         */
        val expandableItems = items.map { isExpandable(it) }
        /**
         * -1 means no row is expanded.
         */
        var expandedPosition = -1
        val entity = EntityRepository.getEntity()!!

        init {
            setHasStableIds(true)
        }

        override fun getItemCount(): Int = items.size

        /**
         * Positions serve as stable ids because the list never changes after construction.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FacilitiesViewHolder {
            val itemView = CollapsibleIconTitleImageDescription(context)
            return FacilitiesViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: FacilitiesViewHolder, position: Int) {
            val isExpanded = expandedPosition == position
            holder.bind(items[position], isExpanded)
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // refresh the previously expanded item so it collapses
                    if (expandedPosition >= 0 && expandedPosition != position) notifyItemChanged(expandedPosition)

                    val expandable = expandableItems[position]
                    if (expandable) {
                        // isExpanded was captured at bind time, so a tap on the open row closes it
                        // and a tap on a closed row opens it; the statistic is recorded only on
                        // opening.
                        expandedPosition = if (isExpanded) -1 else position
                        notifyItemChanged(position)
                        if (!isExpanded) StatisticConstants.Accommodation.facilityDetail(entity)
                    }
                    else {
                        // A non-expandable row only clears the index; any row that was open has
                        // already been refreshed above.
                        expandedPosition = -1
                    }
                }
            })
        }

        /**
         * A row can expand when it has a description, a multimedia URL or a link that is not
         * blank.
         */
        private fun isExpandable(facility: Facility) =
                !facility.description.isNullOrBlank() ||
                        !facility.multimediaURL.isNullOrBlank() ||
                        !facility.getLink().isNullOrBlank()

    }

    class FacilitiesViewHolder(val view: CollapsibleIconTitleImageDescription) : RecyclerView.ViewHolder(view) {
        fun bind(facility: Facility, expanded: Boolean) {
            view.title = facility.name
            view.description = facility.description
            // A doubled slash after "Upload" is reduced to one before the URL is passed on.
            view.multimedia(facility.multimediaURL?.replace("Upload//","Upload/"))
            view.url(facility.getLink())
            view.setDetailsVisible(expanded)
            view.isActivated = expanded
            view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)

            // iconURL must be non-null; the icon is set on this view once the async task
            // completes.
            IconInCircle.iconInCircleAsync(facility.iconURL!!, 40).continueWith {
                view.icon(it.result)
            }

        }
    }

}
