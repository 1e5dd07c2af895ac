package com.zalletra.checkinpestana

import android.view.View
import com.zalletra.checkinnonius.CheckinNoniusAnalytics

internal class CheckinPestanaDialogFragmentOnViewCreated3SpecialInlinedShowCancel5(
    private val fragment: CheckinPestanaDialogFragment,
    private val onViewCreated: CheckinPestanaDialogFragmentOnViewCreated3
) : View.OnClickListener {
    override fun onClick(it: View) {
        // configs!! throws if no configs are set; the feature is read through
        // onViewCreated.fragment, not through the fragment field.
        CheckinNoniusAnalytics.analytics.event("USER_VALIDATION", "CANCEL_FEATURE", onViewCreated.fragment.configs!!.feature)
        fragment.activity?.finish()
    }
}
