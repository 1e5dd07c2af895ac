/*
 * Stores and reads an Intent property as an extra under the property's name. A missing extra reads
 * as null, and the unchecked cast leaves any type error to the caller.
 */
package com.renleren.common.extensions

import android.content.Intent
import android.os.Parcelable
import kotlin.reflect.KProperty

/** An Intent extension property kept as a Parcelable extra named after the property. */
class ParcelableExtra<T : Parcelable?> {
    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Intent, property: KProperty<*>): T = thisRef.getParcelableExtra<Parcelable>(property.name) as T

    operator fun setValue(thisRef: Intent, property: KProperty<*>, value: T) {
        thisRef.putExtra(property.name, value)
    }
}
