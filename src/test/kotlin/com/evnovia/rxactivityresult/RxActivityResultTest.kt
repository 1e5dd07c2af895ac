/*
 * Checks that two RxActivityResult starts on one FragmentActivity each receive their own result,
 * even when the results arrive in the opposite order to the starts. Robolectric's shadow delivers
 * a result for each started intent. Idling the main looper then lets each result reach its test
 * observer, which must hold exactly one matching value.
 */
package com.evnovia.rxactivityresult

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RxActivityResultTest {
    @Test
    fun eachStartGetsTheResultOfItsOwnActivity() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val pick = Intent("com.example.PICK_ROOM")
        val scan = Intent("com.example.SCAN")
        val room = RxActivityResult(activity).start(pick).test()
        val code = RxActivityResult(activity).start(scan).test()

        val started = shadowOf(activity)
        // The scan result is delivered first although it was started second, so results are
        // matched by intent rather than by order.
        started.receiveResult(scan, Activity.RESULT_CANCELED, null)
        started.receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("room", "204"))
        shadowOf(Looper.getMainLooper()).idle()

        room.assertValue { it.isOk && it.data.getStringExtra("room") == "204" }
        code.assertValue { it.isCanceled && it.data == null }
    }
}
