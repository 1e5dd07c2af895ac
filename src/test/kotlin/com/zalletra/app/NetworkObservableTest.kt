/*
 * Runs against the server that standIn starts in a temporary folder. Connectivity and server
 * reachability must report true while it answers, and ping must yield an IOException once it has
 * stopped. The second test counts the attempts RetryWithDelaysFunction allows before it passes the
 * error on.
 */
package com.zalletra.app

import com.zalletra.CoreTestApp
import com.zalletra.standIn
import io.reactivex.Completable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.IOException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class NetworkObservableTest {

    @get:Rule val data = TemporaryFolder()

    @Test
    fun theServerIsReachableWhileItAnswersAndThePingFailsOnceItIsGone() {
        val server = standIn(data.root, emptyMap())
        assertTrue(NetworkObservable.withInternet().timeout(20, TimeUnit.SECONDS).blockingGet())
        // reachability may first emit false, so the test waits up to 20 s for the first true.
        assertTrue(NetworkObservable.serverReachable.filter { it }.timeout(20, TimeUnit.SECONDS).blockingFirst())

        server.stop()
        // ping emits the failure as its value rather than as an error, so blockingGet returns the
        // exception.
        assertTrue(NetworkObservable.ping(Server.QA.app).blockingGet(20, TimeUnit.SECONDS) is IOException)
    }

    @Test
    fun retriesEndWithTheFailureOnceTheirDelaysAreUsedUp() {
        var attempts = 0
        // Every attempt throws, so each retry uses up one of the two delays, of 1 and 2 ms.
        Completable.fromAction { attempts++; throw IOException("unreachable") }
                .retryWhen(RetryWithDelaysFunction(longArrayOf(1, 2), TimeUnit.MILLISECONDS, "test", "retry"))
                .test().awaitDone(10, TimeUnit.SECONDS).assertError(IOException::class.java)
        // One first attempt plus one per delay gives 3 before the IOException ends the chain.
        assertEquals(3, attempts)
    }
}
