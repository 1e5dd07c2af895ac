/*
 * Shows the detail screen for one movie that the caller passes in through the fragment arguments.
 * movieObs picks the adult or regular movie stream from the repository, maps it through
 * FindMovieFunction, and shares the latest result. onViewCreated attaches four subscriptions to
 * that shared stream: field rendering, remaining time and button label, backdrop lookup, and
 * buy-button handling. All four live in viewDisposables, which onDestroyView clears. Create the
 * fragment through instanceForMovie, because the movie argument is required.
 */
package com.zalletra.tv

import android.annotation.SuppressLint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.widget.AutoSizeableTextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.renleren.common.extensions.ViewExtensions
import com.renleren.common.extensions.debugLog
import com.renleren.common.extensions.mapNotNull
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.ViewUtils
import com.zalletra.app.GlideApp
import com.zalletra.app.t
import com.zalletra.tv.xml.VideoMetadata
import com.jakewharton.rx.replayingShare

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit
import kotlin.math.roundToInt

class VODMovieDetailFragment : Fragment() {

    /**
     * Reads the movie from the arguments on first use; the !! throws if no VideoMetadata was
     * stored under bundleKey.
     */
    private val movie by lazy { arguments?.getParcelable<VideoMetadata>(bundleKey)!! }
    /**
     * A null genre is checked as an empty string. replayingShare lets the four subscriptions share
     * one upstream subscription, and a late subscriber receives the last value at once.
     */
    private val movieObs by lazy {
        (if (TvAdultPolicy.isAdultGenre(movie.genre ?: "")) repo.adultMoviesObservable else repo.moviesObservable)
            .map(FindMovieFunction<Any, Any>(movie))
            .distinctUntilChanged()
            .replayingShare()
            .debugLog(TAG, "MOVIE")
    }
    internal val backdropCache = BackdropCache()
    internal val tvActivity get() = activity as TvActivity
    val api get() = tvActivity.repo.api
    internal val tmdbApi = TheMovieDBClient()
    internal val repo get() = tvActivity.repo

    /**
     * Poster size in pixels is 134×200 dp scaled by screen density, so a density of 2 gives
     * 268×400.
     */
    private val posterSize = Rect(0, 0, (134 * ImageUtils.density).roundToInt(), (200 * ImageUtils.density).roundToInt())
    /**
     * A transparent placeholder with the poster's bounds reserves the poster area before the image
     * arrives.
     */
    private val space = ColorDrawable(0).apply { bounds = posterSize }
    /**
     * Holds only view-lifetime subscriptions; they are cleared in onDestroyView, and new ones are
     * added on each onViewCreated.
     */
    private val viewDisposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.movie_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        TvAnalytics.analytics.screen(activity!!, "VOD_DETAIL")

