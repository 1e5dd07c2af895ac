/*
 * Sets up the HeaderRow view type. Views are inflated from stays_header_row and bound by
 * HeaderRowBinding, which reaches the activity through this config's registration.
 */
package com.zalletra.stays

import com.renleren.common.utils.ViewHolderRegistration

internal class HeaderRowConfig(val registration: RowRegistration) : (ViewHolderRegistration.ModelConfig<StaysRowVM.HeaderRow>) -> Unit {
    override fun invoke(modelConfig: ViewHolderRegistration.ModelConfig<StaysRowVM.HeaderRow>) = with(modelConfig) {
        inflate(R.layout.stays_header_row)
        binding(HeaderRowBinding(this@HeaderRowConfig))
    }
}
