/*
 * Builds one movie's purchase flow as a Completable fed by Buy button clicks. Every step returns a
 * Maybe, so an empty step ends that tap without reaching the later ones.
 */
package com.zalletra.tv

import androidx.appcompat.widget.AppCompatButton
import com.zalletra.tv.xml.VideoMetadata
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/** Each tap on the Buy button picks a language, confirms the purchase if needed and plays the movie. */
internal class BuyButtonHandler(private val fragment: VODMovieDetailFragment) : Function<VideoMetadata, CompletableSource> {
    /**
     * Subscribing needs the fragment's view, because view!! throws when it is null.
     */
    override fun apply(movie: VideoMetadata): Completable =
            fragment.view!!.findViewById<AppCompatButton>(R.id.buy)
                    .clicks().throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMapMaybe(BuyPickLanguageStep(fragment, movie))
                    .flatMapMaybe(BuyLanguageConfirmation(fragment, movie))
                    .flatMapCompletable(BuyMovieCompletion(fragment, movie))
}
