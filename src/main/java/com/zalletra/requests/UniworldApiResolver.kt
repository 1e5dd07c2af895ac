/*
 * Resolves a UniworldApi from the component's Koin instance registry, using the stored name, scope
 * and parameters.
 */
package com.zalletra.requests

import com.zalletra.requests.newRequests.UniworldApi
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope
import org.koin.standalone.KoinComponent

class UniworldApiResolver(
    private val component: KoinComponent,
    private val name: String,
    private val scope: Scope?,
    private val parameters: ParameterDefinition
) : () -> UniworldApi {
    /**
     * Nothing is cached here; every invoke builds a new InstanceRequest and asks the registry
     * again.
     */
    override fun invoke(): UniworldApi = component.getKoin().instanceRegistry.resolve(
        InstanceRequest(
            name,
            UniworldApi::class,
            scope,
            parameters
        )
    )
}
