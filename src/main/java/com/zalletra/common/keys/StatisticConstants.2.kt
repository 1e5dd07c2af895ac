package com.zalletra.common.keys

import com.zalletra.services.EntityRequest
import com.zalletra.services.RequestType

/**
 * The request type may be null, so the label then ends in "null", for example "REQUEST:12:null".
 */
val EntityRequest.fullAnalyticsLabel: String get() = "REQUEST:$requestTypeId:${requestType?.nameEN}"

val RequestType.fullAnalyticsLabel: String get() = "REQUEST:$id:$nameEN"
