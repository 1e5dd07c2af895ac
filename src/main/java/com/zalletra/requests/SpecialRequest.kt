/*
 * Turns an optional request URL into a typed special request, or null when it is null or carries
 * neither tag. A "uniworld-gift:" string with three semicolon-separated fields becomes a gift shop
 * request, and any other "uniworld:" string becomes an excursion request. Each variant fixes its
 * form type and flags that it may need Wi-Fi.
 */
package com.zalletra.requests

sealed class SpecialRequest(
    val formType: RequestsFormFragment.FormType,
    val mayRequireWiFi: Boolean = false,
) {
    data class UniworldGiftShop(val productId: String, val price: String, val outletId: String) :
        SpecialRequest(RequestsFormFragment.FormType.UNIWORLD_GIFT, mayRequireWiFi = true)

    data class UniworldExcursion(val excursion: String) :
        SpecialRequest(RequestsFormFragment.FormType.UNIWORLD, mayRequireWiFi = true)

    companion object {
        // Gift shop tags are matched first; a plain "uniworld:" tag carries the excursion name.
        fun check(requestURL: String?): SpecialRequest? {
            if (requestURL == null) {
                return null
            }

            // matchEntire needs the whole string to match, so "uniworld-gift:P1;12;O2" gives P1,
            // 12 and O2, while a fourth field makes the result null.
            val uniworldGiftMatch = UNIWORLD_GIFT_TAG.matchEntire(requestURL)

            if (uniworldGiftMatch != null) {
                val (productId, price, outlet) = uniworldGiftMatch.destructured
                return UniworldGiftShop(productId, price, outlet)
            }

            if (requestURL.startsWith(UNIWORLD_TAG)) {
                // Everything after the prefix is kept, so "uniworld:" alone yields an empty name.
                val excursionName = requestURL.removePrefix(UNIWORLD_TAG)
                return UniworldExcursion(excursionName)
            }

            return null
        }


        private const val UNIWORLD_TAG = "uniworld:"
        private val UNIWORLD_GIFT_TAG get() = "uniworld-gift:([^;]+);([^;]+);([^;]+)".toRegex()
    }
}
