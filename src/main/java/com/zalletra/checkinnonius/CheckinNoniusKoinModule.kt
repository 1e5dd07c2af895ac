/*
 * A Koin module that binds the check-in repository interface to one lazily shared
 * CheckinNoniusRepository.
 */
package com.zalletra.checkinnonius

import org.koin.dsl.module.module

/**
 * One check-in repository shared by everything that asks Koin for the interface.
 */
val checkinNoniusKoinModule = module {
    single<CheckinNoniusRepositoryInterface> { CheckinNoniusRepository() }
}
