/*
 * Merges the integrations' shortcut streams and the guest helper's stream into one list stream,
 * used by the home strip and the request list. Each integration stream carries an optional
 * shortcut. Combining them keeps the fixed order and drops the absent ones, and the guest helper's
 * extra shortcuts are appended after them.
 */
package com.zalletra.home

import android.content.Context
import com.renleren.common.extensions.Optional
import com.zalletra.bill.BillIntegration
import com.zalletra.checkinbguest.Popups.CheckinBGuestIntegration
import com.zalletra.checkinpestana.CheckinPestanaIntegration
import com.zalletra.common.ShortcutItem
import com.zalletra.guest.GuestHelper
import com.zalletra.plugins.OpenDoorAssaAbloyIntegration
import com.zalletra.plugins.TactalIntegration
import com.zalletra.plugins.TvRemoteIntegration
import com.zalletra.radio.RadioIntegration
import com.zalletra.stays.StaysIntegration
import io.reactivex.Observable
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * The shortcut strip: one shortcut for each integration that is on, in the strip's order, then the
 * guest helper's own.
 */
class ShortcutHelper {

    companion object : KoinComponent {

        fun shortcuts(context: Context): Observable<List<ShortcutItem>> {
            // Each stream starts empty, so the strip shows as soon as any of them is known.
            val integrations = listOf(
                    get<TvRemoteIntegration>().shortcutObservable,
                    BillIntegration.shortcutObservable,
                    StaysIntegration.shortcutObservable,
                    CheckinPestanaIntegration.shortcutObservable,
                    CheckinBGuestIntegration.shortcutObservable,
                    RadioIntegration.shortcutObservable,
                    get<OpenDoorAssaAbloyIntegration>().shortcutObservable,
                    get<TactalIntegration>().shortcutObservable
            ).map { it.startWith(Optional<ShortcutItem>(null)) }
            // Starts with an empty list so the combined stream emits before the guest helper's
            // first list arrives.
            val additional = GuestHelper.get().getAdditionalHomeShortcutsObservable(context).startWith(emptyList<ShortcutItem>())

            // combineLatest passes the latest values as an untyped array, hence the casts. For
            // example, when only the bill and radio integrations hold a shortcut, the list is
            // those two in that order, followed by the extra ones.
            return Observable.combineLatest(integrations) { items -> items.mapNotNull { (it as Optional<*>).item as ShortcutItem? } }
                    .let { Observable.combineLatest(it, additional) { own, more -> own + more } }
        }

        /** The strip over the request list: the shortcuts as they are now. */
        fun shortcutsForRequests(context: Context): List<ShortcutItem> = shortcuts(context).blockingFirst()
    }
}
