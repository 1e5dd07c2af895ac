/*
 * Reads a movie element's id and expiration attributes from XML and checks whether the purchase is
 * unexpired by comparing the current local time with the parsed expiration, both at minute
 * precision.
 */
package com.zalletra.tv.xml

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root
import org.simpleframework.xml.Transient
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

@Root(name = "movie", strict = false)
data class VODPurchaseMovie(
    @field: Attribute var movie_id: String? = null,
    @field: Attribute var expiration_date: String? = null
){
    /**
     * The delegate is kept out of XML mapping and parses once on first access, so a malformed
     * expiration_date fails there rather than during deserialization.
     */
    @delegate:Transient
    val expirationDate: LocalDateTime by lazy {
        LocalDateTime.parse(expiration_date, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
            .truncatedTo(ChronoUnit.MINUTES)
    }
    /**
     * The check is strictly before, so an expiration of 10:30:45 truncates to 10:30 and stops
     * being valid from 10:30:00.
     */
    fun isValid() = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES).isBefore(expirationDate)

}
