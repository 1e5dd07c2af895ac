/*
 * Property delegate that keeps its value weakly: reads return null once the object is collected,
 * and assigning null clears it.
 */
package com.renleren.common.utils

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

class WeakReferenceHolder<T : Any> {

    private var ref: WeakReference<T>? = null

    operator fun getValue(thisRef: Any, property: KProperty<*>): T? = ref?.get()

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
        ref = if (value != null) WeakReference(value) else null
    }
}
