/*
 * Kotlin property delegates and helper functions that keep typed values in Android
 * SharedPreferences. Each delegate finds its store on every access, either from the object that
 * owns the property (a PrefsHelper or a SharedPreferences itself) or, for BooleanPref, from a
 * store passed in. The key is the explicit name when one is given and otherwise the property name.
 * Writes go through the androidx edit block, which applies them without blocking. Some readers
 * accept a value stored under another type, so an Int-based and a Boolean-based delegate can share
 * one key.
 */
package com.renleren.common

import android.content.SharedPreferences
import androidx.core.content.edit
import com.renleren.common.utils.JSON
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date
import kotlin.reflect.KProperty
import android.location.Location
import com.renleren.common.extensions.deserializeLocalDateTime
import com.renleren.common.extensions.deserializeOffsetDateTime
import com.renleren.common.extensions.serialize
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * A null value removes the key rather than storing anything, so a later contains() reports it
 * absent, which is how OptIntPref reads "no value". Both branches return the editor, so calls can
 * be chained.
 */
fun SharedPreferences.Editor.putOptInt(key: String, value: Int?) = if (value == null) remove(key) else putInt(key, value)

/**
 * Same as putOptInt for Long: null removes the key.
 */
fun SharedPreferences.Editor.putOptLong(key: String, value: Long?) = if (value == null) remove(key) else putLong(key, value)

/**
 * Same owner resolution the delegate classes repeat inline. An owner that is neither a PrefsHelper
 * nor a SharedPreferences fails with IllegalStateException on every access, not at construction.
 */
fun prefs(thisRef: Any): SharedPreferences = when (thisRef) {
    is PrefsHelper -> thisRef.prefs
    is SharedPreferences -> thisRef
    else -> throw IllegalStateException("Can't access SharedPreferences object.")
}

/** Uses [sp] when given, otherwise resolves the preferences from [thisRef]. */
fun prefs(sp: SharedPreferences?, thisRef: Any): SharedPreferences = sp ?: prefs(thisRef)

/**
 * Keeps only latitude and longitude, joined by '|'. For example 52.5 and 13.4 give "52.5|13.4".
 * Accuracy, time and the other Location fields are lost.
 */
fun Location.serialize() = "$latitude|$longitude"

/**
 * Splits on '|' and parses the first two parts into a Location with an empty provider. A string
 * with no '|' throws IndexOutOfBoundsException, and a non-numeric part throws
 * NumberFormatException.
 */
fun String.deserializeAsLocation() = split("|").let { Location("").apply { latitude = it[0].toDouble(); longitude = it[1].toDouble() } }

/**
 * Delegate that stores a Location in the latitude|longitude string form. It can also read values
 * written by put(), whose Location branch uses the same format.
 */
fun locationPref(name: String? = null) = PrefsHelper.StringSerializer(name, Location::serialize, String::deserializeAsLocation)

/**
 * The text format comes from the serialize and deserializeOffsetDateTime extensions, so the two
 * must stay inverse to each other.
 */
fun offsetDateTimePref(name: String? = null) = PrefsHelper.StringSerializer(name, OffsetDateTime::serialize, String::deserializeOffsetDateTime)

/**
 * Same as offsetDateTimePref, using the LocalDateTime extensions.
 */
fun localDateTimePref(name: String? = null) = PrefsHelper.StringSerializer(name, LocalDateTime::serialize, String::deserializeLocalDateTime)

/**
 * Binds the delegate to this store, so the property's owner does not have to be a PrefsHelper or a
 * SharedPreferences.
 */
fun SharedPreferences.booleanPref(name: String? = null, defaultValue: Boolean = false) = PrefsHelper.BooleanPref(name, defaultValue, this)

/**
 * Writes every pair through one editor and applies once, choosing the setter by the runtime type
 * of each value. An unsupported type, such as Double, throws before apply runs, so no pair from
 * that call is stored.
 */
