/*
 * Turns two-letter country codes into regional-indicator flag emoji, and tests whether text
 * consists only of emoji. Each letter is shifted by 0x1F1E6 - 0x41, so 'A' becomes U+1F1E6, and
 * code points go back to UTF-16 through Character.toChars. The isEmojiOnly checks add up the
 * lengths of the EmojiSpan ranges and compare the sum with the full length.
 */
@file:JvmName("EmojiExtensionsKt")

package com.zalletra

import android.text.Spanned
import android.widget.TextView
import androidx.emoji.text.EmojiCompat
import androidx.emoji.text.EmojiSpan

/**
 * Yields hex strings without a prefix, e.g. "us" gives ["1f1fa", "1f1f8"].
 */
fun String.toEmojiUnicodeStr() =
    this.toUpperCase().map { 0x1F1E6 - 0x41 + it.toInt() }.map { it.toString(16) }

fun String.countryCodeToFlagEmoji() =
    this.toUpperCase().map { 0x1F1E6 - 0x41 + it.toInt() }
        .flatMap { Character.toChars(it).asIterable() }.toCharArray().let { String(it) }

fun IntArray.asUnicodeToString() =
    flatMap { Character.toChars(it).asIterable() }.toCharArray().let { String(it) }

fun List<Int>.asUnicodeToString() =
    flatMap { Character.toChars(it).asIterable() }.toCharArray().let { String(it) }

/**
 * Empty text has no spans and a length of 0, so it counts as emoji-only.
 */
fun Spanned.isEmojiOnly() =
    getSpans(0, length, EmojiSpan::class.java).map { getSpanEnd(it) - getSpanStart(it) }.sum() == length

/**
 * Only Spanned text is checked; any other text gives false.
 */
fun TextView.isEmojiOnly() =
    (text as? Spanned)?.let { st ->
        st.getSpans(0, st.length, EmojiSpan::class.java).map { st.getSpanEnd(it) - st.getSpanStart(it) }.sum() == st.length
    } == true

fun CharSequence.isEmojiOnly() =
    EmojiCompat.get().process(this).let { p ->
        p is Spanned && p.getSpans(0, p.length, EmojiSpan::class.java).map { p.getSpanEnd(it) - p.getSpanStart(it) }.sum() == p.length
    }
