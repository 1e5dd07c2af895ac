package com.zalletra.checkinnonius

/**
 * Its message is "status:error", so a null error gives "status:null".
 */
data class AuthenticationError(val status: String, val error: String?) : RuntimeException("$status:$error")
