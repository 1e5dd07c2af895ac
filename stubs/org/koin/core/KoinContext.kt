// Stand-in for Koin 1.0.x (org.koin:koin-core, not served by Maven Central): the context that resolves
// definitions and holds the properties.
package org.koin.core

import org.koin.core.instance.InstanceRegistry
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.property.PropertyRegistry
import org.koin.core.scope.Scope

class KoinContext(val instanceRegistry: InstanceRegistry = InstanceRegistry(), val propertyResolver: PropertyRegistry = PropertyRegistry()) {

    inline fun <reified T : Any> get(name: String = "", scope: Scope? = null, noinline parameters: ParameterDefinition = emptyParameterDefinition()): T =
        instanceRegistry.resolve(InstanceRequest(name, T::class, scope, parameters))

    /** A missing property is an error; [PropertyRegistry.getValue] gives null instead. */
    fun <T> getProperty(key: String): T = propertyResolver.getValue<T>(key) ?: throw IllegalStateException("Property '$key' not found")

    fun setProperty(key: String, value: Any) = propertyResolver.add(key, value)
}
