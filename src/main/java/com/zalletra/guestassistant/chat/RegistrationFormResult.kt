/*
 * Registration input; email may be null, name and phone cannot.
 */
package com.zalletra.guestassistant.chat

data class RegistrationFormResult(
    val name: String,
    val email: String? = null,
    val phone: String
)
