/*
 * Holds the user id and the per-property values that updateData sends as Firebase user id and user
 * properties.
 */
package com.zalletra.common

data class AnalyticsData(val userId: String?, val otherStuff: Map<AnalyticsProperty, Any>) {
}
