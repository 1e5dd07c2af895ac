/*
 * Koin lookup function for the Pestana repository. Every invoke resolves the
 * CheckinPestanaRepositoryInterface registered under name, in the given scope with the given
 * parameters, from the component's instance registry.
 */
package com.zalletra.checkinnonius

import com.zalletra.checkinpestana.CheckinPestanaRepositoryInterface
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.scope.Scope
import org.koin.standalone.KoinComponent

class CheckinPestanaRepositoryInjector(private val component : KoinComponent, private val name: String, private val scope : Scope?, private val parameters : ParametersDefinition) : Function0<CheckinPestanaRepositoryInterface> {
	override fun invoke(): CheckinPestanaRepositoryInterface = component.getKoin().instanceRegistry.resolve(InstanceRequest(name, CheckinPestanaRepositoryInterface::class, scope, parameters))
}
