/*
 * Resolves UserRepositoryInterface from Koin's instance registry each time it is invoked. It uses
 * the stored name, scope and parameter supplier, so the lookup waits until first use.
 */
package com.zalletra.checkinnonius

import com.zalletra.guestassistant.user.UserRepositoryInterface
import org.koin.core.instance.InstanceRequest
import org.koin.core.scope.Scope
import org.koin.standalone.KoinComponent

class UserRepositoryResolver (
    private val component : KoinComponent,
    private val name : String?,
    private val scope : Scope,
    private val parameters : (() -> Any?)?
): () -> UserRepositoryInterface {
    override fun invoke(): UserRepositoryInterface {
        val koin = component.koin
        return koin.instanceRegistry.resolve(InstanceRequest(name,
            com.zalletra.guestassistant.user.UserRepositoryInterface::class, scope, parameters))
    }
}
