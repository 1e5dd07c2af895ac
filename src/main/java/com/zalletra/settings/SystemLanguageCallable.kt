/*
 * Runs GuestHelper's setSystemLanguage for the stored context and language code as a Callable
 * returning null.
 */
package com.zalletra.settings

import android.content.Context
import com.zalletra.guest.GuestHelper
import java.util.concurrent.Callable

internal class SystemLanguageCallable(private val context: Context, private val languageCode: String) : Callable<Void?> {

    override fun call(): Void? {
        GuestHelper.get().setSystemLanguage(context, languageCode)

        return null
    }
}
