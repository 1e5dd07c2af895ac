/*
 * Holds guest assistant preferences in a private file named GuestAssistant. The device id is
 * generated once and then read back from storage.
 */
package com.zalletra.guestassistant

import android.content.Context
import android.content.SharedPreferences
import com.renleren.common.PrefsHelper
import java.util.UUID

/**
 * Preferences
 */
class Settings(context: Context) : PrefsHelper {

    override val prefs: SharedPreferences = context.getSharedPreferences("GuestAssistant", Context.MODE_PRIVATE)

    companion object {
        // Preference key that holds the stored device id.
        const val K_UUID = "uuid"
    }

    // Generated on first read and stored for later reads
    var deviceId by PrefsHelper.GenerateStringPref(K_UUID) { UUID.randomUUID().toString() }

    /**
     * Adds nothing beyond the parent reset.
     */
    override fun reset() {
        super.reset()
    }
}
