package com.zalletra.api

import com.google.gson.annotations.SerializedName

/**
 * Response model read by Gson, which fills fields by reflection and can leave them null whatever
 * the declared type, which is why every field is nullable. Every property has no default, so
 * constructing it in Kotlin requires all arguments. Names in SerializedName must match the JSON
 * keys exactly. additionalConfigs holds JSON as a raw string that has to be parsed again by the
 * consumer. Per its own comment, timezone is written as +HH:mm, so -05:30 is five and a half hours
 * west of UTC, but during processing it is sent as +/-HHmm.
 */
data class AppConfigurationDTO (
        /* Unique identifier */
        @SerializedName("id")
        val id: Long?,
        /* Defines the style of the app */
        @SerializedName("layout")
        val layout: String?,
        /* Logo of the application. */
        @SerializedName("logo")
        val logo: MultimediaContentDTO?,
        /* Stores any other kind of configuration as key value pair with JSON format */
        @SerializedName("additionalConfigs")
        val additionalConfigs: String?,
        /* List of airports to which this property is close. */
        @SerializedName("airports")
        val airports: List<AirportDTO>?,
        /* Timezone of entity. Representation is (+/-)HH:mm  For example, +02:00(MEST), -08:00(PST), +00:00(WET), +03:00(MSK), +10:00 (AEST). Negative is to west, positive is to east, 0 is GMT/UTC/WET/Africa. In processing timezone is sent as +/-HHmm, so +12:00 is 12 hours east, and -05:30 is 5 and half hours west. */
        @SerializedName("timezone")
        val timezone: String?,
        /* Nonius Backend REST API URL to use relative to the application. */
        @SerializedName("backendNonius")
        val backendNonius: String?,
        /* Indicates whether a TV has been set up at the reception and is therefore allowed to share the location of the hotel with other devices */
        @SerializedName("hasTv")
        val hasTv: Boolean?,
        /* Nonius Backend NONIUS TENANT URI */
        @SerializedName("noniusTenant")
        val noniusTenant: String?,
        /* Indicates whether a Door Lock has been set up at the entity and is therefore allowed to open rooms without scanner */
        @SerializedName("hasDoorLock")
        val hasDoorLock: Boolean?,
        /* Location based on the nearest airport? If false the location will based on the entity location set */
        @SerializedName("useLocationAirport")
        val useLocationAirport: Boolean?,
        /* Indicates whether this entity overrides the group settings */
        @SerializedName("overrideGroupSettings")
        val overrideGroupSettings: Boolean?,
        /* Currency related to this property. If custom group has a default currency this value is optional, however if group does not have a default currency this value is mandatory. */
        @SerializedName("currency")
        val currency: EntityCurrency?,
        /* Indicates whether this entity has express checkout active */
        @SerializedName("hasExpressCheckout")
        val hasExpressCheckout: Boolean?
)
