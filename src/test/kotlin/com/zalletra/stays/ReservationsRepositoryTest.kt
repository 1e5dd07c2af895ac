/*
 * Checks that reservations survive a restart of their ObjectBox store. startStays builds the
 * repository afresh from staysModule through Koin each time it is called. The test writes a stay,
 * closes the store under its Koin name, starts again and reads the stay back. It then watches the
 * list while a second stay is put.
 */
package com.zalletra.stays

import com.zalletra.CoreTestApp
import com.zalletra.stays.Bd.Reservation
import com.zalletra.stays.Bd.ReservationsRepository
import com.zalletra.stays.Bd.staysModule
import io.objectbox.BoxStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.startKoin
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.threeten.bp.OffsetDateTime

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class ReservationsRepositoryTest {

    /** What the start does for the stays: Koin with staysModule; the repository on the "StaysBox" store. */
    private fun startStays(): ReservationsRepository {
        val app = RuntimeEnvironment.getApplication()
        app.startKoin(app, listOf(staysModule))
        return StandAloneContext.getKoin().koinContext.get()
    }

    private fun stay(code: String, checkIn: OffsetDateTime, checkOut: OffsetDateTime) = Reservation(
        null, "Hotel Lisboa", "LIS1", checkIn, checkOut, checkIn.minusDays(2), checkIn, code, "Silva", "2", "Double", "101", "IN_HOUSE", listOf("Breakfast", "Late checkout")
    )

    @Test
    fun reservationsKeptInTheBoxSurviveAStoreRestartAndTheListWatchedSeesNewOnes() {
        val arrival = OffsetDateTime.parse("2030-05-01T12:00:00+01:00")
        val kept = stay("R123", arrival, arrival.plusDays(3))
        startStays().put(kept)
        // Closing the store before the second startStays means the reads below come from a
        // reopened store, not from the open one that took the write.
        StandAloneContext.getKoin().koinContext.get<BoxStore>("stays.module.BoxStore").close()

        val reopened = startStays()

        assertTrue(reopened.checkIfReservationAlreadyExists("R123"))
        val read = reopened.getReservationByCode("R123").blockingFirst()
        // kept was built with a null id, so the expected value takes the id read back, and every
        // other field must match.
        assertEquals(kept.copy(id = read.id), read)
        // the list watched is told of a stay kept after
        val watched = reopened.observable.test()
        reopened.put(stay("R124", arrival.plusDays(10), arrival.plusDays(12)))
        // This awaitCount is RxJava's own. It waits for a second list, and the last list must hold
        // both codes with R123 first.
        assertEquals(listOf("R123", "R124"), watched.awaitCount(2).values().last().map { it.reservation_code })
    }
}
