/*
 * Gives the current app language's code, or null when none is set.
 */
package com.zalletra.tv

import com.zalletra.app.AppObservables

object CurrentLanguageCode : () -> String? {

    override fun invoke() = AppObservables.currentLanguage.value?.code
}