fun SharedPreferences.put(vararg pairs: Pair<String, Any?>) {
    val editor = edit()
    pairs.forEach { (key, value) ->
        when (value) {
            // Null removes the key, matching how the nullable delegates treat null.
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Set<*> -> {
                // Only sets of strings can be stored
                val illegalType = value.firstOrNull { it != null && it !is String }?.javaClass
                // Only the first offending element is reported. Null elements and an empty set
                // pass this check.
                if (illegalType != null) {
                    // Thrown before the editor is applied, so the whole batch is dropped.
                    throw IllegalArgumentException("Illegal value array type ${illegalType.canonicalName} for key \"$key\"")
                }
                // Safe to cast here because every non-null element was checked to be a String.
                @Suppress("UNCHECKED_CAST")
                editor.putStringSet(key, value as Set<String>)
            }
            is OffsetDateTime -> editor.putString(key, value.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME) ?: throw NullPointerException())
            is Location -> editor.putString(key, "${value.latitude}|${value.longitude}")
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("Illegal value type ${value.javaClass.canonicalName} for key \"$key\"")
        }
    }
    // apply updates the in-memory values at once and writes to disk in the background. A disk
    // failure is not reported to the caller.
    editor.apply()
}

/**
 * Implemented by objects that own delegated preference properties. The delegates read prefs from
 * the owner on every access, so the owner must be able to provide it whenever a property is read
 * or written.
 */
interface PrefsHelper {
    /**
     * Store used by every delegate whose owner is this helper.
     */
    val prefs: SharedPreferences

    /**
     * Removes every key in this store, not only the keys backed by delegates.
     */
    fun reset() {
        with(prefs.edit()) {
            clear()
            apply()
        }
    }

    /**
     * String that is created on first read and then kept. A read of a missing key calls generator
     * once, saves the result and returns it, so later reads return the same string until it is
     * overwritten or reset() clears it.
     */
    class GenerateStringPref(val name: String? = null, val generator: () -> String) {
        operator fun getValue(thisRef: Any, property: KProperty<*>):String {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            // Null means the key is absent, which is what triggers generation.
            var value = prefs.getString(name ?: property.name, null)

            if (value == null) {
                value = generator()
                // Saved right away so the generator is not called again on the next read.
                prefs.edit { putString(name ?: property.name, value)}
            }

            return value;

        }

        /**
         * Setting null makes putString remove the key, so the next read generates a new value.
         */
        operator fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }

