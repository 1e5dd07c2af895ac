/*
 * Lazily resolves a RequestsRepository through Koin. The constructor only stores the lookup
 * inputs. Each invoke reaches the Koin instance from the callbacks and asks its instance registry
 * for the named definition, within the stored scope and parameters.
 */
package com.zalletra.requests

import android.content.ComponentCallbacks
import com.zalletra.guestassistant.requests.RequestsRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class RequestsRepositoryProvider : () -> RequestsRepository {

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
     * Nothing is cached here, so every call resolves again; whether the same instance comes back
     * is decided by the Koin definition.
     */
    override fun invoke(): RequestsRepository {
        return callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name, RequestsRepository::class, scope, parameters))
    }
}
