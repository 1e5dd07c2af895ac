/*
 * Closes the hosting activity on click, and does nothing if the fragment has no activity.
 */
package com.zalletra.checkinpestana

import android.view.View

internal class CloseClickListener(private val handler: PestanaViewCreatedHandler) :
    (View) -> Unit {

    override fun invoke(it: View) {
        handler.fragment.activity?.finish()
    }

}
