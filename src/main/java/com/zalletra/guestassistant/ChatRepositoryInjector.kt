/*
 * Defers the Koin lookup of ChatRepository until invoke, instead of resolving it when the object
 * is built.
 */
package com.zalletra.guestassistant

import android.content.ComponentCallbacks
import com.zalletra.guestassistant.chat.ChatRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.scope.Scope

class ChatRepositoryInjector(private val c: ComponentCallbacks, private val name: String, private val scope: Scope, private val parameters: ParametersDefinition?) : () -> Any {

    override fun invoke(): Any {
        // Resolves through the Koin registry reached from c, passing the stored name, scope and
        // optional parameters.
        return c.getKoin().instanceRegistry.resolve(InstanceRequest(name, ChatRepository::class, scope, parameters))
    }
}
