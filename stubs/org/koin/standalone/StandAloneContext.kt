// Stand-in for Koin 1.0.x (org.koin:koin-core, not served by Maven Central): the process-wide container.
package org.koin.standalone

import org.koin.core.Koin
import org.koin.core.KoinContext
import org.koin.dsl.module.Module

object StandAloneContext {
    @Volatile private var current: Koin? = null

    /** Loads the modules into a new container, which replaces any started before (each app start in tests). */
    fun startKoin(list: List<Module>): Koin {
        val context = KoinContext()
        list.forEach { module -> module(context).let { m -> m.definitions.forEach { context.instanceRegistry.declare(it, m.path) } } }
        // Koin 1.0 instead throws AlreadyStartedException on a second start.
        return Koin(context).also { current = it }
    }

    fun getKoin(): Koin = current ?: throw IllegalStateException("Koin is not started")

    /** The same as getKoin(), read as a property. */
    @get:JvmName("koin")
    val koin: Koin get() = getKoin()
}
