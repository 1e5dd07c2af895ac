/*
 * Loads Markwon AsyncDrawable images through Glide, keeping each submitted future under its
 * destination so cancel can stop it. On arrival the image is sized to its intrinsic bounds and set
 * only if the drawable is still attached. The drawable is held weakly, so a pending request does
 * not keep it alive.
 */
package com.zalletra.common

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zalletra.app.GlideApp
import com.zalletra.app.GlideRequests
import ru.noties.markwon.spans.AsyncDrawable
import java.lang.ref.WeakReference

class GlideMarkwonDrawableLoader(val context: Context) : AsyncDrawable.Loader {
    private var map = mutableMapOf<String, FutureTarget<Drawable>>()

    override fun load(destination: String, drawable: AsyncDrawable) {
        val target = requestManager.load(destination).listener(object : RequestListener<Drawable> {
            val reference = WeakReference(drawable)

            // Returning true consumes the failure, so the drawable stays without a result.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = true
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                reference?.get()?.takeIf { d -> d.isAttached }?.run {
                    resource?.setBounds(0, 0, resource.intrinsicWidth, resource.intrinsicHeight)
                    resource?.let { setResult(it) }
                }
                return true
            }

        }).submit()
        // Loading the same destination again replaces the entry, so only the latest request can be
        // cancelled.
        map[destination] = target

    }

    override fun cancel(destination: String) {
        map.remove(destination)?.cancel(true)
    }

    private val requestManager: GlideRequests by lazy { GlideApp.with(context) }
}
