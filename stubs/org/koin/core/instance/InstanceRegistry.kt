// Stand-in for Koin 1.0.x (org.koin:koin-core, not served by Maven Central): the definitions and the
// instances made from them.
package org.koin.core.instance

import org.koin.core.parameter.ParameterList
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind
import java.util.concurrent.CopyOnWriteArrayList

class InstanceRegistry {
    private val definitions = CopyOnWriteArrayList<BeanDefinition<*>>()
    /** The definitions being made on this thread: what they resolve must be visible to the innermost. */
    private val stack = ThreadLocal.withInitial { ArrayList<BeanDefinition<*>>() }

    /** A definition with the same name and type replaces the earlier one. */
    fun declare(definition: BeanDefinition<*>, path: String) {
        definition.path = path
        if (definition.name.isEmpty()) {
            definition.name = (if (path.isEmpty()) "" else "$path.") + definition.types.first().java.simpleName
        }
        // A duplicate is replaced silently here; Koin 1.0 throws BeanOverrideException unless the
        // new definition is declared with override = true.
        definitions.removeAll { it.name == definition.name && it.types.first() == definition.types.first() }
        definitions += definition
    }

    /** Fails with IllegalStateException when no definition, or more than one, fits the request. */
    @Suppress("UNCHECKED_CAST")
    fun <T> resolve(request: InstanceRequest): T {
        val resolving = stack.get()
        val found = definitions.filter {
            request.clazz in it.types && (request.name.isNullOrEmpty() || it.name == request.name) &&
                (resolving.isEmpty() || resolving.last().canSee(it))
        }
        val definition = when (found.size) {
            1 -> found[0]
            // Koin 1.0 throws NoBeanDefFoundException here; this stub throws IllegalStateException
            // and never looks at request.scope.
            0 -> throw IllegalStateException("No definition found for '${request.clazz.java.name}'${if (request.name.isNullOrEmpty()) "" else " named '${request.name}'"}")
            else -> throw IllegalStateException("Multiple definitions found for '${request.clazz.java.name}': $found")
        }
        val parameters = request.parameters?.invoke() as? ParameterList ?: ParameterList()
        resolving += definition
        try {
            return when (definition.kind) {
                Kind.Factory -> definition.definition(parameters)
                Kind.Single -> synchronized(definition) {
                    definition.instance ?: definition.definition(parameters).also { definition.instance = it }
                }
            } as T
        } finally {
            resolving.removeAt(resolving.size - 1)
        }
    }
}
