/*
 * Bundles the user, an optional message and a connectivity flag as input.
 */
package com.zalletra.guestassistant

import com.zalletra.guestassistant.user.User

data class Inputs(
  val user: User,
  val msg: String? = null,
  val internet: Boolean
)
