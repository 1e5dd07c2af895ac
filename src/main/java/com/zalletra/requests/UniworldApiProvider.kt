/*
 * Supplies a UniworldApi on demand from Koin. The stored callbacks, name, scope and parameters
 * form an InstanceRequest that is resolved by the instance registry on each invoke.
 */
package com.zalletra.requests

import android.content.ComponentCallbacks
import com.zalletra.requests.newRequests.UniworldApi
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class UniworldApiProvider : () -> UniworldApi {

    private val callbacks: ComponentCallbacks
    private val name: String
    private val scope: Scope?
    private val parameters: ParameterDefinition

    constructor(callbacks: ComponentCallbacks, name: String, scope: Scope?, parameters: ParameterDefinition) {
        this.callbacks = callbacks
        this.name = name
        this.scope = scope
        this.parameters = parameters
    }

    /**
     * No result is kept, so repeated calls go back to Koin every time.
     */
    override fun invoke(): UniworldApi {
        return callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name, UniworldApi::class, scope, parameters))
    }
}
