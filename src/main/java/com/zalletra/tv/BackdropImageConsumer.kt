/*
 * Loads each backdrop URL it receives into the fragment's backdrop image view through Glide, with
 * a cross-fade.
 */
package com.zalletra.tv

import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zalletra.app.GlideApp
import io.reactivex.functions.Consumer

internal class BackdropImageConsumer(private val fragment: VODMovieDetailFragment) : Consumer<String> {
    override fun accept(url: String) {
        GlideApp.with(fragment)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(fragment.view!!.findViewById<ImageView>(R.id.backdrop_view))
    }
}
