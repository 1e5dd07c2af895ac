/*
 * Registers with Glide so that its network image loads go through OkHttp instead of the default
 * loader.
 */
package com.zalletra.app

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule

import java.io.InputStream
import okhttp3.OkHttpClient

/**
 * The annotation lets Glide's annotation processor discover this module and apply it at startup.
 */
@GlideModule
class ZalleTraGlideModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // The client is built with default settings: no interceptors, timeouts or cache overrides.
        val client = OkHttpClient.Builder()
            .build()

        // Replacing the GlideUrl-to-InputStream mapping drops the default loader rather than
        // adding a second one.
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(client)
        )
    }
}
