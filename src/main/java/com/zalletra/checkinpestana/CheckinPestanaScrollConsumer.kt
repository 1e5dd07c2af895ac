/*
 * An Rx consumer that brings the positive button's row into view. It ignores the emitted Boolean,
 * so every emission scrolls.
 */
package com.zalletra.checkinpestana

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import com.zalletra.checkinnonius.R
import io.reactivex.functions.Consumer

// Scrolls the root view to the positive button's container, then again after a short delay
class CheckinPestanaScrollConsumer(private val view: View) : Consumer<Boolean> {

    override fun accept(it: Boolean) {
        view.findViewById<ScrollView>(R.id.root).smoothScrollTo(0,
            ((view.findViewById<Button>(R.id.positive_btn)).parent as? ViewGroup)!!
        .top)

        // The repeat 100 ms later reads the container's top again, so it uses whatever position
        // layout has set by then.
        view.findViewById<ScrollView>(R.id.root).postDelayed({
            view.findViewById<ScrollView>(R.id.root).smoothScrollTo(0,
                ((view.findViewById<Button>(R.id.positive_btn)).parent as? ViewGroup)!!
        .top)
        }, 100L)
    }
}
