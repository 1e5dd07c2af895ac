/*
 * Fetches Analytics from the global Koin context, which must already be started.
 */
@file:JvmName("ArUtilsKt")

package com.zalletra.ar

import com.zalletra.common.Analytics
import org.koin.standalone.StandAloneContext

fun getAnalyticsForAr(): Analytics = StandAloneContext.getKoin().koinContext.get<Analytics>()
