/*
 * Normalizes phone numbers and wraps the phone numbers found in a text as Markdown tel: links.
 * Lollipop and newer use the platform normalizer; older versions keep only the digits through
 * libphonenumber.
 */
package com.zalletra.common

import android.content.Context
import android.os.Build
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

class PhoneNumberNormalizer(val context: Context) {

  private val phoneUtil: PhoneNumberUtil by lazy { PhoneNumberUtil.getInstance() }
  /**
   * The SIM country code, upper-cased, is the region used to read numbers that have no country
   * prefix.
   */
  private val tm: TelephonyManager by lazy { context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }

  fun normalizePhoneNumber(phoneNumber: String): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) PhoneNumberUtils.normalizeNumber(phoneNumber)
    else PhoneNumberUtil.normalizeDigitsOnly(phoneNumber)
  }

  fun convertPhoneNumbersToMarkdownLinks(text: String): String {
    // Matches are replaced from last to first, so the offsets of earlier matches stay valid while
    // each replacement makes the text longer.
    return phoneUtil
        .findNumbers(text, tm.simCountryIso.toUpperCase(Locale.US), PhoneNumberUtil.Leniency.POSSIBLE, Long.MAX_VALUE)
        .reversed()
        .fold(text) { t, match ->
          t.replaceRange(match.start(), match.end(), "[${match.rawString()}](tel:${if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) PhoneNumberUtils.normalizeNumber(match.rawString()) else PhoneNumberUtil.normalizeDigitsOnly(match.rawString())})")
        }
  }
}
