/*
 * Koin lookup function whose every invoke resolves the CheckinNoniusRepositoryInterface registered
 * under name, in the given scope with the given parameters, from the component's instance
 * registry.
 */
package com.zalletra.checkinnonius

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.scope.Scope
import org.koin.standalone.KoinComponent

class CheckinNoniusRepositoryInjector(private val component : KoinComponent, private val name: String, private val scope : Scope?, private val parameters : ParametersDefinition) : Function0<CheckinNoniusRepositoryInterface> {
	override fun invoke(): CheckinNoniusRepositoryInterface = component.getKoin().instanceRegistry.resolve(InstanceRequest(name, CheckinNoniusRepositoryInterface::class, scope, parameters))
}
