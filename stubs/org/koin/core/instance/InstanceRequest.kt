// Stand-in for Koin 1.0.x (org.koin:koin-core, not served by Maven Central): what is asked of the registry.
package org.koin.core.instance

import org.koin.core.scope.Scope
import kotlin.reflect.KClass

/** An empty or null name resolves by type; parameters give a ParameterList (null: none). */
class InstanceRequest(val name: String?, val clazz: KClass<*>, val scope: Scope?, val parameters: (() -> Any?)?)
