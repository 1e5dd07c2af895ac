/*
 * Standalone helpers with no shared state: relative date labels, EmojiCompat setup from a
 * downloadable font, ViewModel lookup, Koin property access, view elevation, demo-mode error text
 * and a minute tick stream.
 */
package com.zalletra

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.core.provider.FontRequest
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.emoji.text.EmojiCompat
import androidx.emoji.text.FontRequestEmojiCompatConfig
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.cantrowitz.rxbroadcast.RxBroadcast
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.Log
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import io.reactivex.Observable
import org.koin.standalone.KoinComponent
import org.threeten.bp.LocalDate
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import org.threeten.bp.temporal.ChronoUnit
import kotlin.math.roundToInt

fun translatedRelativeDate(offsetDateTime: OffsetDateTime, today: LocalDate = LocalDate.now()): String {
    // Counts whole calendar days between the timestamp's own local date and today, so three days
    // ago gives 3 and a weekday name, while a future date gives a negative count that also takes
    // the weekday branch.
    val days = ChronoUnit.DAYS.between(offsetDateTime.toLocalDate(), today)
    return when {
        days == 0L -> t("today")
        days == 1L -> t("yesterday")
        // The "eeee" pattern yields the full weekday name; capitalize raises its first letter for
        // locales that write it in lower case.
        days < 7 -> offsetDateTime.format(DateTimeFormatter.ofPattern("eeee")).capitalize()
        else -> offsetDateTime.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))
    }
}

fun Application.initEmoji() {
    val fontRequest = FontRequest(
        "com.google.android.gms.fonts",
        "com.google.android.gms",
        "Noto Color Emoji Compat",
        com.zalletra.common.R.array.com_google_android_gms_fonts_certs
    )
    // setReplaceAll(true) makes EmojiCompat render every emoji with the fetched font, not just
    // ones the system cannot show; the callback only logs the outcome.
    EmojiCompat.init(FontRequestEmojiCompatConfig(this, fontRequest).setReplaceAll(true))
        .registerInitCallback(object : EmojiCompat.InitCallback() {
            override fun onInitialized() {
                Log.i("EmojiCompat", "Initialized")
            }

            override fun onFailed(throwable: Throwable?) {
                Log.w("EmojiCompat", "Init Failed", throwable)
            }
        })
}

inline fun <reified T : ViewModel> FragmentActivity.provideViewModel() =
    ViewModelProviders.of(this).get(T::class.java)

inline fun <reified T : ViewModel> Fragment.provideViewModel() =
    ViewModelProviders.of(this).get(T::class.java)

fun KoinComponent.containsProperty(name: String) =
    getKoin().propertyResolver.containsKey(name)

fun <T> KoinComponent.getPropertyOrNull(name: String): T? =
    getKoin().propertyResolver.getValue(name)

fun KoinComponent.deleteProperty(name: String) {
    getKoin().propertyResolver.delete(name)
}

@JvmOverloads
fun View?.setElevation(set: Boolean, value: Int = (6 * ImageUtils.getDensity()).roundToInt()) {
    this?.let {
        ViewCompat.setElevation(this, if (set) value.toFloat() else 0f)
    }
}

// In demo mode a non-blank error is appended below the prefix in small grey text.
fun lightErrorMessage(prefix: String, error: String? = null): CharSequence {
    return if (AppObservables.isDemo()) {
        // A null, empty or whitespace-only error falls back to the bare prefix.
        if (error != null && error.trim().takeIf { it.isNotEmpty() } != null) {
            // Newlines become <br/> because HTML parsing would otherwise collapse them into
            // spaces.
            val dirty = prefix.replace("\n", "<br/>") +
                    "<br/><br/><small><font color='grey'>" +
                    error +
                    "</font></small>"
            HtmlCompat.fromHtml(dirty, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
        } else {
            prefix
        }
    } else {
        prefix
    }
}

/**
 * startWith emits once on subscribe, so observers update at once instead of waiting for the next
 * tick broadcast.
 */
fun minuteTicks(context: Context): Observable<Unit> = RxBroadcast.fromBroadcast(
    context,
    IntentFilter(Intent.ACTION_TIME_TICK)
).map { Unit }.startWith(Unit)
