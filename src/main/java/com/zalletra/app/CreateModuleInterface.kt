/*
 * Exposes a Koin module definition built as a lambda on a KoinContext.
 */
package com.zalletra.app

import org.koin.core.KoinContext
import org.koin.dsl.context.ModuleDefinition

interface CreateModuleInterface {

    val module: KoinContext.() -> ModuleDefinition

}
