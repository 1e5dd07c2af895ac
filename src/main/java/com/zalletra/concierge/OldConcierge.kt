/*
 * Exposes stored concierge contact details, codes and an ID as properties backed by the app
 * preferences, each keyed by an OldConstants entry name.
 */
package com.zalletra.concierge

import com.renleren.common.CFApp
import com.renleren.common.PrefsHelper
import com.renleren.common.PrefsHelper.PositiveIntPref
import com.renleren.common.PrefsHelper.StringPref

class OldConcierge : PrefsHelper {
    override val prefs = CFApp.appPreferences

    override fun reset() {
        val editor = prefs.edit()
        // Removes every OldConstants key in one editor batch.
        for (value in OldConstants.values())
            editor.remove(value.name)
        editor.apply()
    }

    var conciergeUserName by StringPref(OldConstants.cusername.name)
    var phoneNumber by StringPref(OldConstants.PHONE_NUMBER.name)
    var roomNumber by StringPref(OldConstants.room_number.name)
    var conciergeUserCode by StringPref(OldConstants.cusercode.name)
    var email by StringPref(OldConstants.email.name)
    var oldConciergeId by PositiveIntPref(OldConstants.cid.name)

    /** Preference keys of the stored values. */
    enum class OldConstants {
        // Entry names are the stored keys verbatim, so renaming an entry orphans the value saved
        // under its old name.
        cusername,
        PHONE_NUMBER,
        room_number,
        cusercode,
        email,
        cid
    }
}
