package com.renleren.common.utils

import android.webkit.URLUtil

fun String.fixMissingHttp(): String {
    // Anything that is not already http or https gets an http prefix.
    if (!URLUtil.isNetworkUrl(this)) {
        return "http://$this"
    }
    return this
}
