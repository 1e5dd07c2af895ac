/*
 * Each call builds a fresh instance over the application context.
 */
package com.prilero.androidkeystore.android.crypto

import android.content.Context

object KeystoreCryptoFactory {
    @JvmStatic
    fun get(context: Context): KeystoreCrypto = AesKeystoreCrypto(context.applicationContext)
}
