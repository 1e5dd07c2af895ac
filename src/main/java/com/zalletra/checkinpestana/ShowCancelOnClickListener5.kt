/*
 * On click, runs the action and afterwards finishes the fragment's activity, when there is one.
 */
package com.zalletra.checkinpestana

import android.view.View

class ShowCancelOnClickListener5(private val fragment: CheckinPestanaDialogFragment, private val onClickAction: () -> kotlin.Unit) :View.OnClickListener {

    override fun onClick(view: View?) {
        onClickAction()
        fragment.activity?.finish()
    }
}
