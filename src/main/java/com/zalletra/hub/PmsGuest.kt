/*
 * Holds a guest's details; every field is nullable and defaults to null.
 */
package com.zalletra.hub

import java.io.Serializable

data class PmsGuest(var title: String? = null,
                    var firstName: String? = null,
                    var lastName: String? = null,
                    var group: String? = null,
                    var language: String? = null,
                    var vipStatus: String? = null) : Serializable {

  /**
   * Trims both name parts, drops any part that is null or empty after trimming, and joins the rest
   * with one space; for example, " Ana " and null give "Ana", and two missing parts give an empty
   * name.
   */
  val name: String
    get() = listOfNotNull(
      firstName?.trim()?.takeUnless { it.isEmpty() },
      lastName?.trim()?.takeUnless { it.isEmpty() }
    ).joinToString(" ")
}
