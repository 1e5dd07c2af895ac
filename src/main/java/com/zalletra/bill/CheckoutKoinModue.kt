/*
 * Registers CheckoutRepository in Koin as one shared CheckoutRepositoryInterface instance.
 */
package com.zalletra.bill

import org.koin.dsl.module.module

val checkoutKoinModule = module {
    single<CheckoutRepositoryInterface> {
        CheckoutRepository()
    }
}
