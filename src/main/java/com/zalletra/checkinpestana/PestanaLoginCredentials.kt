/*
 * Login credentials whose string form shows the identifier but never the password.
 */
package com.zalletra.checkinpestana

data class PestanaLoginCredentials(val emailOrMembershipNumber: String, val password: String) {
    override fun toString(): String {
        return "PestanaLoginCredentials($emailOrMembershipNumber)"
    }
}
