/*
 * Lets Koin resolve a UserRepositoryInterface lazily, keeping the component callbacks, name, scope
 * and parameters until invoke is called.
 */
package com.zalletra.guestassistant.chat

import android.content.ComponentCallbacks
import com.zalletra.guestassistant.user.UserRepositoryInterface
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class UserRepositoryProvider(
        private val callbacks: ComponentCallbacks,
        private val name: String,
        private val scope: Scope?,
        private val parameters: ParameterDefinition) : Function0<Any> {

    /**
     * Each call builds a fresh request and asks the registry again, because this class keeps no
     * resolved instance of its own.
     */
    override fun invoke(): Any {
        return callbacks.getKoin().instanceRegistry.resolve(
                InstanceRequest(name, UserRepositoryInterface::class, scope, parameters))
    }
}
