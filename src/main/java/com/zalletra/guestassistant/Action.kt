/*
 * Actions carrying either message text or a User.
 */
package com.zalletra.guestassistant

import com.zalletra.guestassistant.user.User

sealed class Action {
    class Msg(val txt: String) : Action()
    class HasUser(val user: User) : Action()
}
