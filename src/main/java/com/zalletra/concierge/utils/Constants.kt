/*
 * Shared compile-time constants: two numeric settings and a set of string keys and file names. The
 * code here only defines them, so a key's meaning comes from the code that reads or writes it. A
 * key must be written and read with the same exact, case-sensitive value, so changing a value
 * stops existing data stored under the old value from being found.
 */
package com.zalletra.concierge.utils

object Constants {
    const val MESSAGES_LIMIT = 20
    /**
     * 60000 milliseconds is one minute.
     */
    const val REPEAT_TIME_SERVICE_MILLIS = 60000L

    const val PARCELABLE = "parcel"
    const val AREA_ID = "area_id"
    const val MOBILE_APP_ID = "mobile_app_id"
    const val URL = "url"
    const val CONTENT_TYPE = "content_type"
    const val IS_NEARBY = "is_nearby"
    const val SELECTED_CATEGORY_EVENTS = "selected_category_events"
    /**
     * Unlike most keys this value is upper case, and lookups are case-sensitive.
     */
    const val SCREEN_ID = "SCREEN_ID"
    const val CUSTOM_SCREEN = "CUSTOM_SCREEN"
    const val CURRENT_SELECTED_LOCATION = "current_selected_location"
    const val SCREEN_VIEW_ID = "VIEW_ID"
    const val TEXT = "txt"
    const val BASE_MULTIMEDIA_URL = "base_multimedia_url"
    /**
     * The pattern has milliseconds but no zone offset, so the zone comes from whatever formatter
     * or time zone parses it.
     */
    const val DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS"
    const val DATE_ONLY_PATTERN = "yyyy-MM-dd"
    const val IS_PARTNER = "is_partner"
    const val CONTENT_ID = "content_id"
    /**
     * The value is spelled "choose" although the constant says "CHOSE", so literal lookups must
     * use the value.
     */
    const val HAS_CHOSE_ENTITY = "has_choose_entity"
    const val HAS_CHOSE_MEMBER = "has_chose_member"
    /**
     * A file name, not a key.
     */
    const val SPLASHSCREEN_IMAGE_FN = "splashscreen_image.png"
    const val BLURRED_CITY_IMAGE_KEY = "blurred_city_image"
    const val UUID = "uuid"
    const val ENTITY = "entity"
    const val TRIP_PROFILE_ID = "trip_profile_id"
    const val APP_ID = "app_id"
    /**
     * A separate key from APP_ID because the strings differ in spelling and case.
     */
    const val APP_ID_2 = "AppID"
    const val ROOM_NUMBER = "room_number"
    const val CONCIERGE_STATE = "Concierge_State"
    const val SIMPLE = "simple"
    const val SELECTION = "selection"
    const val HAS_CHOSEN_LOCATION = "has_choose_location"
    const val DOWNLOAD_ALL = "download_all"
    /**
     * The value does not match the constant's name.
     */
    const val POPULATED = "welcome_msg_set"
    const val DELETE_DATA = "delete_data"
    const val CONTENT_LEVELS = "content_levels"
    const val ORIGINAL_APP_ID = "original_app_id"
    const val ORIGINAL_ENTITY_ID = "original_entity_id"
    const val CONTENT_NAME = "content_name"
    const val SELECTED_CATEGORY = "selected_category"
    const val HAS_LOCAL_EXPERT = "has_local_expert"
    const val GROUP_FG_COLOR = "GROUP_FG_COLOR"
    const val GROUP_BG_COLOR = "GROUP_BG_COLOR"
    const val GROUP_MULTIMEDIA = "GROUP_MULTIMEDIA"
    const val GROUP_LOGO = "GROUP_LOGO"
    const val SKIP = "skip"
    const val MANDATORY = "mandatory"
    const val TIMEZONE_NAME = "timezone_name"
    const val PIN = "pin"
    const val SELECTED_LOCATION_MENU_POS= "selected_location_menu_pos"
}
