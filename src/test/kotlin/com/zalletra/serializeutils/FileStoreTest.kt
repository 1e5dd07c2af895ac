/*
 * Checks the file stores. A new store of the same name reads back what another store wrote. The
 * encrypted store keeps the room number out of its file. A cut-off JSON file reads as nothing.
 */
package com.zalletra.serializeutils

import com.renleren.common.CFApp
import com.zalletra.CoreTestApp
import com.zalletra.common.commonKoinModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.startKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class FileStoreTest {

    @Test
    fun storesGiveBackWhatWasWrittenAfterARestartAndNothingForABrokenFile() {
        val app = RuntimeEnvironment.getApplication()
        app.startKoin(app, listOf(commonKoinModule))
        val stay = mapOf("room" to "101", "name" to "Ana")

        // A new store object does the reading, so the value has to come from the file and not from
        // the writer.
        makeStore<Map<String, String>>("stay").writeSync(stay)
        assertEquals(stay, makeStore<Map<String, String>>("stay").readMaybe().blockingGet())

        makeEncryptedStore<Map<String, String>>("stay").writeSync(stay)
        assertFalse(File(CFApp.storedContext.filesDir, "stay.json-encrypted").readText().contains("101"))
        assertEquals(stay, makeEncryptedStore<Map<String, String>>("stay").readMaybe().blockingGet())

        // Puts truncated JSON in the plain store's file. readMaybe then completes empty, which
        // blockingGet returns as null.
        File(CFApp.storedContext.filesDir, "stay.json").writeText("{\"room\": ")
        assertNull(makeStore<Map<String, String>>("stay").readMaybe().blockingGet())
    }
}
