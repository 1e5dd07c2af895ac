/*
 * Registers one shared repository instance that Koin resolves by its interface type.
 */
package com.zalletra.checkinpestana

import org.koin.dsl.module.module

val checkinPestanaKoinModule = module {
    single<CheckinPestanaRepositoryInterface> { CheckinPestanaRepository() }
}
