/*
 * Drives StaysActivity under Robolectric, with stays written straight into the repository taken
 * from Koin. The repository is read back from the view tree, row by row. Each test waits through
 * awaitUi until the list has exactly two rows, then reads each row's visible texts.
 */
package com.zalletra.stays

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalletra.CoreTestApp
import com.zalletra.awaitUi
import com.zalletra.checkinnonius.checkinNoniusKoinModule
import com.zalletra.checkinpestana.checkinPestanaKoinModule
import com.zalletra.common.commonKoinModule
import com.zalletra.guestassistant.guestAssistantKoinModule
import com.zalletra.stays.Bd.Reservation
import com.zalletra.stays.Bd.ReservationsRepository
import com.zalletra.stays.Bd.staysModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.startKoin
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.threeten.bp.OffsetDateTime

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class StaysScreenTest {

    /** What the start does for Your Stays: Koin with the stays and check-in modules and those they use. */
    private val repository: ReservationsRepository = RuntimeEnvironment.getApplication().let { app ->
        app.startKoin(app, listOf(commonKoinModule, guestAssistantKoinModule, checkinNoniusKoinModule, checkinPestanaKoinModule, staysModule))
        // Koin starts while the test instance is built, so every test has its modules loaded
        // before it puts stays or builds the activity.
        StandAloneContext.getKoin().koinContext.get()
    }

    private fun stay(code: String, hotel: String, checkIn: OffsetDateTime) =
            Reservation(null, hotel, null, checkIn, checkIn.plusDays(3), null, null, code, "Silva", "2", "Double", "101", "IN_HOUSE")

    private fun RecyclerView.rows(): List<View> {
        // RecyclerView attaches item views only when it is laid out. Measuring it exactly 480 by
        // 1600 and laying it out at that size makes it bind the rows that fit, here both.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 1600)
        return (0 until childCount).map(::getChildAt)
    }

    /**
     * A view that is GONE or INVISIBLE gives null, so the assertions also check which fields show.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    @Test
    fun yourStaysListsTheCurrentStayThenTheUpcomingOnes() {
        val now = OffsetDateTime.now()
        // The stays are put in reverse order. R1 began yesterday and R2 begins in 30 days, so the
        // expected order comes from the dates, not from the order of the puts.
        repository.put(stay("R2", "Hotel Porto", now.plusDays(30)))
        repository.put(stay("R1", "Hotel Lisboa", now.minusDays(1)))

        val activity = Robolectric.buildActivity(StaysActivity::class.java).setup().get()

        val rows = awaitUi { activity.findViewById<RecyclerView>(R.id.stays_list).rows().takeIf { it.size == 2 } }
        assertEquals(listOf(listOf("stays_current", "Hotel Lisboa", "reservation_number: R1"), listOf("stays_upcoming", "Hotel Porto", "reservation_number: R2")),
                rows.map { row -> listOf(R.id.tv_state, R.id.tv_entity_name, R.id.tv_reservation_code).map { row.text(it) } })
        // Once stays are listed, the add button shows.
        assertEquals(View.VISIBLE, activity.findViewById<Button>(R.id.btn_add).visibility)
    }

    @Test
    fun withoutStaysTheFormToAddOneShowsAndItsButtonWaitsForBothFields() {
        val activity = Robolectric.buildActivity(StaysActivity::class.java).setup().get()

        // With no stays there are still two rows: the explanation, then the form to add a stay.
        val rows = awaitUi { activity.findViewById<RecyclerView>(R.id.stays_list).rows().takeIf { it.size == 2 } }
        assertEquals("your_stays_explanation", rows[0].text(R.id.tv_explanation))
        assertEquals(View.GONE, activity.findViewById<Button>(R.id.btn_add).visibility)
        val add = rows[1].findViewById<Button>(R.id.btn_add_reservation)
        rows[1].findViewById<EditText>(R.id.et_reservation).setText("R1")
        // With only the reservation code filled in, the screen gets one pass through awaitUi, and
        // the button must then still be disabled.
        awaitUi { true }
        assertFalse(add.isEnabled)
        rows[1].findViewById<EditText>(R.id.et_last_name).setText("Silva")
        // takeIf turns false into null, so only an enabled button gives awaitUi a value, which
        // assertTrue then checks.
        assertTrue(awaitUi { add.isEnabled.takeIf { it } })
    }
}
