// Stand-in for Koin 1.0.x (org.koin:koin-core, not served by Maven Central): get / inject / setProperty
// for a KoinComponent.
package org.koin.standalone

import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope

inline fun <reified T : Any> KoinComponent.get(name: String = "", scope: Scope? = null, noinline parameters: ParameterDefinition = emptyParameterDefinition()): T =
    getKoin().get(name, scope, parameters)

/** Resolved on first use. */
inline fun <reified T : Any> KoinComponent.inject(name: String = "", scope: Scope? = null, noinline parameters: ParameterDefinition = emptyParameterDefinition()) =
    lazy { get<T>(name, scope, parameters) }

fun KoinComponent.setProperty(key: String, value: Any) = getKoin().setProperty(key, value)
