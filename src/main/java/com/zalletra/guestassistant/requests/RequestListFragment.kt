/*
 * Shows the guest's requests as one live list in a RecyclerView. rowsObservable watches foreground
 * and server reachability, and only while the app is in the foreground it follows the repository's
 * request stream. Each emission becomes a flat list of rows: an optional offline banner, the fixed
 * preRows header, then open and previous request sections or an empty placeholder.
 * RequestListAdapter gives each row type its layout and binding, bindRequest fills request rows
 * and sends taps to the detail screen, and onDestroyView disposes the adapter's disposable.
 */
package com.zalletra.guestassistant.requests

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renleren.common.extensions.FormatterCache
import com.renleren.common.extensions.debugLog
import com.renleren.common.extensions.mapNotNull
import com.renleren.common.extensions.setLpHeight
import com.renleren.common.shapes.ShapeUtils
import com.renleren.common.utils.Image
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.ObservableSimpleAdapter
import com.renleren.common.utils.ViewUtils
import com.zalletra.app.AppObservables
import com.zalletra.app.AppRouteResolver
import com.zalletra.app.EntityConfig
import com.zalletra.app.GlideApp
import com.zalletra.app.GlideRequests
import com.zalletra.app.t
import com.zalletra.common.ShortcutAdapter
import com.zalletra.guestassistant.GuestAssistantAnalytics
import com.zalletra.guestassistant.GuestAssistantRouting
import com.zalletra.guestassistant.R
import com.zalletra.guestassistant.commonui.makeTextViewForEmpty
import com.zalletra.guestassistant.commonui.sectionView
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import kotlinx.android.synthetic.main.request_row.view.*
import org.koin.android.ext.android.inject
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt

class RequestListFragment : Fragment() {

    companion object {
        private val TAG = RequestListFragment::class.java.simpleName

        fun newInstance() = RequestListFragment()
    }

    private val requestsRepository: RequestsRepository by inject()
    private val glide: GlideRequests by lazy { GlideApp.with(this) }
    /**
     * Blocks the calling thread on first access until EntityConfig.status emits a Loaded status,
     * and is computed only once per fragment. If the stream ends without one, firstOrError fails
     * and blockingGet throws.
     */
    private val preRows: List<RowVM> by lazy {
        EntityConfig.status
            .mapNotNull { it as? EntityConfig.Status.Loaded }
            .firstOrError()
            .map { status ->
                if (status.entity.hasEntityRequests()) listOf(RowVM.SectionRowVM(t("how_may_we_help"), 1),
                                                              RowVM.ShortcutsRowVM)
                else emptyList()
            }
            .blockingGet()
    }
    /**
     * The formatter is resolved from the default locale once, when the fragment is constructed.
     */
    private val dateTimeFormatter: DateTimeFormatter =
        FormatterCache[Locale.getDefault(), FormatterCache.Style.MediumDateShortTime]

