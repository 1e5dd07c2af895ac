/*
 * Converts Coord values into the two generated GeoPointDTO types, turns Retrofit HttpExceptions
 * into readable messages, and supplies a date-time formatter for the default locale. An HTTP error
 * message joins the exception message, the request method and URL, and the error body. The body is
 * reduced to its JSON "error" and the head of its "stack" when it parses, and is kept raw when it
 * does not.
 */
package com.zalletra.guestassistant

import com.renleren.common.extensions.FormatterCache
import com.renleren.common.utils.Log
import io.swagger.client.model.ChatUserHistoryRecordDTO
import io.swagger.client.model.GeoPointDTO
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import java.util.Locale

/**
 * A null coord passes null to the builder, which clears the coordinates; otherwise the
 * destructured lat and lng fill a new GeoPointDTO.
 */
fun ChatUserHistoryRecordDTO.coordinates(coord: Coord?) =
        this.coordinates(coord?.let { (lat, lng) -> GeoPointDTO().latitude(lat).longitude(lng) })!!

fun Coord.toGeoPointDTO() = com.zalletra.api.GeoPointDTO(lat, lng)

fun legibleErrorFromHttpException(throwable: Throwable): Throwable {

    // The original exception stays attached as the cause, and throwables that are not
    // HttpExceptions pass through unchanged.
    return if (throwable is HttpException) Exception(messageFromHttpException(throwable), throwable)
    else throwable
}

fun logLegibleErrorFromHttpException(tag: String, msg: String, throwable: Throwable) =
        Log.w(tag, msg + ": " + if (throwable is HttpException) messageFromHttpException(throwable) else throwable.message)

/**
 * Keeps stack lines up to the first one whose first three characters are blank, so "Boom\n   at a"
 * becomes "Boom […]". JSONObject throws on a body that is not JSON, and errorDetails catches that.
 */
private fun tryToParseErrorResponse(string: String): String {
    val errorResponse = JSONObject(string)
    val errorElement = errorResponse.optString("error")?.trim()?.takeIf { it.isNotEmpty() }

    val stackElement = errorResponse.optString("stack")?.trim()?.takeIf { it.isNotEmpty() }
            ?.split("(\r\n)|(\n)".toRegex())
            ?.filter { it.isNotBlank() }
            ?.takeWhile { it.take(3).isNotBlank() }
            ?.joinToString("\n", postfix = " […]")

    return listOfNotNull(errorElement, stackElement).joinToString("\n")
}

/**
 * Returns null when the exception carries no response, and the error body is read once and closed
 * by use.
 */
private fun messageFromHttpException(throwable: HttpException): String? = throwable.response()?.let { response ->
    "${throwable.message}: " + requestStr(response) + " -> " + errorDetails(response.errorBody()?.use { it.string() })
}

private fun errorDetails(string: String?): String? = string?.let { try {
    tryToParseErrorResponse(it)
} catch (e: Throwable) {
    string
} }
private fun requestStr(response: Response<*>): String = response.raw().request.let { "${it.method} ${it.url}"}

fun getNiceDateTimeFormatter() = FormatterCache.get(Locale.getDefault(), FormatterCache.Style.MediumDateShortTime)
