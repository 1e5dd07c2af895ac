/*
 * Property delegates that keep each value in the implementer's Bundle, keyed by the Kotlin
 * property name. A class implementing the interface can then declare typed fields backed by one
 * Bundle. Each delegate reads on every get and writes on every set, and holds no value of its own.
 * The nullable variants mark absence by removing the key or by an out-of-range stored value, since
 * the primitive getters return a fallback for missing keys.
 */
package com.renleren.common

import android.os.Bundle

import java.io.Serializable
import java.util.ArrayList

import kotlin.reflect.KProperty

@Suppress("unused")
interface BundleDelegate {
    /**
     * This is the shared store for every delegated property. Two properties with the same name
     * read and write one key.
     */
    var bundle: Bundle

    class BundledString {
        operator fun getValue(thisRef: BundleDelegate, property: KProperty<*>): String? =
            thisRef.bundle.getString(property.name, null)

        operator fun setValue(thisRef: BundleDelegate, property: KProperty<*>, value: String?) {
            thisRef.bundle.putString(property.name, value)
        }
    }

    class BundledStringList {
        operator fun getValue(thisRef: BundleDelegate, property: KProperty<*>): ArrayList<String>? =
            thisRef.bundle.getStringArrayList(property.name)

        operator fun setValue(thisRef: BundleDelegate, property: KProperty<*>, value: ArrayList<String>?) {
            thisRef.bundle.putStringArrayList(property.name, value)
        }
    }

    class BundledInt(val default: Int = 0) {

        /**
         * A missing key yields default. For example, BundledInt(5) reads 5 from an empty bundle.
         */
        operator fun getValue(thisRef: BundleDelegate, property: KProperty<*>): Int =
            thisRef.bundle.getInt(property.name, default)

        operator fun setValue(thisRef: BundleDelegate, property: KProperty<*>, value: Int) {
            thisRef.bundle.putInt(property.name, value)
        }

    }

    @Suppress("PropertyName")
    class BundledPositiveInt {

        private val DEFAULT = -1 // invalid value

        /**
         * Any negative stored value reads back as null, not just -1. For example, setValue(-3) is
         * followed by a null read.
         */
        operator fun getValue(thisRef: BundleDelegate, property: KProperty<*>): Int? =
            thisRef.bundle.getInt(property.name, DEFAULT).takeIf { it >= 0 }

        operator fun setValue(thisRef: BundleDelegate, property: KProperty<*>, value: Int?) {
            // Null removes the key rather than storing -1, so the next read falls to DEFAULT and
            // returns null.
            if (value == null) thisRef.bundle.remove(property.name)
            else thisRef.bundle.putInt(property.name, value)
        }

    }

    class BundledPositiveLong {
        private val DEFAULT = -1L // invalid value

        operator fun getValue(thisRef: BundleDelegate, property: KProperty<*>): Long? =
            thisRef.bundle.getLong(property.name, DEFAULT).takeIf { it >= 0 }

        operator fun setValue(thisRef: BundleDelegate, property: KProperty<*>, value: Long?) {
            if (value == null) thisRef.bundle.remove(property.name)
            else thisRef.bundle.putLong(property.name, value)
        }

    }

    class BundledBoolean {
        operator fun getValue(thisRef: BundleDelegate, property: KProperty<*>): Boolean { return thisRef.bundle.getBoolean(property.name, false) }

        operator fun setValue(thisRef: BundleDelegate, property: KProperty<*>, value: Boolean) {
            thisRef.bundle.putBoolean(property.name, value)
        }

    }

    @Suppress("PrivatePropertyName")
    class BundledOptionalBoolean {
        private val UNSET = -1
        private val TRUE = 1
        private val FALSE = 0

        /**
         * An absent key reads as UNSET, giving null. Any other int that is neither 0 nor 1 also
         * gives null.
         */
        operator fun getValue(thisRef: BundleDelegate, property: KProperty<*>): Boolean? =
            when (thisRef.bundle.getInt(property.name, UNSET)) {
                TRUE -> true
                FALSE -> false
                else -> null
            }

        operator fun setValue(thisRef: BundleDelegate, property: KProperty<*>, value: Boolean?) {
            if (value == null) thisRef.bundle.remove(property.name)
            else thisRef.bundle.putInt(property.name, if (value) TRUE else FALSE)
        }
    }

    class BundledSerializable<T : Serializable> {

        operator fun getValue(thisRef: BundleDelegate, property: KProperty<*>): T? {
            // T is erased, so this cast does not check the stored value against T.
            return thisRef.bundle.getSerializable(property.name) as? T
        }

        operator fun setValue(thisRef: BundleDelegate, property: KProperty<*>, value: T?) {
            thisRef.bundle.putSerializable(property.name, value)
        }

    }

    private fun reset() {
        // Afterwards every delegated property returns its default or null.
        bundle.clear()
    }
}
