/*
 * Models analytics setup as either off or on with a dry-run flag, and the factory picks the case
 * from two booleans.
 */
package com.zalletra.common

sealed class AnalyticsConfig {
    object NoAnalytics : AnalyticsConfig()

    data class AnalyticsDefinition(val dryRun: Boolean = false) : AnalyticsConfig() {
    }

    companion object {
        /**
         * When enable is false the dryRun argument is ignored.
         */
        fun makeAnalyticsConfig(enable: Boolean, dryRun: Boolean = false) = if (enable) {
            AnalyticsDefinition(dryRun)
        } else {
            NoAnalytics
        }
    }
}
