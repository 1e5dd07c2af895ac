/*
 * Decides from entity settings whether the checkin_bguest feature is on and which server it uses,
 * returning null when there is no tenant or no such key.
 */
package com.zalletra.app

data class CheckinBGuest(val prodServer: Boolean) {

    companion object {

        /**
         * Build a CheckinBGuest class with the settings from EntitySettingsStatus
         */
        fun make(entitySettings: EntitySettingsStatus.EntitySettings): CheckinBGuest? {
            entitySettings.appConfig.noniusTenant ?: return null // A tenant is required
            return if (entitySettings.additionalConfigs.containsKey("checkin_bguest")) {
                val csv = entitySettings.additionalConfigs["checkin_bguest"] as String?
                val flags = csv?.trim()?.nullIfEmpty()?.split(",") ?: emptyList()
                // A demo flag turns the feature off unless the app itself runs in demo mode.
                if (flags.contains("demo") && !AppObservables.isDemo()) {
                    null
                } else {
                    // For example, "demo,staging" in demo mode gives prodServer false.
                    CheckinBGuest(prodServer = !flags.contains("staging"))
                }
            } else {
                null // Disabled
            }
        }

    }

}
