/*
 * Provides a UserRepositoryInterface resolved lazily through Koin. The constructor only keeps the
 * lookup inputs. Each invoke gets the Koin instance from the callbacks and resolves the named
 * definition, with the stored scope and parameters, through its instance registry.
 */
package com.zalletra.requests

import android.content.ComponentCallbacks
import com.zalletra.guestassistant.user.UserRepositoryInterface
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class UserRepositoryProvider : () -> UserRepositoryInterface {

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
     * Every call performs a fresh lookup; any reuse of instances comes from how Koin defines the
     * repository.
     */
    override fun invoke(): UserRepositoryInterface {
        return callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name, UserRepositoryInterface::class, scope, parameters))
    }
}
