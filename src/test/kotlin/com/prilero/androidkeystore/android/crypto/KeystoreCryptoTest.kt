/*
 * Robolectric test of the keystore-backed crypto returned by KeystoreCryptoFactory. Text encrypted
 * under one alias decrypts only with that alias, including through a second instance from the
 * factory. Each alias must be created with create_key_if_not_available before encrypt or decrypt
 * uses it. deleteEntry removes one alias and leaves the others in aliases.
 */
package com.prilero.androidkeystore.android.crypto

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.security.KeyStoreException

@RunWith(RobolectricTestRunner::class)
class KeystoreCryptoTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun encryptedTextDecryptsWithItsKeyOnly() {
        val crypto = KeystoreCryptoFactory.get(app)
        crypto.create_key_if_not_available("checkin")
        crypto.create_key_if_not_available("other")
        val secret = """{"passport":"X1234567"}"""
        val encrypted = crypto.encrypt("checkin", secret)
        assertFalse(encrypted.contains("X1234567"))
        assertNotEquals(encrypted, crypto.encrypt("checkin", secret)) // a new IV each time

        // a new instance (as after a restart) finds the same key
        assertEquals(secret, KeystoreCryptoFactory.get(app).decrypt("checkin", encrypted))
        // Decrypting with the wrong alias throws KeyStoreException, which runCatching captures so
        // it can be checked.
        assertTrue(runCatching { crypto.decrypt("other", encrypted) }.exceptionOrNull() is KeyStoreException)

        crypto.deleteEntry("checkin")
        assertEquals(listOf("other"), crypto.aliases.toList())
    }
}
