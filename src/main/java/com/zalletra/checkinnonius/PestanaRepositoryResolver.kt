/*
 * Resolves CheckinPestanaRepositoryInterface from Koin's instance registry on each invocation. It
 * uses the stored name, scope and parameter supplier, so lookup is deferred until the repository
 * is actually needed.
 */
package com.zalletra.checkinnonius

import com.zalletra.checkinpestana.CheckinPestanaRepositoryInterface
import org.koin.core.instance.InstanceRequest
import org.koin.core.scope.Scope
import org.koin.standalone.KoinComponent

class PestanaRepositoryResolver (
    private val component : KoinComponent,
    private val name : String?,
    private val scope : Scope,
    private val parameters : (() -> Any?)?
): () -> CheckinPestanaRepositoryInterface {
    override fun invoke(): CheckinPestanaRepositoryInterface {
        val koin = component.koin
        return koin.instanceRegistry.resolve(InstanceRequest(name,
            com.zalletra.checkinpestana.CheckinPestanaRepositoryInterface::class, scope, parameters))
    }
}
