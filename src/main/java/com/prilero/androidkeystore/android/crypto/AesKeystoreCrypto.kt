/*
 * Encrypts and decrypts strings with one AES key per id. The store is chosen once, at
 * construction: the Android Keystore when it loads, otherwise a PKCS12 file loaded on first use,
 * and each change to the file store rewrites the whole file through save.
 * create_key_if_not_available must run for an id before encrypt or decrypt, since key throws when
 * the alias is absent. Key creation, encryption, decryption, deletion and alias listing all run
 * inside keyStoreCall, so their callers see only KeyStoreException.
 */
package com.prilero.androidkeystore.android.crypto

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.io.File
import java.security.KeyStore
import java.security.KeyStoreException
import java.util.Enumeration
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * AES-GCM under one key per id, kept in the Android Keystore. Where the platform has no Android
 * Keystore (a plain JVM), the keys live in a PKCS12 file in the app's private files instead.
 * Encrypted text is Base64 of the 12-byte IV followed by the ciphertext and tag.
 */
internal class AesKeystoreCrypto(private val context: Context) : KeystoreCrypto {

    /**
     * Any failure to get or load the provider yields null, and null selects the file store in
     * every method below.
     */
    private val androidKeyStore: KeyStore? = try {
        KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }
    } catch (e: Exception) {
        null
    }

    private val file get() = File(context.filesDir, "keystore.p12")
    private val password get() = context.packageName.toCharArray()

    private val keyStore: KeyStore by lazy {
        androidKeyStore ?: KeyStore.getInstance("PKCS12").apply {
            if (file.exists()) file.inputStream().use { load(it, password) } else load(null, password)
        }
    }

    /**
     * A KeyStoreException is rethrown as it is rather than wrapped again; any other Exception,
     * such as a failed tag check or malformed Base64, becomes the cause of a new one.
     */
    private inline fun <T> keyStoreCall(f: () -> T): T = try {
        f()
    } catch (e: KeyStoreException) {
        throw e
    } catch (e: Exception) {
        throw KeyStoreException(e)
    }

    override fun create_key_if_not_available(id: String): Unit = keyStoreCall {
        // An existing alias is left alone, so repeated calls keep the same key.
        if (keyStore.containsAlias(id)) return@keyStoreCall
        if (androidKeyStore != null) {
            KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE).apply {
                init(KeyGenParameterSpec.Builder(id, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build())
            }.generateKey()
        } else {
            // The file store needs the key added as an entry and the file rewritten; the Android
            // Keystore generator above stores the key itself.
            val key = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
            keyStore.setEntry(id, KeyStore.SecretKeyEntry(key), KeyStore.PasswordProtection(password))
            save()
        }
    }

    private fun key(id: String): SecretKey =
        keyStore.getKey(id, if (androidKeyStore != null) null else password) as? SecretKey ?: throw KeyStoreException("No key $id")

    override fun encrypt(id: String, data: String): String = keyStoreCall {
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, key(id)) }
        // The output is the random IV the cipher chose, then the ciphertext and the 16-byte tag: 5
        // UTF-8 bytes give 12 + 5 + 16 = 33 bytes, which is 44 Base64 characters.
        Base64.encodeToString(cipher.iv + cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    override fun decrypt(id: String, data: String): String = keyStoreCall {
        // Input shorter than 12 bytes fails when the GCM spec is built, and any changed byte fails
        // the tag check; both reach the caller as KeyStoreException.
        val bytes = Base64.decode(data, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION).apply {
            init(Cipher.DECRYPT_MODE, key(id), GCMParameterSpec(128, bytes, 0, IV_SIZE))
        }
        String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE), Charsets.UTF_8)
    }

    override fun deleteEntry(id: String): Unit = keyStoreCall {
        keyStore.deleteEntry(id)
        if (androidKeyStore == null) save()
    }

    override fun getAliases(): Enumeration<String> = keyStoreCall { keyStore.aliases() }

    /** Keys of the Android Keystore (API 23) need no unlocking, nor do the file's. */
    override fun is_keystore_unlocked(): Boolean = true

    override fun unlock_keystore() {}

    private fun save() = file.outputStream().use { keyStore.store(it, password) }

    private companion object {
        const val ANDROID_KEY_STORE = "AndroidKeyStore"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_SIZE = 12
    }
}
