// Stand-in for Koin 1.0.x (org.koin:koin-core, not served by Maven Central): one declared definition.
package org.koin.dsl.definition

import org.koin.core.parameter.ParameterList
import kotlin.reflect.KClass

typealias Definition<T> = ParameterList.() -> T

enum class Kind { Single, Factory }

/**
 * [types]: the type it is declared as, then the types bound to it. [path]: the module path ("" for the root);
 * an unnamed definition is named "<path>.<TypeName>" (just the type name at the root) when its module loads.
 */
class BeanDefinition<out T : Any>(var name: String, val types: List<KClass<*>>, val kind: Kind, val definition: Definition<T>) {
    var path: String = ""
    internal var instance: Any? = null

    /** Koin 1.0's visibility: a definition sees the root, its own module and the modules that contain it. */
    fun canSee(other: BeanDefinition<*>) = other.path.isEmpty() || path == other.path || path.startsWith(other.path + ".")

    override fun toString() = "${kind.name}(name='$name', class='${types.first().java.name}', path='$path')"
}
