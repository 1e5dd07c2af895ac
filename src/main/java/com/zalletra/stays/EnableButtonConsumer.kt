/*
 * Consumer that sets the button's enabled state to each received boolean.
 */
package com.zalletra.stays

import android.widget.Button
import io.reactivex.functions.Consumer

internal class EnableButtonConsumer(private val addBtn: Button) : Consumer<Boolean> {
    override fun accept(b: Boolean) {
        addBtn.isEnabled = b
    }
}
