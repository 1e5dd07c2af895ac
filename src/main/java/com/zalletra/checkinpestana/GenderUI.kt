/*
 * Pairs a Gender with its translated label, so a list or picker shows that label through toString.
 */
package com.zalletra.checkinpestana

import com.zalletra.app.t
import com.zalletra.checkinpestana.pestana.Gender

internal class GenderUI(val g: Gender, val name: String) {
    constructor(g: Gender) : this(g, when(g) {
        Gender.Male -> t("male")
        Gender.Female -> t("female")
        Gender.Unknown -> t("unknown")
    })

    override fun toString(): String = name
}
