package com.zalletra.checkinpestana

import android.view.View
import com.zalletra.checkinnonius.CheckinNoniusAnalytics

internal class CheckinPestanaDialogFragmentOnViewCreated3SpecialInlinedShowCancel2(
    private val fragment: CheckinPestanaDialogFragment
) : View.OnClickListener {
    override fun onClick(it: View) {
        CheckinNoniusAnalytics.analytics.event("USER_VALIDATION", "CANCEL_FORM", null)
        // activity is null when detached, and finish is then skipped.
        fragment.activity?.finish()
    }
}
