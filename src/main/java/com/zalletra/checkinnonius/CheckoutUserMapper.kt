/*
 * Produces a copy of a User for checkout. Positions 16, 19–21, 24, 26 and 28 become null, and
 * 22–23 become false.
 */
package com.zalletra.checkinnonius

import com.zalletra.guestassistant.user.User
import io.reactivex.functions.Function

/**
 * The positional copy call relies on componentN and copy following User's property order, so
 * reordering User's properties would change which fields get cleared.
 */
object CheckoutUserMapper : Function<User, User> {

    // Keeps every field except the positions reset to null / false below
    override fun apply(it: User): User = it.copy(
        it.component1(), it.component2(), it.component3(), it.component4(), it.component5(),
        it.component6(), it.component7(), it.component8(), it.component9(), it.component10(),
        it.component11(), it.component12(), it.component13(), it.component14(), it.component15(),
        null, it.component17(), it.component18(), null, null,
        null, false, false, null, it.component25(),
        null, it.component27(), null)
}
