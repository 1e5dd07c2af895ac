/*
 * Pairs an identity document Type with its translated label, so a list or picker shows that label
 * through toString.
 */
package com.zalletra.checkinpestana

import com.zalletra.app.t
import com.zalletra.checkinpestana.pestana.Type

internal class IdentityTypeUI(val t: Type, val name: String) {
    constructor(t: Type) : this(t, when(t) {
        Type.CitizenCard -> t("citizen_id")
        Type.Passport -> t("passport")
        Type.Other -> t("other")
    })

    override fun toString(): String = name
}