    /**
     * Lazy, so context!! is only read when onViewCreated first touches the adapter; reading it
     * before the fragment is attached throws.
     */
    private val adapter: RequestListAdapter
            by lazy { RequestListAdapter(context!!, rowsObservable) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Built in code rather than inflated, because onViewCreated requires the root view to be a
        // RecyclerView.
        return RecyclerView(context!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = view as? RecyclerView ?: error("View must be RecyclerView")

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    private val rowsObservable: Observable<List<RowVM>> by lazy {
        val isAppInForeground = Observables.combineLatest(AppObservables.system.appInForeground,
                                                          AppObservables.system.serverReachable)

        // switchMap drops the previous repository subscription on every foreground or reachability
        // change. In the background, never() emits nothing, so the list keeps its last rows.
        isAppInForeground.switchMap { (appInForeground, online) ->
            if (!appInForeground) return@switchMap Observable.never<List<RowVM>>()

            requestsRepository.requestsObservable
                .debugLog(TAG, "rowsObservable1")
                .map { list ->
                    // Open requests (new or in progress) come first, then the rest
                    val sorted = list
                        .groupBy { it.state == RequestState.NEW || it.state == RequestState.WORKING }
                        .toSortedMap(Comparator { b1, _ -> if (b1) -1 else 1 })
                        .flatMap { (open, reqs) ->
                            val sv =
                                if (open) RowVM.SectionRowVM("${t("your_latest_requests")} (${reqs.size})", 3)
                                else RowVM.SectionRowVM("${t("previous_requests")} (${reqs.size})", 4)
                            // An empty request list gives no groups, so flatMap yields an empty
                            // list, takeIf turns it into null, and the placeholder row is used
                            // instead.
                            listOf<RowVM>(sv) + reqs.map { RowVM.RequestRowVM(it) }
                        }
                        .takeIf { it.isNotEmpty() }


                    // The offline banner comes first only when the server is unreachable; preRows
                    // always sits between it and the request rows.
                    listOfNotNull(if (!online) RowVM.Offline else null) +
                            preRows +
                            (sorted ?: listOf(RowVM.NoRequestsRowVM))
                }
                .debugLog(TAG, "rowsObservable2")
        }
    }

    /**
     * The placeholder is half the screen height tall, with the bell icon uncropped and limited to
     * 100 by 100.
     */
    private fun makeEmptyView(ctx: Context): View {
        return makeTextViewForEmpty(
            t("no_requests"),
            ctx,
            ctx.resources.displayMetrics.heightPixels / 2,
            Image.res(R.drawable.ic_reception_bell).apply {
                setCrop(false)
                setMaxWidth(100)
                setMaxHeight(100)
            }
        )
    }

    /**
     * Rows are keyed by itemId, and each model block ties one RowVM subtype to a layout and an
     * optional binding.
     */
    inner class RequestListAdapter(context: Context, observable: Observable<List<RowVM>>) :
        ObservableSimpleAdapter<RowVM>(context, observable, { it.itemId }) {

        init {
            models {
                model<RowVM.RequestRowVM> {
                    inflate(R.layout.request_row)
                    binding { bindRequest(it, this) }
                }
                model<RowVM.ShortcutsRowVM> {
                    inflate(R.layout.shortcuts_recycler_view) {
                        (it as RecyclerView).apply {
                            // The height is 83 scaled by display density; at density 2.0 that is
                            // 166 px.
                            setLpHeight((83 * ImageUtils.density).roundToInt())
                            val ctx = context
                            // The shortcut adapter is attached only when the provider exists. The
                            // provider is called once, so the shortcuts do not update after that.
                            AppObservables.requestListAsShortcuts?.let {
                                adapter =
                                    ShortcutAdapter(ctx, Observable.just(it(ctx)))
                            }
                        }
                    }
                }
                model<RowVM.SectionRowVM> {
                    layout { ctx -> sectionView(ctx) }
                    binding { data -> (this as TextView).text = data.title }
                }
                model<RowVM.NoRequestsRowVM> {
                    layout { makeEmptyView(it) }
                }
                model<RowVM.Offline> {
                    inflate(R.layout.red_offline)
                    binding { (this as TextView).text = t("Label_wdaa_no_internet") }
                }
            }
        }
    }

    private fun bindRequest(row: RowVM.RequestRowVM, itemView: View) {
        // Clearing the drawable when there is no icon stops a recycled row from showing another
        // request's icon.
        row.icon?.let {
            glide.load(it)
                .placeholder(R.color.Transparent)
                .into(itemView.icon)
        } ?: itemView.icon.setImageDrawable(null)

        // Alpha is always set in both cases because row views are recycled.
        itemView.alpha = if (row.isCanceled) 0.5f else 1f
        itemView.line1.text = row.title
        // The time is shown in the device's zone; a null time leaves the second line empty.
        itemView.line2.text = row.time?.atZoneSameInstant(ZoneId.systemDefault())
            ?.format(dateTimeFormatter)

        itemView.status.text = row.status
        // The corner radius is 3 scaled by density, for example 9 px at density 3.
        itemView.status.background =
            ShapeUtils.makeRoundRectDrawable(
                (3 * ImageUtils.density).roundToInt(),
                row.statusColor
            )
        // A count of zero or less is passed as null instead of a number.
        ViewUtils.setVisibleText(itemView.unread, row.unreadNoteCount.takeIf { it > 0 }?.toString())

        itemView.setOnClickListener { openRequestDetail(row.requestId) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter.disposable?.dispose()
    }

    private fun openRequestDetail(requestId: Long) {
        activity?.run {
            // Nothing happens when the fragment is detached or no intent resolves for the route.
            AppRouteResolver.asIntent(GuestAssistantRouting.RequestDetail(requestId), this)?.also(this::startActivity)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The event and screen are recorded every time the fragment becomes visible while it has
        // an activity.
        if (isVisibleToUser) activity?.let {
            GuestAssistantAnalytics.analytics
                    .event("GUEST_ASSISTANT", "REQUEST_LIST", null)
            GuestAssistantAnalytics.analytics.screen(it, "GUEST_ASSISTANT_" + "REQUEST_LIST")
        }
    }
}
