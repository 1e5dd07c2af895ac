/*
 * Builds JSON file stores, plain or encrypted, whose element type is captured at the call site
 * through reified generics and a Gson TypeToken subclass.
 */
package com.zalletra.serializeutils

import com.google.gson.reflect.TypeToken

inline fun <reified T> makeStore(storeName: String = T::class.java.canonicalName!!): JSONFileStore<T> {
    return JSONFileStore(storeName, object : TypeToken<T>() {}.type)
}

inline fun <reified T> makeEncryptedStore(storeName: String = T::class.java.canonicalName!!): EncryptedJSONFileStore<T> {
    return EncryptedJSONFileStore(storeName, object : TypeToken<T>() {}.type)
}
