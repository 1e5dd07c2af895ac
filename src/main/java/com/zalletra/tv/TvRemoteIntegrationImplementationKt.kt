/*
 * Declares the TV server config key and a Koin module that supplies one shared TvRemoteIntegration
 * instance.
 */
@file:JvmName("TvRemoteIntegrationImplementationKt")

package com.zalletra.tv

import com.zalletra.plugins.TvRemoteIntegration

import org.koin.dsl.module.module

const val kTvConfig = "TvServer"

val tvRemoteKoinModule = module {
    single<TvRemoteIntegration> { TvRemoteIntegrationImplementation() }
}
