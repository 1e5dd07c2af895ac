/*
 * Declares keystore operations keyed by an alias id: creating a key, encrypting and decrypting
 * strings, deleting entries, listing aliases, and checking or unlocking the keystore, each able to
 * throw KeyStoreException.
 */
package com.prilero.androidkeystore.android.crypto;

import java.security.KeyStoreException;
import java.util.Enumeration;

public interface KeystoreCrypto {
    void create_key_if_not_available(String id) throws KeyStoreException;

    String decrypt(String id, String data) throws KeyStoreException;

    void deleteEntry(String id) throws KeyStoreException;

    Enumeration<String> getAliases() throws KeyStoreException;

    boolean is_keystore_unlocked() throws KeyStoreException;

    String encrypt(String id, String data) throws KeyStoreException;

    void unlock_keystore() throws KeyStoreException;
}
