/*
 * Lets Koin resolve a ChatRepository lazily, holding the name, scope and parameters until the
 * value is needed.
 */
package com.zalletra.guestassistant.chat

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.scope.Scope

class ChatRepositoryProvider(
        private val callbacks: ComponentCallbacks,
        private val name: String,
        private val scope: Scope?,
        private val parameters: ParameterDefinition) : Function0<Any> {

    /**
     * Builds a new request on every call and keeps no result, so any reuse of an instance is up to
     * the Koin registry.
     */
    override fun invoke(): Any {
        return callbacks.getKoin().instanceRegistry.resolve(
                InstanceRequest(name, ChatRepository::class, scope, parameters))
    }
}
