/*
 * Robolectric tests of the PrefsHelper and BundleDelegate property delegates. Prefs wraps one
 * SharedPreferences file, and most reads go through a fresh Prefs over the same file, showing that
 * values live in the file rather than in a delegate. Extras does the same for a Bundle by copying
 * it.
 */
package com.renleren.common

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.core.content.edit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {

    private class Prefs(override val prefs: SharedPreferences) : PrefsHelper {
        var name by PrefsHelper.StringPref()
        /**
         * The generator runs only while nothing is stored under "uuid". After that the stored id
         * is returned, even to a new Prefs.
         */
        var deviceId by PrefsHelper.GenerateStringPref("uuid") { "id-" + System.nanoTime() }
        var roomCount by PrefsHelper.PositiveIntPref(default = 1)
        var optIn by PrefsHelper.OptBooleanPref()
        /**
         * This reads the same "optIn" key as optIn above, so the second test can write through one
         * delegate and read through the other.
         */
        var agreed by PrefsHelper.BooleanPref("optIn")
        var tags by PrefsHelper.JSONPref.of<List<String>>()
    }

    private val shared = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE)

    @Test
    fun delegatesReadAndWriteThePreferences() {
        val prefs = Prefs(shared)
        prefs.name = "Ana"
        assertEquals("Ana", Prefs(shared).name)
        val id = prefs.deviceId
        assertEquals(id, Prefs(shared).deviceId)

        assertEquals(1, prefs.roomCount)
        prefs.roomCount = 3
        assertEquals(3, prefs.roomCount)
        // A negative value is not stored; the key is removed, so the read falls back to the
        // default of 1.
        prefs.roomCount = -2
        assertEquals(1, prefs.roomCount)
        assertFalse(shared.contains("roomCount"))

        prefs.tags = listOf("spa", "pool")
        assertEquals(listOf("spa", "pool"), Prefs(shared).tags)

        // After reset, name reads as null again.
        prefs.reset()
        assertNull(prefs.name)
    }

    @Test
    fun booleansStoredEitherWayReadBack() {
        val prefs = Prefs(shared)
        assertNull(prefs.optIn)
        shared.edit { putBoolean("optIn", true) }
        assertTrue(prefs.agreed)
        assertEquals(true, prefs.optIn) // rewritten as the int 1
        // -1 is only the fallback; reading 1 shows the value is now stored as an int.
        assertEquals(1, shared.getInt("optIn", -1))
        assertTrue(prefs.agreed)
        prefs.optIn = false
        // The false written through optIn is read back as false through agreed.
        assertFalse(prefs.agreed)
    }

    private class Extras(override var bundle: Bundle) : BundleDelegate {
        var count by BundleDelegate.BundledPositiveInt()
        var smoking by BundleDelegate.BundledOptionalBoolean()
    }

    @Test
    fun bundleDelegatesTellUnsetApart() {
        val extras = Extras(Bundle())
        assertNull(extras.count)
        assertNull(extras.smoking)
        extras.count = 2
        extras.smoking = false
        // The Bundle copy constructor carries the values, showing that they live in the bundle and
        // not in the delegates.
        val copy = Extras(Bundle(extras.bundle))
        assertEquals(2, copy.count)
        assertEquals(false, copy.smoking)
        // Setting null removes the key rather than storing a null value.
        copy.count = null
        assertFalse(copy.bundle.containsKey("count"))
    }
}
