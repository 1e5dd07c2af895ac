/*
 * Registers Koin singletons for Analytics and the KeystoreCryptoFactory-built crypto object.
 */
package com.zalletra.common

import com.prilero.androidkeystore.android.crypto.KeystoreCryptoFactory
import org.koin.dsl.module.module

val commonKoinModule = module {

    single<Analytics> { AnalyticsFirebase() }

    single { KeystoreCryptoFactory.get(get()) }

}
