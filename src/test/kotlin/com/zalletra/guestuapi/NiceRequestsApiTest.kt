/*
 * Checks NiceRequestsApi.cancel over real HTTP. A JDK HttpServer on a free loopback port records
 * the method, the Authorization header and the body of the call to the request's state path. It
 * answers with a fixed cancelled request. The test then compares the recorded call and the DTO
 * parsed from the answer.
 */
package com.zalletra.guestuapi

import com.sun.net.httpserver.HttpServer
import io.swagger.client.model.RequestFullDTO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.OffsetDateTime
import java.net.InetSocketAddress

class NiceRequestsApiTest {

    @Test
    fun cancelSendsDeviceTokenAndNewStateAndReadsTheUpdatedRequest() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        var received = ""
        server.createContext("/v1/requests/7/state") { exchange ->
            received = "${exchange.requestMethod} ${exchange.requestHeaders.getFirst("Authorization")} ${exchange.requestBody.reader().readText()}"
            val body = """{"id":7,"state":"Cancelled","createdOn":"2024-05-01T10:15:00+01:00","type":{"id":3,"name":"Taxi"},"requestItems":[{"key":"time","value":"10:00"}]}""".toByteArray()
            // The length is the byte count of the body, so the client reads exactly that many
            // bytes.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // The server is stopped in finally, so a failed assert does not leave the port bound.
        try {
            val request = NiceRequestsApi(DeviceApiClient("http://127.0.0.1:${server.address.port}/v1", "device-token")).cancel(7).blockingGet()

            assertEquals("PATCH Bearer device-token {\"state\":\"Cancelled\"}", received)
            assertEquals(RequestFullDTO.StateEnum.CANCELLED, request.state)
            // createdOn keeps the offset from the JSON, so it equals the parsed OffsetDateTime.
            assertEquals(OffsetDateTime.parse("2024-05-01T10:15:00+01:00"), request.createdOn)
            assertEquals("Taxi", request.type.name)
            assertEquals("10:00", request.requestItems[0].value)
        } finally {
            server.stop(0)
        }
    }
}
