/*
 * Starts the servers on an empty temporary folder and stops them immediately, so the app has a
 * base URL that answers nothing and no synced data. The test checks that the splash's error dialog
 * mentions the lost connection and offers retry as its positive button. It also checks that the
 * negative button finishes the splash.
 */
package com.zalletra.start

import android.content.DialogInterface
import com.zalletra.app.BaseApp
import com.zalletra.start.Start.button
import com.zalletra.start.Start.dialog
import com.zalletra.start.Start.launch
import com.zalletra.start.Start.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.file.Files

/** With the server stopped and nothing synced yet, the splash shows its error dialog with a retry. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ServerStoppedTest {

    companion object {
        @BeforeClass @JvmStatic
        fun servers() = Start.servers(Files.createTempDirectory("stopped").toFile()).stop()
    }

    @Test
    fun theSplashShowsItsErrorDialogWithRetry() {
        val splash = launch()
        val error = dialog()
        assertTrue(texts(error).toString(), "No internet connection" in texts(error))
        assertEquals("Label_wdaa_game_try_again", button(error, DialogInterface.BUTTON_POSITIVE).text.toString())
        button(error, DialogInterface.BUTTON_NEGATIVE).performClick()
        // waitFor needs a non-null value; takeIf turns false into null, so polling continues until
        // the splash is finishing.
        Start.waitFor { splash.isFinishing.takeIf { it } }
    }
}