        // Views are rebuilt only when the key produced by MovieFieldsMapper changes, not on every
        // movie emission.
        viewDisposables += movieObs.distinctUntilChanged(MovieFieldsMapper)
            .doOnNext { movie ->
                GlideApp.with(this).load(movie.image).placeholder(space)
                    .transform(MultiTransformation(CenterCrop(), RoundedCorners((5 * ImageUtils.density).roundToInt()))).override(posterSize.width(), posterSize.height())
                    .into(view.findViewById<AppCompatImageView>(R.id.image))

                view.findViewById<AppCompatTextView>(R.id.title).text = movie.name

                val titleView: TextView = view.findViewById<AppCompatTextView>(R.id.title)
                check(titleView is AutoSizeableTextView) { "TextView is not AutoSizeableTextView. Try using AppCompatTextView instead." }
                // Autosizes the title between 12 and 20 sp in 1 sp steps; the check above throws
                // IllegalStateException if the view does not implement AutoSizeableTextView.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleView, 12, 20, 1, TypedValue.COMPLEX_UNIT_SP)

                // Turns minutes into hours and remaining minutes, so 135 becomes "2h 15min" and 45
                // becomes "0h 45min". A null or non-positive duration gives null and is left out.
                val duration = movie.duration?.takeIf { it > 0 }?.let { Duration.of(it.toLong(), ChronoUnit.MINUTES) }
                    ?.let { duration -> duration.toHours().let { "${it}h ${duration.minusHours(it).toMinutes()}min" } }

                // Each URL with a language becomes a flag and subtitled pair. distinct removes
                // only identical pairs, so one language with both audio and subtitle URLs appears
                // twice.
                val languageList = movie.urls
                    .mapNotNull { url -> url.asLanguage?.let { it.asFlagEmoji to url.isSubtitled() } }
                    .distinct()
                    .joinToString(" ") { (flag, subtitled) -> "$flag\n${if (subtitled) t("subtitled") else t("audio")}" }

                // Builds the first subtitle line, for example "2019 • 2h 15min". A blank year is
                // dropped, and an empty result becomes null so no empty line is added.
                val l1 = listOf(movie.year?.trim()?.takeIf { it.isNotEmpty() }, duration).filterNotNull().joinToString(" • ").trim()
                    .takeIf { it.isNotEmpty() }
                // Builds the second line, for example "Drama • rated PG" with a localized prefix;
                // a missing genre or certificate is skipped.
                val l2 = listOf(movie.genre, movie.certificate?.let { t("rated") + " " + it }).filterNotNull().joinToString(" • ").trim()
                    .takeIf { it.isNotEmpty() }
                view.findViewById<AppCompatTextView>(R.id.subtitle).text = listOfNotNull(l1, l2).joinToString("\n")
                ViewUtils.setVisibleText(view.findViewById<AppCompatTextView>(R.id.audios_tv), languageList)

                view.findViewById<AppCompatTextView>(R.id.buy_now_label).text = t("play_now")

                // Director and cast form a small HTML block after two line breaks. When both are
                // null the list is empty, l4 becomes null, and nothing is appended.
                val l4 = listOfNotNull(movie.director?.let { "${t("director")}: $it" }, movie.cast?.let { "${t("stars")}: $it" })
                    .takeIf { it.isNotEmpty() }
                    ?.joinToString(separator = "<br/>", prefix = "<br/><br/><small>", postfix = "</small>")

                // The description and credits are parsed together as legacy HTML, so markup inside
                // the description is rendered as well.
                view.findViewById<AppCompatTextView>(R.id.description).text = HtmlCompat.fromHtml(movie.description?.trim().orEmpty() + l4.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
            .subscribeErrors(TAG, "Movie Observable")

        // Switches to the main thread, because setRemainingTime writes to views.
        viewDisposables += movieObs
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { setRemainingTime(it) }
            .subscribeErrors(TAG, "Remaining time")

        // Looks up a backdrop only for movies that pass AdultGenrePredicate. The name/year key is
        // deduplicated so the same lookup is not repeated.
        viewDisposables += movieObs
            .filter(AdultGenrePredicate)
            .mapNotNull(MovieNameYearMapper)
            .distinctUntilChanged()
            .flatMapMaybe(BackdropLookup(this))
            .subscribeErrors(TAG, "Backdrop")

        // switchMapCompletable drops the previous BuyButtonHandler completable whenever a new
        // movie state arrives, so only the latest state handles clicks.
        viewDisposables += movieObs
            .switchMapCompletable(BuyButtonHandler(this))
            .subscribeErrors(TAG, "buy.clicks")
    }

    @SuppressLint("SetTextI18n")
    internal fun setRemainingTime(movie: VideoMetadata) {
        when {
            movie.purchased -> {
                // Measures from now, truncated to the minute, until expiry. With 5h 30min left,
                // hours is 5 and the label shows "5h"; with 45 minutes left, hours is 0 and it
                // shows "45min".
                val duration = Duration.between(LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES), movie.expirationDate)
                val hours = duration.toHours()
                val minutes = duration.toMinutes()
                val availableText = if (hours > 0) { "${hours}h" } else { "${minutes}min" }
                // The label's default "24h" is replaced with the time actually left
                ViewUtils.setVisibleText(view!!.findViewById<AppCompatTextView>(R.id.availability), t("available_24").replace("24h", availableText, false))
                view!!.findViewById<AppCompatButton>(R.id.buy).text = t("Play")
            }
            // isFree is nullable, so a null value falls through to the paid branch.
            movie.isFree == true -> {
                ViewExtensions.setInvisible(view!!.findViewById<AppCompatTextView>(R.id.availability), true)
                view!!.findViewById<AppCompatButton>(R.id.buy).text = t("Label_wdaa_free")
            }
            else -> {
                ViewUtils.setVisibleText(view!!.findViewById<AppCompatTextView>(R.id.availability), t("available_24"))
                view!!.findViewById<AppCompatButton>(R.id.buy).text = movie.price.toString()
            }
        }
    }

    /**
     * Emits the chosen language through the click listener; the dismiss listener also receives the
     * emitter. The listener and the adapter get the same deduplicated list, so a position maps to
     * the language shown there.
     */
    internal fun buyMoviePickLanguage(movie: VideoMetadata) = Maybe.create<String> { source ->
        TvAnalytics.analytics.event("VOD", "DETAIL_BUY_MOVIE_CLICKED", movie.id.toString())
        val languages = movie.languages.distinct()

        AlertDialog.Builder(tvActivity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar)
            .setTitle(t("preferred_language") + ":")
            .setAdapter(LanguageTextAdapter(languages, tvActivity, R.layout.vod_lang_picker_item, tvActivity, R.layout.vod_lang_picker_item, languages), LanguagePickClickListener(source, languages))
            .setOnDismissListener(LanguagePickDismissListener(source))
            .show()
    }

    /**
     * Fills the %movie% and %price% placeholders. The negative button has no listener, so
     * cancelling only dismisses the dialog and leaves the outcome to ConfirmBuyDismissListener.
     */
    internal fun confirmationBuyMovie(movie: VideoMetadata) = Maybe.create<Unit> { source ->
        val concreteText = t("purchase_confirmation").replace("%movie%", movie.name.toString(), false).replace("%price%", movie.price.toString(), false)
        AlertDialog.Builder(tvActivity)
            .setTitle(t("buy_video"))
            .setMessage(concreteText)
            .setCancelable(true)
            .setPositiveButton(t("label_wdaa_continue"), ConfirmBuyClickListener(concreteText, source))
            .setNegativeButton(t("Label_wdaa_cancel"), null)
            .setOnDismissListener(ConfirmBuyDismissListener(concreteText, source))
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the subscriptions but keeps the container usable, so the next
        // onViewCreated can add new ones.
        viewDisposables.clear()
    }

    companion object {
        /**
         * Stores the movie under bundleKey, where the lazy movie property expects to find it.
         */
        fun instanceForMovie(movie: VideoMetadata) = VODMovieDetailFragment().apply {
            arguments = bundleOf(bundleKey to movie)
        }

        private const val bundleKey = "movie"
        private val TAG = VODMovieDetailFragment::class.java.simpleName
    }
}
