package com.zalletra.checkinnonius

import com.zalletra.app.AppObservables
import com.zalletra.common.toSimpleAlertStr

fun Throwable.toCustomAlertStr(): String? = when {
	// Authentication errors produce no alert text.
	this is AuthenticationError -> null
	// Debug and demo builds append the raw exception text.
	AppObservables.build.isDebug || AppObservables.isDemo() -> "${toSimpleAlertStr()}\n\n[${this.toString()}]"
	else -> toSimpleAlertStr()
}
