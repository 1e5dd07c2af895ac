/*
 * Lets a property read and write through a BehaviorSubject. Writes emit to its subscribers, and
 * reads return the latest value.
 */
package com.renleren.common.extensions

import io.reactivex.subjects.BehaviorSubject

import kotlin.reflect.KProperty

class BehaviorSubjectDelegate<T>(private val subject: BehaviorSubject<T>) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // Throws if nothing has been emitted yet.
        return subject.value!!
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        subject.onNext(value)
    }
}
