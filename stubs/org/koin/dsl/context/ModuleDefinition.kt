// Stand-in for Koin 1.0.x (org.koin:koin-core, not served by Maven Central): the receiver of module { }.
package org.koin.dsl.context

import org.koin.core.KoinContext
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Definition
import org.koin.dsl.definition.Kind

class ModuleDefinition(val path: String, val koinContext: KoinContext) {
    val definitions = ArrayList<BeanDefinition<*>>()

    /** One instance, made when first asked for. */
    inline fun <reified T : Any> single(noinline definition: Definition<T>) = provide(BeanDefinition("", listOf(T::class), Kind.Single, definition))

    /** A new instance each time it is asked for. */
    inline fun <reified T : Any> factory(noinline definition: Definition<T>) = provide(BeanDefinition("", listOf(T::class), Kind.Factory, definition))

    fun <T : Any> provide(definition: BeanDefinition<T>): BeanDefinition<T> = definition.also { definitions += it }

    inline fun <reified T : Any> get(name: String = "", noinline parameters: ParameterDefinition = emptyParameterDefinition()): T =
        koinContext.get(name, null, parameters)
}
