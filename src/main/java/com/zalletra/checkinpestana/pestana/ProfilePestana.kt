/*
 * Member profile with nested address and identity; every field is nullable and defaults to null.
 */
package com.zalletra.checkinpestana.pestana

data class ProfilePestana(
    var id: String? = null,
    var title: String? = null,
    var firstname: String? = null,
    var lastname: String? = null,
    var address: AddressPestana? = null,
    var membershipnumber: String? = null,
    var phone: String? = null,
    var identity: IdentityPestana? = null
)
