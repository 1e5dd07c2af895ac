/*
 * Starts playback for the chosen language and turns every error into an alert plus a normal
 * completion. Without that completion, one failure would end the upstream click stream and later
 * taps would be ignored.
 */
package com.zalletra.tv

import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.common.buildOkAlert
import com.zalletra.common.toSimpleAlertStr
import com.zalletra.tv.xml.VideoMetadata
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

/** Plays the movie in the chosen language, shows failures in an alert and refreshes the movie state afterwards. */
internal class BuyMovieCompletion(private val fragment: VODMovieDetailFragment, private val movie: VideoMetadata) : Function<String, CompletableSource> {
    /**
     * movie.id!! throws if the movie has no id.
     */
    override fun apply(p: String): Completable = fragment.repo.playMovie(movie.id!!, p)
            .doOnComplete { TvAnalytics.analytics.event("TV_REMOTE", "MOVIE_BOUGHT", "${movie.id};$p") }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                // A TVError supplies its own label as the whole message. Any other error gets a
                // generic title with a short description.
                if (it is TVError) {
                    fragment.tvActivity.buildOkAlert(message = it.errorLabel).show()
                } else {
                    val str = when {
                        // Debug builds and demo mode also append the raw exception text in
                        // brackets.
                        AppObservables.build.isDebug || AppObservables.isDemo() -> "${it.toSimpleAlertStr()}\n\n[${it.toString()}]"
                        else -> it.toSimpleAlertStr()
                    }
                    fragment.activity!!.buildOkAlert(t("Label_wdaa_error_occurred_try_later"), str).show()
                }
            }
            .onErrorComplete()
            .doOnComplete { fragment.setRemainingTime(movie); fragment.repo.refreshMovies() }
}
