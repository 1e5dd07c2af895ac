/*
 * Koin lookup function for the user repository. Every invoke resolves the UserRepositoryInterface
 * registered under name, in the given scope with the given parameters, from the component's
 * instance registry.
 */
package com.zalletra.checkinnonius

import com.zalletra.guestassistant.user.UserRepositoryInterface
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.scope.Scope
import org.koin.standalone.KoinComponent

class UserRepositoryInjector(private val component : KoinComponent, private val name: String, private val scope : Scope?, private val parameters : ParametersDefinition) : Function0<UserRepositoryInterface> {
	override fun invoke(): UserRepositoryInterface = component.getKoin().instanceRegistry.resolve(InstanceRequest(name, UserRepositoryInterface::class, scope, parameters))
}
