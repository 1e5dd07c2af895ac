// Stand-in for Koin 1.0.x for Android (org.koin:koin-android, not served by Maven Central): the container
// from an Application, Activity, Fragment or Service, and its start from the Application.
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import org.koin.core.Koin
import org.koin.core.KoinContext
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind
import org.koin.dsl.module.Module
import org.koin.standalone.StandAloneContext

/** Starts Koin with the modules; the application is declared too, as Application and as Context. */
fun Application.startKoin(application: Application, modules: List<Module>): Koin =
    StandAloneContext.startKoin(modules).also {
        // Koin 1.0's Android startKoin also takes extra properties and a logger; this one takes
        // only the modules.
        it.koinContext.instanceRegistry.declare(BeanDefinition("", listOf(Application::class, Context::class), Kind.Single) { application }, "")
    }

fun ComponentCallbacks.getKoin(): KoinContext = StandAloneContext.getKoin().koinContext

/** Resolved on first use. */
inline fun <reified T : Any> ComponentCallbacks.inject(name: String = "", scope: Scope? = null, noinline parameters: ParameterDefinition = emptyParameterDefinition()) =
    lazy { getKoin().get<T>(name, scope, parameters) }
