/*
 * Checks that showIfRunning, called on a builder or on a created dialog, returns the dialog while
 * the activity runs and null once finish() has been called.
 */
package com.renleren.common.extensions

import android.app.Activity
import android.app.AlertDialog
import com.renleren.common.LibraryTestApp
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = LibraryTestApp::class)
class DialogsTest {

    @Test
    fun aDialogShowsWhileItsActivityRunsAndNotOnceItIsFinishing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertNotNull(AlertDialog.Builder(activity).setMessage("Room 204").showIfRunning())

        // Only finish() is called, so the activity is finishing but has not been destroyed when
        // the second call is made.
        activity.finish()

        assertNull(AlertDialog.Builder(activity).setMessage("Room 204").create().showIfRunning())
    }
}
