/*
 * Creates and binds RecyclerView rows for a notification list: section headers, notification
 * entries and an empty-state placeholder. create picks the holder from an integer view type. Each
 * bind casts the NotificationRow to the subtype it expects, so the adapter's view types must match
 * the row kinds.
 */
package com.zalletra.guestassistant.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.emoji.widget.EmojiAppCompatTextView

import com.renleren.common.extensions.ViewExtensions
import com.renleren.common.utils.CFRecyclerViewHolder
import com.renleren.common.utils.Image
import com.renleren.common.utils.ViewUtils
import com.zalletra.app.t
import com.zalletra.guestassistant.R
import com.zalletra.guestassistant.commonui.makeTextViewForEmpty
import com.zalletra.guestassistant.commonui.sectionView

sealed class RequestListViewHolders(view: View) : CFRecyclerViewHolder<NotificationRow>(view) {

    class SectionVH(val view: TextView) : RequestListViewHolders(view) {
        override fun bind(data: NotificationRow) {
            // Any row other than a Header throws ClassCastException, so view type 0 must only
            // carry headers.
            view.text = (data as NotificationRow.Header).text
        }
    }

    class NotificationVH(val view: ViewGroup) : RequestListViewHolders(view) {
        /**
         * Each view is looked up once, on first access during bind, and the !! fails fast if the
         * inflated layout lacks that id.
         */
        val titleView by lazy { view.findViewById<EmojiAppCompatTextView>(R.id.title_view)!! }
        val textView by lazy { view.findViewById<EmojiAppCompatTextView>(R.id.text_view)!! }
        val dateView by lazy { view.findViewById<TextView>(R.id.date_view)!! }
        val unreadView by lazy { view.findViewById<ImageView>(R.id.unread_view)!! }

        override fun bind(data: NotificationRow) {
            (data as NotificationRow.Notification).let {
                ViewUtils.setVisibleText(titleView, it.title)
                textView.text = it.text
                dateView.text = it.date
                ViewExtensions.setInvisible(unreadView, it.isRead)
            }
        }
    }

    class Empty(view: View) : RequestListViewHolders(view) {
        /**
         * Builds its own text view with the localized no_notifications text and the notification
         * icon. bind does nothing because the placeholder never changes.
         */
        constructor(parent: ViewGroup) : this(makeTextViewForEmpty(t("no_notifications"), parent, Image.res(R.drawable.ic_notification)))

        override fun bind(data: NotificationRow) {
        }
    }

    companion object {
        fun create(type: Int, parent: ViewGroup): RequestListViewHolders {
            return when (type) {
                0 -> SectionVH(sectionView(parent.context))
                // Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
                1 -> NotificationVH(LayoutInflater.from(parent.context).inflate(R.layout.notification_list_row, parent, false) as ViewGroup)
                2 -> Empty(parent)
                else -> TODO("ViewType $type not implemented.")
            }
        }
    }
}
