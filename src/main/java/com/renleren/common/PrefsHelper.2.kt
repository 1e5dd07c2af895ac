package com.renleren.common

import android.content.SharedPreferences
import android.location.Location
import androidx.core.content.edit
import com.renleren.common.extensions.deserializeLocalDateTime
import com.renleren.common.extensions.deserializeOffsetDateTime
import com.renleren.common.extensions.serialize
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter
import kotlin.reflect.KProperty

/**
 * Null removes the key, so a later read returns the caller's default rather than a stored value.
 */
fun SharedPreferences.Editor.putOptInt(key: String, value: Int?) = if (value == null) remove(key) else putInt(key, value)

fun SharedPreferences.Editor.putOptLong(key: String, value: Long?) = if (value == null) remove(key) else putLong(key, value)

/**
 * Delegates without their own SharedPreferences rely on the owner being a PrefsHelper or a
 * SharedPreferences itself.
 */
fun prefs(thisRef: Any): SharedPreferences = when (thisRef) {
    is PrefsHelper -> thisRef.prefs
    is SharedPreferences -> thisRef
    else -> throw IllegalStateException("Can't access SharedPreferences object.")
}

/** Uses [sp] when given, otherwise resolves the preferences from [thisRef]. */
fun prefs(sp: SharedPreferences?, thisRef: Any): SharedPreferences = sp ?: prefs(thisRef)

fun Location.serialize() = "$latitude|$longitude"

/**
 * Inverse of serialize: "12.5|-8.25" gives latitude 12.5, longitude -8.25. Input without a "|"
 * throws on it[1]; the Location gets an empty provider name.
 */
fun String.deserializeAsLocation() = split("|").let { Location("").apply { latitude = it[0].toDouble(); longitude = it[1].toDouble() } }

fun locationPref(name: String? = null) = PrefsHelper.StringSerializer(name, Location::serialize, String::deserializeAsLocation)

fun offsetDateTimePref(name: String? = null) = PrefsHelper.StringSerializer(name, OffsetDateTime::serialize, String::deserializeOffsetDateTime)

fun localDateTimePref(name: String? = null) = PrefsHelper.StringSerializer(name, LocalDateTime::serialize, String::deserializeLocalDateTime)

fun SharedPreferences.booleanPref(name: String? = null, defaultValue: Boolean = false) = PrefsHelper.BooleanPref(name, defaultValue, this)

/**
 * Writes all pairs in one editor and commits asynchronously with apply; a bad value throws before
 * anything is applied, leaving no pairs written.
 */
fun SharedPreferences.put(vararg pairs: Pair<String, Any?>) {
    val editor = edit()
    pairs.forEach { (key, value) ->
        when (value) {
            // Null deletes the key instead of storing a null.
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Set<*> -> {
                // Only sets of strings can be stored
                val illegalType = value.firstOrNull { it != null && it !is String }?.javaClass
                // Null elements pass this check and go into the string set.
                if (illegalType != null) {
                    throw IllegalArgumentException("Illegal value array type ${illegalType.canonicalName} for key \"$key\"")
                }
                @Suppress("UNCHECKED_CAST")
                editor.putStringSet(key, value as Set<String>)
            }
            is OffsetDateTime -> editor.putString(key, value.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME) ?: throw NullPointerException())
            is Location -> editor.putString(key, "${value.latitude}|${value.longitude}")
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("Illegal value type ${value.javaClass.canonicalName} for key \"$key\"")
        }
    }
    editor.apply()
}

/** A helper to make Preferences more Kotlin-friendly */
abstract class PrefsHelper(val prefs: SharedPreferences) {

    abstract class Pref<E>(val key: String? = null, val default: E, private val sharedPreferences: SharedPreferences? = null) {

        operator fun getValue(thisRef: Any, property: KProperty<*>): E {
            // Without an explicit key, the delegated property's name is the preference key, so
            // renaming the property orphans stored data.
            return getValue(prefs(sharedPreferences, thisRef), key ?: property.name, default)
        }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: E) {
            setValue(prefs(sharedPreferences, thisRef), key ?: property.name, value)
        }

        abstract fun getValue(prefs: SharedPreferences, key: String, default: E): E

        abstract fun setValue(prefs: SharedPreferences, key: String, value: E)

    }

    @JvmOverloads
    open class StringSerializer<E : Any>(
        key: String? = null,
        val serializer: E.() -> String,
        val deserializer: String.() -> E?
    ) : Pref<E?>(key, null) {

        override fun getValue(prefs: SharedPreferences, key: String, default: E?): E? = when {
            // No such key
            !prefs.contains(key) -> default
            // Key exists, try to read it as a string
            else -> prefs.getString(key, null)?.deserializer() ?: default
        }


        /**
         * Null removes the key so reads fall back to the default.
         */
        override fun setValue(prefs: SharedPreferences, key: String, value: E?) = prefs.edit { if (value == null) remove(key) else putString(key, value.serializer()) }

    }

    @JvmOverloads
    open class BooleanPref(key: String? = null, default: Boolean = false, sharedPreferences: SharedPreferences? = null) : Pref<Boolean>(key, default, sharedPreferences) {

        override fun getValue(prefs: SharedPreferences, key: String, default: Boolean): Boolean = when {
            // No such key
            !prefs.contains(key) -> default
            // Key exists, try to read it as a boolean
            prefs.all[key] is Boolean -> prefs.getBoolean(key, default)
            // Key exists, try to read it as an int
            prefs.all[key] is Int -> prefs.getInt(key, if (default) 1 else 0) != 0
            // Key exists but value isn't castable
            else -> default
        }

        /**
         * Always writes a boolean, replacing any int stored under the key.
         */
        override fun setValue(prefs: SharedPreferences, key: String, value: Boolean) = prefs.edit { putBoolean(key, value) }

    }

    @JvmOverloads
    open class IntPref(key: String? = null, default: Int? = null, sharedPreferences: SharedPreferences? = null) : Pref<Int?>(key, default, sharedPreferences) {

        override fun getValue(prefs: SharedPreferences, key: String, default: Int?): Int? = when {
            // No such key
            !prefs.contains(key) -> default
            // Key exists, try to read it as a int
            prefs.all[key] is Int -> prefs.getInt(key, default ?: 0)
            // Key exists, try to read it as a boolean
            prefs.all[key] is Boolean -> (if (prefs.getBoolean(key, (default ?: 0) != 0)) 1 else 0)
            // Key exists but value isn't castable
            default != null -> default
            // Key exists, value isn't castable and there's no default
            else -> null
        }

        /**
         * Null removes the key; reads then yield the default.
         */
        override fun setValue(prefs: SharedPreferences, key: String, value: Int?) = prefs.edit { if (value == null) remove(key) else putInt(key, value) }

    }

}
