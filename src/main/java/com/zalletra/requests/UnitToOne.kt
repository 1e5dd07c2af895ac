/*
 * Maps every Unit value to the integer 1.
 */
package com.zalletra.requests

import io.reactivex.functions.Function
import kotlin.Unit

internal object UnitToOne : Function<Unit, Int> { override fun apply(it: Unit) = 1 }
