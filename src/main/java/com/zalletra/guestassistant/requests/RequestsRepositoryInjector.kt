/*
 * Resolves a RequestsRepository from the Koin container reached through the given component. Each
 * invoke builds a fresh InstanceRequest from the name, scope and parameter supplier, then asks
 * Koin's instance registry to resolve it.
 */
package com.zalletra.guestassistant.requests

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.scope.Scope

class RequestsRepositoryInjector(
    private val receiver: ComponentCallbacks,
    private val name: String,
    private val scope: Scope,
    private val parameters: () -> Any?
) : () -> Any {
    override fun invoke(): Any {
        val request = InstanceRequest(
            name,
            RequestsRepository::class,
            scope,
            parameters
        )
        return receiver.getKoin().instanceRegistry.resolve(request)
    }
}
