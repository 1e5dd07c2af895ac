/*
 * Robolectric tests for the list adapters. Each test hands an adapter to show(), which puts it in
 * a RecyclerView with a linear layout. It then reads the rows back with texts(), which runs the
 * main looper's pending work, lays the list out at 480 by 800 and collects each child's text. The
 * streams are BehaviorSubjects, so an adapter gets the current list as soon as it subscribes. A
 * later onNext must be followed by texts() again before its result shows.
 */
package com.renleren.common.utils

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.subjects.BehaviorSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** A RecyclerView showing the adapter (texts() lays it out and reads its rows). */
    private fun show(adapter: RecyclerView.Adapter<*>): RecyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        // With no item animator, rows removed by an update leave the list at the next layout
        // instead of staying as children while they animate out, where texts() would still read
        // them.
        itemAnimator = null
        this.adapter = adapter
        FrameLayout(context).addView(this)
    }

    private fun RecyclerView.texts(): List<String> {
        // Runs whatever is queued on the main looper first, so updates delivered there are in the
        // adapter before the layout.
        shadowOf(Looper.getMainLooper()).idle()
        // An exact 480 by 800 size gives every row in these short lists room to be laid out as a
        // child.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
        // Children come in layout order, and each one is taken to be a TextView; a row of any
        // other view would fail the cast.
        return (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }
    }

    data class Room(val number: Int)

    @Test
    fun simpleAdaptersBindEachModelToItsRegisteredView() {
        /**
         * The id selector gives a Room its number and anything else, such as the header string,
         * -1.
         */
        val adapter = SimplerAdapter(context, listOf<Any>("Rooms", Room(101), Room(102))) { (this as? Room)?.number?.toLong() ?: -1 }
            .models {
                // Each model type has its own layout and binding, so a String row and a Room row
                // in the same list are bound differently.
                model<String> { layout { TextView(it) }; binding { (this as TextView).text = "# $it" } }
                model<Room> { layout { TextView(it) }; binding { (this as TextView).text = "Room ${it.number}" } }
            }
        val list = show(adapter)
        assertEquals(listOf("# Rooms", "Room 101", "Room 102"), list.texts())
        /**
         * Removing Room(101) and keeping Room(102) checks that the rows shown follow the new list.
         */
        adapter.updateList(listOf("Rooms", Room(102)))
        assertEquals(listOf("# Rooms", "Room 102"), list.texts())
    }

    @Test
    fun observableAdaptersFollowTheirStreamWhileAttached() {
        val rooms = BehaviorSubject.createDefault(listOf(Room(1), Room(2)))
        val simple = ObservableSimpleAdapter(context, rooms) { it.number.toLong() }.models {
            model<Room> { layout { TextView(it) }; binding { (this as TextView).text = "R${it.number}" } }
        }
        val plain = object : ObservableAdapter<Room, RecyclerView.ViewHolder>(context, rooms, { it.number.toLong() }) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = "P${items[position].number}"
            }
        }
        val simpleList = show(simple)
        val plainList = show(plain)
        assertEquals(listOf("R1", "R2"), simpleList.texts())
        assertEquals(listOf("P1", "P2"), plainList.texts())

        rooms.onNext(listOf(Room(3), Room(1), Room(2)))
        assertEquals(listOf("R3", "R1", "R2"), simpleList.texts())
        assertEquals(listOf("P3", "P1", "P2"), plainList.texts())

        // Setting the adapter to null detaches the simple adapter, so the next emission no longer
        // reaches it and its count drops to 0. The plain adapter is still attached and follows the
        // stream.
        simpleList.adapter = null // detached: unsubscribed and emptied
        rooms.onNext(listOf(Room(9)))
        assertEquals(0, simple.itemCount)
        assertEquals(listOf("P9"), plainList.texts())
    }

    @Test
    fun headersAndFootersWrapAnAdapterThatFollowsItsStream() {
        val rooms = BehaviorSubject.createDefault(listOf(Room(1)))
        val inner = ObservableSimpleAdapter(context, rooms) { it.number.toLong() }.models {
            model<Room> { layout { TextView(it) }; binding { (this as TextView).text = "R${it.number}" } }
        }
        // The header and footer sit around the wrapped adapter's rows, and a change in the inner
        // stream must appear between them.
        val wrapped = HeaderFooterRecyclerAdapter(inner).apply {
            addHeaderView(TextView(context).apply { text = "Rooms" })
            addFooterView(TextView(context).apply { text = "End" })
        }
        val list = show(wrapped)
        assertEquals(listOf("Rooms", "R1", "End"), list.texts())
        rooms.onNext(listOf(Room(2), Room(1)))
        assertEquals(listOf("Rooms", "R2", "R1", "End"), list.texts())
    }

    class Row(override val itemId: Long, val text: String) : CFRecyclerViewModel {
        /**
         * Every row uses view type 0.
         */
        override val itemViewType = 0
    }

    @Test
    fun cfRecyclerAdapterShowsTheLatestListWithStableIds() {
        val rows = BehaviorSubject.createDefault(listOf(Row(7, "seven")))
        // The holder factory receives the parent and the view type; the type is ignored because
        // there is only one.
        val adapter = CFRecyclerAdapter<Row>(rows) { parent, _ ->
            object : CFRecyclerViewHolder<Row>(TextView(parent.context)) {
                override fun bind(data: Row) {
                    (itemView as TextView).text = data.text
                }
            }
        }
        val list = show(adapter)
        assertEquals(listOf("seven"), list.texts())
        rows.onNext(listOf(Row(8, "eight"), Row(7, "seven")))
        assertEquals(listOf("eight", "seven"), list.texts())
        // The id of the first row after the update is that row's own itemId, 8, not its position.
        assertEquals(8L, adapter.getItemId(0))
    }
}
