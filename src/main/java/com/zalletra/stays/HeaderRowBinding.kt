/*
 * Binds a header row by passing its view and model to the activity's bindHeader.
 */
package com.zalletra.stays

import android.view.View

internal class HeaderRowBinding(val config: HeaderRowConfig) : (View, StaysRowVM.HeaderRow) -> Unit {
    override fun invoke(view: View, row: StaysRowVM.HeaderRow) {
        config.registration.adapter.activity.bindHeader(row, view)
    }
}
