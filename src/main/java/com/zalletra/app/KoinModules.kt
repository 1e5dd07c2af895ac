/*
 * Builds the Koin module that wires app-level dependencies. Integration interfaces and
 * repositories are singletons, while interactors are factories.
 */
package com.zalletra.app

import com.zalletra.changelocation.ChangeLocationInteractor
import com.zalletra.changelocation.ChangeLocationInteractorImpl
import com.zalletra.interactors.RouteInteractor
import com.zalletra.interactors.RouteInteractorImpl
import com.zalletra.plugins.OpenDoorAssaAbloyIntegration
import com.zalletra.plugins.SalesforceInterface
import com.zalletra.plugins.TactalIntegration
import com.zalletra.requests.newRequests.UniworldApi
import com.zalletra.requests.newRequests.UniworldChecker
import org.koin.dsl.module.module

val appModule = module {
    // Each anonymous object overrides nothing, which compiles only because these interfaces have
    // no abstract members, so every call uses their default bodies.
    single<OpenDoorAssaAbloyIntegration> {
        object : OpenDoorAssaAbloyIntegration {}
    }

    single<SalesforceInterface> {
        object : SalesforceInterface {}
    }

    single<TactalIntegration> {
        object : TactalIntegration {}
    }

    // Factories build a new instance on every injection, so interactors share no state between
    // consumers.
    factory<RouteInteractor> { RouteInteractorImpl() }
    factory<ChangeLocationInteractor> { ChangeLocationInteractorImpl() }

    // The get() argument is resolved from the Koin graph at first use, so its type must be bound
    // in a loaded module.
    single<EntitySettingsRepository> { EntitySettingsRepositoryImpl(get()) }

    single { UniworldApi() }

    single { UniworldChecker() }
}
