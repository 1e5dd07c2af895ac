/*
 * Holds one optional link string as a serializable value compared by content.
 */
package com.zalletra.screens.model

import java.io.Serializable

data class AppViewLink(val contents: String? = null) : Serializable {
}
