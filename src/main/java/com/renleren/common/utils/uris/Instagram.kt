package com.renleren.common.utils.uris

/**
 * Turns a handle into a profile link after trimming; null stays null, and only one leading @ is
 * removed.
 */
object Instagram {
    /** The profile page of a user name ("@name" or "name"); a value that is already a link is kept. */
    @JvmStatic
    fun getUserUrl(user: String?): String? = user?.trim()?.let { if (it.contains("://")) it else "https://www.instagram.com/${it.removePrefix("@")}" }
}
