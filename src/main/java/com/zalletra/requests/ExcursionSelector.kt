/*
 * RxJava mapping step that turns an excursion list into selectable entries for one code.
 */
package com.zalletra.requests

import com.zalletra.requests.RequestFormBuilder.ExcursionForSelect
import com.zalletra.requests.newRequests.Excursion

import io.reactivex.functions.Function

internal class ExcursionSelector<T, R>(private val excursion: String) :
    Function<List<Excursion>, List<ExcursionForSelect>> {
    override fun apply(t: List<Excursion>): List<ExcursionForSelect> {
        // Keeps the input order; if no code matches, the result is an empty list.
        return t.filter { it.code == excursion }.map(::ExcursionForSelect)
    }
}
