// Stand-in for Koin 1.0.x (org.koin:koin-core, not served by Maven Central): injection parameters.
package org.koin.core.parameter

/** The values given to a definition when it is resolved. */
class ParameterList(vararg val values: Any?)

typealias ParameterDefinition = () -> ParameterList

/** The name Koin 2 gives it; the code uses both. */
typealias ParametersDefinition = ParameterDefinition

fun emptyParameterDefinition(): ParameterDefinition = { ParameterList() }

fun parametersOf(vararg values: Any?) = ParameterList(*values)
