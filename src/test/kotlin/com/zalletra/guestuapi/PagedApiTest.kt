/*
 * Checks the paged list calls of NiceRequestsApi against a server built by standIn from JSON files
 * in a temporary folder. With a user token, listAll walks every page and keeps only the requests
 * of the given user. list returns one page. A missing list gives an HTTP 404, and a stopped server
 * gives a transport error.
 */
package com.zalletra.guestuapi

import com.zalletra.CoreTestApp
import com.zalletra.app.Server
import com.zalletra.standIn
import io.reactivex.subjects.BehaviorSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import java.io.IOException

/** The REST client of a signed-in user against the stand-in REST API: lists that span pages. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class PagedApiTest {

    @get:Rule val data = TemporaryFolder()

    @Test
    fun aListLongerThanAPageIsReadWholePageByPage() {
        // Thirty requests for entity 1: number 7 belongs to chat user 6, the rest to user 5.
        val requests = (1..30).joinToString(",", "[", "]") { """{"id": $it, "entityId": 1, "chatUserId": ${if (it == 7) 6 else 5}}""" }
        val server = standIn(data.root, mapOf("api/requests.json" to requests))
        // The token "t5" comes from the subject; the last argument is an empty callback.
        val api = NiceRequestsApi(UserAuthenticatedApiClient(Server.QA.api, BehaviorSubject.createDefault("t5"), {}))

        // listAll for user 5 returns 29 ids, 7 excluded, while page 1 alone holds 25, so the
        // result spans more than one page.
        assertEquals((1..30).filter { it != 7 }, api.listAll(1, 5).blockingGet().map { it.id })
        assertEquals(25, api.list(1, 5, page = 1).blockingGet().data.size)
        server.stop()
    }

    @Test
    fun aListTheServerDoesNotHaveOrAServerGoneAreErrors() {
        // Only an endusers file is given, so the requests list is not found.
        val server = standIn(data.root, mapOf("api/endusers.json" to "[]"))
        val api = NiceRequestsApi(DeviceApiClient(Server.QA.api, "device"))
        assertEquals(404, (runCatching { api.listAll(1, 5).blockingGet() }.exceptionOrNull() as HttpException).code())
        // With the server stopped the call cannot connect; the IOException arrives as the cause of
        // the thrown exception.
        server.stop()
        // the transport error, which Rx wraps as it is checked
        assertTrue(runCatching { api.listAll(1, 5).blockingGet() }.exceptionOrNull()!!.cause is IOException)
    }
}
