package com.zalletra.checkinpestana

import android.view.View

internal class CheckinPestanaDialogFragmentOnViewCreated3SpecialInlinedShowCancel4(
    private val fragment: CheckinPestanaDialogFragment
) : View.OnClickListener {
    override fun onClick(it: View) {
        // Closes the hosting activity without sending any analytics event; does nothing once
        // detached.
        fragment.activity?.finish()
    }
}
