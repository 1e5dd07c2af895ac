/*
 * Strips accents from text: NFD decomposition splits each accented letter into its base letter and
 * its combining marks, and the shared pattern deletes the marks. The object repeats these helpers
 * as static members for Java and adds abbreviate, which for maxWidth 5 turns "Lisbon" into
 * "Lisb…".
 */
package com.renleren.common.extensions

import java.text.Normalizer

/** The combining marks that Normalizer.Form.NFD splits off accented letters. */
val ASCIIfyPattern = Regex("\\p{InCombiningDiacriticalMarks}+")

/** "Évora" gives "Evora". */
fun String.stripAccents(): String = Normalizer.normalize(this, Normalizer.Form.NFD).replace(ASCIIfyPattern, "")

/** The helpers above under the name callers use, and abbreviate. */
object StringExtensions {
    // The same Regex object as the top-level value, exposed to Java as a static field.
    @JvmField val ASCIIfyPattern = com.renleren.common.extensions.ASCIIfyPattern

    @JvmStatic fun stripAccents(s: String): String = s.stripAccents()

    /** Cuts s to at most maxWidth characters, the last being "…"; null stays null. */
    @JvmStatic fun abbreviate(s: String?, maxWidth: Int): String? = if (s == null || s.length <= maxWidth) s else s.take(maxWidth - 1) + "…"
}
