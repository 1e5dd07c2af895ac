/*
 * Sets up how a RequestMessage item is shown by inflating the request_message layout and binding
 * it through a RequestMessageViewBinder, which reaches back through this config to the
 * registration.
 */
package com.zalletra.guestassistant.requests

import com.renleren.common.utils.ViewHolderRegistration
import com.zalletra.guestassistant.R

class RequestMessageModelConfig(val registration: RequestMessageRegistration) :
    (ViewHolderRegistration.ModelConfig<RequestMessage>) -> Unit {
    override fun invoke(mc: ViewHolderRegistration.ModelConfig<RequestMessage>) {
        mc.inflate(R.layout.request_message)
        mc.bindingDisposable(RequestMessageViewBinder(this))
    }
}
