package com.zalletra.common

import android.text.Spannable
import android.text.SpannableString

/**
 * Tries to avoid the TextView to have a copy of a persisting Spannable.
 */
class NoCopySpannableFactory : Spannable.Factory() {
  override fun newSpannable(source: CharSequence): Spannable {
    // An existing Spannable is returned as is, so later span changes on the source show in the
    // view.
    return if (source is Spannable) source else SpannableString(source)
  }
}
