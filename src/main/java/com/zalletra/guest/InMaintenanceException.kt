/*
 * A Throwable subclass whose only data is the optional message passed to it.
 */
package com.zalletra.guest

class InMaintenanceException(message: String?) : Throwable(message)
