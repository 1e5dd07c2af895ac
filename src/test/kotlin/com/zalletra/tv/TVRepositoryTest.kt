/*
 * Runs TVRepository against a StandInServer holding the sample data. The server is made for each
 * test instance and stopped after each test. Results are read two ways: the repository's own state
 * (status, moviesObservable), and server.tv().state, which shows what reached a room's TV zone.
 * The await helpers below turn completions and singles into blocking checks that also spin the
 * main looper.
 */
package com.zalletra.tv

import android.os.Looper
import com.zalletra.CoreTestApp
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.observers.BaseTestConsumer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer
import java.io.File
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

/** The TV remote's repository against the stand-in TV server with the sample rooms, channels and movies. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class TVRepositoryTest {

    private val server = StandInServer.start(File("stubs/data"), 0)
    /**
     * The client gets the server's base address plus /tv/.
     */
    private val repo = TVRepository(TvApiClient(server.baseUrl() + "/tv/"))

    @After fun stop() = server.stop()

    @Test
    fun roomChangeLoadsZonesAndChannelsAndChannelsAreSetOnTheZoneInUse() {
        repo.changeRoom("102").await()
        val status = repo.status.value!!
        assertEquals(listOf("1", "2"), status.zones)
        assertEquals("Room 102 - 1 TV", status.title)
        assertEquals(listOf("General", "Sports"), status.categories!!.map { it.names.first().name })

        repo.changeZone("2")
        // changeZone is not awaited. Idling the looper first lets zone 2 be the zone in use when
        // setChannel runs.
        idle()
        repo.setChannel(status.categories!![1].channels.single()).await()
        // Sports holds one channel, which sets 7 on zone 2, while zone 1 keeps channel 1. So only
        // the zone in use changed.
        assertEquals("7", server.tv().state("102", "2")["channel"])
        assertEquals("1", server.tv().state("102", "1")["channel"])

        // A room without TVs fails the room change.
        val other = TVRepository(TvApiClient(server.baseUrl() + "/tv/"))
        assertTrue(other.changeRoom("999").test().awaitDone().errors().single() is TVRepository.NoTvsInRoom)
    }

    @Test
    fun aPaidMovieIsRefusedWithoutCreditAndPlaysAndShowsAsRentedOnceTheRoomHasCredit() {
        repo.changeRoom("101").await()
        // This is the private awaitCount below, which spins the looper while it waits.
        val movies = repo.moviesObservable.test().awaitCount(1)
        assertEquals(listOf("Drama", "Family"), movies.values().last().genres.map { it.name })

        val refused = repo.playMovie("m1", "en").test().awaitDone().errors().single() as TVError
        assertEquals("ERROR_NO_CREDIT", refused.errorCode)
        // The refused rental leaves the TV showing "tv".
        assertEquals("tv", server.tv().state("101", "1")["showing"])

        server.tv().giveCredit("101", BigDecimal("5"))
        repo.playMovie("m1", "en").await()
        assertEquals("movie m1 en", server.tv().state("101", "1")["showing"])

        // After paying, a second list arrives with Rented_Movies first, in place of Drama, and m1
        // in it marked purchased.
        val rented = movies.awaitCount(2).values().last().genres
        assertEquals(listOf("Rented_Movies", "Family"), rented.map { it.name })
        assertTrue(rented[0].movies.single().purchased)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits for the stream to end while the main looper runs what the repository posts to it. */
    private fun <T : BaseTestConsumer<*, *>> T.awaitDone(): T = apply {
        val end = System.currentTimeMillis() + 20_000
        // Each pass runs the looper, then blocks at most 20 ms for the end, for 20 s in all. If
        // time runs out, isTerminated stays false and the later assertComplete fails.
        while (!isTerminated && System.currentTimeMillis() < end) { idle(); awaitTerminalEvent(20, TimeUnit.MILLISECONDS) }
        // One more idle runs whatever was posted as the stream ended.
        idle()
    }

    private fun <T : BaseTestConsumer<*, *>> T.awaitCount(n: Int): T = apply {
        val end = System.currentTimeMillis() + 20_000
        while (valueCount() < n && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        // Fails with "n values" when time runs out before n values arrive.
        assertTrue("$n values", valueCount() >= n)
    }

    private fun Completable.await() = test().awaitDone().assertComplete()

    /**
     * single() fails unless exactly one value came.
     */
    private fun <T> Single<T>.await(): T = test().awaitDone().assertComplete().values().single()
}
