/*
 * Wraps the JSON store with keystore encryption: the parent's JSON output is encrypted under a key
 * aliased by the store name, and stored text is decrypted before it is parsed.
 */
package com.zalletra.serializeutils

import com.prilero.androidkeystore.android.crypto.KeystoreCrypto
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import java.lang.reflect.Type
import java.security.KeyStoreException

class EncryptedJSONFileStore<T>(private val storeName: String, typeToken: Type) : JSONFileStore<T>(storeName, typeToken), KoinComponent {

    val crypto: KeystoreCrypto by inject()

    /**
     * A different extension keeps encrypted data apart from a plain store of the same name.
     */
    override val ext: String = "json-encrypted"

    @Throws(KeyStoreException::class)
    override fun fromS(s: String): T {
        val decrypted = crypto.decrypt(storeName, s)
        return super.fromS(decrypted)
    }

    override fun toS(v: T): String = super.toS(v).let {
        crypto.create_key_if_not_available(storeName)
        crypto.encrypt(storeName, it)
    }

}
