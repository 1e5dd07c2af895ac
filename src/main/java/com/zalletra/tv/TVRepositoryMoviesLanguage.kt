/*
 * Ignores its input and asks the owner for a VOD in the current language code, with "en" when none
 * is set.
 */
package com.zalletra.tv

import com.zalletra.app.AppObservables
import com.zalletra.tv.xml.VOD

import io.reactivex.Single
import io.reactivex.functions.Function

internal class TVRepositoryMoviesLanguage(private val owner: MoviesObservable) : Function<Unit, Single<VOD>> {
    override fun apply(it: Unit) = owner.function(AppObservables.currentLanguage.value?.locale?.language ?: "en")
}
