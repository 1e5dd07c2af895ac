// Stand-in for Koin 1.0.x (org.koin:koin-core, not served by Maven Central): the module DSL.
package org.koin.dsl.module

import org.koin.core.KoinContext
import org.koin.dsl.context.ModuleDefinition

typealias Module = KoinContext.() -> ModuleDefinition

/** [path] names the module (its unnamed definitions are named "<path>.<TypeName>"). */
fun module(path: String = "", definition: ModuleDefinition.() -> Unit): Module =
    { ModuleDefinition(path, this).apply(definition) }
