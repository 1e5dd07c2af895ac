/*
 * Turns the repository's stream of notifications into rows for a RecyclerView built in code. Each
 * emission becomes display rows, with times shown in the device's zone.
 */
package com.zalletra.guestassistant.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalletra.guestassistant.getNiceDateTimeFormatter
import org.koin.android.ext.android.inject
import org.threeten.bp.ZoneId

/**
 * The notifications received, newest first, or a line saying there are none.
 */
class NotificationsFragment : Fragment() {

    private val repository: NotificationsRepository by inject()

    /**
     * lazy builds one adapter per fragment instance, which is reused if the view is created again;
     * the formatter is made once here.
     */
    private val adapter by lazy {
        val formatter = getNiceDateTimeFormatter()
        // An empty list becomes one Empty row, so the screen shows its line instead of nothing.
        NotificationsAdapter(repository.observable.map { notifications ->
            notifications.map {
                // Converted to the device's zone before formatting, so the time shown is local.
                NotificationRow.Notification(it.id, it.message, it.title, it.time.atZoneSameInstant(ZoneId.systemDefault()).format(formatter), it.isRead)
            }.ifEmpty { listOf(NotificationRow.Empty) }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            RecyclerView(inflater.context).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@NotificationsFragment.adapter
            }
}
