/*
 * Unchecked exception that wraps its causing Throwable, so callers need not declare it.
 */
package com.zalletra.requests.newRequests

class StaysErrorAccountIdNotFound(cause: Throwable): RuntimeException(cause)
