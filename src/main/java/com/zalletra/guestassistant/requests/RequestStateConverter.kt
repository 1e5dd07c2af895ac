/*
 * Lets ObjectBox store a RequestState as its value string, so WORKING is stored as "Working"; a
 * null or unknown stored string reads back as null.
 */
package com.zalletra.guestassistant.requests

import io.objectbox.converter.PropertyConverter

class RequestStateConverter: PropertyConverter<RequestState?, String?> {

    override fun convertToDatabaseValue(entityProperty: RequestState?): String? {
        return entityProperty?.value
    }

    override fun convertToEntityProperty(databaseValue: String?): RequestState? {
        return RequestState.fromValue(databaseValue)
    }
}