            prefs.edit {  putString(name ?: property.name, value)}
        }
    }

    /**
     * Stores a string under the property name only; this class takes no explicit name. The
     * validator runs on writes only, so a value already in the store is returned on read without
     * being checked.
     */
    class ValidateStringPref(val validator:(String?)->Boolean) {
        operator fun getValue(thisRef: Any, property: KProperty<*>):String? {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            return prefs.getString(property.name, null);
        }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
            // Checked before the store is touched, so a rejected value throws and leaves the
            // previous value in place.
            if (!validator(value)) throw IllegalArgumentException("Validation failed when storing '$value' to ${property.name}.")
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            prefs.edit { putString(property.name, value)}
        }
    }

    /**
     * Nullable string whose default is returned while the key is absent.
     */
    class StringPref(val name: String? = null, val default: String? = null) {
        operator fun getValue(thisRef: Any, property: KProperty<*>):String? {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            return prefs.getString(name ?: property.name, default);
        }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            // Writing null removes the key, so later reads return default again.
            prefs.edit { putString(name ?: property.name, value)}
        }
    }


    /**
     * String set stored under the property name. A read returns null while the key is absent, and
     * writing null removes the key.
     */
    class StringSetPref() {
        operator fun getValue(thisRef: Any, property: KProperty<*>):Set<String>? {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            return prefs.getStringSet(property.name, null);
        }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: Set<String>?) {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            prefs.edit { putStringSet(property.name, value)}
        }
    }

    /**
     * Reads through prefs.all rather than getInt, so a key that holds a Boolean, for example one
     * written by BooleanPref, gives 1 or 0 instead of a ClassCastException. A key holding any
     * other type, or no value, gives default.
     */
    class IntPref(val name: String? = null, val default: Int = 0) {
        operator fun getValue(thisRef: Any, property: KProperty<*>):Int {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            // A value kept as a boolean reads as 1 or 0.
            return when (val stored = prefs.all[name ?: property.name]) {
                is Int -> stored
                is Boolean -> if (stored) 1 else 0
                else -> default
            }
        }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            // Always writes an Int, even if the key held a Boolean before.
            prefs.edit { putInt(name ?: property.name, value) }
        }
    }

    /**
     * Nullable Int where null means the key is absent.
     */
    class OptIntPref(val name: String? = null) {
        operator fun getValue(thisRef: Any, property: KProperty<*>):Int? {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            val key = name ?: property.name
            // contains tells "absent" apart from a stored 0, so 0 reads back as 0 and not null.
            return when(prefs.contains(key)) {
                true -> prefs.getInt(key, 0)
                false -> null
            }
        }

        /**
         * Null removes the key rather than storing a marker value.
         */
        operator fun setValue(thisRef: Any, property: KProperty<*>, value: Int?) {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            prefs.edit {
                val key = name ?: property.name
                if (value == null) {
                    remove(key)
                }
                else {
                    putInt(key, value)
                }
            }
        }
    }

    /**
     * Non-negative Int with -1 used as the "not stored" marker. Zero is kept: writing 0 reads back
     * 0. Writing a negative value or null removes the key, so writing -5 later reads back as
     * default.
     */
    class PositiveIntPref(val name: String? = null, val default: Int? = null) {
        operator fun getValue(thisRef: Any, property: KProperty<*>):Int? {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            // -1 is what getInt returns when the key is absent. No negative value is ever written
            // by the setter, so any negative result means absent.
            val value = prefs.getInt(name ?: property.name, -1)
            return if (value >= 0) value else default
        }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: Int?) {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            prefs.edit { val key = name ?: property.name
                // Negative values are treated like null so the store never holds a value that
                // would clash with the -1 marker.
                val valueToStore = if (value == null || value < 0) null else value
                if (valueToStore == null) {
                    remove(key)
                }
                else {
                    putInt(key, valueToStore)
                }
            }
        }
    }


    /**
     * Long version of PositiveIntPref. 0 is stored, while negatives and null remove the key so
     * reads fall back to default.
     */
    class PositiveLongPref(val name: String? = null, val default: Long? = null) {
        operator fun getValue(thisRef: Any, property: KProperty<*>):Long? {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            // -1 is the "absent" marker, because the setter never writes a negative value.
            val value = prefs.getLong(name ?: property.name, -1)
            return if (value >= 0) value else default
        }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: Long?) {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            prefs.edit { val key = name ?: property.name
                val valueToStore = if (value == null || value < 0) null else value
                if (valueToStore == null) {
                    remove(key)
                }
                else {
                    putLong(key, valueToStore)
                }
            }
        }
    }

    /**
     * Date stored as epoch milliseconds under the property name. A timestamp of -1 is read as
     * "absent", so a Date exactly one millisecond before the epoch reads back as null.
     */
    class DatePref() {
        operator fun getValue(thisRef: Any, property: KProperty<*>): Date? {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            val timestamp = prefs.getLong(property.name, -1)
            return if (timestamp != -1L) Date(timestamp) else null
        }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: Date?) {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            prefs.edit {
                val key = property.name
                // A null Date turns into a null timestamp and removes the key.
                val valueToStore = value?.time
                if (valueToStore == null) {
                    remove(key)
                }
                else {
                    putLong(key, valueToStore)
                }
            }
        }
    }


    /**
     * Delegate that stores any T as one string through a pair of conversion functions. A missing
     * key reads as null. Exceptions thrown by deserializer reach the code that reads the property.
     */
    class StringSerializer<T>(val name: String? = null, val serializer:(T)->String, val deserializer:(String)->T) {
        operator fun getValue(thisRef: Any, property: KProperty<*>):T? {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            val string = prefs.getString(name ?: property.name, null)
            return if (string != null) deserializer(string) else null
        }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            // A null value is passed as a null string, and putString treats that as removing the
            // key.
            prefs.edit { putString(name ?: property.name, if (value != null) serializer(value) else null) }
        }
    }


    /**
     * Boolean stored as a Boolean. When pref is given it is used instead of the owner, so the
     * owner can be any object.
     */
    class BooleanPref(val name: String? = null, val default: Boolean = false, val pref: SharedPreferences? = null) {
        operator fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
            val prefs: SharedPreferences = pref ?: when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            // A value kept as an int (1 or 0, as OptBooleanPref writes) reads as a boolean too.
            return when (val stored = prefs.all[name ?: property.name]) {
                is Boolean -> stored
                is Int -> stored != 0
                else -> default
            }
        }

        /**
         * Always writes a Boolean, even if the key held an Int before.
         */
        operator fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
            val prefs: SharedPreferences = pref ?: when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            prefs.edit{putBoolean(name ?: property.name, value)}
        }
    }

    /**
     * Three-state Boolean stored as Int: 1 for true, 0 for false, and absent for null.
     */
    class OptBooleanPref(val name: String? = null) {
        /**
         * -1 is getInt's default for a missing key, so it maps to null. Any value other than 1 or
         * -1 reads as false; for example 2 gives false.
         */
        fun Int.toBool(): Boolean? = when (this) {
            1 -> true
            -1 -> null
            else -> false
        }

        operator fun getValue(thisRef: Any, property: KProperty<*>): Boolean? {
            // getInt throws when the key holds a Boolean, for example one written by BooleanPref.
            // The catch block then moves that value to the Int form.
            try {
                val prefs: SharedPreferences = when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }
                val int = prefs.getInt(name ?: property.name, -1)
                return int.toBool()
            }
            catch (e:Exception) {
                // The value was stored as a boolean; read it and store it again as an int
                val prefs: SharedPreferences = when (thisRef) {
                    is PrefsHelper -> thisRef.prefs
                    is SharedPreferences -> thisRef
                    else -> throw IllegalStateException("Can't access SharedPreferences object.")
                }

                val bool = prefs.getBoolean(name ?: property.name, false)
                // Rewritten as an Int so later reads take the normal getInt path.
                prefs.edit{putInt(name ?: property.name, if (bool) 1 else 0)}
                return bool
            }
        }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean?) {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            prefs.edit{
                val key = name ?: property.name
                // true becomes 1, false becomes 0, and null becomes null, which removes the key so
                // it reads back as null.
                val valueToStore: Int? = value?.let{if(value) 1 else 0}
                if (valueToStore == null) {
                    remove(key)
                }
                else {
                    putInt(key, valueToStore)
                }
            }
        }
    }

    /**
     * Stores a value of type T as JSON through the Gson instance held by json. type is passed in
     * because T is erased at runtime, and nothing checks that type matches T. A missing key reads
     * as null, and writing null removes the key.
     */
    class JSONPref<T>(val type: Type, val name: String? = null, val json: JSON = JSON()) {
        operator fun getValue(thisRef: Any, property: KProperty<*>):T? {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            return prefs.getString(name ?: property.name, null)?.let {
                // A Gson parse error reaches the code that reads the property.
                json.gson.fromJson(it, type)
            }
        }

        operator fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
            val prefs:SharedPreferences = when (thisRef) {
                is PrefsHelper -> thisRef.prefs
                is SharedPreferences -> thisRef
                else -> throw IllegalStateException("Can't access SharedPreferences object.")
            }
            prefs.edit {
                putString(name ?: property.name, if (value != null) json.gson.toJson(value) else null)
            }
        }

        /**
         * Factory functions that work out the type argument for the caller.
         */
        companion object {
            /**
             * The reified T and the anonymous TypeToken subclass keep the full generic type,
             * including type arguments such as List<String>, so Gson rebuilds the right element
             * types.
             */
            inline fun <reified T>of(name: String? = null, json: JSON = JSON()): JSONPref<T> = JSONPref(object: TypeToken<T>() {}.type, name, json)
        }
    }
}
