/*
 * Enumerates screen kinds and parses codes into them, keeping absent codes apart from unmatched
 * ones.
 */
package com.zalletra.screens.model

enum class ScreenType {
    Unknown,

    ENTITY,
    PLACES,
    COLLECTIONS,
    EVENTS,
    ENTITIES_BY_CITY,
    HOTEL,
    LOCAL_EXPERT,
    NEWS,
    FLIGHTS,
    WEATHER,
    GROUPMEMBERS,
    Other;

    companion object {
        @JvmStatic
        fun fromCode(code: String?): ScreenType {
            // A null code gives Other, while a code that matches no constant name exactly
            // (matching is case-sensitive, so "entity" fails) makes valueOf throw and gives
            // Unknown.
            return try {
                (code?.let { ScreenType.valueOf(it) }) ?: Other
            } catch (e: Throwable) {
                Unknown
            }
        }
    }
}
